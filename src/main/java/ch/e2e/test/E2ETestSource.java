package ch.e2e.test;

import ch.e2e.dom.DomUtilities;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * An E2ETestSource represents a testsource for the e2e framework.
 */
public class E2ETestSource {

  private String                            name;
  private Object                            value;
  private String                            type;
  private HashMap<String, ArrayList<Option>> options = new HashMap<String, ArrayList<Option>>();

  /**
   * This is a non-static inner class, so each Option keeps a reference to its enclosing source.
   */
  public class Option {
    private String type;
    private Object value;

    public Option(String type, Object value) {
      this.type = type;
      this.value = value;
    }

    public String getType() {
      return type;
    }

    public Object getValue() {
      return value;
    }
  }

  public E2ETestSource(Element source) {
    name = source.getAttribute("name");
    // Without a type attribute, the value is created as type "STRING".
    type = source.hasAttribute("type") ? source.getAttribute("type") : "STRING";
    // The value is null when the type is unknown or cannot be created from the text.
    value = createValue(source, type);
    // getElementsByTagName also matches "option" elements nested at any depth.
    addOptions(source.getElementsByTagName("option"));
  }

  /**
   * Returns whether an option with the specified name exists for this source or not.
   * 
   * @param name the option's name
   * @return <code>true</code> the option exists, <code>false</code> otherwise
   */
  public boolean hasOption(String name) {
    // This is false after cleanOut(), which removes every key.
    return options.get(name) != null;
  }

  /**
   * Returns the value of the first option with name <code>name</code> or <code>null</code> if there is none.
   * 
   * @param name the option's name
   * @return the first option found with name <code>name</code> or <code>null</code> if there is none
   */
  public Object getOption(String name) {
    Object result = null;
    ArrayList<Option> options = this.options.get(name);
    if (options != null && options.size() > 0) {
      result = options.get(0).getValue();
    }
    return result;
  }

  /**
   * Returns the list of all options with name <code>name</code>.
   * 
   * @param name the option's name
   * 
   * @return the list of all options with name <code>name</code>
   */
  public ArrayList<Option> getOptions(String name) {
    return options.get(name);
  }

  public String getName() {
    return name;
  }

  public Object getValue() {
    return value;
  }

  public Element toXml(Document ownerDocument) {
    Element source = ownerDocument.createElement("source");
    source.setAttribute("name", name);
    source.setAttribute("type", type);
    // value must not be null, so a source whose value failed to be created cannot be written.
    String value = this.value.toString();
    // XML attribute normalization turns newline, carriage return and tab into spaces. Such values
    // are therefore written as text content so they survive a round trip.
    if (isSimpleString(value)) {
      source.setAttribute("value", value);
    } else {
      source.appendChild(ownerDocument.createTextNode(value));
    }
    return source;
  }

  /**
   * Entfernt alle Referenzen.
   */
  public void cleanOut() {
    for(ArrayList<Option> list : options.values()) {
      list.clear();
    }
    options.clear();
  }

  private boolean isSimpleString(String value) {
    return value.indexOf('\n') == -1 && value.indexOf('\r') == -1 && value.indexOf('\t') == -1;
  }

  private void addOptions(NodeList optionList) {
    if (optionList != null) {
      int length = optionList.getLength();
      for (int i = 0; i < length; i++) {
        Element option = (Element) optionList.item(i);
        String name = option.getAttribute("name");
        ArrayList<Option> options = this.options.get(name);
        if (options == null) {
          options = new ArrayList<Option>();
          this.options.put(name, options);
        }
        String type = option.hasAttribute("type") ? option.getAttribute("type") : "STRING";
        options.add(new Option(type, createValue(option, type)));
      }
    }
  }

  private Object createValue(Element element, String type) {
    Object result = null;
    // A value attribute takes precedence over the element's text, and missing text yields "".
    String value = element.hasAttribute("value") ? element.getAttribute("value") : DomUtilities.getTextValue(element, "");
    try {
      result = TypeFactory.getInstance().getType(type).newInstance(value);
    } catch (Exception e) {
    }
    return result;
  }
}
