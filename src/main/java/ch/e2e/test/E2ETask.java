package ch.e2e.test;

/**
 * Base class for all e2e tasks. {@link #executeTest()} runs the
 * {@link #doTest()} method of the task.
 * 
 */
public abstract class E2ETask extends E2ETest {

	/**
	 * Execute the doTest() method of the task.
	 */
	@Override
	public void executeTest() throws Exception {

		// A task runs doTest directly and nothing else.
		this.doTest();

	}

}
