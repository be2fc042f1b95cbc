/*
 * Stores a group name and its sort position, both set once at construction.
 */
package ch.e2e.test.options;

/**
 * A named group of options, ordered by its index.
 */
public class OptionGroup {

	private String name;

	private int index;

	public OptionGroup(String name, int index) {
		this.name = name;
		this.index = index;
	}
}
