/*
 * Compares result folders with a reference folder through AssertFoldersEqual, where text files are
 * compared by lines, XML files by content and zip archives by entries. write and zip create files
 * in the temporary folder, options sets the rules for .xml files, ignored attributes and skipped
 * paths, and failure returns the assertion message of a comparison that must fail. One test shows
 * the differences that are tolerated and the other each kind of difference that fails.
 */
package ch.e2e.test.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Job 14: folders compared entry by entry.
 */
public class AssertFoldersEqualTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File write(String path, String content) throws Exception {
		File file = new File(folder.getRoot(), path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	private void zip(String path, String entry, String content) throws Exception {
		File file = new File(folder.getRoot(), path);
		file.getParentFile().mkdirs();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
			out.putNextEntry(new ZipEntry(entry));
			out.write(content.getBytes(StandardCharsets.UTF_8));
		}
	}

	/**
	 * XML rules apply to .xml files only, the date attribute is ignored in them and entries
	 * matching logs/.* are skipped.
	 */
	private AssertFoldersEqual.Options options() {
		AssertFoldersEqual.Options options = new AssertFoldersEqual.Options();
		options.xmlAssertExtensions.add(".xml");
		options.xmlIgnoreAttributes.add("date");
		options.fileIgnorePatterns.add("logs/.*");
		return options;
	}

	/**
	 * Compares the named folder with ref under the label compare and returns the assertion
	 * message.
	 */
	private String failure(String result) throws Exception {
		try {
			AssertFoldersEqual.assertFoldersEqual("compare", new File(folder.getRoot(), result), new File(folder.getRoot(), "ref"), options());
		} catch (AssertionError e) {
			return e.getMessage();
		}
		// A comparison that passes fails the test here, since fail throws and null is never
		// returned.
		fail("no failure for " + result);
		return null;
	}

	@Test
	public void foldersAreEqualEntryByEntry() throws Exception {
		// Line endings differ between ref and out, the XML differs in attribute order, date and
		// whitespace, and out has an extra log file; under options all of these count as equal.
		write("ref/notes.txt", "a\r\nb\r\n");
		write("out/notes.txt", "a\nb\n");
		write("ref/data/report.xml", "<report date=\"1\" id=\"7\">\n  <line>x</line>\n</report>");
		write("out/data/report.xml", "<report id=\"7\" date=\"2\"><line>x</line></report>");
		zip("ref/archive.zip", "a.txt", "zipped");
		zip("out/archive.zip", "a.txt", "zipped");
		write("out/logs/run.log", "ignored");

		// Passes only if no AssertionError is thrown; this overload takes no label.
		AssertFoldersEqual.assertFoldersEqual(new File(folder.getRoot(), "out"), new File(folder.getRoot(), "ref"), options());
	}

	@Test
	public void eachKindOfDifferenceFails() throws Exception {
		write("ref/notes.txt", "a\nb\n");
		write("ref/report.xml", "<report id=\"7\"/>");
		zip("ref/archive.zip", "a.txt", "zipped");
		write("missing/report.xml", "<report id=\"7\"/>");
		zip("missing/archive.zip", "a.txt", "zipped");
		// Each result folder copies ref except for one change named after the folder, while
		// missing lacks notes.txt.
		for (String result : new String[] {"additional", "text", "xml", "zip"}) {
			write(result + "/notes.txt", result.equals("text") ? "a\nc\n" : "a\nb\n");
			write(result + "/report.xml", result.equals("xml") ? "<report id=\"8\"/>" : "<report id=\"7\"/>");
			zip(result + "/archive.zip", "a.txt", result.equals("zip") ? "changed" : "zipped");
		}
		write("additional/more.txt", "more");

		// Messages give the label, an arrow, the kind of difference and the entry's relative name.
		assertEquals("compare -> missing entry: notes.txt", failure("missing"));
		assertEquals("compare -> additional entry: more.txt", failure("additional"));
		// For text files the message shows the expected and actual lines as lists.
		assertEquals("compare -> entries not equal: notes.txt expected:<[a, b]> but was:<[a, c]>", failure("text"));
		// Only the start is checked, since an XML difference is reported like an XMLCompare
		// failure without the label.
		assertEquals("XML not equal for report.xml", failure("xml").substring(0, 28));
		// The archives differ only in the content of a.txt, which is reported as unequal zip
		// entries.
		assertEquals("compare -> zip entries not equal: archive.zip", failure("zip"));
	}
}
