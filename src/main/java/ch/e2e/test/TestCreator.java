/*
 * Factory contract building a Testable from an XML element and file, and a suite from a template.
 */
package ch.e2e.test;

import java.io.File;

import org.w3c.dom.Element;

public interface TestCreator {

    Testable createTestcase( Element testcaseElement, File parentFile ) throws Exception;

    E2ETestSuite createTestSuite( E2ETestSuiteTemplate template, boolean inLibrary ) throws Exception;
}
