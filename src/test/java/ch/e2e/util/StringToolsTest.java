/*
 * Tests the string helpers and list options: property substitution, the if/unless condition check,
 * and parsing of list and map values back from text. Each test builds small inputs and compares
 * the exact results.
 */
package ch.e2e.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ch.e2e.test.options.KeyValueListOption;
import ch.e2e.test.options.StringListOption;

import java.text.ParseException;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The rules of property references, conditions and string lists.
 */
public class StringToolsTest {

	@Test
	public void replacesKnownReferencesAndLeavesTheOthers() {
		Map<String, String> properties = Map.of("a", "1", "b", "${a}");

		// A replacement value is not expanded again, so ${b} becomes ${a}, not 1; an unknown key
		// and an unclosed ${b are left as written.
		assertEquals("1/${unknown}/${a}/${b", StringTools.replaceProperties("${a}/${unknown}/${b}/${b", properties));
		assertNull(StringTools.replaceProperties(null, properties));
	}

	@Test
	public void ifAndUnlessFollowAntsRule() {
		Map<String, String> properties = Map.of("set", "false");

		assertTrue(StringTools.checkIfUnless(null, null, properties));
		// A key that exists passes if, even with the value false, and a missing key passes unless.
		assertTrue(StringTools.checkIfUnless("set", "unset", properties));
		// A word that is not a key counts as a literal, so Yes is true and off is false.
		assertTrue(StringTools.checkIfUnless("Yes", "off", properties));
		assertFalse(StringTools.checkIfUnless("unset", null, properties));
		assertFalse(StringTools.checkIfUnless("no", null, properties));
		assertFalse(StringTools.checkIfUnless(null, "set", properties));
		assertFalse(StringTools.checkIfUnless(null, "true", properties));
	}

	@Test
	public void listOptionsReadBackTheirWrittenForm() throws ParseException {
		StringListOption list = new StringListOption("list", 0);
		list.add("a");
		list.add("b");
		KeyValueListOption map = new KeyValueListOption("map", 0);
		map.add("k2", "v2");
		map.add("k", "v");

		assertEquals(List.of("a", "b"), copy(list, list.getValue().toString()).getStringValues());
		assertEquals(List.of("a", "b"), copy(list, " a , b ").getStringValues());
		assertEquals(List.of(), copy(list, "[]").getStringValues());
		// Keys come out sorted, k before k2, whatever order they were added in.
		assertEquals("{k=v, k2=v2}", map.createValue(map.getValue().toString()).toString());
		try {
			StringTools.createStringArray("[a, b");
			assertTrue("no ParseException", false);
		} catch (ParseException e) {
			assertEquals("Missing ']' in [a, b", e.getMessage());
		}
	}

	/**
	 * The value is parsed by the given list but stored in a new option, so the original list keeps
	 * its own value.
	 */
	private static StringListOption copy(StringListOption list, String value) {
		StringListOption copy = new StringListOption("copy", 0);
		copy.setValue(list.createValue(value));
		return copy;
	}
}
