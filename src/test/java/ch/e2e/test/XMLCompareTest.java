/*
 * Runs small suites of EMPTY testcases that each hold one XML or XMLHeader compare, checking which
 * pass and what the failures say. The testcase helper builds the testcase XML and run wraps the
 * testcases in a suite, loads and runs it. The tests cover equal and notequal compares with ignore
 * rules, a missing file, the preprocessor with and without a script file, an unknown script name
 * and header lines before the XML declaration.
 */
package ch.e2e.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import junit.framework.TestResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Jobs 5, 6 and 7: XMLCompare, its preprocessor and XMLHeaderCompare.
 */
public class XMLCompareTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * compare may carry attributes, so only its first word closes the element: xmlCompare
	 * compareType="notequal" closes as </xmlCompare>.
	 */
	private String testcase(String name, String compare, String options, String reference, String test) {
		return "<testcase name=\"" + name + "\" type=\"EMPTY\"><compare><" + compare + ">" + options
				+ "<reference file=\"${dir}/" + reference + "\"/><test file=\"${dir}/" + test + "\"/></" + compare.split(" ")[0] + "></compare></testcase>\n";
	}

	private TestResult run(String body) throws Exception {
		return Suites.run(Suites.load(Suites.suite(folder.getRoot(), "suite.xml", body)));
	}

	@Test
	public void comparesEqualOrNotEqualAndNamesEachDifference() throws Exception {
		// The reference marks time as ${_IGNORE_}, so the time value never counts, and its
		// indentation differs from the output's; only stamp really differs between reference and
		// output.
		Suites.write(folder.getRoot(), "reference.xml", "<order id=\"1\" stamp=\"a\">\n  <time>${_IGNORE_}</time>\n  <item>Pencil</item>\n  <item>Paper</item>\n</order>");
		Suites.write(folder.getRoot(), "output.xml", "<order id=\"1\" stamp=\"b\"><time>10:15</time><item>Pencil</item><item>Paper</item></order>");
		Suites.write(folder.getRoot(), "changed.xml", "<order id=\"1\" stamp=\"a\"><time>10:15</time><item>Pen</item><item>Card</item></order>");
		String ignoreStamp = "<ignore attribute=\"stamp\"/>";

		TestResult result = run(testcase("equal", "xmlCompare", ignoreStamp, "reference.xml", "output.xml")
				+ testcase("stampDiffers", "xmlCompare", "", "reference.xml", "output.xml")
				+ testcase("notEqual", "xmlCompare compareType=\"notequal\"", "", "reference.xml", "changed.xml")
				+ testcase("notEqualButEqual", "xmlCompare compareType=\"notequal\"", ignoreStamp, "reference.xml", "output.xml")
				+ testcase("changed", "xmlCompare", "", "reference.xml", "changed.xml"));

		// equal passes since stamp is ignored, stampDiffers fails on stamp, notEqual passes
		// because the items differ, notEqualButEqual fails because ignoring stamp makes the files
		// equal, and changed fails on its items.
		assertEquals(Arrays.asList("stampDiffers: XML not equal for output.xml", "notEqualButEqual: XML equal for output.xml",
				"changed: XML not equal for changed.xml"), Suites.problems(result));
		// Failures keep their order, so index 2 holds the error thrown for changed.
		TestFailedError changed = (TestFailedError) ((junit.framework.TestFailure) java.util.Collections.list(result.failures()).get(2)).thrownException();
		XMLDiffErrorDetail detail = (XMLDiffErrorDetail) changed.getErrorDetails().get(0);
		// The detail names the reference file by its absolute path, while the failure message
		// names only the test file.
		assertEquals(new File(folder.getRoot(), "reference.xml").getAbsolutePath(), detail.getFile());
		// changed.xml keeps stamp a, so only the two item texts differ, giving one message each.
		assertEquals(2, detail.getValue().size());
		assertTrue(detail.getValue().get(0).getValue(), detail.getValue().get(0).getValue().contains("'Pencil' but was 'Pen'"));
		assertTrue(detail.getValue().get(1).getValue(), detail.getValue().get(1).getValue().contains("'Paper' but was 'Card'"));
	}

	@Test
	public void missingFileFailsWithItsPath() throws Exception {
		Suites.write(folder.getRoot(), "reference.xml", "<a/>");

		List<String> problems = Suites.problems(run(testcase("missing", "xmlCompare", "", "reference.xml", "missing.xml")));

		// The message gives the absolute path of the missing test file.
		assertEquals(Arrays.asList("missing: File " + new File(folder.getRoot(), "missing.xml").getAbsolutePath() + " does not exists."), problems);
	}

	@Test
	public void preprocessorSortsBothDocumentsOrRunsTheScriptFile() throws Exception {
		// output.xml holds the reference's children in another order; late.xml keeps the
		// reference's order but has a different time.
		Suites.write(folder.getRoot(), "reference.xml", "<list><b id=\"2\"/><a>x</a><b id=\"1\"/><time>1</time></list>");
		Suites.write(folder.getRoot(), "out/output.xml", "<list><a>x</a><b id=\"1\"/><b id=\"2\"/><time>1</time></list>");
		Suites.write(folder.getRoot(), "out/late.xml", "<list><b id=\"2\"/><a>x</a><b id=\"1\"/><time>2</time></list>");
		File script = Suites.write(folder.getRoot(), "dropTime.xsl", "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
				+ "<xsl:template match=\"@*|node()\"><xsl:copy><xsl:apply-templates select=\"@*|node()\"/></xsl:copy></xsl:template>"
				+ "<xsl:template match=\"time\"/></xsl:stylesheet>");

		TestResult result = run(testcase("unsorted", "xmlCompare", "", "reference.xml", "out/output.xml")
				+ testcase("sorted", "xmlCompare", "<preprocessor enabled=\"true\"/>", "reference.xml", "out/output.xml")
				+ testcase("script", "xmlCompare", "<preprocessor enabled=\"true\"><scriptFile>" + script + "</scriptFile></preprocessor>", "reference.xml", "out/late.xml"));

		// Only unsorted fails: the preprocessor sorts both documents for sorted, and the script
		// removes time, so late.xml's differing time no longer counts.
		assertEquals(Arrays.asList("unsorted: XML not equal for output.xml"), Suites.problems(result));
		// Preprocessed copies are written into the test file's folder out, the reference copy
		// included, with .test.preprocess and .reference.preprocess suffixes.
		assertTrue(new File(folder.getRoot(), "out/output.xml.test.preprocess").isFile());
		assertTrue(new File(folder.getRoot(), "out/reference.xml.reference.preprocess").isFile());
		// The copy stored for late.xml is the script's output, so it has no time element.
		assertTrue(Suites.read(new File(folder.getRoot(), "out/late.xml.test.preprocess")).indexOf("time") == -1);
	}

	@Test
	public void unknownScriptNameIsAnError() throws Exception {
		Suites.write(folder.getRoot(), "reference.xml", "<a/>");

		List<String> problems = Suites.problems(run(testcase("unknown", "xmlCompare", "<preprocessor enabled=\"true\"><scriptName>Missing</scriptName></preprocessor>",
				"reference.xml", "reference.xml")));

		// An unknown scriptName is reported as an error, not a failure, so the problem shows the
		// exception class and message.
		assertEquals(Arrays.asList("unknown: ch.e2e.transformer.TransformerLoadException: Unknown script Missing"), problems);
	}

	@Test
	public void headerCompareSkipsTheLinesBeforeTheDeclaration() throws Exception {
		// The files have one, two and one lines before the declaration; only the XML after it
		// counts, so header passes and other fails on total 3 against 4.
		Suites.write(folder.getRoot(), "reference.xml", "Report of Monday\n<?xml version=\"1.0\"?>\n<report><total>3</total></report>");
		Suites.write(folder.getRoot(), "output.xml", "Report of Tuesday\nsecond line\n<?xml version=\"1.0\"?>\n<report><total>3</total></report>");
		Suites.write(folder.getRoot(), "other.xml", "Report\n<?xml version=\"1.0\"?>\n<report><total>4</total></report>");

		TestResult result = run(testcase("header", "XMLHeaderCompare", "", "reference.xml", "output.xml")
				+ testcase("other", "XMLHeaderCompare", "", "reference.xml", "other.xml"));

		assertEquals(Arrays.asList("other: XML not equal for other.xml"), Suites.problems(result));
	}
}
