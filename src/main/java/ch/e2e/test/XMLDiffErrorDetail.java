/*
 * Holds the messages of one XML comparison as a list of string error details, together with the
 * compared file's path, and exposes the messages as the children of a tree node. It is built
 * either from a diff result or from its own XML form. toXml adds the file attribute and
 * appendValueElement writes one xmlDiff element per message, which the element constructor reads
 * back.
 */
package ch.e2e.test;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLDiffErrorDetail extends ErrorDetail<ArrayList<ErrorDetail<String>>> implements XMLConstants {

	/**
	 * Type code that getType returns for every instance.
	 */
	public static int TYPE_XML_DIFF_ERROR_DETAIL = -5001;

	private final String file;

	public XMLDiffErrorDetail(String file, ArrayList<ErrorDetail<String>> value) {
		super(value);
		this.file = file;
	}

	/**
	 * The value becomes a fresh list filled from every xmlDiff element below detailElement, at any
	 * depth.
	 */
	public XMLDiffErrorDetail(Element detailElement) {
		super(detailElement);
		file = detailElement.getAttribute(XML_file);
		setValue(new ArrayList<ErrorDetail<String>>());
		NodeList diffInfoNodeList = detailElement.getElementsByTagName(XML_xmlDiff);
		readDiffElements(diffInfoNodeList);
	}

	public String getFile() {
		return file;
	}

	@Override
	public Object getChild(int index) {
		return getValue().get(index);
	}

	@Override
	public int getChildCount() {
		return getValue().size();
	}

	@Override
	public int getIndexOfChild(Object child) {
		return getValue().indexOf(child);
	}

	/**
	 * A detail without messages is a leaf.
	 */
	@Override
	public boolean isLeaf() {
		return getValue().size() == 0;
	}

	@Override
	public int getType() {
		return TYPE_XML_DIFF_ERROR_DETAIL;
	}

	@Override
	public Element toXml(Document ownerDocument) {
		Element result = super.toXml( ownerDocument );
		result.setAttribute( XML_file, file );
		return result;
	}

	@Override
	public String toString() {
		return "Compare of "+file+" contains errors.";
	}

	@Override
	public boolean hasDiffInfo() {
		return true;
	}

	@Override
	protected void appendValueElement(Element result) {
		for(ErrorDetail<String> message: getValue()){
			Element value = result.getOwnerDocument().createElement(XML_xmlDiff);
			value.appendChild(result.getOwnerDocument().createTextNode(message.getValue()));
			result.appendChild(value);
		}
	}

	/**
	 * Nothing is read here because the element constructor fills the messages itself.
	 */
	@Override
	protected void readValue(Element detailElement) {/*nothing to do*/}

	private void readDiffElements(NodeList diffs){
		int length = diffs.getLength();
		for(int i = 0; i<length; i++){
			Node diff = diffs.item(i);
			// Each xmlDiff element must hold its text as its first child; only that node's value
			// is kept as the message.
			getValue().add(new ErrorDetail<String>(diff.getFirstChild().getNodeValue()));
		}
	}
}
