package ch.e2e.test.junit;

/**
 * Context that is notified whenever a test gets selected.
 */
public interface TestRunContext {
    /**
     * called when a test has been selected
     */
    public void testSelected(Object source);

}
