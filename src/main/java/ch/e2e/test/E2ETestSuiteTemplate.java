/*
 * Holds the parsed form of one suite file, which E2ETestSuite instances copy through
 * loadFromTemplate. It re-parses only when the file's modification time is newer than at the last
 * load, and its testcases are built as E2ETestcaseTemplate objects.
 */
package ch.e2e.test;

import ch.e2e.dom.DomUtilities;

import java.io.File;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class E2ETestSuiteTemplate extends E2ETestSuite implements TestCreator {

	private File file;

	private long lastModified;

	public E2ETestSuiteTemplate(File file, boolean inLibrary) throws Exception {
		super();
		this.file = file;
		// -1 makes the first loadTemplate call parse any existing file.
		this.lastModified = -1;
		setInLibrary(inLibrary);
		loadTemplate();
	}

	public File getTestSuiteFile() {
		return file;
	}

	public void setParent(E2ETestSuite parent) {
		// A library template ignores setParent, so its parent stays as it was.
		if (!isLibrary()) {
			super.setParent(parent);
		}
	}

	public void setTestSuiteFile(File file) {
		// The parent is told of the directory-based id change before the file is switched; the
		// content is not reloaded.
		if (this.file != null && getParent() instanceof E2ETestSuite) {
			String oldId = this.file.getParentFile().getName();
			String newId = file.getParentFile().getName();
			if (!newId.equals(oldId)) {
				((E2ETestSuite) getParent()).changeId(newId, oldId);
			}
		}
		this.file = file;
	}

	public Testable createTestcase(Element testcaseElement, File parentFile) throws Exception {
		return new E2ETestcaseTemplate(testcaseElement, parentFile);
	}

	public void reload() throws Exception {
		loadTemplate();
	}

	/****************************************************************************
	 *
	 * private Methoden
	 *
	 ***************************************************************************/

	private void loadTemplate() throws Exception {
		// A missing or unchanged file leaves the current content in place.
		if (file.exists() && file.lastModified() > lastModified) {
			lastModified = file.lastModified();
			Document document = DomUtilities.parse(file, false, false);
			loadTestSuiteDocument(document, file);
		}
	}

	public Map<TestType, OptionContainer> getOptions() {
		return super.getOptions();
	}

}
