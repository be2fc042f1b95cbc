/*
 * Unit checks of single options without a suite: copies keep the name and the directory flag, a
 * string list holds a null item that matches nothing, and a depending value is filled from the
 * fields of a changed File value. Each test builds its options directly and calls them once.
 */
package ch.e2e.test.options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * Jobs 4 and 16: the options that testcases copy from their suites, list lookups and values that
 * depend on another option.
 */
public class OptionsTest {

	@Test
	public void copiesKeepTheNameAndTheDirectoryFlag() {
		assertEquals("flag", new BooleanOption("flag", true, false, 0).createCopy().getName());
		CompareFileOption reference = new CompareFileOption("Reference", 0);
		// The value text is a path, a bar and the directory flag; the path need not exist for the
		// flag to be kept in the copy.
		reference.setValue(reference.createValue("not/yet/there|true"));
		assertTrue(reference.createCopy().getValue().isDirectory());
	}

	@Test
	public void aListItemWithoutValueMatchesNothing() {
		StringListOption list = new StringListOption("Ignored", 0);
		// The null item is accepted and makes contains find neither a nor b, while a is still
		// found.
		list.add(null);
		list.add("a");
		assertTrue(list.contains("a"));
		assertFalse(list.contains("b"));
	}

	@Test
	public void aDependingValueReadsEachFieldOfTheChangedValue() {
		StringOption option = new StringOption("Folder", 0);
		option.setDependencyString("${file.name} in ${file.parent}");
		Map<String, String> properties = new HashMap<String, String>();
		// The dependency string is filled from the new File value: ${file.name} gives b.txt and
		// ${file.parent} gives a, read under the option name file.
		assertEquals("b.txt in a", OptionHelper.createDependingValueString("file", new File("a/b.txt"), option, "b.txt in a", properties));
		// The changed value's path is also stored in the properties under that same name.
		assertEquals("a/b.txt", properties.get("file"));
	}
}
