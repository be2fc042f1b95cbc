/*
 * Three independent string helpers: substitution of property references, Ant-style if and unless
 * checks, and parsing of bracketed or bare comma lists. None of them keeps state.
 */
package ch.e2e.util;

import java.text.ParseException;
import java.util.Map;

/**
 * Static helpers for strings: property references, Ant-like conditions and string lists.
 */
public class StringTools {

	private StringTools() {
	}

	/**
	 * Replaces each <code>${key}</code> whose key is in the map by its value. Unknown references
	 * stay as written, so a string without resolvable references comes back equal.
	 *
	 * @param value the string with references, may be null
	 * @param properties the values of the references
	 * @return the replaced string, or null for null
	 */
	public static String replaceProperties(String value, Map<String, String> properties) {
		if (value == null) {
			return null;
		}
		StringBuilder result = new StringBuilder();
		int start = 0;
		int index = value.indexOf("${");
		// The loop stops at a ${ with no later }, so the rest of the string from start on is
		// appended unchanged.
		while (index != -1 && value.indexOf('}', index) != -1) {
			int end = value.indexOf('}', index);
			// The key runs from ${ to the first following }, so references cannot nest: ${a${b}}
			// takes a${b as its key.
			String replacement = properties.get(value.substring(index + 2, end));
			// E.g. "${x}/${y}" with x=1 and no y gives "1/${y}"; an inserted value is never
			// scanned again, so references inside values stay as written.
			result.append(value, start, index).append(replacement == null ? value.substring(index, end + 1) : replacement);
			start = end + 1;
			index = value.indexOf("${", start);
		}
		return result.append(value.substring(start)).toString();
	}

	/**
	 * Ant's rule for the if and unless attributes: null means no condition; a condition holds when
	 * its text is true, on or yes, fails when it is false, off or no, and otherwise holds when it
	 * names a set property.
	 *
	 * @return true when the if condition holds and the unless condition does not
	 */
	public static boolean checkIfUnless(String ifString, String unless, Map<String, String> properties) {
		// E.g. if="flag" with flag set and unless="off" gives true, since off never holds.
		return (ifString == null || holds(ifString, properties)) && (unless == null || !holds(unless, properties));
	}

	private static boolean holds(String condition, Map<String, String> properties) {
		if (condition.equalsIgnoreCase("true") || condition.equalsIgnoreCase("on") || condition.equalsIgnoreCase("yes")) {
			return true;
		}
		if (condition.equalsIgnoreCase("false") || condition.equalsIgnoreCase("off") || condition.equalsIgnoreCase("no")) {
			return false;
		}
		// Any other text is taken as a property name and holds when the key is present, whatever
		// its value, even "false".
		return properties.containsKey(condition);
	}

	/**
	 * Splits a list written as <code>[a, b]</code>, <code>{k=v, k2=v2}</code> or <code>a, b</code>
	 * at its commas, each item trimmed.
	 *
	 * @param value the list
	 * @return the items, none for an empty list
	 * @throws ParseException if an opening bracket has no closing one
	 */
	public static String[] createStringArray(String value) throws ParseException {
		String list = value.trim();
		if (list.startsWith("[") || list.startsWith("{")) {
			char close = list.charAt(0) == '[' ? ']' : '}';
			// A lone "[" has length 1 and fails here instead of being passed to substring.
			if (list.length() < 2 || list.charAt(list.length() - 1) != close) {
				throw new ParseException("Missing '" + close + "' in " + value, list.length());
			}
			list = list.substring(1, list.length() - 1);
		}
		// Without this check "" and "[ ]" would give one empty item, as split returns the whole
		// string when it finds no comma.
		if (list.trim().length() == 0) {
			return new String[0];
		}
		// split drops trailing empty strings, so "a, b," gives two items, while "a,,b" keeps an
		// empty middle item.
		String[] items = list.split(",");
		for (int i = 0; i < items.length; i++) {
			items[i] = items[i].trim();
		}
		return items;
	}
}
