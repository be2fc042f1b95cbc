package ch.e2e.test;

import junit.framework.Test;

/**
 * Contains an event of E2E.
 */
public class TestEndEvent extends TestListenerEvent {

	/**
	 * @param source
	 * @param test
	 */
	public TestEndEvent(final Object source, final Test test) {
		// Adds nothing beyond the source and test kept by TestListenerEvent.
		super(source, test);
	}
}
