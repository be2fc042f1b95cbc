package ch.e2e.test.junit.event;

import java.util.EventObject;

/**
 * Carries only its source; no test is attached yet.
 */
public class JUnitTestStartingEvent extends EventObject {

    public JUnitTestStartingEvent(Object source) {
        super(source);
    }

}
