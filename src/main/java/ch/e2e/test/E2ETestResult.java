package ch.e2e.test;

import ch.e2e.test.options.Option;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import junit.framework.AssertionFailedError;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Der Test Result abstrahiert das vergleichbare Ergebnis eines Testfalls. Dabei sind manchmal mehrer Vergleiche nötig.
 */
public class E2ETestResult {

  private String                 name;
  private List<ResultCompare>    resultCompares = new ArrayList<ResultCompare>();
  private String                 referenceData;
  private String                 testData;
  private List<Object>           referenceDataKey;
  private List<Object>           testDataKey;

  /**
   * Creates a <code>E2ETestResult</code> with the information provided be the xml element <code>result</code>.
   * 
   * @param result the xml element with the information about the compare options
   * @param owner  der Besitzer dieses Testergebnisses (in der Regel ein Testfall)
   * @throws IllegalAccessException   if the instance creating of the class can not be created.
   * @throws InstantiationException    if the instance create failed.
   * @throws ClassNotFoundException  if the class can't be found.
   */
  public E2ETestResult(Element result, Testable owner) throws IllegalAccessException, InstantiationException,
      ClassNotFoundException {
    name = result.getAttribute("name");
    addResultCompares(result, owner);
  }

  /**
   * Creates a <code>E2ETestResult</code> with the specified name.
   * 
   * @param name the name for this testcase
   */
  public E2ETestResult(String name) {
    this.name = name;
  }

  /**
   * Creates a <code>E2ETestResult</code> with no specific name.
   */
  public E2ETestResult() {
    name = "";
  }

  /**
   * Returnes the name of this test result.
   * 
   * @return the name of this test result
   */
  public String getName() {
    return name;
  }

  /**
   * Führt alle in resultCompare hinzugefügten Vergleiche durch.
   */
  public final void doTest(E2ETest test) throws Exception {
    // The cached strings are reset so the data getters rebuild them from this run.
    referenceData = null;
    testData = null;
    for (ResultCompare resultCompare : resultCompares) {
      try {
        // Each compare runs even if an earlier one failed. AssertionFailedError counts as a
        // failure and any other Throwable, including Errors, as an error. test.getTestResult()
        // must not be null, so this only works inside E2ETest.run().
        resultCompare.doTest(test);
      } catch (AssertionFailedError e) {
        test.getTestResult().addFailure(test, e);
      } catch (Throwable e) {
        test.getTestResult().addError(test, e);
      }
    }
  }

  /**
   * Replaces the reference data with the test data for every compare.
   * 
   * @throws IOException if the renaming of the file fails
   */
  public void test2Reference(Map<String, String> properties) throws IOException {
    for (ResultCompare resultCompare : resultCompares) {
      resultCompare.test2Reference(properties);
      // The cache is reset after every compare, so a later compare failing with IOException still
      // leaves no stale reference text.
      referenceData = null;
    }
  }

  /**
   * moves the ReferenceData.
   * 
   * @param oldReferenceFolder the reference folder to be moved
   * @param newReferenceFolder the folder to be moved to
   */
  public void moveReferenceData(File oldReferenceFolder, File newReferenceFolder, Map<String, String> runProperties) {
    for (ResultCompare compare : resultCompares) {
      compare.moveReferenceData(oldReferenceFolder, newReferenceFolder, runProperties);
    }
  }

  /**
   * Clears the stored reference and test data of this testcase.
   */
  public void clearReferenceAndTestData() {
    referenceData = null;
    testData = null;
  }

  /**
   * Returns the reference data of the first compare object that provides reference data.
   * 
   * @param errorDetail the error detail to get the reference data for
   * @param includeHiddenData indicates whether certain data has to be hidden or not
   * @param properties the runtime properties for this test run
   * 
   * @return the reference data of the first compare object that provides reference data
   */
  public String getReferenceData(ErrorDetail errorDetail, boolean includeHiddenData, Map<String, String> properties) {
    String referenceData = null;
    // The loop continues while the data is null, so it returns the first non-null reference data
    // rather than the first non-null TestResult.
    for (int i = 0, length = resultCompares.size(); referenceData == null && i < length; i++) {
      ResultCompare resultCompare = resultCompares.get(i);
      TestResult testResult = resultCompare.getTestResult(errorDetail, includeHiddenData, properties);
      if (testResult != null) {
        referenceData = testResult.getReferenceData();
      }
    }
    return referenceData;
  }

