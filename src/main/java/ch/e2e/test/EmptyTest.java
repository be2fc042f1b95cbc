/*
 * A test type whose run does nothing; it recommends FileCompare.
 */
package ch.e2e.test;

public class EmptyTest extends E2ETest {

	public void doTest() {
	} //doTest

	public String getRecommendedCompareType() {
		return "FileCompare";
	} //getRecommendedCompareType
	
} //EmptyTest
