/*
 * Test type that records each run in the shared RUNS list, together with the probe system property
 * and a copy of the run properties, for tests to inspect afterwards. Sources named cancel or fail
 * make it cancel the owning suite or fail, and doCancel marks that the cancel reached it.
 */
package ch.e2e.test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Test type for the tests: records what each run sees. A source named "cancel" cancels the
 * running suite, one named "fail" fails with the source's value.
 */
public class Probe extends E2ETest {

	/**
	 * Shared by all tests and never cleared here; each test clears it first, so index 0 is its
	 * first probe run.
	 */
	static final List<Probe> RUNS = new ArrayList<Probe>();

	String systemProperty;

	Map<String, String> runProperties;

	boolean cancelled;

	@Override
	public void doTest() {
		RUNS.add(this);
		systemProperty = System.getProperty("probe");
		// Copied into a new map, so later changes to the run properties don't show here.
		runProperties = new HashMap<String, String>(getRunProperties());
		if (getSource("cancel") != null) {
			((E2ETestcase) getOwner()).getParent().cancel();
		}
		if (getSource("fail") != null) {
			fail(String.valueOf(getSource("fail").getValue()));
		}
	}

	@Override
	public void doCancel() {
		cancelled = true;
	}

	@Override
	public String getRecommendedCompareType() {
		return "XMLCompare";
	}
}
