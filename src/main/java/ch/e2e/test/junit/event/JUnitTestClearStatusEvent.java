package ch.e2e.test.junit.event;

import java.util.EventObject;

/**
 * Carries only its source; no test or result is attached.
 */
public class JUnitTestClearStatusEvent extends EventObject {

    public JUnitTestClearStatusEvent(Object source) {
        super(source);
    }

}
