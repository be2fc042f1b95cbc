/*
 * Helpers shared by the tests: write stores UTF-8 files and creates their parent folders, and
 * suite wraps a body in a testcases root that defines dir. load builds an E2ETestSuite through the
 * template factory as the application does, run executes any JUnit 3 test into a fresh TestResult,
 * and problems flattens that result into strings the tests compare.
 */
package ch.e2e.test;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import junit.framework.Test;
import junit.framework.TestFailure;
import junit.framework.TestResult;

/**
 * Test helper: writes suite and data files and loads and runs suites as a user does.
 */
final class Suites {

	private Suites() {
	}

	static File write(File folder, String name, String content) throws IOException {
		File file = new File(folder, name);
		// Creates missing parent folders so nested names like data/in1/a.xml can be written
		// directly.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * Writes a suite file whose root is testcases, with the property dir set to the folder.
	 */
	static File suite(File folder, String name, String body) throws IOException {
		// The dir property holds the absolute folder path, so bodies can name files as
		// ${dir}/name.
		return write(folder, name, "<testcases name=\"" + name + "\">\n<property name=\"dir\" value=\"" + folder.getAbsolutePath() + "\"/>\n" + body + "\n</testcases>\n");
	}

	static E2ETestSuite load(File suiteFile) throws Exception {
		return new E2ETestSuite(E2ETestSuiteTemplateFactory.getInstance().getTemplate(suiteFile, false), null, false);
	}

	static TestResult run(Test test) {
		TestResult result = new TestResult();
		test.run(result);
		return result;
	}

	/**
	 * @return "name: message" of each failure and error
	 */
	static List<String> problems(TestResult result) {
		List<String> problems = new ArrayList<String>();
		// Failures come first, each with only its exception message.
		for (Enumeration<TestFailure> e = result.failures(); e.hasMoreElements();) {
			TestFailure failure = e.nextElement();
			problems.add(failure.failedTest() + ": " + failure.exceptionMessage());
		}
		// Errors follow and print the whole exception, whose toString puts the class name before
		// the message, as the unknown script test expects.
		for (Enumeration<TestFailure> e = result.errors(); e.hasMoreElements();) {
			TestFailure error = e.nextElement();
			problems.add(error.failedTest() + ": " + error.thrownException());
		}
		return problems;
	}
}
