package ch.e2e.test.junit.event;

import java.util.EventObject;

import junit.framework.Test;

/**
 * Event carrying the test that has ended.
 */
public class EndTestEvent extends EventObject {

    private Test test;

    public EndTestEvent(Object source, Test test) {
        super(source);
        this.test = test;
    }
    
    public Test getTest() {
        return test;
    }
    
    
}
