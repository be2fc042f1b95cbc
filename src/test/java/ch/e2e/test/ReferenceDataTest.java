/*
 * Walks one testcase through the life of its reference data: the compare fails while the reference
 * file is missing, test2Reference copies the test output into place, and the suite then passes.
 * The data can then be read with or without ignore rules, moved with moveReferenceData and deleted
 * with removeData, which leaves the test output in place.
 */
package ch.e2e.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Job 11: the reference data of a testcase.
 */
public class ReferenceDataTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void testOutputBecomesTheReferenceThatMovesAndIsRemoved() throws Exception {
		File root = folder.getRoot();
		Suites.write(root, "out/actual.xml", "<a stamp=\"1\"><b>x</b></a>");
		E2ETestSuite suite = Suites.load(Suites.suite(root, "suite.xml", "<testcase name=\"data\" type=\"EMPTY\"><compare><xmlCompare>"
				+ "<ignore attribute=\"stamp\"/><reference file=\"${dir}/ref/sub/expected.xml\"/><test file=\"${dir}/out/actual.xml\"/>"
				+ "</xmlCompare></compare></testcase>"));
		E2ETestcase testcase = (E2ETestcase) suite.getTestcases().get(0);
		// Collected once and passed to each result call so that ${dir} resolves in the file
		// options.
		Map<String, String> properties = Utilities.collectProperties(testcase);
		File reference = new File(root, "ref/sub/expected.xml");
		assertEquals(Arrays.asList("data: File " + reference + " does not exists."), Suites.problems(Suites.run(suite)));

		// Copies the test output to the reference path, creating the missing ref/sub folders.
		testcase.getResult().test2Reference(properties);

		assertTrue(Suites.run(suite).wasSuccessful());
		// With false the ignored stamp attribute is left out of the data; with true it's kept, for
		// reference and test data alike.
		assertFalse(testcase.getResult().getReferenceData(false, properties).contains("stamp"));
		assertTrue(testcase.getResult().getReferenceData(true, properties).contains("stamp=\"1\""));
		assertTrue(testcase.getResult().getTestData(true, properties).contains("stamp=\"1\""));
		assertFalse(testcase.getResult().getTestData(false, properties).contains("stamp"));

		// The suite still passes after the move, so the reference option follows the data from ref
		// to moved.
		testcase.getTest().moveReferenceData(new File(root, "ref"), new File(root, "moved"));

		assertFalse(new File(root, "ref").exists());
		assertTrue(new File(root, "moved/sub/expected.xml").isFile());
		assertTrue(Suites.run(suite).wasSuccessful());

		testcase.getTest().removeData();

		assertFalse(new File(root, "moved").exists());
		// removeData deletes the reference folder but keeps the test output.
		assertTrue(new File(root, "out/actual.xml").isFile());
	}
}
