package ch.e2e.test;

import ch.e2e.io.FileUtilities;
import ch.e2e.test.options.CompareFileOption;
import ch.e2e.test.options.FileOption;
import ch.e2e.test.options.Option;
import ch.e2e.test.options.PreprocessorOption;
import ch.e2e.util.StringTools;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
* Test tool utilities for creating tests and results.
*/
public class Utilities {

	/**
	 * Creates a new instance of Utilities
	 */
	private Utilities() {}

	/**
	 * Internal method for creating value from configuration file.
	 *
	 * @param element dom element with value informations
	 * @return created value
	 */
	public static Object createValue(Element element) {

		Object result = null;
		String type = element.getAttribute("type");
		String value;
		// A "value" attribute takes precedence over the element text.
		if (element.hasAttribute("value"))
			value = element.getAttribute("value");
		else value = element.getFirstChild().getNodeValue();
		// The type attribute must be a fully qualified class name. A loading or construction
		// failure yields null.
		try {
			Class sourceType = Class.forName(type);
			result = createValue(value, sourceType);
		} catch (Exception ignore) {}
		return result;
	}

	/**
	 * create a value by class type and value string.
	 * 
	 * @param value string representation of the value
	 * @param sourceType target type
	 * @return typed value
	 */
	public static Object createValue(String value, Class sourceType) {

		Object result = null;
		if (sourceType.equals(File.class)) {
			// File values are built with backslashes turned into forward slashes. Other types need
			// a public String constructor, otherwise the result is null.
			result = new File(value.replace('\\', '/'));
		} else {
			try {
				Class[] paramType = new Class[] {String.class};
				Constructor typeConstructor = sourceType.getConstructor(paramType);
				Object[] param = new Object[] {value};
				result = typeConstructor.newInstance(param);
			} catch (Exception ignore) {}
		}
		return result;
	}
    /**
     * create test of testttype.
     *
     * @param testType of test
     * @return test test
     */
	public static E2ETest createTest(TestType testType) throws ClassNotFoundException, IllegalAccessException,
			InstantiationException, InvocationTargetException {

		E2ETest result = null;
		// Returns null for types that are not E2ETest classes.
		if (testType.isTest()) {
			result = (E2ETest)testType.newInstance();
			result.setName("executeTest");
			result.setType(testType);
		}
		return result;
	}

	/**
	 * Reading options of the configuration file into a optionContainer.
	 * 
	 * @param options option nodelist of dom
	 * @param inherited true if optins are inherited
	 * @param optionContainer object with options
	 */
	public static void readOptions(NodeList options, boolean inherited, OptionContainer optionContainer) {

		if (options != null) {
			int length = options.getLength();
			for (int i = 0; i < length; i++) {
				readOption((Element)options.item(i), inherited, optionContainer);
			} // for
		}
	} // readOptions

	/**
	 * reads one option based on a dom element.
	 * @param optionElement
	 * @param inherited
	 * @param optionContainer
	 */
	public static void readOption(Element optionElement, boolean inherited, OptionContainer optionContainer) {

		String key = optionElement.getAttribute("name");
		// Names that are not among the container's plain options are ignored, including advanced
		// options.
		Option option = optionContainer.getOptions().get(key);
		if (option != null) {
			option.initialize(optionElement);
			option.setInherited(inherited);
		}
	}

	/**
	 * merges options of a optionscontainer into another options container.
	 * 
	 * @param from options source
	 * @param to options target
	 */
	public static void mergeOptions(OptionContainer from, OptionContainer to) {

		// A null source is ignored, but the target must not be null.
		if (from != null) {
			for (String key : from.getOptions().keySet()) {
				// Copies are marked inherited. Keys that exist in the target are merged rather
				// than overwritten, so local values are kept by merge.
				Option copy = from.getOptions().get(key).createCopy();
				copy.setInherited(true);
				if (to.getOptions().containsKey(key)) {
					to.getOptions().get(key).merge(copy);
				} else {
					to.getOptions().put(key, copy);
				}
			}
			for (String key : from.getAdvancedOptions().keySet()) {
				Option copy = from.getAdvancedOptions().get(key).createCopy();
				copy.setInherited(true);
				if (to.getAdvancedOptions().containsKey(key)) {
					to.getAdvancedOptions().get(key).merge(copy);
				} else {
					to.getAdvancedOptions().put(key, copy);
				}
			}
		}
	} // mergeOptions

	/**
	 * returns the option value of a option container by using default, if no value specified.
	 * 
	 * @param key key of the value
	 * @param optionContainer optioncontainer
	 * @return value, if found
	 */
	public static Object getOptionValue(String key, OptionContainer optionContainer, Map<String, String> runProperties) {

		Object result = null;
		// Plain options take precedence over advanced options with the same key; the result is
		// null if the key is in neither.
		if (optionContainer.getOptions().containsKey(key)) {
			result = getReplacedValue(optionContainer.getOptions().get(key), runProperties);
		} else if (optionContainer.getAdvancedOptions().containsKey(key)) {
			result = getReplacedValue(optionContainer.getAdvancedOptions().get(key), runProperties);
		}
		return result;
	}

