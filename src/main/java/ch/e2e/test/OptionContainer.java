/*
 * Contract for objects holding two String-keyed maps of Option values plus a TestType and an
 * owning Testable, which can merge options from an XML element and write them back to XML.
 */
package ch.e2e.test;

import ch.e2e.test.options.Option;
import ch.e2e.test.options.StringOption;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public interface OptionContainer extends Cloneable {

	public void mergeOptions(final Element testOptions, final Map<String, String> properties);

	public HashMap<String, Option> getOptions();

	public void setOptions(final HashMap<String, Option> options);

	public HashMap<String, Option> getAdvancedOptions();

	public void setAdvancedOptions(final HashMap<String, Option> advancedOptions);

	public void setType(final TestType type);

	public TestType getType();

	public Testable getOwner();

	public void setOwner(final Testable owner);

	public Element optionsToXml(final boolean includeType, Document ownerDocument);

	public StringOption getNameOption();

	/**
	 * Public, covariant override of Object.clone so callers get an OptionContainer without
	 * casting.
	 */
	public OptionContainer clone() throws CloneNotSupportedException;
}
