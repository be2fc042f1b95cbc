/*
 * Wraps the JAXP parser, XPath engine and transformer behind static calls. The parse overloads
 * share one builder setup, the node selector turns an XPath result into a Java list, and the
 * serialize overloads share one transformer setup. The boolean and text readers fall back to a
 * caller's default where an attribute is missing or text is empty. Each call creates its own
 * factory, so no state is kept between calls.
 */
package ch.e2e.dom;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Static helpers to parse, query and write DOM documents.
 */
public class DomUtilities {

	/**
	 * Private because the class has only static members and is never instantiated.
	 */
	private DomUtilities() {
	}

	public static Document parse(File file, boolean validate, boolean schemaValidation) throws IOException, ParserConfigurationException, SAXException {
		// Namespace awareness stays off here unless schema validation turns it on in
		// createBuilder.
		return parse(file, validate, schemaValidation, false);
	}

	public static Document parse(File file, boolean validate, boolean schemaValidation, boolean namespaceAware) throws IOException, ParserConfigurationException, SAXException {
		return createBuilder(validate, schemaValidation, namespaceAware).parse(file);
	}

	public static Document parse(Reader reader, boolean validate, boolean schemaValidation, boolean namespaceAware) throws IOException, ParserConfigurationException, SAXException {
		// Wrapping the reader in an InputSource lets the parser take character input instead of
		// bytes.
		return createBuilder(validate, schemaValidation, namespaceAware).parse(new InputSource(reader));
	}

	/**
	 * Evaluates the XPath with the platform's own XPath engine, which also reads documents parsed
	 * without namespace awareness.
	 */
	public static Object evaluate(Node node, String xpath, QName returnType) throws XPathExpressionException {
		return XPathFactory.newDefaultInstance().newXPath().evaluate(xpath, node, returnType);
	}

	public static List<Node> selectNodes(Node node, String xpath) throws XPathExpressionException {
		// The NODESET return type makes the engine return a NodeList, so the cast holds; the copy
		// into an ArrayList lets callers use for-each, and an expression matching nothing gives an
		// empty list.
		NodeList nodes = (NodeList) evaluate(node, xpath, XPathConstants.NODESET);
		List<Node> result = new ArrayList<Node>();
		for (int i = 0; i < nodes.getLength(); i++) {
			result.add(nodes.item(i));
		}
		return result;
	}

	/**
	 * @return the attribute read as boolean, the default where it is missing
	 */
	public static boolean getBoolean(Element element, String attribute, boolean defaultValue) {
		// Only "true" in any case, after trimming, gives true; any other present value, even "yes"
		// or an empty string, gives false rather than the default. E.g. " TRUE " gives true.
		return element.hasAttribute(attribute) ? Boolean.parseBoolean(element.getAttribute(attribute).trim()) : defaultValue;
	}

	/**
	 * @return the element's text read as boolean, the default where it has none
	 */
	public static boolean getBooleanFromElement(Element element, boolean defaultValue) {
		String text = getTextValue(element, null);
		// Text made only of whitespace is not empty, so it reaches parseBoolean and gives false,
		// not the default.
		return text == null ? defaultValue : Boolean.parseBoolean(text.trim());
	}

	/**
	 * @return the element's text, the default where it has none
	 */
	public static String getTextValue(Element element, String defaultValue) {
		String text = element.getTextContent();
		// getTextContent joins the text of all descendants, so an element whose only text sits in
		// child elements still counts as having text.
		return text == null || text.length() == 0 ? defaultValue : text;
	}

	public static void serialize(File file, Document document, boolean indent) throws TransformerException, IOException {
		serialize(new StreamResult(file), document, indent);
	}

	public static void serialize(Writer writer, Document document, boolean indent) throws TransformerException, IOException {
		serialize(new StreamResult(writer), document, indent);
	}

	private static void serialize(Result result, Document document, boolean indent) throws TransformerException {
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		// Indentation is the only output property set; the encoding and XML declaration follow the
		// transformer's defaults.
		transformer.setOutputProperty(OutputKeys.INDENT, indent ? "yes" : "no");
		transformer.transform(new DOMSource(document), result);
	}

	private static DocumentBuilder createBuilder(boolean validate, boolean schemaValidation, boolean namespaceAware) throws ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Schema validation also turns on validating and namespace awareness, since the factory
		// validates only with setValidating on and XML Schema needs namespaces.
		factory.setValidating(validate || schemaValidation);
		factory.setNamespaceAware(namespaceAware || schemaValidation);
		if (schemaValidation) {
			// This JAXP property switches validation from the DTD to the W3C XML Schema that the
			// document refers to.
			factory.setAttribute("http://java.sun.com/xml/jaxp/properties/schemaLanguage", XMLConstants.W3C_XML_SCHEMA_NS_URI);
		}
		return factory.newDocumentBuilder();
	}
}
