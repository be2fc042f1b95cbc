/*
 * Caches one template per suite file, keyed by absolute path, so each file is parsed once and the
 * same template is handed to every suite that asks for it.
 */
package ch.e2e.test;

import ch.e2e.io.FileUtilities;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public enum E2ETestSuiteTemplateFactory {

	INSTANCE;

	private Map<String, E2ETestSuiteTemplate> testSuiteFiles;

	private E2ETestSuiteTemplateFactory() {
		testSuiteFiles = new HashMap<String, E2ETestSuiteTemplate>();
	}

	public static E2ETestSuiteTemplateFactory getInstance() {
		return INSTANCE;
	}

	/**
	 * inLibrary is used only when the template is first created; later calls for the same path
	 * return the cached template unchanged.
	 */
	public E2ETestSuiteTemplate getTemplate(File file, boolean inLibrary) throws Exception {
		String absolutePath = FileUtilities.getAbsolutePath(file);
		E2ETestSuiteTemplate template = testSuiteFiles.get(absolutePath);
		if (template == null) {
			template = new E2ETestSuiteTemplate(file, inLibrary);
			testSuiteFiles.put(absolutePath, template);
		}
		return template;
	}

	public void removeTemplate(File file) {
		// The removed template is also cleaned, emptying its children and maps.
		E2ETestSuiteTemplate template = testSuiteFiles.remove(FileUtilities.getAbsolutePath(file));
		if (template != null) {
			template.clean();
		}
	}
	
	public void clear() {
		for (E2ETestSuiteTemplate template : testSuiteFiles.values()) {
			template.clean();
		}
		testSuiteFiles.clear();
	}
}