	/**
	 * returns the replaced string from option based on runproperties.
	 *
	 * @param option Option with ${} ref's.
	 * @return replaced option value
	 */
	private static Object getReplacedValue(Option option, Map<String, String> runProperties) {
		Object result = null;
		String value;
		if (option.getValue() == null) {
			// Falls back to the default value when none is set; the result is null if both are
			// null.
			value = option.getDefaultValue() == null ? null : option.getDefaultValue().toString();
		} else {
			value = option.getValue().toString();
		}
		if (value != null) {
			String newValue = StringTools.replaceProperties(value, runProperties);
			// If no reference was resolved, the typed value is returned as it is instead of being
			// parsed again from text.
			if (value.equals(newValue)) {
				result = option.getValue() == null ? option.getDefaultValue() : option.getValue();
			} else {
				result = option.createValue(newValue);
			}
		}
		return result;
	} // getReplacedValue

	/**
	 * Deleting empty parents of a file.
	 */
	public static void deleteEmptyParents(File file) {

		// For a directory the walk starts with the directory itself. It climbs upward until
		// FileUtilities.containsFiles reports content or the root is reached; failed deletions do
		// not stop the climb.
		File parent = file.isDirectory() ? file : file.getParentFile();
		while (parent != null && !FileUtilities.containsFiles(parent)) {
			boolean deleted = parent.delete();
			if (!deleted) {
				int i = 42;
			}
			parent = parent.getParentFile();
		}
	}

	/**
	 * collects properties of a test. Includes properties of the testuite.
	 * Child has overwrite priority of properties.
	 * 
	 * @param test test or testsuite
	 * @return properties
	 */
	public static Map<String, String> collectProperties(Testable test) {

		// Starts from the test's own properties, so the nearest level wins. Example: test {a=1}
		// with parent {a=2, b=3} gives {a=1, b=3}.
		Map<String, String> result = new HashMap<String, String>(test.getProperties());
		Testable parent = test.getParent();
		while (parent != null) {
			for (String key : parent.getProperties().keySet()) {
				if (!result.containsKey(key)) {
					result.put(key, parent.getProperties().get(key));
				}
			}
			parent = parent.getParent();
		}
		return result;
	} // collectProperties

	/**
	 * inserts properties into all Optionvalues of a test.
	 * 
	 * @param test Testcase testcase
	 */
	public static void insertProperties(E2ETestcase test) {
		Map<String, String> properties = collectProperties(test);
		insertProperties(test, properties);
	}

	/**
	 * inserts properties into all Optionvalues of a test.
	 * 
	 * @param test Testcase testcase
	 */
	public static void insertProperties(E2ETestcase test, Map<String, String> properties) {

		insertProperties(test.getTest(), properties);
		if (null != test.getResult()) {
			for (ResultCompare compare : test.getTest().getResult().getResultCompares()) {
				insertProperties(compare, properties);
			}
		}
	}

	/**
	 * inserts properties into all Optionvalues of a Optioncontainer.
	 * 
	 * @param test OptionContainer with options and advanced options
	 * @param properties propertes to insert
	 */
	public static void insertProperties(OptionContainer test, Map<String, String> properties) {

		insertProperties(test.getOptions(), properties);
		insertProperties(test.getAdvancedOptions(), properties);
	} // insertProperties

	/**
	 * replaces properties of all options of the test by the collected properties of the test.
	 * 
	 * @param test
	 */
	public static void replaceProperties(E2ETestcase test) {

		Map<String, String> properties = collectProperties(test);
		replaceProperties(test, properties);
	}

	/**
	 * inserts properties into the values of a single option map.
	 *
	 * @param options options
	 * @param properties properties
	 */
	public static void insertProperties(Map<String, Option> options, Map<String, String> properties) {

		// Longest values come first, so a longer property value is replaced before a shorter one
		// it contains. Entries with equal values compare as 0, so only one of them is kept.
		properties = sortByValueLength(properties);
		for (String key : options.keySet()) {
			Option option = options.get(key);
			if (option.getValue() == null) {
				if (option.getDefaultValue() != null) {
					String value = option.getDefaultValue().toString();
					for (String propertyKey : properties.keySet()) {
						String propertyValue = properties.get(propertyKey);
						if (value.contains(propertyValue)) {
							value = value.replace(propertyValue, "${" + propertyKey + "}");
							option.setDefaultValue(option.createValue(value));
						}
					}
				}
			} else {
				// Values that were set are only rewritten for path options. Default values of any
				// option get property references.
				if (containsPath(option)) {
					String value = option.getValue().toString();
					boolean done = false;
					for (Map.Entry<String, String> entry : properties.entrySet()) {
						// The property value is resolved and normalized to the platform separator
						// before it is compared. Only a prefix followed by a separator counts, so
						// "/a/b" does not match "/a/bc".
						String propertyValue = StringTools.replaceProperties(entry.getValue(), properties);
						propertyValue = propertyValue.replace('/', File.separatorChar);
						propertyValue = propertyValue.replace('\\', File.separatorChar);
						// Because of the sort order, the longest matching property wins and the
						// search stops at the first match.
						if (value.startsWith(propertyValue + File.separatorChar)) {
							value = "${" + entry.getKey() + "}" + value.substring(propertyValue.length());
							done = true;
							break;
						}
					}
					if (!done) {
						// If no property prefixes the path, it is expressed relative to
						// project.folder instead.
						value = replaceRelativePath(value, properties);
					}
					option.setValueWithoutNotification(option.createValue(value));
				}
			}
		}
	} // insertProperties

