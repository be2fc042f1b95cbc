package ch.e2e.test;

import ch.e2e.util.StringTools;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Static helper for property replacement; not meant to be instantiated.
 */
public class PropertiesHelper {

	/**
	 * Snapshot of the JVM system properties. It is taken at class load, so later
	 * System.setProperty calls are not seen until resetSystemProperties runs.
	 */
	private static HashMap<String, String> systemProperties;

	static {
		resetSystemProperties();
	}

	private PropertiesHelper() {
	}

	public static void resetSystemProperties() {
		systemProperties = new HashMap<String, String>();

		final Set<?> keys = System.getProperties().keySet();
		final Iterator<?> keyIterator = keys.iterator();
		while (keyIterator.hasNext()) {
			// Assumes every system property key is a String; any other key type makes the cast
			// throw ClassCastException.
			final String key = (String) keyIterator.next();
			systemProperties.put(key, System.getProperty(key));
		}
	}

	public static String replaceProperties(final String value) {
		return replaceProperties(value, systemProperties);
	}

	public static String replaceProperties(final String value, final Map<String, String> properties) {
		// The given properties are added after the system properties, so here they override a
		// system property with the same name.
		final HashMap<String, String> replaceMap = new HashMap<>(systemProperties);
		replaceMap.putAll(properties);
		return StringTools.replaceProperties(value, replaceMap);
	}

	public static void replaceProperties(final Element element) {
		replaceProperties(element, systemProperties);
	}

	/**
	 * Replaces properties in the attribute names and values of all child
	 * elements (recursively), except of "property" elements.
	 * 
	 * @param element
	 * @param properties
	 */
	public static void replaceProperties(final Element element, final Map<String, String> properties) {
		// Same order as above: the given properties win. The merged map is passed down, so nested
		// elements use the same values.
		final HashMap<String, String> allProperties = new HashMap<>(systemProperties);
		allProperties.putAll(properties);
		final NodeList children = element.getChildNodes();
		final int length = children.getLength();
		for (int i = 0; i < length; i++) {
			// Only element children are visited; "property" elements are matched
			// case-insensitively and are left untouched together with their whole subtree.
			if (children.item(i) instanceof Element && !children.item(i).getNodeName().equalsIgnoreCase("property")) {
				final Element child = (Element) children.item(i);
				final NamedNodeMap attributes = child.getAttributes();
				final int attributesLength = attributes.getLength();
				for (int j = 0; j < attributesLength; j++) {
					final Attr attribute = (Attr) attributes.item(j);
					final String name = replaceProperties(attribute.getName(), allProperties);
					final String value = replaceProperties(attribute.getValue(), allProperties);
					child.setAttribute(name, value);
				}
				replaceProperties(child, allProperties);
			}
		}
	}

	/**
	 * Same as {@link Element#getAttribute(String)} but also replaces system
	 * properties.
	 * 
	 * @param parent
	 * @param name
	 * @return
	 * 
	 */
	public static String getAttribute(final Element parent, final String name) {
		// Only system properties are used here; there is no map of extra properties.
		return StringTools.replaceProperties(parent.getAttribute(name), systemProperties);
	}

	public static String getAttribute(final Element parent, final String name,
			final Map<String, String> properties) {
		return getAttribute( parent, name, null, properties );
	}

	/**
	 * Returns the attribute value with replaced properties, or the default
	 * value (an empty string if null) if the attribute is missing.
	 * 
	 * @param parent
	 * @param name
	 * @param defaultValue
	 * @param properties
	 * @return
	 */
	public static String getAttribute(final Element parent, final String name,
			final String defaultValue, final Map<String, String> properties) {
		String result;
		if (parent.hasAttribute(name)) {
			// System properties have priority to standard properties
			final HashMap<String, String> replaceMap = new HashMap<>(properties);
			// The order is reversed compared to replaceProperties: system properties are put last,
			// so they override entries of the given map.
			replaceMap.putAll(systemProperties);
			result = StringTools.replaceProperties(parent.getAttribute(name), replaceMap);
		} else {
			// A missing attribute yields the default without any replacement; a null default
			// becomes "".
			if ( defaultValue == null ) {
    			result = "";
			} else {
    			result = defaultValue;
			}
		}

		return result;
	}

	public static TestSuiteProperty createProperty(final Element property, final Map<String, String> properties) {
		// System properties have priority to standard properties
		final HashMap<String, String> allProperties = new HashMap<>(properties);
		// As in getAttribute, a system property overrides a given property with the same name.
		allProperties.putAll(systemProperties);

		final String name = StringTools.replaceProperties(property.getAttribute("name"), allProperties);
		final String value = StringTools.replaceProperties(property.getAttribute("value"), allProperties);
		return new TestSuiteProperty(name, value);
	}
}
