package ch.e2e.test;

import com.saxonica.config.ProfessionalTransformerFactory;

import java.util.ArrayList;

import org.custommonkey.xmlunit.Diff;
import org.custommonkey.xmlunit.Difference;
import org.custommonkey.xmlunit.DifferenceEngine;
import org.custommonkey.xmlunit.XMLUnit;
import org.w3c.dom.Document;

/**
 * The diff class.
 * 
 */
public class E2EDiff extends Diff {
	
	private String reference;
	private ArrayList<ErrorDetail<String>> messages;
	
	/**
	 * Ignore whitespace and set the transformer factory.
	 */
	static {
		
        // These are global XMLUnit settings applied when this class loads, so they also affect
        // every other XMLUnit comparison in the same JVM.
        XMLUnit.setIgnoreWhitespace(true);
        XMLUnit.setTransformerFactory(ProfessionalTransformerFactory.class.getName());
		
	}
	
	/**
	 * Constructor.
	 * 
	 * @param controlDoc The control document.
	 * @param testDoc The test document.
	 * @param comparator The difference engine to use.
	 * @param reference The reference name, prepended to the message.
	 */
	public E2EDiff(Document controlDoc, Document testDoc, DifferenceEngine comparator, String reference) {
	
		super(controlDoc, testDoc, comparator);
		this.reference = reference;
		this.messages = new ArrayList<ErrorDetail<String>>();
		
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public StringBuffer appendMessage(StringBuffer toAppendTo) {
		
		StringBuffer message = super.appendMessage(toAppendTo);
		
		// Inserted at index 0 of the whole buffer, so it also precedes any text toAppendTo already
		// held.
		message.insert(0, "[Reference = " + this.reference + "]\n");
				
		return message;
		
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int differenceFound(Difference difference) {
		
		// The base class records the difference first. The tag then depends on whether the owner
		// would halt on it: halting differences are "[different]", the rest "[not identical]".
		int result = super.differenceFound(difference);
		
		if (this.haltComparison(difference)) {
		
			this.messages.add(new ErrorDetail<String>("[different] " + difference));
				
		} else {
		
			this.messages.add(new ErrorDetail<String>("[not identical] " + difference));
			
		}
		
		return result;
		
	}

	/**
	 * @return the messages.
	 */
	public ArrayList<ErrorDetail<String>> getMessages() {
		return this.messages;
	}

	/**
	 * @return the reference.
	 */
	public String getReference() {
		return this.reference;
	}

}
