package ch.e2e.test.junit.event;

import java.util.EventObject;

import junit.framework.AssertionFailedError;
import junit.framework.Test;

/**
 * Event carrying the test that failed and the assertion error describing that failure, kept apart
 * from errors.
 */
public class AddFailureEvent extends EventObject {

    private Test test;
    private AssertionFailedError assertionFailedError;

    public AddFailureEvent(Object source, Test test, AssertionFailedError	assertionFailedError) {
        super(source);
        this.test = test;
        this.assertionFailedError = assertionFailedError;
    }
    
    public Test getTest() {
        return test;
    }
    
    public AssertionFailedError getAssertionFailedError() {
        return assertionFailedError;
    }
    
}
