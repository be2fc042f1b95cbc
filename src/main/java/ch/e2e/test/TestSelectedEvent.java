package ch.e2e.test;

import java.util.EventObject;
import java.util.List;

import javax.swing.tree.TreePath;

/**
 * The event signalling, that user selected at least one testcase in the tree
 * view.
 */
public class TestSelectedEvent extends EventObject {

	/**
	 * The selected testcases
	 */
	private List<Testable> tests;
	private final List<TreePath> selectedPaths;

	/**
	 * @param source
	 * @param tests
	 * @param selectedPaths
	 */
	public TestSelectedEvent(final Object source, final List<Testable> tests, final List<TreePath> selectedPaths) {
		// EventObject rejects a null source with IllegalArgumentException.
		super(source);

		// Both lists are kept as passed in, not copied, so later changes by the caller show
		// through the getters.
		this.tests = tests;
		this.selectedPaths=selectedPaths;
	}

	/**
	 * @return the tests
	 */
	public List<Testable> getTests() {
		return tests;
	}

	/**
	 * @return the selectedPaths
	 */
	public List<TreePath> getSelectedPaths() {
		return selectedPaths;
	}
	
	
}
