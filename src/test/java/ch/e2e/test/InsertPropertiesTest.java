/*
 * Checks that absolute file paths in a testcase's compare options are turned back into references
 * to suite properties, and that a file under no property becomes a path relative to the
 * project.folder property. The first test builds a suite whose properties build on each other,
 * takes its two XML compares, rewrites them with Utilities.insertProperties, checks three paths
 * and then runs the suite. The second test calls Utilities.replaceRelativePath directly on a path
 * that shares only the root with the project folder.
 */
package ch.e2e.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Job 13: absolute paths in path options become property references again.
 */
public class InsertPropertiesTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void absolutePathsBecomePropertyOrProjectFolderReferences() throws Exception {
		File root = folder.getRoot();
		// Both files have the same content and the shared file does too, so every compare passes
		// once the paths resolve again.
		Suites.write(root, "data/in1/a.xml", "<a/>");
		Suites.write(root, "data/in3/a.xml", "<a/>");
		Suites.write(root, "shared/output.xml", "<a/>");
		new File(root, "projects/app").mkdirs();
		// Equal value lengths must not break the sorted property map, and ${data} is resolved first.
		E2ETestSuite suite = Suites.load(Suites.write(root, "suite.xml", "<testcases>"
				+ "<property name=\"data\" value=\"" + new File(root, "data") + "\"/><property name=\"in1\" value=\"${data}/in1\"/>"
				+ "<property name=\"in2\" value=\"${data}/in2\"/><property name=\"in3\" value=\"${data}/in3\"/>"
				+ "<property name=\"project.folder\" value=\"" + new File(root, "projects/app") + "\"/>"
				+ "<testcase name=\"paths\" type=\"EMPTY\"><compare><xmlCompare>"
				+ "<reference file=\"" + new File(root, "data/in1/a.xml") + "\"/><test file=\"" + new File(root, "data/in3/a.xml") + "\"/>"
				+ "</xmlCompare><xmlCompare><preprocessor enabled=\"true\"/><reference file=\"" + new File(root, "data/in1/a.xml") + "\"/><test file=\"" + new File(root, "shared/output.xml") + "\"/>"
				+ "</xmlCompare></compare></testcase></testcases>"));
		E2ETestcase testcase = (E2ETestcase) suite.getTestcases().get(0);
		XMLCompare compare = (XMLCompare) testcase.getResult().getResultCompares().get(0);
		XMLCompare shared = (XMLCompare) testcase.getResult().getResultCompares().get(1);

		// Rewrites the option values in place, so the compare objects fetched above show the new
		// paths.
		Utilities.insertProperties(testcase);

		// Both data and in1 resolve to prefixes of this path, and in1 is expected, so
		// data/in1/a.xml becomes ${in1}/a.xml rather than ${data}/in1/a.xml.
		assertEquals("${in1}/a.xml", ((CompareFile) compare.getOption(XMLCompare.KEY_OPTION_REFERENCE_FILE).getValue()).getFile().getPath());
		assertEquals("${in3}/a.xml", ((CompareFile) compare.getOption(XMLCompare.KEY_OPTION_TEST_FILE).getValue()).getFile().getPath());
		// shared/output.xml lies under no property, so it is reached from project.folder: two ../
		// steps climb from projects/app to the root, then shared/output.xml follows.
		assertEquals("${project.folder}/../../shared/output.xml", ((CompareFile) shared.getOption(XMLCompare.KEY_OPTION_TEST_FILE).getValue()).getFile().getPath());
		// The rewritten references must still resolve to the same files for both compares to pass.
		assertTrue(Suites.run(suite).wasSuccessful());
	}

	@Test
	public void aPathSharingOnlyTheRootKeepsItsSlashes() {
		// project.folder is four levels deep (home, u, proj, sub), so four ../ steps reach the
		// root and the file path follows with exactly one slash between the parts.
		assertEquals("${project.folder}/../../../../data/other/t.xml",
				Utilities.replaceRelativePath("/data/other/t.xml", Collections.singletonMap("project.folder", "/home/u/proj/sub")));
	}
}
