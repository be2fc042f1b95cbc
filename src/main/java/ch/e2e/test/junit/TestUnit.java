package ch.e2e.test.junit;

import ch.e2e.test.E2ETestSuite;
import ch.e2e.test.E2ETestcase;

import java.util.ArrayList;
import java.util.List;

import junit.framework.Test;
import junit.framework.TestResult;
import junit.framework.TestSuite;

/**
 * This is the root test suite. 
 */
public class TestUnit extends TestSuite {

    /** cache for the testsuites that make up this test unit*/
    private List<E2ETestSuite> testSuites = new ArrayList<E2ETestSuite>();
    /** tests that failed*/
    private List<Test> failures = new ArrayList<Test>();
    /** tests that caused an error*/
    private List<Test> errors = new ArrayList<Test>();
    /** tests that were run*/
    private List<Test> runTests = new ArrayList<Test>();
    /** currently running test */
    private Test test;

    /**
     * Set by run; cancel stops this result, so run must have been called first.
     */
    private TestResult result;

    /**
     * run over-ridden to capture the result.
     */
    public void run(TestResult result) {
        this.result = result;
        super.run(result);
    }

    
    public List<E2ETestSuite> getTestSuites() {
        return this.testSuites;
    }

    /**
     * Kept in the suite cache for index access and in the JUnit suite so that it gets run.
     */
    public void addTestSuite(E2ETestSuite testSuite) {
        testSuites.add(testSuite);
        super.addTest(testSuite);
    }

    /**
     * Counts only suites added through addTestSuite.
     */
    public int size() {
        return testSuites.size();
    }

    public E2ETestSuite get(int index) {
        return testSuites.get(index);
    }

    public int indexOf(E2ETestSuite test) {
        return testSuites.indexOf(test);
    }

    /**
     * records a test that failed.
     */
    public void addFailure(Test t) {
        failures.add(t);
    }

    /**
     * records a test that caused an error.
     */
    public void addError(Test t) {
        errors.add(t);
    }

    /**
     * add testcases that were run.
     * 
     * @param t
     */
    public void addRunTest(Test t) {
        runTests.add(t);
    }

    /**
     * test was run.
     * 
     * @param tst
     * @return boolean
     */
    public boolean wasRun(Test tst) {
        // A wrapping E2ETestcase is looked up by the test it wraps, so the inner test is what must
        // be recorded.
        if (tst instanceof E2ETestcase) {
            tst = ((E2ETestcase) tst).getTest();
        }
        return runTests.contains(tst);
    }

    /**
     * test caused an error.
     * 
     * @param t
     * @return boolean
     */
    public boolean isError(Test t) {
        if (t instanceof E2ETestcase) {
            t = ((E2ETestcase) t).getTest();
        }
        return errors.contains(t);
    }

    /**
     * test failed.
     * 
     * @param t
     * @return boolean
     */
    public boolean isFailure(Test t) {
        if (t instanceof E2ETestcase) {
            t = ((E2ETestcase) t).getTest();
        }
        return failures.contains(t);
    }

    /**
     * reset the result of this test
     */
    public void resetResults() {
        // Only per-run records are cleared; the suite list stays.
        failures.clear();
        runTests.clear();
        errors.clear();
    }

    /**
     * over-ridden to capture the currently running test
     */
    public void runTest(Test test, TestResult result) {
        // Remembered so cancel can reach the test in progress.
        this.test = test;
        super.runTest(test, result);
    }
    
    
    /**
     * Cancel the current test
     */
    public void cancel() {
        if (test != null) {
            if (test instanceof E2ETestcase) {
                // The testcase is cancelled on its own thread, so this call returns without
                // waiting for it. The thread cancels the testcase running now, even if the field
                // moves on before it starts.
                final E2ETestcase testcase = (E2ETestcase) test;
                new Thread(new Runnable() {
                    public void run() {
                        testcase.cancel();
                    }
                }).start();
            }
        }
        // Stopping the result makes JUnit run no further tests after the current one.
        result.stop();
    }

    protected List<Test> getFailures() {
        return failures;
    }
    
    protected List<Test> getErrors() {
        return errors;
    }
    
    protected List<Test> getRunTests() {
        return runTests;
    }
}
