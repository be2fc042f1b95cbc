package ch.e2e.test;

import junit.framework.AssertionFailedError;
import junit.framework.Test;

/**
 * Contains an event of E2E.
 */
public class TestFailureEvent extends TestListenerEvent {

	/**
	 * The Failure which occured
	 */
	private AssertionFailedError failure;

	/**
	 * @param source
	 * @param test
	 * @param failure
	 */
	public TestFailureEvent(final Object source, final Test test, final AssertionFailedError failure) {
		super(source, test);
		// The failure is stored as given and returned by getFailure.
		this.failure = failure;
	}

	public AssertionFailedError getFailure() {
		return this.failure;
	}
}
