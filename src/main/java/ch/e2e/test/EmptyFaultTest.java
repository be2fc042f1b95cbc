/*
 * A test type whose run always fails an assertion; it recommends FileCompare.
 */
package ch.e2e.test;

public class EmptyFaultTest extends E2ETest {

	public void doTest() {
		assertTrue("Empty test fails", false);
	} //doTest

	public String getRecommendedCompareType() {
		return "FileCompare";
	} //getRecommendedCompareType
	
} //EmptyFaultTest
