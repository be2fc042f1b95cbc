package ch.e2e.test.options;

import ch.e2e.dom.DomUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

/**
 * <p/>
 * <p>Abstract base class for options.</p>
 *
 * @param <T> The type of the option value
 */
public abstract class Option<T>
{
  /** The index of the option. */
  private int index = -1;
  /** The name of the option. */
  private String name;
  /** The key of the option. */
  private String key;
  /** Indicates whether the option must have a value. */
  private boolean required;
  /** An array list of options or property names on which this option depends. */
  private ArrayList<String> dependencies;
  /** A string that must match the current value of a depending option. */
  private String dependencyString;
  /** Indicates whether the value is an inherited value. */
  private boolean inherited = false;
  /** Indicates whether the option is visible in the test configuration panel. */
  private boolean visible = true;
  /** The default value of the option. */
  private T defaultValue;
  /** The current value of the option. */
  protected T value;
  /** A listener on the option. */
  private OptionChangeListener optionChangeListener;
  /** An optional group of the option. */
  private OptionGroup group = null;

  /**
   * Creates a new option with the given name.
   *
   * @param name The name of the option.
   */
  protected Option(String name, int index)
  {
    // With no key, getKey() falls back to the name, and the default value stays null until
    // setDefaultValue is called.
    this(name , null, null, index) ;
  }

  /**
   * Creates a new option with the given name and key.
   *
   * @param name The name of the option.
   * @param key The key of the option.
   */
  protected Option(String name, String key, int index)
  {
    this(name, key, null, index) ;
  }

  /**
   * Creates a new option with the given name.
   *
   * @param name The name of the option.
   * @param defaultValue A default value of the option.
   */
  protected Option(String name, T defaultValue, int index)
  {
    this(name, null, defaultValue, index) ;
  }

  /**
   * Creates a new option with the given name, key and default value.
   *
   * @param name The name of the option.
   * @param key The key of the option.
   * @param defaultValue The default value of the option.
   */
  protected Option(String name, String key, T defaultValue, int index)
  {
    this.name = name;
    this.key = key ;
    this.index = index ;
    this.defaultValue = defaultValue;
    this.required = false;
    // The list is created once and never replaced, so dependency methods and createCopy need no
    // null check; clearDependencies only empties it.
    this.dependencies = new ArrayList<String>() ;
  }

  /**
   * Creates a typed value from the given string.
   *
   * @param valueString
   * @return The created value.
   */
  public abstract T createValue(String valueString) ;

  /**
   * Must create an instance of the implementing subclass.
   * @return The copied instance.
   */
  public abstract Option<T> createCopyInstance() ;

  /**
   * Creates a copy of the value.
   *
   * @return The copy of the value.
   */
  public abstract T createCopyOfValue();

  /**
   * Adds an option change listener to this option.
   *
   * @param listener The option change listener to add.
   */
  public void addOptionChangeListener(OptionChangeListener listener)
  {
    // The single field holds either one listener or a multicaster chaining several; setValue only
    // notifies when it is non-null.
    this.optionChangeListener = OptionChangeEventMulticaster.addListener(this.optionChangeListener, listener);
  }

  /**
   * Removes an option change listener from this option.
   *
   * @param listener The option change listener to remove.
   */
  public void removeOptionChangeListener(OptionChangeListener listener)
  {
    this.optionChangeListener = OptionChangeEventMulticaster.removeListener(this.optionChangeListener, listener);
  }

  /**
   * Indicates whether the option contains sub-options. If this method returns
   * true, {@link #getOptions()} can be used to access the options.
   *
   * @return false for this default implementation. Sub-classes may override this method.
   */
  public boolean containsOptions()
  {
    return false;
  }

  /**
   * May be overridden to access sub-options. For this default implementation,
   * an empty list is returned.
   *
   * @return An empty list. Sub-classes may override this method.
   */
  public List<Option> getOptions()
  {
    return Collections.emptyList();
  }

  /**
   * Initializes the option from the given XML element.
   *
   * @param element An option XML element.
   */
  public void initialize(Element element)
  {
    // A value attribute takes precedence over the text content; createXmlElement writes values
    // containing line breaks or tabs as text content.
    String value = element.hasAttribute("value") ? element.getAttribute("value") : DomUtilities.getTextValue(element, null) ;
    // Uses the non-notifying setter, so listeners get no event for values read from XML, and
    // subclass overrides of setValue are not run.
    setValueWithoutNotification(createValue(value)) ;
  }

