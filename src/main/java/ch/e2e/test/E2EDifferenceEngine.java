/*
 * An XMLUnit difference engine that skips certain elements, attributes and text during a
 * comparison. When a control element whose name is in ignoreElements meets a test element of the
 * same name, compareElement records that name in ignoredElement. After that, compareElement and
 * compareNodeChildren skip any node that has an element of that name in its own chain of
 * ancestors. Text whose control data is the marker "${_IGNORE_}" is not compared.
 */
package ch.e2e.test;

import java.util.ArrayList;
import java.util.Collection;

import org.custommonkey.xmlunit.ComparisonController;
import org.custommonkey.xmlunit.DifferenceEngine;
import org.custommonkey.xmlunit.DifferenceListener;
import org.custommonkey.xmlunit.ElementQualifier;
import org.w3c.dom.Attr;
import org.w3c.dom.CharacterData;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * E2E difference engine. Difference engine which allows to ignore certain
 * elements and attributes
 * 
 */
public class E2EDifferenceEngine extends DifferenceEngine {

	private Collection<String> ignoreAttributes;
	private Collection<String> ignoreElements;
	/**
	 * Shared between calls. It is set when an ignored element is met and cleared when a
	 * non-ignored element is compared.
	 */
	private String ignoredElement;

	public E2EDifferenceEngine(ComparisonController comparisonController, Collection<String> ignoreAttributes, Collection<String> ignoreElements) {
		super(comparisonController);
		this.ignoreAttributes = ignoreAttributes == null ? new ArrayList<String>() : ignoreAttributes;
		this.ignoreElements = ignoreElements == null ? new ArrayList<String>() : ignoreElements;
	}

	@Override
	protected void compareElement(Element control, Element test, DifferenceListener differenceListener) throws DifferenceFoundException {
		// If the test element has a different name, the pair falls through to the normal check and
		// is compared.
		if (this.ignoreElements.contains(control.getNodeName()) && control.getNodeName().equals(test.getNodeName())) {
			this.ignoredElement = control.getNodeName();
		} else if (this.isNotIgnored(control)) {
			this.ignoredElement = null;
			super.compareElement(control, test, differenceListener);
		}
	}
	
	@Override
	protected void compareText(CharacterData control, CharacterData test, DifferenceListener listener) throws DifferenceFoundException {
	    if (!control.getData().equals("${_IGNORE_}")) {
	        super.compareText(control, test, listener);
	    }
	}
	
	/**
	 * Walks from the node itself up through its parents. It returns false as soon as one of them
	 * has the name held in ignoredElement.
	 */
	private boolean isNotIgnored(Node element) {
		
		boolean notIgnored = true;
		
		if (this.ignoredElement != null) {
			
			Node parent = element;
			
			while (parent != null && notIgnored) {
				notIgnored = !parent.getNodeName().equals(this.ignoredElement);
				parent = parent.getParentNode();
			}
			
		}
	
		return notIgnored;
	}

	@Override
	protected void compareAttribute(Attr control, Attr test, DifferenceListener differenceListener) throws DifferenceFoundException {
		// Skipped only when both attributes have the same name and that name is listed; every
		// other attribute pair is compared.
		if (!(control.getName().equals(test.getName()) && this.ignoreAttributes.contains(control.getName()))) {
			super.compareAttribute(control, test, differenceListener);
		}
	}
	
	@Override
	protected void compareNodeChildren(Node control, Node test, DifferenceListener listener, ElementQualifier elementQualifier) throws DifferenceFoundException {
		if (this.isNotIgnored(control)) {
			super.compareNodeChildren(control, test, listener, elementQualifier);
		}
	}

}
