/*
 * Compares a control file with a test file, as text line by line or as raw bytes, depending on the
 * compareType option. init and setGlobalTestOptions both pass their element to checkOptions, which
 * sets the mode and the two file paths. doTest and getTestResult resolve the paths with the run's
 * properties each time, then either assert equality or load both files for display. toXml writes
 * the mode and the unresolved paths.
 */
package ch.e2e.test;

import ch.e2e.io.FileUtilities;
import ch.e2e.util.StringTools;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Map;

import junit.framework.Assert;
import junit.framework.AssertionFailedError;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class FileCompare extends AbstractResultCompare {
	
	/**
	 * TEXT is used for any compareType other than "binary" in any letter case, including an empty
	 * or missing attribute.
	 */
	private static final int TEXT = 0;
	
	private static final int BINARY = 1;
	
	private int type;
	
	/**
	 * Set by checkOptions only when exactly one test element exists; otherwise the earlier value
	 * is kept.
	 */
	private CompareFile testResult;

	private CompareFile controlResult;

	/**
	 * Existence and readability are asserted first, so a missing file fails with a clear message
	 * before any reading starts.
	 */
	public void doTest(E2ETest e2eTest) throws Exception {
		File controlFile = getFile(controlResult, e2eTest.getRunProperties());
		File testFile = getFile(this.testResult, e2eTest.getRunProperties());

		Assert.assertTrue("Control file "+controlFile.getName()+" does not exists.", controlFile.exists());
		Assert.assertTrue("Test file "+testFile.getName()+" does not exists.", testFile.exists());		
		Assert.assertTrue("Control file not readable", controlFile.canRead());		
		Assert.assertTrue("Test file not readable", testFile.canRead());		
		
		switch (type) {
			case TEXT:
				assertTextEquals(controlFile, testFile);
				break;
			case BINARY:
				assertBinaryEquals(controlFile, testFile);
				break;
		} //switch type
	}
	
	public void init(Element options) {
		super.init(options);
		this.checkOptions(options);

	} //init

	/**
	 * Global options always reset the compare mode, but they replace a file path only when they
	 * contain a matching element.
	 */
	public void setGlobalTestOptions( Element options) {
		super.setGlobalTestOptions( options);
		checkOptions( options);
		
	} //setGlobalTestOptions

	/**
	 * A file that cannot be read gives an empty string; in binary mode the bytes are turned into
	 * text with the platform's default charset.
	 */
	public TestResult getTestResult( boolean includeHiddenData, Map<String, String> properties) {
		String referenceData;
		String testData;
		if ( type == TEXT) {
			StringWriter reference = new StringWriter();
			try {
				FileUtilities.copy( new FileReader( getFile(controlResult, properties)), reference);					
			}
			catch ( Exception e) {
			}
			referenceData = reference.toString();

			StringWriter test = new StringWriter();
			try {
				FileUtilities.copy( new FileReader( getFile(testResult, properties)), test);					
			}
			catch ( Exception e) {
			}
			testData = test.toString();
		}
		else {
			ByteArrayOutputStream reference = new ByteArrayOutputStream();
			try {
				FileUtilities.copy( new FileInputStream( getFile(controlResult, properties)), reference);
			}
			catch ( Exception e) {}
			referenceData = reference.toString();
			
			ByteArrayOutputStream test = new ByteArrayOutputStream();
			try {
				FileUtilities.copy( new FileInputStream( getFile(testResult, properties)), test);
			}
			catch ( Exception e) {}
			testData = test.toString();
		} //if
		
		return new TestResult( referenceData, testData);
	} //getTestResult
	
	/**
	 * The stored paths are written without property replacement, so the XML keeps any
	 * placeholders.
	 */
	public void toXml( Element parent) {
		Element result = parent.getOwnerDocument().createElement("FileCompare");
		result.setAttribute("compareType", type == BINARY ? "binary" : "text");
		result.setAttribute("name", getName());
		Element control = parent.getOwnerDocument().createElement("control");
		control.setAttribute("file", controlResult.getFile().getPath());
		result.appendChild(control);
		Element test = parent.getOwnerDocument().createElement("test");
		test.setAttribute("file", testResult.getFile().getPath());
		result.appendChild(test);
		parent.appendChild(result);
	}

	public Element optionsToXml( boolean includeType, Document ownerDocument) {
		return null;
	}
	
	protected void createOptions() {
	}

	private void checkOptions(Element options) {
		this.type = getType(options.getAttribute("compareType"));
		
		NodeList controlFiles = options.getElementsByTagName("control");
		if (controlFiles != null && controlFiles.getLength() == 1) {
			this.controlResult = new CompareFile((Element)controlFiles.item(0));
		} //if
		
		NodeList testFiles = options.getElementsByTagName("test");
		if (testFiles != null && testFiles.getLength() == 1) {
			this.testResult = new CompareFile((Element)testFiles.item(0));
		} //if
	}

	/**
	 * The paths are kept as written, so the run's properties are replaced each time a file is read.
	 */
	private File getFile(CompareFile file, Map<String, String> properties) {
		return new File(StringTools.replaceProperties(file.getFile().getPath(), properties));
	}

	/**
	 * For example, "BINARY" gives BINARY, while "text" or "" gives TEXT.
	 */
	private int getType(String attribute) {
		int type;
		
		if (attribute.equalsIgnoreCase("binary")) {
			type = BINARY;
		} else {
			type = TEXT;
		} //if
		
		return type;
	}

	private void assertTextEquals(File control, File test) {
		BufferedReader controlReader = null;
		BufferedReader testReader = null;
		try {
			controlReader = new BufferedReader(new FileReader(control));
			testReader = new BufferedReader(new FileReader(test));
			assertTextEquals(controlReader, testReader);
		} catch (IOException e) {
			// I/O errors become assertion failures, so JUnit reports them as failed comparisons
			// rather than errors.
			throw new AssertionFailedError(e.toString());
		} finally {
			// Each reader is closed in its own try, so a failing close of the control reader still
			// lets the test reader be closed.
			try {
				if (controlReader != null)
					controlReader.close();
			} catch (IOException e) {
				//Nothing else can be done.
			}
			try {
				if (testReader != null)
					testReader.close();
			} catch (IOException e) {
				//Nothing else can be done.
			}
		} //try
	}

	private void assertTextEquals(BufferedReader controlReader, BufferedReader testReader) {
		try {
			int line = 1;
			String controlLine = controlReader.readLine();
			String testLine = testReader.readLine();

			while (controlLine != null && testLine != null) {
				Assert.assertEquals("Line " + line + ": \"" + controlLine + "\" expected but was \"" + testLine + "\".", controlLine, testLine);
				controlLine = controlReader.readLine();
				testLine = testReader.readLine();
				line++;
			} //while
			
			if (controlLine != null) {
				Assert.fail("Line " + line + ": \"" + controlLine + "\" expected but was <EOF>.");
			} else if (testLine != null) {
				Assert.fail("Line " + line + ": <EOF> expected but was \"" + testLine + "\".");
			} //if
		} catch (IOException e) {
			throw new AssertionFailedError(e.toString());
		} //try	
	}

	/**
	 * Both files are read fully into memory. A length difference fails before any bytes are
	 * compared; otherwise the first differing byte is reported by its index, counted from 0.
	 */
	private void assertBinaryEquals(File control, File test) {
		try {
			ByteArrayOutputStream controlOut = new ByteArrayOutputStream();
			ByteArrayOutputStream testOut = new ByteArrayOutputStream();
			FileUtilities.copy(new FileInputStream(control), controlOut);
			FileUtilities.copy(new FileInputStream(test), testOut);
			byte[] controlBytes = controlOut.toByteArray();
			byte[] testBytes = testOut.toByteArray();
			if (controlBytes.length > testBytes.length) {
				Assert.fail("Control file is longer then the test file.");
			} else if (controlBytes.length < testBytes.length) {
				Assert.fail("Control file is shorter then the test file.");
			} else {
				for (int i = 0; i < controlBytes.length; i++) {
					if (controlBytes[i] != testBytes[i])
						Assert.fail("Files differ at byte " + i + ".");
				} //for
			} //if
		} catch (IOException e) {
			throw new AssertionFailedError(e.toString());
		} //try	
	}

} //FileCompare
