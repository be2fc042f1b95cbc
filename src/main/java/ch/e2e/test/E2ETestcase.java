/*
 * Holds one end-to-end test case: it builds an E2ETest from a testcase XML element, or wraps one
 * passed in, and gives it a name option and a map of properties. The case belongs to an
 * E2ETestSuite parent, which supplies inherited properties and inherited options for the test type
 * and for each result compare. run merges those options, exposes all properties as system
 * properties for the length of the test, and records the duration. toXml writes the case back with
 * its logfile, options and result.
 */
package ch.e2e.test;

import ch.e2e.test.options.Option;
import ch.e2e.test.options.StringOption;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class E2ETestcase implements Testable {

	private StringOption name;
	
	/**
	 * Only this case's own properties, read from property elements; the parent's properties are
	 * added on demand by getPropertiesWithInherited.
	 */
	private HashMap<String, String> properties;
	
	private E2ETestSuite parent;

	private E2ETest test;
	
	/**
	 * Set by readLogfile when exactly one logfile element was found; toXml writes a logfile
	 * element only when it is true.
	 */
	private boolean logfileSet;

	boolean inLibrary = false; 
	
	private float duration;

	/**
	 * Properties are collected first so that replaceProperties can substitute them in the element
	 * before the name attribute and the test definition are read from it.
	 */
	public E2ETestcase(Element testcase, File parent) throws
			IllegalAccessException,
			ClassNotFoundException,
			InstantiationException,
			InvocationTargetException {

		properties = new HashMap<String, String>();
		this.addProperties(testcase);
		PropertiesHelper.replaceProperties(testcase, this.properties);

		name = new StringOption("Name", E2ETest.KEY_OPTION_TEST_NAME, -100);
		if (testcase.hasAttribute("name")) {
			name.setValue(testcase.getAttribute("name"));
		}
		
		createTest(testcase, parent);
		test.setName(name);
	}

	/**
	 * The given name becomes the default value, so getName returns it until setName stores a
	 * value; the test's own name option is replaced only when it has neither a value nor a
	 * default.
	 */
	public E2ETestcase(String name, E2ETest test, E2ETestSuite parent) {
		this.properties = new HashMap<String, String>();
		this.name = new StringOption("Name", E2ETest.KEY_OPTION_TEST_NAME, -100);
		this.name.setDefaultValue(name);
		test.setOwner(this);
		this.test = test;
		this.parent = parent;
		Option option = test.getOption(E2ETest.KEY_OPTION_TEST_NAME);
		if (option.getValue() == null && option.getDefaultValue() == null) {
			test.setName(this.name);
		}
	}

	@Override
	public String getName() {
		// A set value wins over the default; for example, a default of "a" and no value gives "a".
		return name.getValue() == null ? name.getDefaultValue() : name.getValue();
	} //getName

	public void setName(String name) {
		this.name.setValue(name);
	} //setName

	@Override
	public String getId() {
		return getName();
	} //getId

	public StringOption getNameOption() {
		return name;
	}

	public boolean hasIgnoredDifferences() {
		return test != null && test.getResult() != null && test.getResult().hasIgnoredDifferences();
	}

	public E2ETestResult getResult() {
		return test == null? null : test.getResult();
	}

	public ArrayList<ErrorElement> getErrors() {
		return test == null? new ArrayList<ErrorElement>() : test.getErrors();
	}

	public HashMap<String, String> getProperties() {
		return this.properties;
	}
	
	/**
	 * The parent's map is copied first and this case's map second, so a key defined in both keeps
	 * this case's value; a parent must have been set.
	 */
	public HashMap<String, String> getPropertiesWithInherited() {
		HashMap<String, String> result = new HashMap<String, String>();
		result.putAll(this.parent.getPropertiesWithInherited());
		result.putAll(this.properties);
		return result;
	}

	@Override
	public String toString() {
		return name == null? "" : getName();
	} //toString
	
	public E2ETestSuite getParent() {
		return this.parent;
	}

	@Override
	public void setParent(E2ETestSuite parent) {
		this.parent = parent;
	} //setParent

	public E2ETest getTest() {
		return test;
	} //getTest

	public void clean() {
		// Delegates to the test and then empties this case's own property map.
		test.cleanOut();
		this.properties.clear();
	} //clean

	public int countTestCases() {
		return getTest().countTestCases();
	} //countTestCases

	/**
	 * Options are merged and properties replaced before the property map is built, so the values
	 * exposed to the test are already substituted; the duration is in seconds, for example 2500 ms
	 * gives 2.5.
	 */
	public void run(junit.framework.TestResult result) {
		long start = System.currentTimeMillis();

		mergeInheritedOptions();
		Utilities.replaceProperties(this);

		HashMap<String, String> addedProperties = getPropertiesWithInherited();
		HashMap<String, String> oldProperties = new HashMap<String, String>();
		// Only keys that already exist as system properties are saved; keys new to the system are
		// just removed after the run.
		for (String key : addedProperties.keySet()) {
			if (System.getProperties().containsKey(key)) {
				oldProperties.put(key, System.getProperty(key));
			}
		} //for
        // The merged properties are visible as system properties only while the test runs. They
        // are removed by key afterwards and the values they hid are put back.
        System.getProperties().putAll(addedProperties);

		try {
			// Errors from an earlier run of the same test are cleared so they do not add up across
			// runs.
			test.getErrors().clear();
			test.run(result);
		} finally {
			for (String key : addedProperties.keySet()) {
				System.getProperties().remove(key);
			} //for
			System.getProperties().putAll(oldProperties);
		}

		duration = (System.currentTimeMillis() - start) / 1000f;
	} //run

	public float getDuration() {
		return duration;
	} //getDuration

	public void cancel() {
		test.cancel();
	} //cancel

	/**
	 * Applies the parent's inherited options for the test's type to the test, then, when a result
	 * exists, the options for each compare's type to that compare.
	 */
	private void mergeInheritedOptions() {
		Utilities.mergeOptions(
				getParent().getInheritedOptions(test.getType(), true),
		getTest());
		if (test.getResult() != null) {
			for (ResultCompare compare : test.getResult().getResultCompares()) {
				OptionContainer inheritedOptions = getParent().getInheritedOptions(compare.getType(), true);
				Utilities.mergeOptions(inheritedOptions, compare);
			} //for compare
		} //if
	} //mergeInheritedOptions

	public void deleteLogfile() {
		test.deleteLogfile();
	} //deleteLogfile

	public TestLogfile getLogfile() {
		return test.getLogfile();
	}

	public void setLogfile(TestLogfile logfile) {
		test.setLogfile(logfile);
	} //setLogfile

	public boolean isLogfileSet() {
		return logfileSet;
	}

	public void setLogfileSet(boolean logfileSet) {
		this.logfileSet = logfileSet;
	}

	public Element toXml(Document ownerDocument) {
		
		Element	testcaseElement = ownerDocument.createElement("testcase");
		testcaseElement.setAttribute("name", getName());
		testcaseElement.setAttribute("type", test.getType().getName());
		
		if ( isLogfileSet()) {
			Element	logfileElement = ownerDocument.createElement("logfile");
			logfileElement.setAttribute("name", test.getLogfile().getLogfile().getAbsolutePath());
			testcaseElement.appendChild( logfileElement);
		} //if
		
		if ( test != null) {
			Element options = test.optionsToXml( false, ownerDocument);
			testcaseElement.appendChild( options);			
			
			if ( test.getResult() != null) {
				test.getResult().toXml( testcaseElement);
			} //if
			
		} //if

		return testcaseElement;
	} //toXml


	public void setTestFolder(File testFolder) {
		if (test != null) {
			test.setTestFolder(testFolder);
		}
	}

	public void setReferenceFolder(File referenceFolder) {
		if (test != null) {
			test.setReferenceFolder(referenceFolder);
		}
	}

	public void setSourceFolder(File sourceFolder) {
		if (test != null) {
			test.setSourceFolder(sourceFolder);
		}
	}

	public Testable clone() throws CloneNotSupportedException {
		return (E2ETestcase)super.clone();
	}

	@Override
	public boolean isInLibrary() {
		return inLibrary;
	} //isInLibrary

	@Override
	public void setInLibrary(boolean inLibrary) {
		this.inLibrary = inLibrary;
	} //setInLibrary

	/**
	 * The "test" attribute takes precedence over "type"; if neither is present, a null type is
	 * passed to the factory.
	 */
	private void createTest(Element testcase, File parent) throws
		IllegalAccessException,
		InstantiationException,
		ClassNotFoundException,
		InvocationTargetException {

		String type = null;
		
		if (testcase.hasAttribute("test")) 
			type = testcase.getAttribute("test"); 
		else if (testcase.hasAttribute("type")) 
			type = testcase.getAttribute("type");
		
		test = Utilities.createTest( TypeFactory.getInstance().getType( type));
		test.setOwner( this);
		test.initialize( testcase);
		test.setLogfile( readLogfile( testcase, parent));
	} //createTest

	/**
	 * getElementsByTagName also finds nested property elements; when a name occurs twice, the
	 * later value replaces the earlier one.
	 */
	private void addProperties(Element testcase) {
		NodeList props = testcase.getElementsByTagName("property");
		int length = props.getLength();
		for ( int i = 0; i < length; i++) {
			Element e = (Element)props.item(i);
			String name = PropertiesHelper.getAttribute( e, "name", properties);
			String value = PropertiesHelper.getAttribute( e, "value", properties);
			this.properties.put(name, value);
		}
	} //addProperties
	
	/**
	 * No logfile element, or more than one, gives a null logfile and clears logfileSet.
	 */
	private TestLogfile readLogfile( Element parent, File parentFile) {
		TestLogfile logfile = null;
		NodeList logfiles = parent.getElementsByTagName("logfile");
		if ( logfiles != null && logfiles.getLength() == 1) {
			logfile = new TestLogfile( (Element)logfiles.item( 0), parentFile);
			logfileSet = true;
		} else {
			logfileSet = false;
		} //if
		
		return logfile;
	} //readLogfile

	/**
	 * Whether the case can be written is decided by its parent suite.
	 */
	@Override
	public boolean canWrite() {
		return parent.canWrite();
	}
	
} //E2ETestcase
