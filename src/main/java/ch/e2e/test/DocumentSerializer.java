package ch.e2e.test;

import java.io.File;
import java.io.IOException;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;

/**
 * A serialize for XML Document. Used to serialize the test data to xml files.
 * 
 */
public interface DocumentSerializer {
	
	/**
	 * Serialize the given document to the given file.
	 * 
	 * @param document The document to serialize.
	 * @param file The file to use.
	 * @param indent Whether to indent the output.
	 * @throws TransformerException thrown if a transform exception occurs.
	 * @throws IOException thrown if an IO error occurs.
	 */
	public void serialize(Document document, File file, boolean indent) throws TransformerException, IOException;

}
