package ch.e2e.test.options;

/**
 * <p/>
 * <p>An option holding a password.</p>
 *
 */
public class PasswordOption extends StringOption
{
  /**
   * Creates a new password option with the given name.
   *
   * @param name The name of the option.
   * @param index An index of this option.
   */
  public PasswordOption(String name, int index)
  {
    super(name, index);
  }

  /**
   * Creates a new password option with the given name.
   *
   * @param name The name of the option.
   * @param key The option key.
   * @param index An index of this option.
   */
  public PasswordOption(String name, String key, int index)
  {
    // Passes a null default explicitly, like StringOption(name, key, index).
    super(name, key, null, index);
  }

  /**
   * Creates a new password option with the given name.
   *
   * @param name The name of the option.
   * @param key The key of the option.
   * @param defaultValue The default value of the password option.
   * @param index An index of this option.
   */
  public PasswordOption(String name, String key, String defaultValue, int index)
  {
    super(name, key, defaultValue, index);
  }

  /**
   * Creates a password from the given value string.
   *
   * @param valueString
   * @return The created password.
   */
  @Override
  public String createValue(String valueString)
  {
    // No transformation: the stored value is exactly the input string, null included, and
    // toString() inherited from StringOption returns it as is.
    return valueString;
  }
}
