/*
 * Loads suites that include other suite files and checks how properties, if and unless conditions,
 * libraries and targets work across them. Probe test cases store the system and run properties
 * they saw into the static Probe.RUNS list, which the tests read in run order.
 */
package ch.e2e.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import junit.framework.TestResult;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Jobs 2 and 3: properties, includes, libraries and targets.
 */
public class IncludeTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void clearRuns() {
		// RUNS is static, so records left by an earlier test are cleared first.
		Probe.RUNS.clear();
	}

	@Test
	public void propertiesAreInheritedAndSetAsSystemPropertiesWhileTheSuiteRuns() throws Exception {
		Suites.write(folder.getRoot(), "child/child.xml", "<testcases name=\"child\">\n"
				+ "<property name=\"probe\" value=\"child\"/>\n"
				+ "<testcase name=\"inChild\" type=\"ch.e2e.test.Probe\"><property name=\"own\" value=\"testcase\"/></testcase>\n"
				+ "</testcases>");
		Suites.write(folder.getRoot(), "skipped.xml", "<testcases><testcase name=\"skipped\" type=\"EMPTYFAULT\"/></testcases>");
		// The child include has an if holding ${flag}, which resolves to on, while the two skipped
		// includes fail through unless="flag" and if="missing", so their failing case never runs.
		File file = Suites.suite(folder.getRoot(), "parent.xml", "<property name=\"probe\" value=\"parent\"/>\n"
				+ "<property name=\"flag\" value=\"on\"/>\n"
				+ "<include file=\"${dir}/child/child.xml\" if=\"${flag}\"/>\n"
				+ "<include file=\"skipped.xml\" unless=\"flag\"/>\n"
				+ "<include file=\"skipped.xml\" if=\"missing\"/>\n"
				+ "<testcase name=\"inParent\" type=\"ch.e2e.test.Probe\"/>");
		// Preset values let the checks below show that the suite restores system properties after
		// the run.
		System.setProperty("probe", "before");
		System.setProperty("own", "before");

		TestResult result = Suites.run(Suites.load(file));

		assertTrue(Suites.problems(result).toString(), result.wasSuccessful());
		// Only the two Probe cases run, so both skipped includes were left out.
		assertEquals(2, result.runCount());
		Probe inChild = Probe.RUNS.get(0);
		// The child's own property overrides the parent's value for the child's cases.
		assertEquals("child", inChild.systemProperty);
		assertEquals("testcase", inChild.runProperties.get("own"));
		// The test case inherits flag from the parent and adds its own property.
		assertEquals("on", inChild.runProperties.get("flag"));
		assertEquals("parent", Probe.RUNS.get(1).systemProperty);
		assertEquals("before", System.getProperty("probe"));
		// flag was no system property before the run, so it must be removed again rather than left
		// set.
		assertNull(System.getProperty("flag"));
		assertEquals("before", System.getProperty("own"));
		// Cleared by hand because system properties are global to the JVM and would reach other
		// tests.
		System.clearProperty("probe");
		System.clearProperty("own");
	}

	@Test
	public void includedSuitesRunAsChildSuitesAndTheirTargetsAreCalled() throws Exception {
		Suites.write(folder.getRoot(), "child.xml", "<testcases name=\"child\">\n"
				+ "<target name=\"failing\"><options><source name=\"fail\" value=\"from the child's target\"/></options></target>\n"
				+ "<testcase name=\"inChild\" type=\"EMPTY\"/>\n"
				+ "</testcases>");
		Suites.write(folder.getRoot(), "library.xml", "<library name=\"library\"><testcase name=\"inLibrary\" type=\"EMPTY\"/></library>");
		File file = Suites.suite(folder.getRoot(), "parent.xml", "<include file=\"child.xml\"/>\n"
				+ "<include file=\"library.xml\"/>\n"
				+ "<testcase name=\"calls\" type=\"ch.e2e.test.Probe\"><call target=\"failing\"/></testcase>");
		E2ETestSuite suite = Suites.load(file);

		TestResult result = Suites.run(suite);

		// Three runs, one for each test case in the child, the library and the parent.
		assertEquals(3, result.runCount());
		assertEquals(Arrays.asList("calls: from the child's target"), Suites.problems(result));
		// Each include becomes a child E2ETestSuite at its position among the test cases, with the
		// including suite as its parent.
		E2ETestSuite child = (E2ETestSuite) suite.getTestcases().get(0);
		assertEquals("child", child.getName());
		assertEquals(suite, child.getParent());
		E2ETestSuite library = (E2ETestSuite) suite.getTestcases().get(1);
		assertTrue(library.isLibrary());
		assertTrue(library.getTestcases().get(0).isInLibrary());

		// After clean, a newly loaded suite that includes child.xml again must still reach the
		// child's target.
		suite.clean();
		File again = Suites.suite(folder.getRoot(), "again.xml", "<include file=\"child.xml\"/>\n"
				+ "<testcase name=\"again\" type=\"ch.e2e.test.Probe\"><call target=\"failing\"/></testcase>");
		assertEquals(Arrays.asList("again: from the child's target"), Suites.problems(Suites.run(Suites.load(again))));
	}
}
