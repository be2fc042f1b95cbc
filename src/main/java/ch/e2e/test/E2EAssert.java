package ch.e2e.test;

import java.util.List;

/**
 * E2E assertion methods.
 * 
 */
public class E2EAssert {

	/**
	 * Asserts that a condition is true. If it isn't it throws
	 * a TestFailedError with the given message.
	 * 
	 * @param message The assertion error message.
	 * @param errorDetails The detail messages.
	 * @param condition The condition to assert.
	 */
	public static void assertTrue(String message, List<ErrorDetail> errorDetails, boolean condition) {
		// Every assertion ends in fail, which throws TestFailedError carrying the given detail
		// list.
		if (!condition) {
			fail(message, errorDetails);
		}
	}
	
	/**
	 * Asserts that a condition is false. If it isn't it throws
	 * a TestFailedError with the given message.
	 * 
	 * @param message The assertion error message.
	 * @param errorDetails The detail messages.
	 * @param condition The condition to assert.
	 */
	public static void assertFalse(String message, List<ErrorDetail> errorDetails, boolean condition) {
		
		E2EAssert.assertTrue(message, errorDetails, !condition);
		
	}
	
	/**
	 * Fails a test with the given message.
	 * 
	 * @param message The assertion error message.
	 * @param errorDetails The detail messages.
	 */
	public static void fail(String message, List<ErrorDetail> errorDetails) {
		
		throw new TestFailedError(message, errorDetails);
		
	}
	
	/**
	 * Asserts that two objects are equal. If they are not,
	 * a TestFailedError is thrown with the given message.
	 * 
	 * @param message The assertion error message.
	 * @param errorDetails The detail messages.
	 * @param expected The expected value.
	 * @param actual The actual value.
	 */
    public static void assertEquals(String message, List<ErrorDetail> errorDetails, Object expected, Object actual) {
    
    	// Two nulls count as equal. Otherwise expected.equals decides, so a null expected with a
    	// non-null actual fails. Boxed values of different types, such as Integer 1 and Long 1,
    	// are not equal.
    	if ((expected == null && actual == null) || (expected != null && expected.equals(actual))) {
    		return;
    	}
    	failNotEquals(message, errorDetails, expected, actual);
    	
    }
	
    /**
     * Asserts that two doubles are equal concerning a delta. If they are not,
     * a TestFailedError is thrown with the given message. If the
     * expected value is infinity then the delta value is ignored.
     * 
     * @param message The assertion error message.
     * @param errorDetails The detail messages.
     * @param expected The expected value.
     * @param actual The actual value.
     * @param delta The offset.
     */
    public static void assertEquals(String message, List<ErrorDetail> errorDetails, double expected, double actual, double delta) {
    
    	// An infinite expected value needs an exact match, because infinity minus infinity is NaN
    	// and would fail the delta test.
    	if (Double.isInfinite(expected)) {
    		if (expected != actual) {
    			failNotEquals(message, errorDetails, expected, actual);
    		}
    	} else if (!(Math.abs(expected-actual) <= delta)) {
    		// The check is a negated <= so that NaN on either side fails, since NaN compares false
    		// with everything. A negative delta always fails. E.g. expected 1.0 and actual 1.05
    		// pass with delta 0.1 and fail with delta 0.01.
    		failNotEquals(message, errorDetails, expected, actual);
    	}
    	
	}

    /**
     * Asserts that two floats are equal concerning a delta. If they are not,
     * a TestFailedError is thrown with the given message. If the
     * expected value is infinity then the delta value is ignored.
     * 
     * @param message The assertion error message.
     * @param errorDetails The detail messages.
     * @param expected The expected value.
     * @param actual The actual value.
     * @param delta The offset.
     */
    public static void assertEquals(String message, List<ErrorDetail> errorDetails, float expected, float actual, float delta) {
    
    	// Same rules as the double version, in float arithmetic.
    	if (Float.isInfinite(expected)) {
    		if (expected != actual) {
    			failNotEquals(message, errorDetails, expected, actual);
    		}
    	} else if (!(Math.abs(expected-actual) <= delta)) {
    		failNotEquals(message, errorDetails, expected, actual);
    	}
    	
    }
    
