package ch.e2e.test;

import ch.e2e.resource.ImageLoader;
import ch.e2e.resource.MultiMapProperties;
import ch.e2e.resource.Properties;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.MissingResourceException;

import javax.swing.Icon;

/**
 * factory for types. Accepts properties to support custom types.
 * Test tool delivers basis types.
 */
public class TypeFactory {

	private HashMap<String, TestType> types = new HashMap<>();
	private static TypeFactory typeFactory;

	/**
	 * singleton of type factory.
	 * @return typefactory singleton
	 */
	public static TypeFactory getInstance() {
		// Created lazily on first use; later calls return the same instance.
		if (typeFactory == null) {
			typeFactory = new TypeFactory();
		}
		return typeFactory;
	}

	/**
	 * Creates a new instance of TypeFactory
	 */
	private TypeFactory() {
		// Built-in types are registered before the properties file is read. Because addType keeps
		// existing entries, configuration cannot replace these classes; it can only add an icon.
		types.put("EMPTY", new TestType<>("EMPTY", EmptyTest.class, true, false, null));
		types.put("EMPTYFAULT", new TestType<>("EMPTYFAULT", EmptyFaultTest.class, true, false, null));
		types.put("BOOLEAN", new TestType<>("BOOLEAN", Boolean.class, true, false, null));
		types.put("FILE", new TestType<>("FILE", File.class, true, false, null));
		types.put("FLOAT", new TestType<>("FLOAT", Double.class, true, false, null));
		types.put("DOUBLE", new TestType<>("DOUBLE", Double.class, true, false, null));
		types.put("INT", new TestType<>("INT", Integer.class, true, false, null));
		types.put("INTEGER", new TestType<>("INTEGER", Integer.class, true, false, null));
		types.put("BYTE", new TestType<>("BYTE", Integer.class, true, false, null));
		types.put("SHORT", new TestType<>("SHORT", Integer.class, true, false, null));
		types.put("STRING", new TestType<>("STRING", String.class, true, false, null));
		// If the type properties cannot be loaded, the factory silently keeps only the built-in
		// types.
		try {
			MultiMapProperties properties = new MultiMapProperties("ch.e2e.test.testtypes", "test.types");
			addTypes(properties, false, false);
		} catch (Exception e) {
		}
	}

	/**
	 * adds a type
	 *
	 * @param name name of the type
	 * @param type classname
	 * @param create true if type can be created
	 * @param optionsEditable true if options editable
	 * @param iconName icon file name.
	 * @return test type
	 */
	public TestType addType(String name, String type, boolean create, boolean optionsEditable, String iconName) throws ClassNotFoundException {

		// Keys are stored upper-cased, so lookups ignore case, while the TestType keeps the name
		// as written.
		TestType testType = types.get(name.toUpperCase());
		Icon icon = ImageLoader.loadIcon(iconName, false);
		if (testType == null) {
			testType = new TestType<>(name, Class.forName(type), create, optionsEditable, icon);
			types.put(name.toUpperCase(), testType);
		} else {
			if (icon != null && testType.getIcon() == null) {
				testType.setIcon(icon);
			}
		}
		return testType;
	}

