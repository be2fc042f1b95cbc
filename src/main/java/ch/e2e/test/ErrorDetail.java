package ch.e2e.test;

import ch.e2e.dom.DomUtilities;
import ch.e2e.swing.TreeObject;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class contains the basic information of an error detail.
 */
public class ErrorDetail<T> implements TreeObject {

	/**
	 * Defines the unique type for this tree object.
	 */
	public static int TYPE_ERROR_DETAIL = -5000;

	/**
	 * Stores the value of the detail.
	 */
	private T value;

	/**
	 * Stores a reference to the related test result.
	 */
	private TestResult testResult;

	/**
	 * If the value is set to true the error detail contains difference information for
	 * a compare.
	 */
	private boolean diffInfo;

	/**
	 * Creates an ErrorDetail for the given value.
	 *
	 * @param value The value of the detail.
	 */
	public ErrorDetail(T value) {
		// diffInfo starts false for details built from a value.
		this.value = value;
	} //ErrorDetail

	/**
	 * Creates the ErrorDetail from a detail element of an XML node.
	 *
	 * @param detailElement The xml element with the detail information.
	 */
	public ErrorDetail(Element detailElement) {
		// Read the detail value.
		readValue(detailElement);

		// Read the diffInfo property.
		diffInfo = DomUtilities.getBoolean(detailElement, "diffInfo", false);
	} //ErrorDetail

	/**
	 * Returns the value of the error detail.
	 *
	 * @return Returns the error value.
	 */
	public T getValue() {
		return value;
	} //getValue

	/**
	 * Sets the value of the detail.
	 *
	 * @param value The new value for the detail.
	 */
	public void setValue(T value) {
		this.value = value;
	} //setValue

	/**
	 * Converts the error detail information to an XML node which then can inserted into a document
	 * by the calling class.
	 *
	 * @param ownerDocument The document which will be the owner of the resulting node.
	 * @return An element node which contains the error detail.
	 */
	public Element toXml(Document ownerDocument) {
		Element result = ownerDocument.createElement("Detail");
		// The runtime subclass name is stored so ErrorElement.readDetails can reload it. That
		// requires the subclass to have a public constructor taking an Element.
		result.setAttribute("type", getClass().getName());
		// diffInfo is always written, so the XML constructor reads it back. It defaults to false
		// when absent.
		result.setAttribute("diffInfo", String.valueOf(diffInfo));
		appendValueElement(result);
		return result;
	} //toXml

	/**
	 * Returns the child for the given index.
	 *
	 * @param index The index of the child that should be returned.
	 * @return The child for the index or null.
	 */
	public Object getChild(int index) {
		return null;
	} //getChild

	/**
	 * Returns the number of children for this object.
	 *
	 * @return The number of children of the object.
	 */
	public int getChildCount() {
		return 0;
	} //getChildCount

	/**
	 * Returns the index of the given child. This implementation always returns 0.
	 *
	 * @param child The child for which the index is returned.
	 * @return The index of the given child.
	 */
	public int getIndexOfChild(Object child) {
		return 0;
	} //getIndexOfChild

	/**
	 * Returns true because the error detail is always a leaf.
	 *
	 * @return True.
	 */
	public boolean isLeaf() {
		return true;
	} //isLeaf

	/**
	 * Returns the unique type of the tree object.
	 *
	 * @return The unique type of the tree object.
	 */
	public int getType() {
		return TYPE_ERROR_DETAIL;
	} //getType

	/**
	 * Overwrites the toString method of Object to return a nice name for the detail.
	 *
	 * @return The name of the detail.
	 */
	public String toString() {
		// The placeholder keeps tree labels readable for a null value.
		return value == null? "<null>" : value.toString();
	} //toString

	/**
	 * Returns the test result of the detail. So a viewer can display more related information
	 * if a detail is selected in the error view.
	 *
	 * @return The related test result.
	 */
	public TestResult getTestResult() {
		return testResult;
	} //getTestResult

	/**
	 * Sets the test result of the detail. So a viewer can display more related information
	 * if a detail is selected in the error view.
	 *
	 * @param testResult The related test result.
	 */
	public void setTestResult(TestResult testResult) {
		this.testResult = testResult;
	} //setTestResult

	/**
	 * Returns true if the detail contains information about the differences of the result of a
	 * compare.
	 *
	 * @return True if the detail contains information about the differences of the result of a
	 * compare otherwise false.
	 */
	public boolean hasDiffInfo() {
		return false;
	} //hasDiffInfo

	/**
	 * Sets the hasDiffInfo property of the detail to the given value.
	 *
	 * @param hasDiffInfo The new value of the diff info property.
	 */
	public void setDiffInfo(boolean hasDiffInfo) {
		this.diffInfo = hasDiffInfo;
	} //setDiffInfo

	/**
	 * Is called from the toXml method so a sub class can manipulate the basic structure or add more
	 * elements to this <code>result</code>.
	 *
	 * @param result The xml node which contains the detail.
	 */
	protected void appendValueElement(Element result) {
		Element valueElement = result.getOwnerDocument().createElement("value");
		// The value must not be null here, or toXml throws NullPointerException.
		valueElement.setAttribute("type", value.getClass().getName());
		// Only the value's toString form and its class name are stored. Reading back relies on
		// Utilities.createValue rebuilding it from these.
		valueElement.appendChild(result.getOwnerDocument().createTextNode(value.toString()));
		result.appendChild(valueElement);
	} //appendValueElement

	/**
	 * Reads the value of the detail from its single <code>value</code> element.
	 *
	 * @param detailElement The xml element with the detail information.
	 */
	protected void readValue(Element detailElement) {
		NodeList values = detailElement.getElementsByTagName("value");
		// Only a single value element is read; with none or several, the value stays null. The
		// search also matches nested value elements.
		if (values != null && values.getLength() == 1) {
			// The cast is unchecked, so a type that does not match T fails only where the value is
			// used.
			value = (T)Utilities.createValue((Element)values.item(0));
		} //if
	} //readValue

} //ErrorDetail
