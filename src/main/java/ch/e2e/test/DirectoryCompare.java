/*
 * Checks that a reference folder and a test folder hold the same set of relative file and
 * directory paths. The two folders are CompareFileOption entries made by createOptions and filled
 * from the XML by checkOptions, which both init and setGlobalTestOptions call. doTest and
 * getTestResult each list every path below both folders relative to its own base. doTest then
 * asserts that the two lists match, while getTestResult lines them up side by side as text. toXml
 * writes the two folder options back out under a directoryCompare element.
 */
package ch.e2e.test;

import ch.e2e.io.FileUtilities;
import ch.e2e.test.options.CompareFileOption;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import junit.framework.Assert;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Compare the structure of two directories.
 * 
 */
public class DirectoryCompare extends AbstractResultCompare {
	
	/**
	 * The only compare type; doTest does nothing for any other value of type.
	 */
	private static final int STRUCTURE_EQUAL = 0;
	
	private static final String KEY_OPTION_REFERENCE_FOLDER = "directory.compare.reference.folder";
	private static final String KEY_OPTION_TEST_FOLDER = "directory.compare.test.folder";
	
	/**
	 * Set by checkOptions. Before that it holds the int default, which equals STRUCTURE_EQUAL.
	 */
	private int type;
		
	@Override
	public void init(Element options) {
		
		super.init(options);
		
		this.checkOptions(options);
		
	}
	
	@Override
	public void setGlobalTestOptions(Element options) {
		
		super.setGlobalTestOptions(options);
		
		this.checkOptions(options);
		
	}

	@Override
	public void doTest(E2ETest test) throws Exception {
		
		switch (this.type) {
		
			case STRUCTURE_EQUAL:
				
				this.assertStructureEqual();
				
				break;
			
		}
		
	}

	/**
	 * Reads both folder options, so init must have set them, or getValue() yields no CompareFile
	 * to read.
	 */
	@Override
	public TestResult getTestResult(boolean includeHiddenData, Map<String, String> properties) {
		
		ArrayList<String> referencePaths = this.createRelativePaths(((CompareFileOption) this.getOptions().get(KEY_OPTION_REFERENCE_FOLDER)).getValue().getFile());
		ArrayList<String> testPaths = this.createRelativePaths(((CompareFileOption) this.getOptions().get(KEY_OPTION_TEST_FOLDER)).getValue().getFile());
		
		return getTestResult(referencePaths, testPaths);
		
	}

	/**
     * {@inheritDoc}
     */
    @Override
    public void toXml(Element parent) {
    	
    	Element result = parent.getOwnerDocument().createElement("directoryCompare");
    	result.setAttribute("compareType", "structure.equal");
    	result.setAttribute("name", this.getName());
    	
    	this.getOptions().get(KEY_OPTION_REFERENCE_FOLDER).toXml("reference", result);
    	this.getOptions().get(KEY_OPTION_TEST_FOLDER).toXml("test", result);
    	
    	parent.appendChild(result);
    	
    }

	/**
     * {@inheritDoc}
     */
    @Override
    public Element optionsToXml(boolean includeType, Document ownerDocument) {
    	
    	return null;
    	
    }

	/**
	 * Builds two texts with one line per path, where a blank line marks a path missing on that
	 * side. For example, control [a, b] and test [b, c] give reference "a\nb\n\n" and test
	 * "\nb\nc\n". Matched paths are removed from testPaths, so the caller's list is changed.
	 */
	protected TestResult getTestResult(ArrayList<String> controlPaths, ArrayList<String> testPaths) {
		
		StringBuilder referenceData = new StringBuilder();
		StringBuilder testData = new StringBuilder();
		
		for (String controlPath : controlPaths) {
			
			referenceData.append(controlPath).append("\n");
			
			if (testPaths.contains(controlPath)) {
			
				testPaths.remove(controlPath);
				
				testData.append(controlPath).append("\n");
				
			} else {
				
				testData.append("\n");
				
			}			
			
		}

		// What is left in testPaths exists only in the test folder.
		for (String testPath : testPaths) {
			
			referenceData.append("\n");
			testData.append(testPath).append("\n");
			
		}
		
		return new TestResult(referenceData.toString(), testData.toString());
		
	}
	