	/**
	 * adds types based on properties configuration.
	 */
	public void addTypes(Properties typeProperties, boolean ignoreCreateFlag, boolean ignoreOptionsFlag) {

		// The map key of a MultiMapProperties is itself a property key, so it is excluded from the
		// type names.
		String mapKey = typeProperties instanceof MultiMapProperties
				? ((MultiMapProperties)typeProperties).getMapKey() : null;

        // fetch all properties, that supports multimaps
        Iterator iterator = typeProperties.keySet().iterator();
        while (iterator.hasNext()) {

            String name = (String)iterator.next();

			// ignore all keys, that end with: .create, .create.action, .icon, .options, .name and the map key
			if (isValidKey(name, mapKey)) {

				TestCreateAction createAction = null;
				String classname = typeProperties.getString(name);
				try {
					boolean create;
					if (ignoreCreateFlag) {
						 create = true;
					} else {
						try {
							create = typeProperties.getBoolean(name + ".create");
						} catch (MissingResourceException e) {
							// Without a ".create" key a type is creatable. Without ".options" its
							// options are not editable, and without ".icon" the icon name is
							// "no.image".
							create = true; // this is the default
						}
					}
					if (create) {
						// A create action is only looked up for creatable types. A missing key, an
						// unknown class or a failed instantiation leaves the type without one.
						try {
							String createActionName = typeProperties.getString(name + ".create.action");
							Class createActionClass = Class.forName(createActionName);
							createAction = (TestCreateAction)createActionClass.newInstance();
						} catch (Exception ignore) {
						}
					}
					boolean optionsEditable;
					if (ignoreOptionsFlag) {
						optionsEditable = true;
					} else {
						try {
							optionsEditable = typeProperties.getBoolean(name + ".options");
						} catch (MissingResourceException e) {
							optionsEditable = false; // this is the default
						}
					}

					String iconName;
					try {
						iconName = typeProperties.getString(name + ".icon");
					} catch (MissingResourceException e1) {
						iconName = "no.image";
					}
					TestType type = addType(name, classname, create, optionsEditable, iconName);
					if (type != null) {
						if (typeProperties.containsKey(name + ".name")) {
							type.setDisplayName(typeProperties.getString(name + ".name"));
						}
						// This runs for already known types too, so their create action is
						// replaced, possibly by null.
						type.setCreateAction(createAction);
					}
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
        }
	}

	/**
	 * returns a hashmap of types found in given properties.
	 *
	 * @return hashmap of types
	 */
	public HashMap<String, TestType> getTypes(Properties typeProperties) {

		String mapKey = typeProperties instanceof MultiMapProperties
				? ((MultiMapProperties)typeProperties).getMapKey() : null;
		HashMap<String, TestType> result = new HashMap<>();
        Iterator iterator = typeProperties.keySet().iterator();
        while (iterator.hasNext()) {
            String name = iterator.next().toString();
			// ignore all keys, that end with: .create, .create.action, .icon, .options, .name and the map key
			if (isValidKey(name, mapKey)) {
				try {
					// Creates and caches a type for every key not yet known. Keys whose class
					// cannot be loaded are left out.
					result.put(name, getType(name));
				} catch (ClassNotFoundException ignore) {
				}
			}
		}
		return result;
	} // getTypes

	/**
	 * returns the type with the given name. Unknown names are loaded as class name.
	 *
	 * @return test type
	 */
	public TestType getType(String name) throws ClassNotFoundException {

		// An unknown name is taken as a fully qualified class name. The type is cached with create
		// true, options not editable and no icon.
		TestType testType = types.get(name.toUpperCase());
		if (testType == null) {
			testType = new TestType<>(name, Class.forName(name), true, false, null);
			types.put(name.toUpperCase(), testType);
		}
		return testType;
	}

	/**
	 * returns the global result tests
	 * @return result compares
	 */
	public HashMap<String, TestType> getGlobalResultTests() {
		HashMap<String, TestType> result = new HashMap<>();
		// These entries are null unless the types were registered, e.g. from the properties file.
		result.put("XMLCOMPARE", types.get("XMLCOMPARE"));
		result.put("FILECOMPARE", types.get("FILECOMPARE"));
		result.put("DIRECTORYCOMPARE", types.get("DIRECTORYCOMPARE"));
		return result;
	}

	private boolean isValidKey(String key, String mapKey) {
		key = key.toUpperCase();
		boolean isMapKey = mapKey != null && mapKey.toUpperCase().equals(key);
		// Suffixes are compared upper-cased, e.g. "xml.icon" and "XML.ICON" are both rejected.
		return !key.endsWith(".CREATE") && !key.endsWith(".CREATE.ACTION") && !key.endsWith(".ICON") && !key.endsWith(".OPTIONS")
				&& !key.endsWith(".NAME") && !isMapKey;

	} // isValidKey

}
