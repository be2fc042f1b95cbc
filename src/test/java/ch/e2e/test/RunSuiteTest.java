/*
 * Loads suites of built-in, custom and task types from XML and runs them through JUnit's
 * TestResult. The first test checks counts, the one failure, that a Probe is named after its
 * testcase and that the task ran; the second checks that a cancel stops the suite after the
 * running test.
 */
package ch.e2e.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import junit.framework.TestResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Job 1: a suite of built-in and custom test types run by JUnit.
 */
public class RunSuiteTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void runsBuiltInAndCustomTypesNamedByTheirTestcases() throws Exception {
		// Resets the static records of Probe and ProbeTask that earlier tests may have filled.
		Probe.RUNS.clear();
		ProbeTask.runs = 0;
		File file = Suites.suite(folder.getRoot(), "run.xml",
				"<testcase name=\"passes\" type=\"EMPTY\"/>\n"
				+ "<testcase name=\"fails\" type=\"EMPTYFAULT\"/>\n"
				+ "<testcase name=\"probe\" type=\"ch.e2e.test.Probe\"/>\n"
				+ "<task name=\"task\" type=\"ch.e2e.test.ProbeTask\"/>");
		E2ETestSuite suite = Suites.load(file);

		// The suite has four entries but the task isn't counted, while runCount below is 4 because
		// the task runs too.
		assertEquals(3, suite.countTestCases());
		TestResult result = Suites.run(suite);

		assertEquals(4, result.runCount());
		assertEquals(Arrays.asList("fails: Empty test fails"), Suites.problems(result));
		// A probe's toString gives its testcase name.
		assertEquals("probe", Probe.RUNS.get(0).toString());
		assertEquals(1, ProbeTask.runs);
	}

	@Test
	public void cancelStopsTheRunAfterTheRunningTest() throws Exception {
		Probe.RUNS.clear();
		File file = Suites.suite(folder.getRoot(), "cancel.xml",
				"<testcase name=\"cancels\" type=\"ch.e2e.test.Probe\"><options><source name=\"cancel\" value=\"x\"/></options></testcase>\n"
				+ "<testcase name=\"never\" type=\"EMPTYFAULT\"/>");

		TestResult result = Suites.run(Suites.load(file));

		// Only the cancelling probe runs and it passes; the never testcase that would fail is
		// skipped.
		assertEquals(1, result.runCount());
		assertTrue(result.wasSuccessful());
		assertTrue(Probe.RUNS.get(0).cancelled);
	}
}