	/**
	 * returns true if option contains a path.
	 * @param option option
	 * @return true if option contains a path
	 */
	private static boolean containsPath(Option option) {
		return option instanceof FileOption || option instanceof PreprocessorOption
				|| option instanceof CompareFileOption;
	}

	/**
	 * <p>replaces the leading part of a path by ${project.folder} with relative steps up, e.g.
	 * ${project.folder}/../../../config/test.properties</p>
	 * <p>Falls back to the system property project.folder.</p>
	 * 
	 * @param value value to replace
	 * @param properties properties including project.folder
	 * @return replaced value
	 */
	public static String replaceRelativePath(String value, Map<String, String> properties) {

		String key = "project.folder";
		String projectFolder = properties.get(key);
		if (projectFolder == null) {
			projectFolder = System.getProperties().getProperty(key);
		}
		// Precondition: project.folder must be present in the properties or as a system property,
		// otherwise this throws NullPointerException.
		String property = projectFolder.replace("\\", "/");
		value = value.replace("\\", "/");
		String[] split = property.split("/");
		int i = split.length - 1;
		// Tries the longest prefix of the project folder first and then shortens it one segment at
		// a time. Example: folder "C:/work/proj/sub" and value "C:/work/data/x.txt" match at
		// "C:/work/" with i = 1, giving "${project.folder}/../../data/x.txt". Without any match
		// the value is returned with forward slashes only.
		while (i >= 0) {
			StringBuilder pathBuilder = new StringBuilder();
			for (int j = 0; j <= i; j++) {
				pathBuilder.append(split[j]);
				pathBuilder.append("/");
			}
			String path = pathBuilder.toString();
			if (value.startsWith(path)) {
				value = value.substring(path.length());
				StringBuilder valueBuilder = new StringBuilder();
				valueBuilder.append("${project.folder}/");
				for (int k = i; k < split.length - 1; k++) {
					valueBuilder.append("..");
					valueBuilder.append("/");
				}
				value = valueBuilder.toString() + value;
				break;
			}
			i--;
		}
		return value;
	}

	/**
	 * sort Map by value length.
	 *
	 * @param map input map
	 * @return sorted map
	 */
	static Map<String, String> sortByValueLength(Map<String, String> map) {
		Comparator<String> comparator = new Comparator<String>() {
			@Override
			public int compare(String str1, String str2) {
				String left = map.get(str1);
				if (left == null) {
					return 1;
				}
				if (left.equals(map.get(str2))) {
					return 0;
				}
				if (left.length() == map.get(str2).length()) {
					return str1.compareTo(str2);
				}
				if (left.length() < map.get(str2).length()) {
					return 1;
				} else {
					return -1;
				}
			}
		};
		Map<String, String> sortedMap = new TreeMap<String, String>(comparator);
		sortedMap.putAll(map);
		return sortedMap;
	}

	/**
	 * replaces properties in all Optionvalues of a test.
	 * 
	 * @param test Testcase testcase
	 */
	private static void replaceProperties(E2ETestcase test, Map<String, String> properties) {

		replaceProperties(test.getTest().getOptions(), properties);
		replaceProperties(test.getTest().getAdvancedOptions(), properties);
		if (null != test.getTest().getResult()) {
			for (ResultCompare compare : test.getTest().getResult().getResultCompares()) {
				replaceProperties(compare.getOptions(), properties);
				replaceProperties(compare.getAdvancedOptions(), properties);
			}
		}
	}

	/**
	 * replaces properties in the values of a single option map.
	 *
	 * @param options options
	 * @param properties properties
	 */
	private static void replaceProperties(Map<String, Option> options, Map<String, String> properties) {

		for (String key : options.keySet()) {
			Option option = options.get(key);
			if (option.getValue() == null) {
				if (option.getDefaultValue() != null) {
					String value = option.getDefaultValue().toString();
					String newValue = StringTools.replaceProperties(value, properties);
					if (!value.equals(newValue)) {
						option.setDefaultValue(option.createValue(newValue));
					}
				}
			} else {
				String value = option.getValue().toString();
				String newValue = StringTools.replaceProperties(value, properties);
				// Options whose text has no resolvable reference keep their typed value untouched.
				if (!value.equals(newValue)) {
					// The value is changed without notifying option listeners.
					option.setValueWithoutNotification(option.createValue(newValue));
				}
			}
		}
	} // replaceProperties

}
