/*
 * Keeps a testcase XML element and its parent folder without building a test from them. Its
 * Testable methods do nothing or return null or zero, so it runs nothing and adds no test cases to
 * a count. Only the parent and the library flag are real state; the element and folder are handed
 * out through getters.
 */
package ch.e2e.test;

import java.io.File;
import java.util.Map;

import org.w3c.dom.Element;

public class E2ETestcaseTemplate implements Testable {

	private Testable parent;

	private boolean inLibrary;

	private Element element;

	private File parentFile;
	
	public E2ETestcaseTemplate( Element element, File parent) {
		this.element = element;
		this.parentFile = parent;
	} //E2ETestcaseTemplate
	
	public Element getElement() {
		return this.element;
	} //getElement
	
	public File getParentFile() {
		return this.parentFile;
	} //getParentFile
	
	@Override
	public void deleteLogfile() {
	} //deleteLogfile

	@Override
	public TestLogfile getLogfile() {
		return null;
	} //getLogfile

	@Override
	public void setLogfile(TestLogfile logfile) {
	}

	public Testable getParent() {
		return parent;
	} //getParent
	
	@Override
	public void setParent( E2ETestSuite parent) {
		this.parent = parent;
	} //setParent

	public String getName() {
		return null;
	} //getName

	public String getId() {
		return null;
	} //getId

	public Map<String, String> getProperties() {
		return null;
	} //getProperties
	
	public boolean isInLibrary() {
		return this.inLibrary;
	} //isInLibrary
	
	public void setInLibrary(boolean inLibrary) {
		this.inLibrary = inLibrary;
	} //setInLibrary

	public void clean() {
	} //clean

	public void cancel() {
	} //cancel

	public Testable clone() throws CloneNotSupportedException {
		return null;
	} //clone

	/**
	 * Returning zero keeps the template out of test case totals.
	 */
	public int countTestCases() {
		return 0;
	} //countTestCases

	public void run(junit.framework.TestResult result) {
	} //run

	@Override
	public boolean canWrite() {
		// Requires setParent to have been called, because the parent is only assigned there.
		return parent.canWrite();
	}

} //E2ETestcaseTemplate