	/**
	 * Asserts that two longs are equal. If they are not,
     * a TestFailedError is thrown with the given message.
     * 
     * @param message The assertion error message.
     * @param errorDetails The detail messages.
     * @param expected The expected value.
     * @param actual The actual value.
     */
    public static void assertEquals(String message, List<ErrorDetail> errorDetails, long expected, long actual) {
    	
    	// Boxing to Long routes the check through Long.equals and the Object version above.
    	E2EAssert.assertEquals(message, errorDetails, Long.valueOf(expected), Long.valueOf(actual));
    	
    }
    
    /**
     * Asserts that two booleans are equal. If they are not,
     * a TestFailedError is thrown with the given message.
     * 
     * @param message The assertion error message.
     * @param errorDetails The detail messages.
     * @param expected The expected value.
     * @param actual The actual value.
     */
	public static void assertEquals(String message, List<ErrorDetail> errorDetails, boolean expected, boolean actual) {
    
		assertEquals(message, errorDetails, Boolean.valueOf(expected), Boolean.valueOf(actual));
		
	}
	
	/**
     * Asserts that two bytes are equal. If they are not,
     * a TestFailedError is thrown with the given message.
     * 
     * @param message The assertion error message.
     * @param errorDetails The detail messages.
     * @param expected The expected value.
     * @param actual The actual value.
     */
	public static void assertEquals(String message, List<ErrorDetail> errorDetails, byte expected, byte actual) {
    
		assertEquals(message, errorDetails, Byte.valueOf(expected), Byte.valueOf(actual));
		
	}
	
	/**
     * Asserts that two chars are equal. If they are not,
     * a TestFailedError is thrown with the given message.
     * 
     * @param message The assertion error message.
     * @param errorDetails The detail messages.
     * @param expected The expected value.
     * @param actual The actual value.
     */
	public static void assertEquals(String message, List<ErrorDetail> errorDetails, char expected, char actual) {
    
		assertEquals(message, errorDetails, Character.valueOf(expected), Character.valueOf(actual));
		
	}
	
	/**
     * Asserts that two shorts are equal. If they are not,
     * a TestFailedError is thrown with the given message.
     * 
     * @param message The assertion error message.
     * @param errorDetails The detail messages.
     * @param expected The expected value.
     * @param actual The actual value.
     */
	public static void assertEquals(String message, List<ErrorDetail> errorDetails, short expected, short actual) {
    
		assertEquals(message, errorDetails, Short.valueOf(expected), Short.valueOf(actual));
		
	}
	
	/**
     * Asserts that two ints are equal. If they are not,
     * a TestFailedError is thrown with the given message.
     * 
     * @param message The assertion error message.
     * @param errorDetails The detail messages.
     * @param expected The expected value.
     * @param actual The actual value.
     */
	public static void assertEquals(String message, List<ErrorDetail> errorDetails, int expected, int actual) {
    
		// The integral, char and boolean overloads box and reuse the Object comparison, so the
		// failure message shows the plain values.
		assertEquals(message, errorDetails, Integer.valueOf(expected), Integer.valueOf(actual));
		
	}
	
	/**
     * Asserts that an object isn't null. If it is
     * a TestFailedError is thrown with the given message.
     * 
     * @param message The assertion error message.
     * @param errorDetails The detail messages.
     * @param object The object to check or null.
     */
	public static void assertNotNull(String message, List<ErrorDetail> errorDetails, Object object) {
    
		E2EAssert.assertTrue(message, errorDetails, object != null);
		
	}
	
	/**
     * Asserts that an object is null. If it is not
     * a TestFailedError is thrown with the given message.
     * 
     * @param message The assertion error message.
     * @param errorDetails The detail messages.
     * @param object The object to check or null.
     */
	public static void assertNull(String message, List<ErrorDetail> errorDetails, Object object) {
    
		E2EAssert.assertTrue(message, errorDetails, object == null);
		
	}
	
	private static void failNotEquals(String message, List<ErrorDetail> errorDetails, Object expected, Object actual) {
		
        // The expected and actual values are added to the message before it is thrown.
        message = format(message, expected, actual);
        fail(message, errorDetails);
        
    }
    
	static String format(String message, Object expected, Object actual) {
		
		String formatted = "";
		
        if (message != null) {
        	formatted = message + " ";
        }
        
        // A null message adds no prefix, and null values print as "null". E.g. message "size" with
        // 3 and 4 gives "size expected:<3> but was:<4>".
        return formatted + "expected:<"+expected+"> but was:<"+actual+">";
        
    }
	
}
