/*
 * Writes testcases and errors to DOM XML and reads them back, checking that nothing is lost.
 * serialize turns a document into text, and written places a testcase's toXml element as the root
 * of a new document; comparing the serialized text of the first and second write shows a full
 * round trip. The second test saves a testcase, loads it again as a new suite and runs both, and
 * the third builds an error with a plain and an XML diff detail, appends it under an Errors
 * element and reads it back.
 */
package ch.e2e.test;

import static org.junit.Assert.assertEquals;

import ch.e2e.dom.DomUtilities;

import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Job 12: testcases and errors written to XML and read back.
 */
public class PersistenceTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The serialized text is what the round trip compares, so both sides go through the same call.
	 */
	private static String serialize(Document document) throws Exception {
		StringWriter writer = new StringWriter();
		DomUtilities.serialize(writer, document, true);
		return writer.toString();
	}

	private static Document written(E2ETestcase testcase) throws Exception {
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		// The testcase element is the document's root, so getDocumentElement returns it when
		// reading back.
		document.appendChild(testcase.toXml(document));
		return document;
	}

	@Test
	public void testcaseReadsBackToTheSameConfiguration() throws Exception {
		E2ETestSuite suite = Suites.load(Suites.suite(folder.getRoot(), "suite.xml", "<testcase name=\"stored\" type=\"EMPTY\">"
				+ "<logfile name=\"stored.log\"/><compare>"
				+ "<xmlCompare name=\"xml\" compareType=\"notequal\"><ignore element=\"time\"/><ignore attribute=\"id\"/><preprocessor enabled=\"true\"/>"
				+ "<reference file=\"${dir}/reference.xml\"/><test file=\"${dir}/output.xml\"/></xmlCompare>"
				+ "<directoryCompare name=\"folders\"><reference dir=\"ref\"/><test dir=\"out\"/></directoryCompare>"
				+ "</compare></testcase>"));
		Document document = written((E2ETestcase) suite.getTestcases().get(0));
		String xml = serialize(document);

		// Rebuilds the testcase from the element alone; the folder is the base that relative names
		// such as stored.log resolve against, as the logfile check below shows.
		E2ETestcase readBack = new E2ETestcase(document.getDocumentElement(), folder.getRoot());

		// Writing the read-back testcase again must give the very same text, so every option
		// written survives the cycle.
		assertEquals(xml, serialize(written(readBack)));
		assertEquals("stored", readBack.getName());
		assertEquals(new File(folder.getRoot(), "stored.log"), readBack.getLogfile().getLogfile());
		List<ResultCompare> compares = readBack.getResult().getResultCompares();
		// The XML compare prints with a <XMLCompare> prefix before its name, the directory compare
		// with its name only.
		assertEquals("[<XMLCompare>xml, folders]", compares.toString());
		// Only the element ignore rule is listed here; the attribute rule id is not part of this
		// list.
		assertEquals("[time]", ((XMLCompare) compares.get(0)).getIgnoredElements().toString());
	}

	@Test
	public void savedSourcesAndComparesRunTheSameWhenLoadedAgain() throws Exception {
		File root = folder.getRoot();
		// A line of text comes before the XML declaration, which XMLHeaderCompare skips, so
		// comparing this file with itself passes.
		Suites.write(root, "header.txt", "generated today\n<?xml version=\"1.0\"?>\n<a><b/></a>\n");
		// The two files differ only in their second byte, which the expected message reports as
		// byte 1.
		Files.write(new File(root, "a.bin").toPath(), new byte[] {1, 2});
		Files.write(new File(root, "b.bin").toPath(), new byte[] {1, 3});
		E2ETestSuite suite = Suites.load(Suites.suite(root, "suite.xml", "<testcase name=\"saved\" type=\"EMPTY\">"
				+ "<options><source name=\"count\" type=\"INT\" value=\"3\"/></options><compare>"
				+ "<FileCompare name=\"bytes\" compareType=\"binary\"><control file=\"${dir}/a.bin\"/><test file=\"${dir}/b.bin\"/></FileCompare>"
				+ "<XMLHeaderCompare name=\"header\"><reference file=\"${dir}/header.txt\"/><test file=\"${dir}/header.txt\"/></XMLHeaderCompare>"
				+ "</compare></testcase>"));
		String saved = serialize(written((E2ETestcase) suite.getTestcases().get(0)));

		// Everything before the testcase element is cut off and the rest is wrapped in a new suite
		// file, as a user would paste a saved testcase.
		E2ETestSuite loaded = Suites.load(Suites.suite(root, "saved.xml", saved.substring(saved.indexOf("<testcase"))));

		E2ETestcase testcase = (E2ETestcase) loaded.getTestcases().get(0);
		// The INT source comes back as the number 3, not as text.
		assertEquals(3, testcase.getTest().getSource("count").getValue());
		assertEquals("[bytes, <XMLCompare>header]", testcase.getResult().getResultCompares().toString());
		// The binary compare fails, and the header compare of a file with itself passes, so this
		// is the only problem.
		assertEquals(Arrays.asList("saved: Files differ at byte 1."), Suites.problems(Suites.run(loaded)));
		// The original suite fails the same way, so saving changed nothing the run depends on.
		assertEquals(Suites.problems(Suites.run(suite)), Suites.problems(Suites.run(loaded)));
	}

	@Test
	public void errorsRoundTripWithTheirDetails() throws Exception {
		ArrayList<ErrorDetail<String>> messages = new ArrayList<ErrorDetail<String>>();
		messages.add(new ErrorDetail<String>("[different] first"));
		messages.add(new ErrorDetail<String>("[different] second"));
		List<ErrorDetail> details = new ArrayList<ErrorDetail>();
		details.add(new ErrorDetail<String>("plain"));
		// The diff detail carries the file name and a list of message details.
		details.add(new XMLDiffErrorDetail("reference.xml", messages));
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element errors = document.createElement("Errors");
		document.appendChild(errors);
		// appendTo adds the error as a child element of Errors, which is why the first child is
		// read back below.
		new ErrorElement(new TestFailedError("XML not equal", details)).appendTo(errors);

		ErrorElement readBack = new ErrorElement((Element) errors.getFirstChild());

		// The message read back has the error kind put in front of the text given to the
		// constructor.
		assertEquals("Test Failed Error - XML not equal", readBack.getMessage());
		assertEquals(TestFailedError.class.getName(), readBack.getClassname());
		assertEquals("plain", readBack.getErrorDetails().get(0).getValue());
		XMLDiffErrorDetail diff = (XMLDiffErrorDetail) readBack.getFirstDiffErrorDetail();
		assertEquals("reference.xml", diff.getFile());
		assertEquals("[[different] first, [different] second]", diff.getValue().toString());
	}
}