  /**
   * Returns the reference data of this testcase.
   * 
   * @param includeHiddenData indicates whether certain data has to be hidden or not
   * @param properties the runtime properties for this test run
   * @return the reference data of this testcase
   */
  public String getReferenceData(boolean includeHiddenData, Map<String, String> properties) {
    List<Object> key = Arrays.<Object>asList(includeHiddenData, properties == null ? null : new HashMap<String, String>(properties));
    if (referenceData == null || !key.equals(referenceDataKey)) {
      StringBuilder reference = new StringBuilder();
      // The text is cached for the arguments it was built from. One compare gives its raw data.
      // Several give "name\ndata\n" each, so compares A and B with data "x" and "y" yield
      // "A\nx\nB\ny\n". No compares give "". Every compare must return a TestResult here.
      if (resultCompares.size() == 1) {
        reference.append(resultCompares.get(0).getTestResult(includeHiddenData, properties).getReferenceData());
      } else {
        for (ResultCompare resultCompare : resultCompares) {
          reference.append(resultCompare.getName()).append('\n').append(
              resultCompare.getTestResult(includeHiddenData, properties).getReferenceData()).append('\n');
        }
      }
      referenceData = reference.toString();
      referenceDataKey = key;
    }
    return referenceData;
  }

  /**
   * Returns the test-data of the first compare object that provides test data.
   * 
   * @param errorDetail the error detail to get the test data for
   * @param includeHiddenData indicates whether certain data has to be hidden or not
   * @param properties the runtime properties for this test run
   * 
   * @return the test-data of the first compare object that provides test data
   */
  public String getTestData(ErrorDetail errorDetail, boolean includeHiddenData, Map<String, String> properties) {
    String testData = null;
    // The loop returns the first non-null test data, skipping compares whose TestResult or data is
    // null.
    for (int i = 0, length = resultCompares.size(); testData == null && i < length; i++) {
      ResultCompare resultCompare = resultCompares.get(i);
      TestResult testResult = resultCompare.getTestResult(errorDetail, includeHiddenData, properties);
      if (testResult != null) {
        testData = testResult.getTestData();
      }
    }
    return testData;
  }

  /**
   * Returns the test-data of this testcase.
   * 
   * @param includeHiddenData indicates whether certain data has to be hidden or not
   * @param properties the runtime properties for this test run
   * @return the test-data of this testcase
   */
  public String getTestData(boolean includeHiddenData, Map<String, String> properties) {
    List<Object> key = Arrays.<Object>asList(includeHiddenData, properties == null ? null : new HashMap<String, String>(properties));
    if (testData == null || !key.equals(testDataKey)) {
      StringBuilder test = new StringBuilder();
      // Built and cached the same way as the reference data, one "name\ndata\n" block per compare
      // when there are several.
      if (resultCompares.size() == 1) {
        test.append(resultCompares.get(0).getTestResult(includeHiddenData, properties).getTestData());
      } else {
        for (ResultCompare resultCompare : resultCompares) {
          test.append(resultCompare.getName()).append('\n').append(
              resultCompare.getTestResult(includeHiddenData, properties).getTestData()).append('\n');
        }
      }
      testData = test.toString();
      testDataKey = key;
    }
    return testData;
  }

  /**
   * Returns the result options of this testcase.
   * 
   * @return the result options of this testcase
   */
  public HashMap<String, Option> getOptions() {
    HashMap<String, Option> options;
    // With one compare, that compare's own map is returned, so changes to it write through. With
    // several, a new merged map is built in which later compares override equal keys.
    if (resultCompares.size() == 1) {
      options = resultCompares.get(0).getOptions();
    } else {
      options = new HashMap<String, Option>();
      for (ResultCompare compare : resultCompares) {
        options.putAll(compare.getOptions());
      }
    }
    return options;
  }

