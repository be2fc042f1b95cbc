/*
 * Holds one key and value; the key is set once at construction, while setValue can change the
 * value later.
 */
package ch.e2e.test;

/**
 * A property of a suite: a key and its value.
 */
public class TestSuiteProperty {

	private String key;

	private String value;

	public TestSuiteProperty(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
