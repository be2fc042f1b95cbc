/*
 * Task type whose only effect is counting its runs in the static runs field, which tests reset to
 * zero.
 */
package ch.e2e.test;

/**
 * Task type for the tests: counts its runs.
 */
public class ProbeTask extends E2ETask {

	static int runs;

	@Override
	public void doTest() {
		runs++;
	}

	@Override
	public String getRecommendedCompareType() {
		return "FileCompare";
	}
}
