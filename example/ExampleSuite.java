/*
 * Builds the JUnit 3 test for the example by getting a suite template for the XML file from the
 * shared factory and wrapping it in an E2ETestSuite.
 */
import ch.e2e.test.E2ETestSuite;
import ch.e2e.test.E2ETestSuiteTemplate;
import ch.e2e.test.E2ETestSuiteTemplateFactory;

import java.io.File;

import junit.framework.Test;

/**
 * Loads example/suite.xml as a JUnit test. Run it from the project folder with
 * junit.textui.TestRunner ExampleSuite.
 */
public class ExampleSuite {

	public static Test suite() throws Exception {
		E2ETestSuiteTemplate template = E2ETestSuiteTemplateFactory.getInstance().getTemplate(new File("example/suite.xml"), false);
		return new E2ETestSuite(template, null, false);
	}
}
