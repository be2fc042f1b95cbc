package ch.e2e.test;

import ch.e2e.event.EventController;

import junit.framework.AssertionFailedError;
import junit.framework.Test;
import junit.framework.TestListener;

/**
 * The @see E2ETestListener inherits from {@link junit.framework.TestListener}. The @see E2ETestListener is used in
 * classes where you only want to use the {@link junit.framework.TestListener TestListener} for one test. So there can
 * only exist one @see E2ETestListener in a classloader. The pattern <i>Singleton</i> is used. <br>
 * The methods inherited from {@link junit.framework.TestListener TestListener} only fire an event.
 */
public class E2ETestListener implements TestListener {

  private static TestListener testListener;

  /**
   * The private constructor forces callers through getInstance().
   */
  private E2ETestListener() {
  }

  /**
   * Gets an instance of a @see E2ETestListener.
   * 
   * @return instance of a @see E2ETestListener
   */
  public static TestListener getInstance() {
    // The instance is created lazily without locking, so exactly one instance is only guaranteed
    // when the first call comes from a single thread.
    if (testListener == null) {
      testListener = new E2ETestListener();
    }
    return testListener;
  }

  public void addError(Test test, Throwable t) {
    EventController.fire(new TestErrorEvent(this, test, t));
    // Errors are also printed to standard error; failures are only fired as events.
    t.printStackTrace();
  }

  public void addFailure(Test test, AssertionFailedError t) {
    EventController.fire(new TestFailureEvent(this, test, t));
  }

  public void endTest(Test test) {
    EventController.fire(new TestEndEvent(this, test));
  }

  public void startTest(Test test) {
    EventController.fire(new TestStartEvent(this, test));
  }
}