  /**
   * Returns whether the value is an inherited value.
   *
   * @return true if the value of the option is an inherited value.
   */
  public boolean isInherited()
  {
    return this.inherited;
  }

  /**
   * Sets whether the value is an inherited value.
   *
   * @param inherited Indicates whether the value is an inherited value.
   */
  public void setInherited(boolean inherited)
  {
    this.inherited = inherited;
  }

  /**
   * Returns whether the option is visible in the test configuration panel.
   *
   * @return true if the option is visible.
   */
  public boolean isVisible()
  {
    return this.visible;
  }

  /**
   * Sets whether the option is visible in the test configuration panel.
   *
   * @param visible Indicates whether the option is visible.
   */
  public void setVisible(boolean visible)
  {
    this.visible = visible;
  }

  /**
   * Returns the index of this option.
   *
   * @return The index of this option in the containing collection of options.
   */
  public int getIndex()
  {
    return this.index;
  }

  /**
   * Sets the index of this option.
   * @param index An index of this option.
   */
  public void setIndex(int index)
  {
    this.index = index;
  }

  /**
   * Returns the current value of the option.
   *
   * @return The current value of the option.
   */
  public T getValue()
  {
    return this.value;
  }

  /**
   * Sets the current value of the option.
   *
   * @param value The current value of the option.
   */
  public void setValue(T value)
  {
    T oldValue = this.value ;
    // The field is assigned before listeners run, so a listener calling getValue() already sees
    // the new value.
    this.value = value;

    // Fires only on a real change by equals(): 'a' to 'a' and null to null are silent, while null
    // to 'a' or 'a' to null each fire once.
    if (this.optionChangeListener != null && (((oldValue != null && value != null && !oldValue.equals(value)) || (oldValue == null && value != null) || (oldValue != null && value == null))))
    {
      this.optionChangeListener.optionChanged(new OptionChangeEvent<T>(this, value, oldValue));
    }
  }

  /**
   * Sets the current value of the option without calling a registered option change listener.
   * @param value The current value of the option.
   */
  public void setValueWithoutNotification(T value)
  {
    this.value = value;
  }

  /**
   * Returns the default value of the option.
   *
   * @return The default value of the option
   */
  public T getDefaultValue()
  {
    return this.defaultValue;
  }

  /**
   * Sets the default value of the option.
   *
   * @param defaultValue The default value of the option.
   */
  public void setDefaultValue(T defaultValue)
  {
    this.defaultValue = defaultValue;
  }

  /**
   * Returns the name of the option.
   *
   * @return The name of the option.
   */
  public String getName()
  {
    return this.name;
  }

  /**
   * Sets the name of the test option.
   *
   * @param name The name of the option
   */
  public void setName(String name)
  {
    this.name = name;
  }

  /**
   * Returns the key of the option.
   *
   * @return The key of the option.
   */
  public String getKey()
  {
    // An unset key falls back to the name; this is the name written to XML by createXmlElement.
    return key == null ? name : key ;
  }

  /**
   * Indicates whether the option is required.
   *
   * @return true if the option is required.
   */
  public boolean isRequired()
  {
    return this.required;
  }

  /**
   * Sets whether the option is required.
   *
   * @param required true if the option is required.
   */
  public void setRequired(boolean required)
  {
    this.required = required;
  }

  /**
   * Adds a name of an option or property on which this option depends to the dependencies if the new name is unknown.
   * @param dependency The name of an option or property on which this option depends.
   */
  public void addDependency(String dependency)
  {
    // Duplicates are ignored, so each name appears once, in the order it was first added.
    if (!this.dependencies.contains(dependency))
    {
      this.dependencies.add(dependency);
    }
  }

  /**
   * Returns the array list of names of options or properties on which this option depends.
   * @return The array list of the names of options or properties.
   */
  public List<String> getDependencies()
  {
    // Returns the live list, so changes made through it affect this option.
    return this.dependencies;
  }

  /**
   * Indicates whether the given String is contained in the dependencies.
   * @param option The String of an option or property that is possibly contained in the dependencies.
   * @return true if the given String is contained in the dependencies.
   */
  public boolean hasDependency(String option)
  {
    return this.dependencies.contains(option);
  }

  /**
   * Returns the value that must match the current value of depending options.
   *
   * @return The value that must match the current value of depending options.
   */
  public String getDependencyString()
  {
    // Resolution order: explicit dependency string, then current value, then default value, else
    // null. Example: no string set and value 42 gives "42".
    return this.dependencyString == null ? this.value == null ? getDefaultValue() == null ? null : getDefaultValue().toString() : this.value.toString() : this.dependencyString;
  }

