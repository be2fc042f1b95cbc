package ch.e2e.test.junit.event;

import java.util.EventObject;

import junit.framework.Test;
import junit.framework.TestResult;

/**
 * Event carrying the finished test and the TestResult that holds its failures and errors.
 */
public class JUnitTestFinishedEvent extends EventObject {
    private Test test;
    private TestResult testResult;

    public JUnitTestFinishedEvent(Object source, Test test, TestResult testResult) {
        super(source);
        this.test = test;
        this.testResult = testResult;
    }

    
    /**
     * @return Test
     */
    public Test getTest() {
        return test;
    }


    /**
     * @return TestResult
     */
    public TestResult getTestResult() {
        return testResult;
    }

}