  /**
   * Returns the result compare objects of the test.
   * 
   * @return the result compare objects of the test
   */
  public List<ResultCompare> getResultCompares() {
    return resultCompares;
  }

  /**
   * Sets the result compare objects of the test.
   * 
   * @param owner the new owner for the ResultCompares
   * @param resultCompares the result compare objects of the test
   */
  public void setResultCompares(List<ResultCompare> resultCompares, Testable owner) {
    for (ResultCompare compare : resultCompares) {
      // The owner is set on every compare before the list is taken over. The list is stored as
      // given, not copied.
      compare.setOwner(owner);
    }
    this.resultCompares = resultCompares;
  }

  /**
   * Implements all necessary actions that have to be processed if the test is to be cancelled. Default implementation
   * is empty.
   */
  public void doCancel() {
  }

  /**
   * Adds the compares specified in the <code>results</code>-element to the <code>resultCompare</code>-List.
   * 
   * @param owner the compare's owner
   * @param results the xml element with the compare-informations
   * @throws IllegalAccessException if a new instance of the compare-type cannot be created
   * @throws InstantiationException if a new instance of the compare-type cannot be created
   * @throws ClassNotFoundException if the element points to an unknown compare-type
   */
  private void addResultCompares(Element results, Testable owner) throws IllegalAccessException, InstantiationException,
      ClassNotFoundException {
    NodeList children = results.getChildNodes();
    String nodeName;
    int length = children.getLength();
    for (int i = 0; i < length; i++) {
      Node childNode = children.item(i);
      // Only direct element children count, so text and whitespace nodes are skipped. The element
      // name selects the compare type.
      if (childNode instanceof Element) {
        Element child = (Element) childNode;
        nodeName = child.getNodeName();
        TestType resultTestType = TypeFactory.getInstance().getType(nodeName);
        ResultCompare resultCompare = (ResultCompare) resultTestType.newInstance();
        resultCompare.setOwner(owner);
        if (child.hasAttribute("name")) {
          resultCompare.setName(child.getAttribute("name"));
        } else {
          // Without a name attribute, the compare's class name becomes its name.
          resultCompare.setName(resultCompare.getClass().getName());
        }
        // init() runs after the owner and name are set, so it can use both.
        resultCompare.init(child);
        resultCompares.add(resultCompare);
      }
    }
  }

  /**
   * Appends a compare element describing this result to the parent element.
   * 
   * @param parent the parent xml element
   */
  public void toXml(Element parent) {
    Element compare = parent.getOwnerDocument().createElement("compare");
    // An empty or null name is omitted from the XML.
    if (name != null && name.length() > 0) {
      compare.setAttribute("name", name);
    }
    for (ResultCompare test : resultCompares) {
      test.toXml(compare);
    }
    parent.appendChild(compare);
  }

  /**
   * Clears this result object. All data contained within this class has to be removed.
   */
  public void clear(Map<String, String> properties) {
    clearReferenceAndTestData();
    for (ResultCompare compare : resultCompares) {
      compare.clear(properties);
    }
  }

  /**
   * Returns whether any compare of this result has ignored differences.
   * 
   * @return <code>true</code> if any compare has ignored differences, <code>false</code> otherwise
   */
  public boolean hasIgnoredDifferences() {
    boolean noIgnoredDifferences = true;
    int length = resultCompares.size();
    // The loop stops at the first compare with ignored differences. With no compares, the result
    // is false.
    for (int i = 0; i < length && noIgnoredDifferences; i++) {
      noIgnoredDifferences = !resultCompares.get(i).hasIgnoredDifferences();
    }
    return !noIgnoredDifferences;
  }

  /**
   * Deletes the current reference data.
   * 
   * @param runProperties the runtime properties for this test run
   */
  public void removeReferenceData(Map<String, String> runProperties) {
    referenceData = null;
    // Both caches are reset so the data getters do not return text from the removed reference.
    testData = null;
    for (ResultCompare resultCompare : resultCompares) {
      resultCompare.removeReferenceData(runProperties);
    }
  }
}
