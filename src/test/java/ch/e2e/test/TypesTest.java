/*
 * Checks how types are named and found: custom types declared by a test element or a properties
 * resource, compare elements in any letter case, typed sources and suite-wide options for a
 * compare type. Each test writes its files to the temporary folder, loads the suite and checks
 * either the run result or the objects that loading created through TypeFactory.
 */
package ch.e2e.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import junit.framework.TestResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Job 4: compare names, custom types, sources and global options.
 */
public class TypesTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void typesSourcesAndGlobalOptionsReachTheTestcases() throws Exception {
		Probe.RUNS.clear();
		Suites.write(folder.getRoot(), "reference.xml", "<log><time>10:00</time><entry>done</entry></log>");
		Suites.write(folder.getRoot(), "output.xml", "<log><time>11:30</time><entry>done</entry></log>");
		// The test element registers Probe, used below in lower case as the type; the suite-level
		// XMLCompare options ignore time, so both compares pass although the times differ.
		File file = Suites.suite(folder.getRoot(), "types.xml", "<test name=\"Probe\" class=\"ch.e2e.test.Probe\"/>\n"
				+ "<options type=\"XMLCompare\"><ignore element=\"time\"/></options>\n"
				+ "<testcase name=\"first\" type=\"probe\"><options><source name=\"count\" type=\"INTEGER\" value=\"3\"/></options>\n"
				+ "<compare><XMLCOMPARE><reference file=\"${dir}/reference.xml\"/><test file=\"${dir}/output.xml\"/></XMLCOMPARE></compare></testcase>\n"
				+ "<testcase name=\"second\" type=\"EMPTY\">\n"
				+ "<compare><xmlCompare><reference file=\"${dir}/reference.xml\"/><test file=\"${dir}/output.xml\"/></xmlCompare></compare></testcase>");

		TestResult result = Suites.run(Suites.load(file));

		assertTrue(Suites.problems(result).toString(), result.wasSuccessful());
		assertEquals(2, result.runCount());
		// The INTEGER source value arrives as the Integer 3.
		assertEquals(Integer.valueOf(3), Probe.RUNS.get(0).getSource("count").getValue());
	}

	@Test
	public void compareElementsAreNamedAsInTestTypesInAnyCase() throws Exception {
		// Compare element names match in any case: xmlcompare yields an XMLCompare.
		File file = Suites.suite(folder.getRoot(), "compares.xml", "<testcase name=\"compares\" type=\"EMPTY\"><compare>"
				+ "<xmlcompare/><XMLHeaderCompare/><FileCompare/><directoryCompare/></compare></testcase>");

		List<Class<?>> classes = new ArrayList<Class<?>>();
		for (ResultCompare compare : ((E2ETestcase) Suites.load(file).getTestcases().get(0)).getResult().getResultCompares()) {
			classes.add(compare.getClass());
		}

		assertEquals(List.of(XMLCompare.class, XMLHeaderCompare.class, FileCompare.class, DirectoryCompare.class), classes);
	}

	@Test
	public void resourceTypesTakeTheirKeysOrTheDefaults() throws Exception {
		// Counted sets every key, while Plain sets only a create action, so its other settings
		// show the defaults.
		Suites.write(folder.getRoot(), "types.properties", "Counted=ch.e2e.test.ProbeTask\n"
				+ "Counted.name=Counted task\n"
				+ "Counted.create=false\n"
				+ "Counted.options=true\n"
				+ "Counted.icon=ch/e2e/test/images/default.compare.function.icon.png\n"
				+ "Plain=ch.e2e.test.Probe\n"
				+ "Plain.create.action=ch.e2e.test.TypesTest$NoAction\n");
		File file = Suites.suite(folder.getRoot(), "resource.xml", "<test resource=\"types.properties\"/>\n"
				+ "<testcase name=\"counted\" type=\"counted\"/>");

		// Loading registers the resource types with TypeFactory; the suite itself isn't needed.
		Suites.load(file);

		// Lookup ignores case, so COUNTED finds Counted.
		TestType counted = TypeFactory.getInstance().getType("COUNTED");
		assertEquals("Counted task", counted.toString());
		assertFalse(counted.isCreate());
		assertTrue(counted.isOptionsEditable());
		assertNotNull(counted.getIcon());
		// Counted's class extends E2ETask, so its type counts as a task.
		assertTrue(counted.isTask());
		TestType plain = TypeFactory.getInstance().getType("plain");
		// Without a name key the type shows its key.
		assertEquals("Plain", plain.toString());
		assertTrue(plain.isCreate());
		assertFalse(plain.isOptionsEditable());
		assertNull(plain.getIcon());
		// The create action is built from the class named by Plain.create.action.
		assertTrue(plain.getCreateAction() instanceof NoAction);
	}

	/**
	 * Create action named in types.properties by its binary name TypesTest$NoAction; it creates no
	 * tests.
	 */
	public static class NoAction implements TestCreateAction {

		public String getDisplayName() {
			return "none";
		}

		public E2ETest[] create(Frame parent) {
			return new E2ETest[0];
		}
	}
}
