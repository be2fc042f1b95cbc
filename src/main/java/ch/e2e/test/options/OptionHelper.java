package ch.e2e.test.options;

import ch.e2e.util.StringTools;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * A helper class for handling test options.
 */
public class OptionHelper
{
  /**
   * Creates a String for an option depending value (using property editor) if the given option has a matching depends expression.
   *
   * @param key The key of the option.
   * @param changedValue The value being changed.
   * @param option The option, possibly depending on the given option value.
   * @param actualValue The actual value of the option, possibly depending on the given option value.
   * @param optionProperties Option properties to use to evaluate depends expressions.
   * @return A String for an option depending value (using property editor) if the given option has a matching depends expression, otherwise null.
   */
  public static String createDependingValueString(String key, Object changedValue, Option option, Object actualValue, Map<String, String> optionProperties)
  {
    String result = null;
    // Evaluated before the changed value is put into the map, so this reflects only the properties
    // known so far.
    Object emptyDependsValue = option.createValue(StringTools.replaceProperties(option.getDependencyString(), optionProperties));
    // Writes into the caller's map; the changed value stays there after return.
    fillOptionProperties(key, changedValue, option.getDependencyString(), optionProperties);
    Object dependsValue = option.createValue(StringTools.replaceProperties(option.getDependencyString(), optionProperties));
    // Matches if the actual value equals the dependency evaluated with or without the changed
    // value; createValue must return non-null here, or equals throws.
    if (dependsValue.equals(actualValue) || emptyDependsValue.equals(actualValue))
    {
      result = StringTools.replaceProperties(option.getDependencyString(), optionProperties);
    }
    return result;
  }

  /**
   * Fills the option properties with the property keys and values of depending options.
   * Also fills the properties referred by properties with the corresponding properties of the options, too.
   * @param optionName The name of the option to add.
   * @param value The value of the option.
   * @param dependencyString A dependency String
   * @param optionProperties The option properties to fill.
   */
  private static void fillOptionProperties(String optionName, Object value, String dependencyString, Map<String, String> optionProperties)
  {
    // A null value adds nothing, leaving any earlier entry for this name.
    if (value != null)
    {
      optionProperties.put(optionName, value.toString());
      if (dependencyString != null)
      {
        String extension = "" ;
        final Object optionValue = value;
        // Example: for name "db" and "${db.port}", getPort() or isPort() is called on the value
        // and stored under "db.port"; "${db}" stores the plain value under "db".
        int index = dependencyString.indexOf("${" + optionName);
        while (index != -1)
        {
          int endIndex = dependencyString.indexOf('}', index);
          if (endIndex == -1)
          {
            // An unclosed "${" ends the scan.
            index = -1;
          }
          else
          {
            // Each occurrence starts again from the option's own value.
            value = optionValue;
            extension = "";
            int dotIndex = index + optionName.length() + 2;
            // A longer name sharing the prefix, such as "${dbx}", also matches and just stores the
            // plain value again.
            if (dotIndex < dependencyString.length() && dependencyString.charAt(dotIndex) == '.')
            {
              String fieldName = dependencyString.substring(index + optionName.length() + 3, endIndex);
              try
              {
                String getterPostfix = Character.toUpperCase(fieldName.charAt(0)) + fieldName.substring(1);
                String getterName = "get" + getterPostfix;
                Method getter ;
                try
                {
                  // Tries getX first, then isX; only public no-argument methods are found.
                  getter = value.getClass().getMethod(getterName);
                }
                catch (NoSuchMethodException e)
                {
                  getterName = "is" + getterPostfix;
                  getter = value.getClass().getMethod(getterName);
                }
                // Getters returning void produce no value and are skipped.
                if (getter != null && !getter.getReturnType().getName().equals("void"))
                {
                  value = getter.invoke(value);
                  extension = "." + fieldName ;
                }
              }
              catch (Exception e)
              {
                // Any failure, including an empty field name or an exception in the getter, drops
                // the value, so nothing is stored for this occurrence.
                value = null;
              }
            }
            // Does not support more complex expressions
            if (value != null)
            {
              optionProperties.put(optionName + extension, value.toString());
            }
            // Resumes the search past "${" and the name, so each occurrence is visited once.
            index = dependencyString.indexOf("${" + optionName, index + optionName.length() + 3);
          }
        }
      }
    }
  }
}
