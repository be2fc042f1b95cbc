package ch.e2e.test;

import ch.e2e.event.EventController;
import ch.e2e.test.options.Option;
import ch.e2e.test.options.StringOption;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import junit.framework.AssertionFailedError;
import junit.framework.Test;
import junit.framework.TestListener;

import org.custommonkey.xmlunit.XMLTestCase;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * An E2ETest represents a test for the e2e framework.
 */
public abstract class E2ETest extends XMLTestCase implements OptionContainer, TestListener {
  
  /**
   * Key für die Option für den Namen des Testfalls: Key.
   */
  public static final String KEY_OPTION_TEST_NAME = "key.option.test.name";

  private TestType                    type;
  private HashMap<String, ArrayList<E2ETestSource>> sources               = new HashMap<String, ArrayList<E2ETestSource>>();
  private ArrayList<ErrorElement>     errors                = new ArrayList<ErrorElement>();
  private Map<String, String> properties            = new HashMap<String, String>();
  private TestLogfile                 logfile;
  private E2ETestResult	                  result;
  private StringOption                nameOption;
  private Testable                    owner;
  private HashMap<String, Option>             advancedOptions;
  private HashMap<String, Option>             options;
  private File                        referenceFolder;
  private File                        sourceFolder;
  private File                        testFolder;
  private Map<String, String> runProperties         = new HashMap<String, String>();
  private junit.framework.TestResult  testResult;

  /**
   * Creates a new @see E2ETest with the default name 'Name'.
   */
  protected E2ETest() {
    // JUnit runs the method named by the test name, so every run of this case calls executeTest().
    // setName(StringOption) below is an overload and does not change this JUnit name.
    super("executeTest");
    // The name option is registered before createOptions(), so a subclass that adds an option
    // under KEY_OPTION_TEST_NAME replaces it in the options map.
    StringOption name = new StringOption("Name", KEY_OPTION_TEST_NAME, -100);
    setName(name);
    // This runs inside the constructor, so subclass overrides of createOptions() execute before
    // the subclass's own field initializers.
    createOptions();
  }

  /**
   * Defines a new Name for the testcase.
   * 
   * @param nameOption a string option defining the name for this testcase
   */
  public void setName(StringOption nameOption) {
    this.nameOption = nameOption;
    // The option map holds one entry per key, so a new name option replaces the previous one.
    addOption(KEY_OPTION_TEST_NAME, nameOption);
  }

  /**
   * Returns the option defining the name for this testcase.
   * 
   * @return the string option defining this testcase
   */
  public StringOption getNameOption() {
    return nameOption;
  }

  /**
   * Defines a new name for this testcase.
   * 
   * @param name the new name
   */
  public void rename(String name) {
    nameOption.setValue(name);
  }

  public String toString() {
    // A null option or null value gives "", an empty value falls back to the option's default, and
    // anything else is returned as is.
    return nameOption == null || nameOption.getValue() == null ? "" : nameOption.getValue().length() == 0 ? nameOption
        .getDefaultValue() : nameOption.getValue();
  }

  /**
   * Plugs all necessary methods together to perform a test. In general this is the code that is executed when a test
   * runs.
   * 
   * @throws Exception if an error occurs during the test execution
   */
  public void executeTest() throws Exception {
    // The subclass test runs first and the configured compares run afterwards. Without a result,
    // only doTest() runs.
    doTest();
    if (result != null) {
      // The compares report through getTestResult(), which is only set inside run(TestResult).
      // Calling executeTest() outside a JUnit run therefore leaves no result to report to.
      result.doTest(this);
    }
  }

  /**
   * Returns the properties for this test run.
   * 
   * @return the properties for this test run
   */
  public Map<String, String> getRunProperties() {
    return runProperties;
  }

  public void mergeOptions(Element options, Map<String, String> properties) {
    // Sources are appended to the existing lists per name, so merged sources shadow earlier ones
    // with the same name in getSource().
    readSources(options.getElementsByTagName("source"), false);
    Utilities.readOptions(options.getElementsByTagName("option"), false, this);
  }

  public Testable getOwner() {
    return owner;
  }

