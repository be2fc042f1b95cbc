package ch.e2e.test.junit.event;

import java.util.EventObject;

import junit.framework.Test;

/**
 * Event carrying the test that raised an error and the throwable it raised.
 */
public class AddErrorEvent extends EventObject {
    private Test test;
    private Throwable throwable;

    public AddErrorEvent(Object source, Test test, Throwable throwable) {
        super(source);
        this.test = test;
        this.throwable = throwable;
    }
    
    public Test getTest() {
        return test;
    }
    
    public Throwable getThrowable() {
        return throwable;
    }
}
