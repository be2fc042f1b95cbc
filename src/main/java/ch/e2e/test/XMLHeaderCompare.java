package ch.e2e.test;

import ch.e2e.dom.DomUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Subclass of XML compare that allows for header lines in the XML file. These
 * lines will be ignored when comparing the XML files.
 */
public class XMLHeaderCompare extends XMLCompare {

    /**
     * Parses only the part of the file from the XML declaration on, so header lines never reach
     * the parser.
     */
    protected Document getDocument(File file) throws IOException, ParserConfigurationException, SAXException {
        final StringBuffer dom = readFile(file);
        return DomUtilities.parse(new StringReader(dom.toString()), validate, schemaValidation, namespaceAware);
    }

    private StringBuffer readFile(File file) throws IOException {
        final StringBuffer dom = new StringBuffer();
        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader(file));
            String line = in.readLine();
            // Header lines are skipped up to the first line starting with "<?xml"; if no such line
            // exists, nothing is appended and the buffer stays empty.
            while (line != null && !line.startsWith("<?xml")) {
                line = in.readLine();
            }
            while (line != null) {
                // readLine strips line endings, so each kept line gets a '\n' back.
                dom.append(line).append('\n');
                line = in.readLine();
            }

        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing to do here.
                }
            }
        }
        return dom;
    }
}
