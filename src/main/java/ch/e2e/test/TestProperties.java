/*
 * Stores string properties as an insertion-ordered map and also serves them as a tree node. Two
 * parallel lists hold the keys and the matching TestSuiteProperty objects; each key lookup is a
 * linear indexOf, and the index found in keys selects the value. Tree methods hand out the
 * property objects themselves as children, while Map methods read and write only their values.
 */
package ch.e2e.test;

import ch.e2e.swing.TreeObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class TestProperties implements TreeObject, Map<String, String>, Cloneable {

	/** Tree node type for test properties */
	public final static int TREE_TYPE_TEST_PROPERTIES = -500;

	/**
	 * Keys in insertion order; position i matches values.get(i), which put, remove and clear keep
	 * by changing both lists at the same index.
	 */
	private ArraySet<String> keys = new ArraySet<>();

	private ArrayList<TestSuiteProperty> values = new ArrayList<>();

	public String put(final String key, final String value) {
		// A new key is appended to both lists; an existing key has its TestSuiteProperty updated
		// in place and keeps its position, e.g. put a=1, b=2, a=3 returns 1 and leaves the order
		// a, b.
		final int index = keys.indexOf(key);
		String result = null;
		if (index == -1) {
			keys.add(key);
			values.add(new TestSuiteProperty(key, value));
		} else {
			result = values.get(index).getValue();
			values.get(index).setValue(value);
		}
		// Returns the previous value, or null for a new key.
		return result;
	}

	public String get(final String key) {
		return keys.indexOf(key) == -1 ? null : values.get(keys.indexOf(key)).getValue();
	}

	public String getKey(final int i) {
		return keys.get(i);
	}

	public String getValue(final int i) {
		return values.get(i).getValue();
	}

	@Override
	public Object getChild(final int index) {
		return values.get(index);
	}

	@Override
	public int getChildCount() {
		return keys.size();
	}

	@Override
	public int getIndexOfChild(final Object child) {

		// Matches by key, not identity, so any TestSuiteProperty whose key exists gets that key's
		// index; other objects give -1.
		return child instanceof TestSuiteProperty ? keys.indexOf(((TestSuiteProperty) child).getKey()) : -1;
	}

	@Override
	public boolean isLeaf() {
		return keys.size() == 0;
	}

	@Override
	public int getType() {
		return TREE_TYPE_TEST_PROPERTIES;
	}

	@Override
	public int size() {
		return keys.size();
	}

	@Override
	public boolean isEmpty() {
		return keys.size() == 0;
	}

	@Override
	public boolean containsKey(final Object key) {
		return keys.indexOf(key) != -1;
	}

	@Override
	public boolean containsValue(final Object value) {
		return false;
	}

	@Override
	public String get(final Object key) {
		return key instanceof String ? get((String) key) : null;
	}

	@Override
	public String remove(final Object key) {
		String result = null;
		if (key instanceof String && keys.indexOf(key) != -1) {
			final int index = keys.indexOf(key);
			result = values.get(index).getValue();
			values.remove(index);
			keys.remove(index);
		}
		return result;
	}

	@Override
	public void putAll(final Map<? extends String, ? extends String> m) {
		// Unlike put, an existing key is removed first and re-added, so it moves to the end: with
		// order a, b, putAll of {a=3} leaves b, a.
		for (final String key : m.keySet()) {
			if (containsKey(key)) {
				remove(key);
			}
			put(key, m.get(key));
		}
	}

	@Override
	public void clear() {
		keys.clear();
		values.clear();
	}

	@Override
	public Set<String> keySet() {
		return keys;
	}

	@Override
	public Collection<String> values() {
		final ArrayList<String> values = new ArrayList<>();
		for (final TestSuiteProperty value : this.values) {
			values.add(value.getValue());
		}
		return values;
	}

	@Override
	public Set<Entry<String, String>> entrySet() {
		// Builds new PropertyEntry copies, so setValue on a returned entry changes only that
		// entry, not this map.
		final ArraySet<Entry<String, String>> result = new ArraySet<>();
		for (final TestSuiteProperty value : values) {
			result.add(new PropertyEntry(value.getKey(), value.getValue()));
		}
		return result;
	}

	@Override
	public String toString() {
		return "Properties";
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		// The clone gets its own TestSuiteProperty objects, so putting into it leaves the original
		// unchanged.
		final TestProperties clone = (TestProperties) super.clone();
		clone.keys = (ArraySet<String>) keys.clone();
		clone.values = new ArrayList<>();
		for (final TestSuiteProperty value : values) {
			clone.values.add(new TestSuiteProperty(value.getKey(), value.getValue()));
		}
		return clone;
	}

	/**
	 * Adds no uniqueness check of its own; keys stay distinct because put adds a key only when
	 * indexOf finds none.
	 */
	private class ArraySet<T> extends ArrayList<T> implements Set<T> {
	}

	private class PropertyEntry implements Entry<String, String> {

		private String key, value;

		private PropertyEntry(final String key, final String value) {
			this.key = key;
			this.value = value;
		}

		@Override
		public String getKey() {
			return key;
		}

		@Override
		public String getValue() {
			return value;
		}

		@Override
		public String setValue(final String value) {
			final String old = this.value;
			this.value = value;
			return old;
		}

	}
	
}
