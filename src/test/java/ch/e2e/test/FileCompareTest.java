/*
 * Builds suites whose test cases compare files or folders written to a temporary folder, runs them
 * and checks the exact problem texts reported. Passing cases add no text, so each expected list
 * holds only the failing cases, in suite order.
 */
package ch.e2e.test;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Jobs 8 and 9: FileCompare and DirectoryCompare.
 */
public class FileCompareTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The compare type is inserted as given, so cases can try mixed case and an empty type; ${dir}
	 * is left here for the suite to resolve.
	 */
	private String fileCompare(String name, String type, String control, String test) {
		return "<testcase name=\"" + name + "\" type=\"EMPTY\"><compare><FileCompare compareType=\"" + type + "\">"
				+ "<control file=\"${dir}/" + control + "\"/><test file=\"${dir}/" + test + "\"/>"
				+ "</FileCompare></compare></testcase>\n";
	}

	private String directoryCompare(String name, String reference, String test) {
		return "<testcase name=\"" + name + "\" type=\"EMPTY\"><compare><directoryCompare>"
				+ "<reference dir=\"${dir}/" + reference + "\"/><test dir=\"${dir}/" + test + "\"/></directoryCompare></compare></testcase>\n";
	}

	@Test
	public void comparesTextByLinesAndBinaryByBytes() throws Exception {
		// The control uses CRLF and same.txt uses LF, so the passing text case shows that line
		// endings are ignored.
		Suites.write(folder.getRoot(), "control.txt", "a\r\nb\r\n");
		Suites.write(folder.getRoot(), "same.txt", "a\nb\n");
		Suites.write(folder.getRoot(), "changed.txt", "a\nc\n");
		Suites.write(folder.getRoot(), "longer.txt", "a\nb\nd\n");
		Files.write(new File(folder.getRoot(), "control.bin").toPath(), new byte[] {1, 2, 3});
		Files.write(new File(folder.getRoot(), "same.bin").toPath(), new byte[] {1, 2, 3});
		Files.write(new File(folder.getRoot(), "changed.bin").toPath(), new byte[] {1, 2, 4});
		Files.write(new File(folder.getRoot(), "longer.bin").toPath(), new byte[] {1, 2, 3, 4});

		// The empty type behaves as text, since extraLine reports a line, and "Binary" shows the
		// type is read without regard to case.
		E2ETestSuite suite = Suites.load(Suites.suite(folder.getRoot(), "suite.xml", fileCompare("text", "text", "control.txt", "same.txt")
				+ fileCompare("changedLine", "text", "control.txt", "changed.txt")
				+ fileCompare("extraLine", "", "control.txt", "longer.txt")
				+ fileCompare("binary", "Binary", "control.bin", "same.bin")
				+ fileCompare("changedByte", "binary", "control.bin", "changed.bin")
				+ fileCompare("extraByte", "binary", "control.bin", "longer.bin")
				+ fileCompare("missing", "binary", "control.bin", "none.bin")));

		// Lines count from 1 but bytes from 0: the third byte, at index 2, is reported as byte 2.
		assertEquals(Arrays.asList("changedLine: Line 2: \"b\" expected but was \"c\". expected:<[b]> but was:<[c]>",
				"extraLine: Line 3: <EOF> expected but was \"d\".",
				"changedByte: Files differ at byte 2.",
				"extraByte: Control file is shorter then the test file.",
				"missing: Test file none.bin does not exists."), Suites.problems(Suites.run(suite)));
	}

	@Test
	public void foldersPassWhenTheyHoldTheSameRelativePaths() throws Exception {
		// Each file holds its own path as text, so files of the same name differ in content, and
		// the passing same case shows that content is not compared.
		for (String path : new String[] {"ref/a.txt", "ref/sub/b.txt", "out/a.txt", "out/sub/b.txt", "more/a.txt", "more/sub/b.txt", "more/c.txt",
				"other/a.txt", "other/sub/c.txt"}) {
			Suites.write(folder.getRoot(), path, path);
		}

		E2ETestSuite suite = Suites.load(Suites.suite(folder.getRoot(), "suite.xml", directoryCompare("same", "ref", "out")
				+ directoryCompare("more", "ref", "more")
				+ directoryCompare("other", "ref", "other")));

		// Counts include folders: ref holds a.txt, sub and sub/b.txt, three entries, while more
		// adds c.txt for four; other has three entries too, so only the names differ.
		assertEquals(Arrays.asList("more: Control file count = 3, Test file count = 4", "other: The two folders does not contain the same files."),
				Suites.problems(Suites.run(suite)));
	}
}
