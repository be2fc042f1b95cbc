/*
 * Runs suites with logfiles at suite and testcase level and reads the written lines back. The
 * logfile helper builds a logfile element, and lines reads a file from the logs folder of the
 * temporary folder. The first test checks the header, the start and finish lines and that a
 * testcase log repeats its testcase's lines; the second runs twice with deleteLogfile in between
 * to contrast appending with replacing.
 */
package ch.e2e.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Job 10: suite and testcase logfiles.
 */
public class LogfileTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The name is built from the temp property plus the temporary folder's own name, so it lands
	 * in that folder only when temp names the folder's parent; lines depends on that.
	 */
	private String logfile(String name, boolean append, String header) {
		return "<logfile name=\"${temp}/" + folder.getRoot().getName() + "/logs/" + name + "\" append=\"" + append + "\"><Header><Line>" + header
				+ "</Line></Header></logfile>";
	}

	private List<String> lines(String name) throws Exception {
		return Files.readAllLines(new File(folder.getRoot(), "logs/" + name).toPath());
	}

	@Test
	public void suiteAndTestcaseLogsNameEachTestcase() throws Exception {
		E2ETestSuite suite = Suites.load(Suites.suite(folder.getRoot(), "suite.xml", logfile("suite.log", false, "Suite of ${date}")
				+ "<testcase name=\"passes\" type=\"EMPTY\"/>\n"
				+ "<testcase name=\"fails\" type=\"EMPTYFAULT\"><property name=\"logs\" value=\"" + new File(folder.getRoot(), "logs") + "\"/>"
				+ "<logfile name=\"${logs}/fails.log\"><Header><Line>Testcase</Line></Header></logfile></testcase>"));

		Suites.run(suite);

		List<String> log = lines("suite.log");
		// ${date} in the header is expanded to the current day in yyyy-MM-dd form.
		assertEquals("Suite of " + new SimpleDateFormat("yyyy-MM-dd").format(new Date()), log.get(0));
		// A blank line separates the header from the first testcase entry.
		assertEquals("", log.get(1));
		assertTrue(log.get(2), log.get(2).startsWith("Test 'passes' started at "));
		assertTrue(log.get(3), log.get(3).startsWith("Test 'passes' finished at "));
		assertTrue(log.get(4), log.get(4).startsWith("Test 'fails' started at "));
		// A failing testcase logs its name and message between its start and finish lines.
		assertEquals("fails: Empty test fails", log.get(5));
		assertTrue(log.get(6), log.get(6).startsWith("Test 'fails' finished at "));
		assertEquals(7, log.size());
		List<String> testcaseLog = lines("fails.log");
		assertEquals("Testcase", testcaseLog.get(0));
		// From index 2 on, the testcase log repeats the suite log's three lines for fails, so
		// those entries go to both files.
		assertEquals(log.subList(4, 7), testcaseLog.subList(2, 5));
	}

	@Test
	public void appendKeepsTheLogThatDeleteLogfileRemovesOtherwise() throws Exception {
		E2ETestSuite suite = Suites.load(Suites.suite(folder.getRoot(), "suite.xml",
				"<testcase name=\"appends\" type=\"EMPTY\">" + logfile("appends.log", true, "Appended") + "</testcase>"
				+ "<testcase name=\"replaces\" type=\"EMPTY\">" + logfile("replaces.log", false, "Replaced") + "</testcase>"));

		Suites.run(suite);
		// Between the runs the logfiles are deleted; the appending log still keeps the first run's
		// lines, while the other is started afresh.
		suite.deleteLogfile();
		Suites.run(suite);

		List<String> appended = lines("appends.log");
		// Each run without append writes header, blank line, start and finish, 4 lines; the
		// appending second run adds only start and finish, giving 6 lines with the second start at
		// index 4.
		assertEquals(6, appended.size());
		assertEquals("Appended", appended.get(0));
		assertTrue(appended.get(4).startsWith("Test 'appends' started at "));
		// Only one run's 4 lines remain in the replaced log.
		assertEquals(4, lines("replaces.log").size());
	}
}
