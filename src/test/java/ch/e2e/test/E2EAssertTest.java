/*
 * Checks E2EAssert through the TestFailedError it throws: the message, the details joined into one
 * text, the error's tree view, and the passing and failing edges of nulls, deltas, NaN and mixed
 * number types.
 */
package ch.e2e.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Job 15: assertions that throw TestFailedError with error details.
 */
public class E2EAssertTest {

	/**
	 * Returns the error the assertion throws and fails the test when it throws none; the return
	 * after fail only satisfies the compiler.
	 */
	private static TestFailedError failure(Runnable assertion) {
		try {
			assertion.run();
		} catch (TestFailedError e) {
			return e;
		}
		fail("no TestFailedError");
		return null;
	}

	@Test
	public void failedAssertionCarriesItsDetails() {
		List<ErrorDetail> details = Arrays.<ErrorDetail>asList(new ErrorDetail<String>("first"), new ErrorDetail<String>("second"));

		TestFailedError error = failure(() -> E2EAssert.assertEquals("size", details, 3, 4));

		assertEquals("size expected:<3> but was:<4>", error.getMessage());
		// With details the text is only the details, joined by a newline and a tab; without
		// details, as the failing delta check shows, it is the message itself.
		assertEquals("first\n\tsecond", error.getMessageWithDetails());
		assertSame(details, error.getErrorDetails());
		assertEquals(2, new ErrorElement(error).getChildCount());
	}

	@Test
	public void assertionsPassOrFailByTheirRules() {
		List<ErrorDetail> none = new ArrayList<ErrorDetail>();
		E2EAssert.assertEquals("nulls", none, null, null);
		// 1.05 lies within 0.1 of 1.0, so this passes, while the same values with delta 0.01 fail.
		E2EAssert.assertEquals("delta", none, 1.0, 1.05, 0.1);
		E2EAssert.assertEquals("infinity", none, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, 0.0);
		E2EAssert.assertFalse("false", none, false);

		assertEquals("delta expected:<1.0> but was:<1.05>", failure(() -> E2EAssert.assertEquals("delta", none, 1.0, 1.05, 0.01)).getMessageWithDetails());
		// NaN fails even with a wide delta, whereas two equal infinities pass with zero delta.
		assertEquals("nan expected:<1.0> but was:<NaN>", failure(() -> E2EAssert.assertEquals("nan", none, 1.0, Double.NaN, 1.0)).getMessage());
		// Equal numbers of different wrapper types fail, since an Integer is never equal to a
		// Long.
		assertEquals("types expected:<1> but was:<1>", failure(() -> E2EAssert.assertEquals("types", none, Integer.valueOf(1), Long.valueOf(1))).getMessage());
		assertEquals("null", failure(() -> E2EAssert.assertNull("null", none, "x")).getMessage());
	}
}
