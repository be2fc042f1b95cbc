package ch.e2e.test.options;

import ch.e2e.test.TestDocumentPreprocessor;

import java.io.File;

import org.w3c.dom.Element;

/**
 * Configures an XML preprocessor script.
 *
 */
public class PreprocessorOption extends Option<TestDocumentPreprocessor>
{
  private StringOption scriptName;
  private FileOption scriptFile;
  private boolean indent;
  private boolean enabled;

  /**
   * Creates a new preprocessor option with the given name.
   * @param name The name of the option.
   * @param index An index of this option.
   */
  public PreprocessorOption(String name, int index)
  {
    super(name, index);
    enabled = false ;
    // Sub-options get index 0 and names derived from this option's name.
    scriptName = new StringOption(name + "_scriptName", 0) ;
    scriptFile = new FileOption(name + " Script File", 0) ;
    // Disabled and indented, the same state setValue(null) produces.
    indent = true;
  }

  /**
   * Creates a XML preprocessor option from a default value.
   * @param name The name of the option.
   * @param defaultValue A default value of the preprocessor.
   * @param index An index of this option.
   */
  public PreprocessorOption(String name, TestDocumentPreprocessor defaultValue, int index)
  {
    super(name, defaultValue, index);
    // defaultValue must not be null; flags and sub-option defaults are taken from it while the
    // value itself stays null.
    enabled = defaultValue.isEnabled();
    indent = defaultValue.isIndent();
    scriptName = new StringOption(name + "_scriptName", defaultValue.getScriptName(), 0) ;
    scriptFile = new FileOption(name + " Script File", defaultValue.getScriptFile(), 0);
  }

  /**
   * Creates a preprocessor from a given file path.
   * @param valueString The file path.
   * @return The created XML preprocessor.
   */
  @Override
  public TestDocumentPreprocessor createValue(String valueString)
  {
    // valueString is only the script file path; an empty one gives no script file, as toString()
    // gives "" for none. Script name, indent and enabled come from this option's current state.
    TestDocumentPreprocessor result = new TestDocumentPreprocessor(this.scriptName.getValue() == null ? this.scriptName.getDefaultValue() : this.scriptName.getValue(), this.indent);
    result.setEnabled(enabled);
    result.setScriptFile(valueString.isEmpty() ? null : new File(valueString));
    return result;
  }

  /**
   * Returns whether the preprocessed XML document must be indented.
   * @return true if the preprocessed XML document must be indented
   */
  public boolean isIndent()
  {
    return indent;
  }

  /**
   * Sets whether the preprocessed XML document must be indented.
   * @param indent Indicates whether the preprocessed XML document must be indented.
   */
  public void setIndent(boolean indent)
  {
    // Only affects values built later by createValue; the current value keeps its own indent flag.
    this.indent = indent;
  }

  /**
   * Returns the script name of this option.
   * @return The script name of this option.
   */
  public String getScriptName()
  {
    return this.scriptName.getValue() == null ? this.scriptName.getDefaultValue() : this.scriptName.getValue();
  }

  /**
   * Sets the script name of this option.
   * @param scriptName The script name of this option.
   */
  public void setScriptName(String scriptName)
  {
    // Changes the sub-option only; getValue() keeps its own script name until setValue is called
    // again.
    this.scriptName.setValue(scriptName);
  }

  /**
   * Returns the script file of this option.
   * @return The script file of this option.
   */
  public FileOption getScriptFile()
  {
    return scriptFile;
  }

  /**
   * Sets the script file of this option.
   * @param scriptFile The script file of this option.
   */
  public void setScriptFile(File scriptFile)
  {
    this.scriptFile.setValue(scriptFile);
  }

  /**
   * Returns whether the preprocessor is enabled.
   * @return true is it is enabled.
   */
  public boolean isEnabled()
  {
    return enabled;
  }

  /**
   * Sets whether the preprocessor is enabled.
   * @param enabled Indicates whether the preprocessor is enabled.
   */
  public void setEnabled(boolean enabled)
  {
    this.enabled = enabled;
  }

  /**
   * Sets the value indirectly modifying indent, scriptName and scriptFile.
   * @param value The value to set
   */
  @Override
  public void setValue(TestDocumentPreprocessor value)
  {
    // The base setter runs first, so listeners are notified before flags and sub-options change.
    // Null resets to disabled, indented, with no script.
    super.setValue(value) ;
    enabled = value != null && value.isEnabled();
    this.scriptName.setValue(value == null ? null : value.getScriptName());
    this.scriptFile.setValue(value == null ? null : value.getScriptFile());
    this.indent = value == null || value.isIndent()  ;
  }

  /**
   * Creates a copy of this option without value.
   * @return The copy of this option.
   */
  @Override
  public Option<TestDocumentPreprocessor> createCopyInstance()
  {
    // Built with the name-only constructor; createCopy's setValue then syncs flags and sub-options
    // from the copied value.
    return new PreprocessorOption(getName(), getIndex()) ;
  }

  /**
   * Creates a copy of the value.
   *
   * @return The copy of the value.
   */
  @Override
  public TestDocumentPreprocessor createCopyOfValue()
  {
    // Null when there is no current value; the default value is not copied.
    TestDocumentPreprocessor result = null ;
    TestDocumentPreprocessor preprocessor = getValue() ;
    if (preprocessor != null)
    {
      result = new TestDocumentPreprocessor(preprocessor.getScriptName(), preprocessor.isIndent()) ;
      result.setEnabled(preprocessor.isEnabled());
      result.setScriptFile(preprocessor.getScriptFile()) ;
      result.setLogFolder(preprocessor.getLogFolder());
    }
    return result ;
  }

  /**
   * Creates an E2ETest XML element with the document preprocessor value.
   * @param parent The parent element.
   */
  @Override
  public void toXml(Element parent)
  {
    // Writing is delegated to the preprocessor; nothing is written without a value. Only this
    // overload is overridden, so toXml(String, Element) still uses the base format.
    TestDocumentPreprocessor preprocessor = getValue() ;
    if (preprocessor != null)
    {
      preprocessor.toXml(parent);
    }
  }
}