  public void setOwner(Testable owner) {
    this.owner = owner;
    // Replaces this test's properties with whatever the owner returns. The owner must not be null.
    setProperties(owner.getProperties());
  }

  /**
   * Returns the source with the specified name if any exists.
   * 
   * @param name the name of the source
   * @return the source with the specified name or <code>null</code> if there is no such source
   */
  public E2ETestSource getSource(String name) {
    E2ETestSource result = null;
    ArrayList<E2ETestSource> sourceList = sources.get(name);
    if (sourceList != null) {
      // Lists are only created when a source is added, so they are never empty here. The source
      // read last for a name wins.
      result = sourceList.get(sourceList.size() - 1);
    }
    return result;
  }

  /**
   * Returns all sources with the specified name if any exist.
   * 
   * @param name the name of the sources
   * @return the sources with the specified name or <code>null</code> if there is no such source
   */
  public ArrayList<E2ETestSource> getSources(String name) {
    return sources.get(name);
  }

  /**
   * Adds an error to this testcase. This error is not yet automatically included in the e2e testcase. It has to
   * collected via {@link #getErrors()} and processed from the classes using e2e.
   * 
   * @param error the error to be added
   */
  public void addError(Throwable error) {
    addError(new ErrorElement(error));
  }

  /**
   * Adds an error element to this test case.
   * 
   * @param error the error element to be added
   */
  public void addError(ErrorElement error) {
    // The owner is set before the error is stored, so every element in errors refers back to this
    // test.
    error.setOwner(this);
    errors.add(error);
  }

  /**
   * Returns the errors of this testcase in the form of ErrorElements.
   */
  public ArrayList<ErrorElement> getErrors() {
    return errors;
  }

  /**
   * Determines if the specified compare type is compatible with the default compare type used by this testcase.
   * 
   * @param type the type to be checked
   * @return <code>true</code> the specified compare type can be used at least if there is no better one,
   *         <code>false</code> otherwise
   */
  public boolean isRecommendedCompareType(TestType type) {
    // The comparison ignores case. The type must not be null.
    return type.getName().equalsIgnoreCase(getRecommendedCompareType());
  }

  public void setOption(String key, String value) {
    // Throws NullPointerException if no option is registered under the key.
    Option option = getOption(key);
    option.setValue(option.createValue(value));
  }

  public final HashMap<String, Option> getAdvancedOptions() {
    if (advancedOptions == null) {
      advancedOptions = new HashMap<String, Option>();
    }
    return advancedOptions;
  }

  public void setAdvancedOptions(HashMap<String, Option> advancedOptions) {
    this.advancedOptions = advancedOptions;
  }

  public final HashMap<String, Option> getOptions() {
    if (options == null) {
      options = new HashMap<String, Option>();
    }
    return options;
  }

  public void setOptions(HashMap<String, Option> options) {
    this.options = options;
  }

  public final void addOption(String key, Option option) {
    getOptions().put(key, option);
  }

  public final Option getOption(String key) {
    return getOptions().get(key);
  }

  public final Object getOptionValue(String key) {
    // Resolution uses runProperties, which is only refreshed by run(), clear() and the remove and
    // move methods.
    return Utilities.getOptionValue(key, this, runProperties);
  }

  /**
   * Do all necessary actions within a test: 1. Provide all preparations for the test. 2. Start the program to be
   * tested. 3. Compare the results, create a new reference data or simulate a new reference data. DON'T write any
   * assert methods, use the ResultCompare methods.
   */
  public abstract void doTest() throws Exception;

  /**
   * Returns the name of the default CompareType used by this testcase.
   * 
   * @return the name of the recommended type
   */
  public abstract String getRecommendedCompareType();

  /**
   * Removes the test data and the reference data from the file system.
   */
  public final void removeData() {
    // The run properties are rebuilt from the owner and then overlaid with this test's properties,
    // so on equal keys this test's values win. The other maintenance methods repeat this step.
    runProperties = Utilities.collectProperties(getOwner());
    runProperties.putAll(properties);
    // Removal order is source data, then output, then reference data.
    removeSourceData();
    removeOutputData();
    removeReferenceData();
  }

