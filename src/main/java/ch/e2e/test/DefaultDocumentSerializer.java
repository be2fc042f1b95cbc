package ch.e2e.test;

import ch.e2e.dom.DomUtilities;

import java.io.File;
import java.io.IOException;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;

/**
 * The default document serializer.
 * 
 */
public class DefaultDocumentSerializer implements DocumentSerializer {

	private static DocumentSerializer serializer;
	
	/**
	 * hidden constructor. Use the getInstance() method to get an instance of the DefaultDocumentSerializer.
	 */
	private DefaultDocumentSerializer() {}
	
	/**
	 * Get an instance of the DefaultDocumentSerializer.
	 * 
	 * @return An instance of the DefaultDocumentSerializer.
	 */
	public static DocumentSerializer getInstance() {
		
		// Created on the first call and reused afterwards. The instance has no fields, so all
		// callers share it.
		if (DefaultDocumentSerializer.serializer == null) {
			
			DefaultDocumentSerializer.serializer = new DefaultDocumentSerializer();
			
		}
		
		return DefaultDocumentSerializer.serializer;
		
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void serialize(Document document, File file, boolean indent) throws TransformerException, IOException {
		
		// DomUtilities takes the file first and the document second.
		DomUtilities.serialize(file, document, indent);
		
	}

}