	/**
	 * Assert that the structure of the two given paths are equal.
	 * 
	 * @param controlPaths The files and directories of the reference.
	 * @param testPaths The files and directories of the test data.
	 */
	protected void assertStructureEqual(ArrayList<String> controlPaths, ArrayList<String> testPaths) {
		
	    // Assert file count is equal
	    Assert.assertTrue("Control file count = " + controlPaths.size() + ", Test file count = " + testPaths.size(), testPaths.size() == controlPaths.size());
	    
	    // The counts match here, so if any test path is not removed, some reference path had no
	    // partner. List.remove drops only one copy of each entry, so duplicates are counted one
	    // for one.
	    for (String controlPath : controlPaths) {
			
	    	testPaths.remove(controlPath);
	    	
		}
	    
	    Assert.assertTrue("The two folders does not contain the same files.", testPaths.size() == 0);
		
	}
	
	/**
	 * Check options. 
	 * 
	 * @param options The options.
	 */
	private void checkOptions(Element options) {
		
		// getType maps every value to STRUCTURE_EQUAL.
		this.type = this.getType(options.getAttribute("compareType"));
		
		// getElementsByTagName searches all descendants, not just direct children.
		NodeList referenceDirs = options.getElementsByTagName("control");
		
		// fall back to the "reference" element
		if (referenceDirs == null || referenceDirs.getLength() == 0) {
			
			referenceDirs = options.getElementsByTagName("reference");
			
		}
		
		// A value is set only when there is exactly one such element; otherwise the option keeps
		// its earlier value.
		if (referenceDirs != null && referenceDirs.getLength() == 1) {
			
			CompareFile referenceDir = new CompareFile((Element) referenceDirs.item(0));
			
			this.getOptions().get(KEY_OPTION_REFERENCE_FOLDER).setValue(referenceDir);
			
		}
		
		NodeList testDirs = options.getElementsByTagName("test");
		
		if (testDirs != null && testDirs.getLength() == 1) {
			
			CompareFile testDir = new CompareFile((Element) testDirs.item(0));
			
			this.getOptions().get(KEY_OPTION_TEST_FOLDER).setValue(testDir);
			
		}
		
		
	}
	
	/**
	 * Assert that the structure of the two directories are equal.
	 */
	private void assertStructureEqual() {
		
		// get All files and directories of the control data directory.
		ArrayList<String> controlPaths = this.createRelativePaths(((CompareFileOption) this.getOptions().get(KEY_OPTION_REFERENCE_FOLDER)).getValue().getFile());
		ArrayList<String> testPaths = this.createRelativePaths(((CompareFileOption) this.getOptions().get(KEY_OPTION_TEST_FOLDER)).getValue().getFile());
		
		this.assertStructureEqual(controlPaths, testPaths);
		
	}

	/**
	 * The recursive listing is made relative to basedir, so both folders give paths that can be
	 * compared.
	 */
	private ArrayList<String> createRelativePaths(File basedir) {
		
		File[] files = FileUtilities.getAllFilesAndDirectories(basedir, true);
		
	    return this.getRelativePaths(files, basedir);
		
	}
	
	private int getType(String attribute) {

		int type = STRUCTURE_EQUAL;
		
		if (attribute.equalsIgnoreCase("structure.equal")) {
			
			type = STRUCTURE_EQUAL;
			
		}

		return type;
		
	}

	/**
	 * getOptions calls this lazily, the first time from the AbstractResultCompare constructor,
	 * before any field of this class is initialised. For that reason it uses only static keys.
	 */
	@Override
	protected void createOptions() {
		
		CompareFileOption testFolder = new CompareFileOption("Test folder", DirectoryCompare.KEY_OPTION_TEST_FOLDER, 0);
		this.addOption(DirectoryCompare.KEY_OPTION_TEST_FOLDER, testFolder);
		
		CompareFileOption referenceFolder = new CompareFileOption("Reference folder", DirectoryCompare.KEY_OPTION_REFERENCE_FOLDER, 0);
		this.addOption(DirectoryCompare.KEY_OPTION_REFERENCE_FOLDER, referenceFolder);
		
	}
	
}
