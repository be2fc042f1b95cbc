package ch.e2e.test;

import junit.framework.Test;

/**
 * event, when a test is started.
 */
public class TestStartEvent extends TestListenerEvent {

	/**
	 * Creates a new instance of TestStartEvent
	 * @param source of the event
	 * @param test the started test
	 */
	public TestStartEvent(Object source, Test test) {
		// Source and started test are both passed on to TestListenerEvent unchanged.
		super(source, test);
	}
}
