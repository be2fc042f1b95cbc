/*
 * Turns a script name into compiled Templates: the name is looked up in the script list, prefixed
 * with the base path and resolved on the class path, then compiled by a new TransformerFactory.
 * File scripts skip the lookup. Nothing is cached, so each call compiles again.
 */
package ch.e2e.transformer;

import ch.e2e.resource.Properties;

import java.io.File;
import java.net.URL;

import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamSource;

/**
 * Compiles XSLT stylesheets, either files or class path resources named in a script list.
 */
public class TransformerLoader {

	private String basePath;

	private Properties scripts;

	/**
	 * @param basePath the class path folder of the scripts, null where the script list holds
	 *            whole resource paths
	 * @param scripts the resource path of each script by its name
	 */
	public TransformerLoader(String basePath, Properties scripts) {
		this.basePath = basePath;
		this.scripts = scripts;
	}

	/**
	 * @throws TransformerLoadException if the name is no script of the list or does not compile
	 */
	public Templates getTemplates(String scriptName) throws TransformerLoadException {
		String path = scripts.get(scriptName);
		// E.g. base path xsl and the entry report=report.xsl resolve the resource xsl/report.xsl;
		// an unknown name and a missing resource both end in the same exception.
		URL script = path == null ? null : getClass().getClassLoader().getResource(basePath == null ? path : basePath + '/' + path);
		if (script == null) {
			throw new TransformerLoadException("Unknown script " + scriptName, null);
		}
		// Passing the URL as a system id rather than as a stream lets the stylesheet resolve
		// relative imports and includes against its own location.
		return getTemplates(new StreamSource(script.toExternalForm()));
	}

	/**
	 * @throws TransformerLoadException if the file does not compile
	 */
	public Templates getTemplates(File scriptFile) throws TransformerLoadException {
		return getTemplates(new StreamSource(scriptFile));
	}

	private Templates getTemplates(Source script) throws TransformerLoadException {
		try {
			return TransformerFactory.newInstance().newTemplates(script);
		} catch (TransformerException e) {
			// The system id names the failing script in the message; for a file source it is the
			// file's URI.
			throw new TransformerLoadException("Cannot compile " + script.getSystemId(), e);
		}
	}
}