  /**
   * Removes the source and the reference data from the file system.
   */
  public final void removeReferenceAndSource() {
    runProperties = Utilities.collectProperties(getOwner());
    runProperties.putAll(properties);
    removeReferenceData();
    removeSourceData();
  }

  /**
   * Removes the reference data. The test specific implementation is specified in the corresponding test object.
   */
  private void removeReferenceData() {
    if (result != null) {
      result.removeReferenceData(runProperties);
    }
  }

  /**
   * Removes the source data from the file system. The default implementation does nothing.
   */
  public void removeSourceData() {
  }

  /**
   * Removes the output from the file system.
   */
  public final void removeOutput() {
    runProperties = Utilities.collectProperties(getOwner());
    runProperties.putAll(properties);
    removeOutputData();
  }

  /**
   * Removes the output data from the file system. The default implementation does nothing.
   */
  public void removeOutputData() {
  }

  public void initialize(Element testcase) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
    // Sources and options must be read before the result is created and its compares prepared.
    // prepareCompareType() relies on the options being set up.
    readSources(testcase);
    setResult(createTestResult(testcase));
    prepareCompareTypes();
  }

  protected void initializeSources() {
  }

  /**
   * Prepares the compare types after all options were set up.
   */
  public void prepareCompareTypes() {
    if (result != null) {
      for (ResultCompare compare : result.getResultCompares()) {
        prepareCompareType(compare);
      }
    }
  }

  /**
   * Prepares the specified compare type for action. This method is called for every single compare type used by the
   * testcase before the test is executed. Currently it is called after the Testcase is read from the XML input files
   * and before the test is actually performed. Every time the testcase is initialized this method is called.
   * 
   * @param compare Compare to be prepared
   */
  public void prepareCompareType(ResultCompare compare) {
  }

  public File getSourceFolder() {
    return sourceFolder;
  }

  public void setSourceFolder(File sourceFolder) {
    this.sourceFolder = sourceFolder;
  }

  /**
   * Must be called if the source folder has changed. Moves the testcase specific source data from the source folder to
   * another location and calls the user specific data move operation.
   * 
   * @param oldSourceFolder the folder to get the source data from
   * @param newSourceFolder the new location for the source data
   */
  public final void moveSourceData(File oldSourceFolder, File newSourceFolder) {
    runProperties = Utilities.collectProperties(getOwner());
    runProperties.putAll(properties);
    moveSources(oldSourceFolder, newSourceFolder);
  }

  /**
   * Performs the data move operation. Called whenever the source folder changes to reflect the new source folder.
   * 
   * @param oldSourceFolder the folder to get the source data from
   * @param newSourceFolder the new location for the source data
   */
  protected void moveSources(File oldSourceFolder, File newSourceFolder) {
  }

  public File getReferenceFolder() {
    return referenceFolder;
  }

  public void setReferenceFolder(File referenceFolder) {
    this.referenceFolder = referenceFolder;
  }

  /**
   * Must be called if the reference folder has changed. Moves the testcase specific reference data to the new reference
   * folder.
   * 
   * @param oldReferenceFolder the old folder
   * @param newReferenceFolder the new folder
   */
  public void moveReferenceData(File oldReferenceFolder, File newReferenceFolder) {
    runProperties = Utilities.collectProperties(getOwner());
    runProperties.putAll(properties);
    if (result != null) {
      result.moveReferenceData(oldReferenceFolder, newReferenceFolder, runProperties);
    }
    // The folder is updated even when there is no result to move.
    referenceFolder = newReferenceFolder;
  }

  /**
   * Changes the output folder of this testcase. Must be called before <code>doTest()</code> to assure this testcase
   * uses the new output folder.
   * 
   * @param oldOutputFolder the old output folder
   * @param newOutputFolder the new output folder
   */
  public final void changeOutputFolder(File oldOutputFolder, File newOutputFolder) {
    resetOutputFolder(oldOutputFolder, newOutputFolder);
  }

  /**
   * Changes the output folder.
   * 
   * @param oldOutputFolder the old output folder
   * @param newOutputFolder the new output folder
   */
  protected void resetOutputFolder(File oldOutputFolder, File newOutputFolder) {
  }

  public File getTestFolder() {
    return testFolder;
  }

  public void setTestFolder(File testFolder) {
    this.testFolder = testFolder;
  }

  public OptionContainer clone() throws CloneNotSupportedException {
    // This is a shallow copy: the clone shares the option maps, source lists, error list and
    // properties with this test.
    return (OptionContainer) super.clone();
  }

  protected void createOptions() {
  }

  /**
   * Final so subclasses hook in through doSetup(). JUnit calls this before executeTest().
   */
  protected final void setUp() {
    doSetup();
  }

  protected void doSetup() {
  }

  /**
   * Final so subclasses hook in through doTearDown(). JUnit calls this after executeTest(), even
   * when it failed.
   */
  protected final void tearDown() {
    doTearDown();
  }

  protected void doTearDown() {
  }

  /**
   * Clears the main objects of this testcase so that no manual data output in the testcase needs to be there.
   */
  public void clear() {
    runProperties = Utilities.collectProperties(getOwner());
    runProperties.putAll(properties);
    // Each element is cleared first, then the list itself is emptied.
    for (ErrorElement error : errors) {
      error.clear();
    }
    errors.clear();
    if (result != null) {
      result.clear(runProperties);
    }
  }

  /**
   * Clears all objects of this testcase. Attention: THE TESTCASE OBJECT IS NOT USEABLE AFTER THIS OPERATION SHOULD BE
   * PERFORMED ONLY WHEN THE TESTCASE IS NOT NEEDED ANYMORE!
   */
  public void cleanOut() {
    // The local name shadows the field, so the map is reached through this.sources.
    for (ArrayList<E2ETestSource> sources : this.sources.values()) {
      for (E2ETestSource source : sources) {
        source.cleanOut();
      }
      // The per-name list is emptied, but its key stays in the map.
      sources.clear();
    }
    for (ErrorElement error : errors) {
      error.clear();
    }
    if (properties != null) {
      properties.clear();
    }
    if (options != null) {
      options.clear();
    }
    if (advancedOptions != null) {
      advancedOptions.clear();
    }
    if (runProperties != null) {
      runProperties.clear();
    }
  }

  public void run(junit.framework.TestResult testResult) {
    this.testResult = testResult;
    // Properties, errors and cached result data are reset before each run, so nothing from a
    // previous run mixes into this one.
    runProperties = Utilities.collectProperties(getOwner());
    runProperties.putAll(properties);
    errors.clear();
    if (result != null) {
      result.clear(runProperties);
    }
    // Registering this test as a listener makes failures that the compares report to the JUnit
    // result also land in errors, through addError(Test, Throwable) and addFailure().
    testResult.addListener(this);
    if (logfile != null) {
      testResult.addListener(logfile);
    }
    super.run(testResult);
    if (logfile != null) {
      testResult.removeListener(logfile);
    }
    // Listeners are removed in reverse order of registration. testResult is reset to null so
    // getTestResult() reports that no run is active.
    testResult.removeListener(this);
    this.testResult = null;
  }

  public TestType getType() {
    return type;
  }

  public void setType(TestType type) {
    this.type = type;
  }

  public void readSources(Element xmlElement) {
    NodeList options = xmlElement.getElementsByTagName("options");
    // An "options" element takes precedence, and "sources" is the fallback. getElementsByTagName
    // matches descendants at any depth.
    if (options == null || options.getLength() == 0) {
      options = xmlElement.getElementsByTagName("sources");
    }
    // The block is read only if exactly one such element exists. With none or several, sources and
    // options are silently left unchanged.
    if (options != null && options.getLength() == 1) {
      NodeList sourceList = ((Element) options.item(0)).getElementsByTagName("source");
      if (sourceList != null && sourceList.getLength() > 0) {
        readSources(sourceList, false);
        // initializeSources() is called only when at least one source was read.
        initializeSources();
      }
      Utilities.readOptions(((Element) options.item(0)).getElementsByTagName("option"), false, this);
    }
  }

  public void readSources(NodeList sources, boolean inherited) {
    int length = sources.getLength();
    for (int i = 0; i < length; i++) {
      Element source = (Element) sources.item(i);
      String name = source.getAttribute("name");
      ArrayList<E2ETestSource> sourceList = this.sources.get(name);
      if (sourceList == null) {
        sourceList = new ArrayList<E2ETestSource>();
        this.sources.put(name, sourceList);
      }
      // Sources with the same name accumulate in document order.
      sourceList.add(new E2ETestSource(source));
    }
  }

  /**
   * Returns the properties of this test case.
   * 
   * @return the properties of this test case
   */
  public Map<String, String> getProperties() {
    return properties;
  }

  /**
   * Sets the properties of this test case.
   * 
   * @param properties the properties of this test case
   */
  public void setProperties(Map<String, String> properties) {
    this.properties = properties;
  }

  /**
   * Deletes the log-file for this test case if there is one.
   */
  public void deleteLogfile() {
    if (logfile != null) {
      logfile.delete();
    }
  }

  /**
   * Returns the log-file of this test case.
   * 
   * @return the log-file of this test case
   */
  public TestLogfile getLogfile() {
    return logfile;
  }

  /**
   * Sets the logfile for this test case.
   * 
   * @param logfile the test log file for this test case
   */
  public void setLogfile(TestLogfile logfile) {
    this.logfile = logfile;
  }

  /**
   * Logs the message to the logfile if there is one.
   * 
   * @param message the message to be logged to the logfile
   */
  public void log(String message) {
    if (logfile != null) {
      logfile.printMessage(message);
    }
  }

  /**
   * Sets the test result for this test case.
   * 
   * @param result the test result for this test case
   */
  public void setResult(E2ETestResult result) {
    this.result = result;
  }

  /**
   * Returns the test result for this test case.
   * 
   * @return the test result for this test case
   */
  public E2ETestResult getResult() {
    return result;
  }

  /**
   * Returns the JUnit test result of the current run.
   * 
   * @return the JUnit test result of the current run, <code>null</code> if the test is not running
   */
  public junit.framework.TestResult getTestResult() {
    return testResult;
  }

  public Element optionsToXml(boolean includeType, Document ownerDocument) {
    Element options = ownerDocument.createElement("options");
    if (includeType) {
      // The type must be set when includeType is true.
      options.setAttribute("type", getType().getName());
    }
    for (Option option : getOptions().values()) {
      // Inherited options and options without a value are not written.
      if (!option.isInherited() && option.getValue() != null) {
        option.toXml(options);
      }
    }
    for (ArrayList<E2ETestSource> sourceList : sources.values()) {
      for (E2ETestSource source : sourceList) {
        options.appendChild(source.toXml(ownerDocument));
      }
    }
    return options;
  }

  /**
   * Fires an error event and adds the error to this testcase.
   */
  public void addError(Test test, Throwable t) {
    EventController.fire(new TestErrorEvent(this, test, t));
    addError(t);
  }

  /**
   * Fires a failure event and adds the failure to this testcase.
   */
  public void addFailure(Test test, AssertionFailedError t) {
    EventController.fire(new TestFailureEvent(this, test, t));
    addError(t);
  }

  /**
   * Indicates that a test has ended.
   */
  public void endTest(Test test) {
    EventController.fire(new TestEndEvent(this, test));
  }

  /**
   * Indicates that a test has started.
   */
  public void startTest(Test test) {
    EventController.fire(new TestStartEvent(this, test));
  }

  protected E2ETestResult createTestResult(Element testcase) throws IllegalAccessException, InstantiationException,
      ClassNotFoundException {
    E2ETestResult result = null;
    NodeList compares = testcase.getElementsByTagName("results");
    // A "results" element takes precedence, and "compare" is the fallback. Exactly one must exist,
    // otherwise the test has no result and only doTest() runs.
    if (compares == null || compares.getLength() == 0) {
      compares = testcase.getElementsByTagName("compare");
    }
    if (compares != null && compares.getLength() == 1) {
      result = new E2ETestResult((Element) compares.item(0), getOwner());
    }
    return result;
  }

  /**
   * Implements all necessary actions that have to be processed if the test is to be cancelled.
   */
  public void doCancel() {
  }

  /**
   * Cancels the test execution that is currently active.
   */
  public final void cancel() {
    // The subclass cancel runs first, then the compares are cancelled.
    doCancel();
    if (result != null) {
      result.doCancel();
    }
  }
}
