package ch.e2e.test.junit;

/**
 * Test run context that presents its tests in a tree.
 */
public interface TreeTestRunContext extends TestRunContext {
    /**
     * Returns the test unit root
     * @return TestUnit root test.
     */
    public TestUnit getTreeRoot();
}
