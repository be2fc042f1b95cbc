/*
 * Checks three event paths. Test runs reach the static EventController, where a class-wide
 * listener records every event; TestUnit runs suites as one and records the starts, failures and
 * errors a JUnit listener reports; StringOption notifies chained listeners of changes. The
 * recorded list is static, so the test that reads it clears it first.
 */
package ch.e2e.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ch.e2e.event.EventController;
import ch.e2e.test.junit.TestUnit;
import ch.e2e.test.options.OptionChangeEvent;
import ch.e2e.test.options.OptionChangeListener;
import ch.e2e.test.options.StringOption;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import junit.framework.AssertionFailedError;
import junit.framework.Test;
import junit.framework.TestListener;
import junit.framework.TestResult;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Job 16: events, listeners and TestUnit.
 */
public class EventsTest {

	/**
	 * Shared by all tests and filled for the rest of the run, since EventController never drops a
	 * listener.
	 */
	private static final List<EventObject> EVENTS = new ArrayList<EventObject>();

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void listen() {
		// Registered once per class because EventController keeps every listener added, and a
		// second registration would record each event twice.
		EventController.addListener(EVENTS::add);
	}

	private E2ETestSuite suite(String name) throws Exception {
		// The unclosed root makes broken.xml unparsable, so the third test case ends in an error
		// rather than a failure.
		Suites.write(folder.getRoot(), "broken.xml", "<a>");
		// EMPTY passes and EMPTYFAULT fails, so each suite yields one pass, one failure and one
		// error.
		return Suites.load(Suites.suite(folder.getRoot(), name, "<testcase name=\"passes\" type=\"EMPTY\"/>\n"
				+ "<testcase name=\"fails\" type=\"EMPTYFAULT\"/>\n"
				+ "<testcase name=\"breaks\" type=\"EMPTY\"><compare><xmlCompare>"
				+ "<reference file=\"${dir}/broken.xml\"/><test file=\"${dir}/broken.xml\"/></xmlCompare></compare></testcase>"));
	}

	/**
	 * @return the events whose source is the given one, as "event test"
	 */
	private static List<String> events(Object source) {
		List<String> events = new ArrayList<String>();
		for (EventObject event : EVENTS) {
			// A null source keeps the events of any E2ETest, otherwise only those from exactly the
			// given source; the cast expects every kept event to be a TestListenerEvent.
			if (source == null ? event.getSource() instanceof E2ETest : event.getSource() == source) {
				events.add(event.getClass().getSimpleName() + " " + ((TestListenerEvent) event).getTest());
			}
		}
		return events;
	}

	@org.junit.Test
	public void runFiresStartFailureErrorAndEndEvents() throws Exception {
		// EVENTS collects from every test in the class, so it is cleared before this run.
		EVENTS.clear();
		TestResult result = new TestResult();
		// The shared E2ETestListener instance is added so the run's JUnit callbacks reach it.
		result.addListener(E2ETestListener.getInstance());

		suite("suite.xml").run(result);

		// An error, like a failure, falls between the start and end of its test, and the test
		// cases run in file order.
		List<String> expected = List.of("TestStartEvent passes", "TestEndEvent passes", "TestStartEvent fails", "TestFailureEvent fails",
				"TestEndEvent fails", "TestStartEvent breaks", "TestErrorEvent breaks", "TestEndEvent breaks");
		assertEquals(expected, events(null));
		assertEquals(expected, events(E2ETestListener.getInstance()));
	}

	@org.junit.Test
	public void testUnitRunsSuitesAsOneAndRecordsTheirFailuresAndErrors() throws Exception {
		final TestUnit unit = new TestUnit();
		E2ETestSuite first = suite("first.xml");
		unit.addTestSuite(first);
		unit.addTestSuite(suite("second.xml"));
		TestResult result = new TestResult();
		// TestUnit is told of each start, failure and error by this listener, and the checks below
		// read back what it recorded.
		result.addListener(new TestListener() {
			public void startTest(Test test) {
				unit.addRunTest(test);
			}

			public void addFailure(Test test, AssertionFailedError failure) {
				unit.addFailure(test);
			}

			public void addError(Test test, Throwable error) {
				unit.addError(test);
			}

			public void endTest(Test test) {
			}
		});

		unit.run(result);

		// Two suites of three test cases each give six runs.
		assertEquals(6, result.runCount());
		assertEquals(6, unit.countTestCases());
		assertTrue(unit.wasRun(first.getTestcases().get(0)));
		assertTrue(unit.isFailure(first.getTestcases().get(1)));
		assertTrue(unit.isError(first.getTestcases().get(2)));
		// A test case that errored is not also recorded as a failure.
		assertEquals(false, unit.isFailure(first.getTestcases().get(2)));
	}

	@org.junit.Test
	public void optionListenersHearEachRealChangeUntilRemoved() {
		final List<String> heard = new ArrayList<String>();
		// The lambdas name their parameter type so that they match the generic listener type.
		OptionChangeListener<String> a = (OptionChangeEvent<String> e) -> heard.add("a " + e.getOldValue() + ">" + e.getNewValue());
		OptionChangeListener<String> b = (OptionChangeEvent<String> e) -> heard.add("b " + e.getNewValue());
		OptionChangeListener<String> c = (OptionChangeEvent<String> e) -> heard.add("c " + e.getNewValue());
		StringOption option = new StringOption("Name", 0);
		option.addOptionChangeListener(a);
		option.addOptionChangeListener(b);
		option.addOptionChangeListener(c);

		option.setValue("x");
		// Setting the same value again notifies nobody, so the expected list has no second x.
		option.setValue("x");
		// Removing the middle listener keeps a and c in their order.
		option.removeOptionChangeListener(b);
		option.setValue("y");
		option.removeOptionChangeListener(a);
		option.removeOptionChangeListener(c);
		// After all removals, z reaches no listener.
		option.setValue("z");

		assertEquals(List.of("a null>x", "b x", "c x", "a x>y", "c y"), heard);
	}
}
