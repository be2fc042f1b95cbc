package ch.e2e.test;

import java.util.EventObject;

import junit.framework.Test;

/**
 * Contains an event of E2E.
 */
public abstract class TestListenerEvent extends EventObject {

	/**
	 * The test in the event
	 */
	private Test test;

	/**
	 * @param source
	 * @param test
	 */
	public TestListenerEvent(final Object source, final Test test) {
		// EventObject throws IllegalArgumentException on a null source, so every event needs a
		// source.
		super(source);

		this.test = test;
	}

	public Test getTest() {
		return this.test;
	}
}