  /**
   * Sets an optional value that must match the current value of depending options.
   *
   * @param dependencyString The value to be matched.
   */
  public void setDependencyString(String dependencyString)
  {
    this.dependencyString = dependencyString;
  }

  /**
   * Returns the group of this option if any.
   *
   * @return The group of this option if any. null if the option does not belong to a group.
   */
  public OptionGroup getGroup()
  {
    return this.group;
  }

  /**
   * Sets the group of this option.
   *
   * @param group The group of this option.
   */
  public void setGroup(OptionGroup group)
  {
    this.group = group;
  }

  /**
   * Removes all dependencies of the option.
   */
  public void clearDependencies()
  {
    this.dependencies.clear() ;
    // Resetting the string makes getDependencyString fall back to the value or default again.
    this.dependencyString = null ;
  }

  /**
   * Creates a copy of this option.
   *
   * @return The copy of this option.
   */
  public Option<T> createCopy()
  {
    Option<T> copy = createCopyInstance() ;

    copy.setDefaultValue(this.getDefaultValue());
    copy.setValue(this.createCopyOfValue());
    copy.setInherited(this.isInherited());
    for (String dependency : this.dependencies)
    {
      copy.addDependency(dependency);
    }
    // Copies the resolved string, so if the original had none set, its current value or default
    // becomes the copy's explicit string.
    copy.setDependencyString(this.getDependencyString());
    // The raw field is copied rather than getKey(), so an unset key still falls back to the copy's
    // own name.
    copy.key = this.key ;

    return copy ;
  }

  /**
   * Merges a copy of an option into this option.
   *
   * @param copy The copy of the option to merge.
   */
  public void merge(Option<T> copy)
  {
    // Only fills an empty value; an existing value is kept. The inherited flag is taken over only
    // together with the value, and setValue notifies listeners.
    if (this.getValue() == null && copy.getValue() != null)
    {
      this.setValue(copy.getValue());
      this.setInherited(copy.isInherited());
    }
  }

  /**
   * Creates a new option XML element in the given element if this option has a value.
   * This default method just delegates to {@link #toXml(String, org.w3c.dom.Element)}.
   * @param parent A parent element.
   */
  public void toXml(Element parent)
  {
    toXml("option", parent) ;
  }

  /**
   * Creates a new option XML element with the given element name in the given element if this option has a value.
   * @param elementName The name of the XML element.
   * @param parent A parent element.
   */
  public void toXml(String elementName, Element parent)
  {
    // Options without a value write nothing; the default value is never serialized.
    if (this.value != null)
    {
      Element option = createXmlElement(elementName, parent) ;
      parent.appendChild(option);
    }
  }

  /**
   * Creates an option XML element for e2e_test xml with the given element name.
   * The parent document is used to create the XML element.
   * @param elementName The name of the XML element.
   * @param parent The parent element.
   * @return The created XML element.
   */
  protected Element createXmlElement(String elementName, Element parent)
  {
    Element option = parent.getOwnerDocument().createElement(elementName);

    option.setAttribute("name", getKey());
    // File paths are written with forward slashes whatever the platform separator, e.g. a\b\c
    // becomes a/b/c.
    if (this.value instanceof File)
    {
      option.setAttribute("value", ((File) this.value).getPath().replace("\\", "/"));
    }
    else
    {
      String value = this.value.toString();
      // Line breaks and tabs in attribute values can be normalized to spaces when XML is read
      // back, so such values go into a text node.
      if (isSimpleString(value))
      {
        option.setAttribute("value", value);
      }
      else
      {
        option.appendChild(parent.getOwnerDocument().createTextNode(value));
      }
    }

    return option;
  }

  /**
   * Checks whether the given value is a simple String without line breaks or tabulator characters.
   *
   * @param value The value to check.
   * @return true if the value can be used as attribute value for XML.
   */
  protected boolean isSimpleString(String value)
  {
    // Only newline, carriage return and tab make a string non-simple.
    return value.indexOf('\n') == -1 && value.indexOf('\r') == -1 && value.indexOf('\t') == -1;
  }

  /**
   * Returns a String representation of the option.
   *
   * @return A String representation of the option.
   */
  @Override
  public String toString()
  {
    return "Option{" +
            "value=" + this.value +
            ", name='" + this.name + '\'' +
            ", key='" + this.key + '\'' +
            '}';
  }
}
