package ch.e2e.test;

import junit.framework.Test;

/**
 * Contains an event of E2E.
 */
public class TestErrorEvent extends TestListenerEvent {

	/**
	 * The Error which occurred
	 */
	private Throwable exception;

	/**
	 * @param source
	 * @param test
	 * @param throwable
	 */
	public TestErrorEvent(final Object source, final Test test, final Throwable throwable) {
		super(source, test);
		// Any Throwable is accepted, Errors included. It is stored as given, null too.
		this.exception = throwable;
	}

	public Throwable getException() {
		return this.exception;
	}
}
