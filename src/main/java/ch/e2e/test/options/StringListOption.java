package ch.e2e.test.options;

import ch.e2e.util.StringTools;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * <p/>
 * <p>Represents a collection of StringOptions.</p>
 *
 */
public class StringListOption extends Option<Collection<StringOption>>
{
  /** The element name for XML export. */
  private String elementName;

  /**
   * Creates a new StringListOption with the given name.
   * @param name The name of the option.
   * @param index An index of this option.
   */
  public StringListOption(String name, int index)
  {
    // Defaults to an empty list, so getStringValues returns an empty collection rather than
    // failing when no value is set.
    this(name, new ArrayList<StringOption>(), index) ;
  }

  /**
   * Creates a new StringListOption for a default list of StringOptions.
   * @param name The name of the option.
   * @param defaultValue The default values of the options.
   * @param index An index of this option.
   */
  public StringListOption(String name, Collection<StringOption> defaultValue, int index)
  {
    // Items are named and keyed "string" unless another element name is given.
    this(name, "string", defaultValue, index) ;
  }

  /**
   * Creates a new StringListOption with the given name, element name for XML export and list of StringOptions.
   * @param name The name of the option.
   * @param elementName The element name for the elements of the option.
   * @param defaultValue The default values of the options.
   * @param index An index of this option.
   */
  public StringListOption(String name, String elementName, Collection<StringOption> defaultValue, int index)
  {
    super(name, defaultValue, index);
    this.elementName = elementName;
  }

  /**
   * Adds a non-inherited value to the list of the StringOption.
   * @param value A new item value of the StringOption.
   */
  public void add(String value)
  {
    add(value, false) ;
  }

  /**
   * Adds another item value to the list of the StringOptions.
   *
   * @param value A new item value of the StringOption.
   * @param inherited A boolean indicating whether the new item value is inherited.
   */
  public void add(String value, boolean inherited)
  {
    // Only the first add, replacing null with an empty list, fires a change event; later adds
    // mutate the list in place silently.
    if (getValue() == null)
      setValue(new ArrayList<StringOption>());
    // Each item is named and keyed by elementName and indexed by the size before adding, e.g. the
    // third item added gets index 2.
    StringOption string = new StringOption(elementName, elementName, getValue().size());
    string.setValue(value);
    string.setInherited(inherited);
    getValue().add(string);
  }

  /**
   * Checks whether the list of the StringOption contains the given value.
   * @param value The given value that is checked.
   * @return A boolean indicating whether the list contains the given value.
   */
  public boolean contains(String value)
  {
    boolean result = false;
    if (getValue() != null)
    {
      for (StringOption option : getValue())
      {
        // Items without a value match nothing; contains(null) returns false.
        result = option.getValue() != null && option.getValue().equals(value);
        if (result)
        {
          break;
        }
      }
    }
    return result;
  }

  /**
   * Sets the current value of the StringList.
   *
   * @param value The current value of the option.
   */
  @Override
  public void setValue(Collection<StringOption> value)
  {
    if (value != null)
    {
      // Stores a copy, so later changes to the caller's collection do not reach this option.
      // Change detection compares items with StringOption.equals.
      value = new ArrayList<StringOption>(value);
    }
    super.setValue(value);
  }

  /**
   * Creates a StringOption array object from the given string.
   *
   * @param valueString The string representing the value of the object.
   * @return The created StringListOption object.
   */
  @Override
  public Collection<StringOption> createValue(String valueString)
  {
    ArrayList<StringOption> result = null;
    // Null input gives null, meaning no value.
    if (valueString != null)
    {
      result = new ArrayList<StringOption>();
      try
      {
        String[] strings = StringTools.createStringArray(valueString);
        for (String s : strings)
        {
          StringOption string = new StringOption(elementName, elementName, result.size());
          string.setValue(s);
          result.add(string);
        }
      }
      catch (ParseException e)
      {
        // A parse failure is only printed; the result is then an empty list, not null.
        e.printStackTrace();
      }
    }
    return result;
  }

  /**
   * Returns a collection of the values of the StringOptions.
   * @return A collection of values.
   */
  public Collection<String> getStringValues()
  {
    ArrayList<String> result = new ArrayList<String>();
    // Falls back to the default list only when no value is set; items with null values are
    // skipped.
    Collection<StringOption> value = getValue() == null ? getDefaultValue() : getValue();
    if (value != null)
    {
      for (StringOption option : value)
      {
        if (option.getValue() != null)
        {
          result.add(option.getValue());
        }
      }
    }
    return result;
  }

  /**
   * Sets the inherited property of the stored options.
   * Overrides the corresponding method of option.
   *
   * @param inherited Indicates whether the value is an inherited value.
   */
  @Override
  public void setInherited(boolean inherited)
  {
    // The flag goes to each item, not to this option, so isInherited() on the list stays false;
    // with no items nothing changes.
    if (getValue() != null)
    {
      for (StringOption option : getValue())
      {
        option.setInherited(inherited);
      }
    }
  }

  /**
   * Creates a copy of the value.
   *
   * @return The copy of the value.
   */
  @Override
  public Collection<StringOption> createCopyOfValue()
  {
    ArrayList<StringOption> copiedValue = null;
    if (getValue() != null)
    {
      copiedValue = new ArrayList<StringOption>();
      for (StringOption option : getValue())
      {
        // Each item is copied through createCopy, so editing the copy's items leaves these
        // unchanged.
        StringOption copy = (StringOption) option.createCopy();
        copiedValue.add(copy);
      }
    }
    return copiedValue;
  }

  /**
   * Creates a new instance of a StringListOption, sets the element name and returns it.
   * @return The created StringListOption.
     */
  @Override
  public Option<Collection<StringOption>> createCopyInstance()
  {
    // Rebuilt with an empty default list; the element name has no constructor parameter here, so
    // it is copied directly.
    StringListOption result = new StringListOption(getName(), getIndex());
    result.elementName = this.elementName;
    return result;
  }

  /**
   * Adds all unknown StringOptions of the given option collection to this option.
   * @param copy The copy of the option to merge.
   */
  @Override
  public void merge(Option<Collection<StringOption>> copy)
  {
    if (copy.getValue() != null)
    {
      if (getValue() == null)
      {
        // setValue copies the collection, but the items themselves are shared with copy.
        setValue(copy.getValue());
      } else
      {
        for (StringOption option : copy.getValue())
        {
          // Matching uses StringOption.equals, so an item with the same value as an existing one
          // is skipped; items with null values never match and are always added, by reference.
          if (!getValue().contains(option))
          {
            getValue().add(option);
          }
        }
      }
    }
  }
}
