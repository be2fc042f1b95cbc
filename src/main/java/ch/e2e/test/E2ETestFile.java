package ch.e2e.test;

import ch.e2e.dom.DomUtilities;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * An @see E2ETestFile represents a file for a E2ETest.
 */
public class E2ETestFile {

  private String name;
  private ArrayList<String> ignoreAttributes;
  private boolean  zipped;

  /**
   * Creates a new E2ETestFile from the specified element.
   * 
   * @param fileElement contains the information for the file
   */
  public E2ETestFile(Element fileElement) {
    // Backslashes become forward slashes, so "a\b.xml" is stored as "a/b.xml".
    name = fileElement.getAttribute("name").replace('\\', '/');
    zipped = DomUtilities.getBoolean(fileElement, "zipped", false);
    // getElementsByTagName also finds "ignore" elements nested at any depth.
    readIgnoreAttributes(fileElement.getElementsByTagName("ignore"));
  }

  /**
   * Returns the list of the attibutes that will be ignored by the comparison.
   * 
   * @return the list of the attibutes that will be ignored by the comparison
   */
  public ArrayList getIgnoreAttributes() {
    return ignoreAttributes;
  }

  /**
   * Returns the name of the file.
   * 
   * @return the name of the file
   */
  public String getName() {
    return name;
  }

  /**
   * Returns whether the xml file is zipped or not.
   * 
   * @return <code>true</code> if the xml file is zipped, otherwise <code>false</code> 
   */
  public boolean isZipped() {
    return zipped;
  }

  /**
   * Reads all ignore attributes.
   * 
   * @param ignores the xml src node with all the ignore values
   */
  private void readIgnoreAttributes(NodeList ignores) {
    // The list is always non-null and is empty when there are no ignore elements.
    ignoreAttributes = new ArrayList<String>();
    if (ignores != null) {
      int length = ignores.getLength();
      for (int i = 0; i < length; i++) {
        Element ignore = (Element) ignores.item(i);
        ignoreAttributes.add(ignore.getAttribute("name"));
      }
    }
  }
}
