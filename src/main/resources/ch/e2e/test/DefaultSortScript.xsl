<?xml version="1.0" encoding="UTF-8"?>
<!-- Copies the document with the children of every element sorted by name, text and first attribute. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:template match="@*|node()">
		<xsl:copy>
			<xsl:apply-templates select="@*"/>
			<xsl:apply-templates select="node()">
				<xsl:sort select="name()"/>
				<xsl:sort select="."/>
				<xsl:sort select="@*"/>
			</xsl:apply-templates>
		</xsl:copy>
	</xsl:template>
</xsl:stylesheet>
