package ch.e2e.test.options;

/**
 * <p/>
 * <p>An option holding a text value.</p>
 *
 */
public class StringOption extends Option<String>
{
  /** A regular expression for input control. */
  private String pattern = ".*";

  /**
   * Creates a new text option with the given name.
   *
   * @param name The name of the option.
   */
  public StringOption(String name, int index)
  {
    super(name, index);
  }

  /**
   * Creates a new text option with the given name.
   *
   * @param name The name of the option.
   * @param key The key of the option.
   */
  public StringOption(String name, String key, int index)
  {
    super(name, key, null, index);
  }

  /**
   * Creates a new text option with the given name, key and default value.
   *
   * @param name The name of the option.
   * @param key The key of the option.
   * @param defaultValue The default value of the text option.
   */
  public StringOption(String name, String key, String defaultValue, int index)
  {
    super(name, key, defaultValue, index);
  }

  /**
   * Creates a text from the given value string.
   *
   * @param valueString
   * @return The created text.
   */
  @Override
  public String createValue(String valueString)
  {
    return valueString;
  }

  /**
   * Returns the regular expression used to check the value for input.
   * @return A regular expression.
   */
  public String getPattern()
  {
    return pattern;
  }

  /**
   * Sets the regular expression used to check the value for input.
   * @param pattern A regular expression.
   */
  public void setPattern(String pattern)
  {
    this.pattern = pattern;
  }

  /**
   * Returns the value, or the default value, or an empty string.
   * @return The value.
   */
  @Override
  public String toString()
  {
    // Returns plain text rather than the base format: value, else default, else "". Example: no
    // value and default "x" gives "x".
    return getValue() == null ? getDefaultValue() == null ? "" : getDefaultValue(): getValue() ;
  }

  /**
   * Creates a copy instance of the StringOption.
   * @return The copy of this option.
   */
  @Override
  public Option<String> createCopyInstance()
  {
    StringOption result = new StringOption(getName(), getIndex());
    // The pattern has no constructor parameter, so it is copied directly.
    result.pattern = this.pattern;
    return result;
  }

  /**
   * Creates a copy of the String value.
   *
   * @return The copy of the String value.
   */
  @Override
  public String createCopyOfValue()
  {
    // new String gives a distinct but equal object; null stays null.
    return getValue() == null ? null : new String(getValue());
  }

  /**
   * Checks whether this option has an equal value as the given object.
   * @param obj The given object to compare.
   * @return true if this option has an equal value as the given object.
   */
  @Override
  public boolean equals(Object obj)
  {
    // Equality by value only, ignoring name, key and index; an option with a null value equals
    // nothing, itself included.
    return getValue() != null && obj instanceof StringOption && ((StringOption)obj).getValue() != null && getValue().equals(((StringOption)obj).getValue());
  }
}
