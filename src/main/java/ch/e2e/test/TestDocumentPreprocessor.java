package ch.e2e.test;

import ch.e2e.dom.DomUtilities;
import ch.e2e.resource.Properties;
import ch.e2e.transformer.TransformerLoadException;
import ch.e2e.transformer.TransformerLoader;
import ch.e2e.util.StringTools;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class can be used to preprocess the XML test source (test and control
 * source) before testing / writing the reference data.
 */
public class TestDocumentPreprocessor {

    /**
     * The script name of the default script (DefaultSortScript)
     */
    public static final String PREPROCESSSCRIPT_DEFAULT = "DefaultSortScript";

    /**
     * Filled once in the static block with the keys of the preprocessor scripts resource. The
     * reference is final, but the ArrayList itself can still be modified.
     */
    public static final List<String> EXISTING_SCRIPTS;

    /**
     * The factory to create the transformers
     */
    private static TransformerLoader transformerLoader;

    static {
        final Properties properties = new Properties("ch.e2e.test.preprocessorscripts");
        // The same Properties instance gives both the loader and EXISTING_SCRIPTS, so the listed
        // names are the ones the loader is given.
        transformerLoader = new TransformerLoader(null, properties);

        EXISTING_SCRIPTS = new ArrayList<String>();
        for (final Object key : properties.keySet()) {
            EXISTING_SCRIPTS.add(key.toString());
        }

    }

    /**
     * The file containing the script
     */
    private File scriptFile;

    /**
     * Name of the sort script
     */
    private String scriptName;

    /**
     * Whether preprocessed documents are serialized with indentation.
     */
    private boolean indent;

    /**
     * False unless set. preprocess does not check this flag, so callers have to test isEnabled
     * themselves.
     */
    private boolean enabled;

    /**
     * This folder holds sorted control and test documents (or just test
     * documents, if no control document preprocess is done).
     */
    private File logFolder;

    /**
     * This serializer writes out the preprocessed documents
     */
    private DocumentSerializer serializer;

    /**
     * The templates representing the stylesheet for sorting
     */
    private Templates scriptTemplates;

    /**
     * Creates an instance with the given script name and indent flag.
     * 
     * @param scriptName
     * @param indent
     */
    public TestDocumentPreprocessor(final String scriptName, final boolean indent) {
        // This constructor leaves enabled false, and scriptFile and logFolder null.
        this.scriptName = scriptName;
        this.indent = indent;
    }

    /**
     * Creates an instance with the values specified in the given element
     * 
     * @param preprocessorElement
     * @param compareName
     * @param testcaseName
     */
    public TestDocumentPreprocessor(final Element preprocessorElement, final String compareName,
            final String testcaseName) {
        super();
        // Defaults when the child elements are absent: the default script, indent true, enabled
        // false.
        this.scriptName = PREPROCESSSCRIPT_DEFAULT;
        this.indent = DomUtilities.getBoolean(preprocessorElement, "indent", true);
        this.enabled = DomUtilities.getBoolean(preprocessorElement, "enabled", false);

        final NodeList children = preprocessorElement.getChildNodes();
        final int length = children.getLength();
        for (int i = 0; i < length; i++) {
            final Node child = children.item(i);
            // Child names are compared case-insensitively. Text nodes have names like "#text", so
            // they never match and are never cast. If a child repeats, the last one wins.
            if (child.getNodeName().equalsIgnoreCase("scriptFile")) {
                this.scriptFile = new File(DomUtilities.getTextValue((Element) child, null));
            } else if (child.getNodeName().equalsIgnoreCase("scriptName")) {
                this.scriptName = DomUtilities.getTextValue((Element) child, null);
            } else if (child.getNodeName().equalsIgnoreCase("logFolder")) {
                final String logFolderString = DomUtilities.getTextValue((Element) child, null);
                // The log folder text can refer only to "name" (the compare name) and "testcase"
                // (the test case name). System properties are not applied here.
                final HashMap<String, String> properties = new HashMap<String, String>();
                properties.put("name", compareName);
                properties.put("testcase", testcaseName);
                this.logFolder = new File(StringTools.replaceProperties(logFolderString, properties));
            }
        }
    }

    /**
     * Does nothing when logFolder is null. Otherwise writes into logFolder, e.g. name "test" gives
     * "test.preprocess", creating the folder first if needed.
     */
    public void savePreprocessedDocument(final Document doc, final String name) throws IOException,
            TransformerException {
        if (this.logFolder != null) {
            if (!this.logFolder.exists()) {
                this.logFolder.mkdirs();
            }
            final File logFile = new File(this.logFolder, name + ".preprocess");
            if (this.serializer == null) {
                // Falls back to the default serializer when none was set.
                DefaultDocumentSerializer.getInstance().serialize(doc, logFile, indent);
            } else {
                this.serializer.serialize(doc, logFile, indent);
            }
        }
    }

    /**
     * Returns null when no log folder is set or it does not exist yet. A non-null result does not
     * mean the file itself exists.
     */
    public File getPreprocessedFile(final String name) {
        File result = null;
        if (this.logFolder != null && this.logFolder.exists()) {
            result = new File(this.logFolder, name + ".preprocess");
        }
        return result;
    }

    /**
     * @param doc
     * @return The processed document
     * @throws TransformerLoadException
     * @throws TransformerException
     */
    public Document preprocess(final Document doc) throws TransformerLoadException, TransformerException {
        // The templates are compiled on the first call and then cached. Changing scriptFile or
        // scriptName after that has no effect on this instance. A script file takes precedence
        // over a script name.
        if (this.scriptTemplates == null) {
            if (this.scriptFile == null) {
                this.scriptTemplates = transformerLoader.getTemplates(this.scriptName);
            } else {
                this.scriptTemplates = transformerLoader.getTemplates(this.scriptFile);
            }
        }

        Document sortedDoc = null;
        // If no templates were obtained, the method returns null, not the input document.
        if (this.scriptTemplates != null) {
            // A new Transformer is created per call because Transformer is not thread-safe, while
            // the cached Templates can be reused.
            final Transformer transformer = this.scriptTemplates.newTransformer();
            final DOMSource source = new DOMSource(doc);
            final DOMResult result = new DOMResult();
            transformer.transform(source, result);
            // A DOMResult without a target node receives a new Document created by the
            // transformer, so this cast holds.
            sortedDoc = (Document) result.getNode();
        }

        return sortedDoc;
    }

    /**
     * Returns the file containing the script (an XSLT stylesheet) for sorting
     * used by preprocessing.
     * 
     * @return
     */
    public File getScriptFile() {
        return this.scriptFile;
    }

    /**
     * Specifies the file containing the script (an XSLT stylesheet) for sorting
     * used by preprocessing.
     * 
     * @param scriptFile
     */
    public void setScriptFile(final File scriptFile) {
        this.scriptFile = scriptFile;
    }

    /**
     * Returns the name of the script for sorting. Please note, that either
     * scriptFile or scriptName is normally used by the implementation of the
     * interface.
     * 
     * @return The current value of scriptName property
     */
    public String getScriptName() {
        return this.scriptName;
    }

    /**
     * Specifies the name of the script for sorting. Please note, that either
     * scriptFile or scriptName is normally used by the implementation of the
     * interface.
     * 
     * @param scriptName The new value for the property
     */
    public void setScriptName(final String scriptName) {
        this.scriptName = scriptName;
    }

    /**
     * Returns a flag, specifying if preprocessed documents are written with
     * indentation.
     * 
     * @return The current value of indent property
     */
    public boolean isIndent() {
        return this.indent;
    }

    /**
     * Specifies, if preprocessed documents are written with indentation.
     * 
     * @param indent The new value for the property
     */
    public void setIndent(final boolean indent) {
        this.indent = indent;
    }

    /**
     * Returns a flag, specifying if this preprocessing is enabled.
     * 
     * @return If preprocessing is enabled for this test.
     */
    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Specifies a flag, specifying if this preprocessing is enabled.
     * 
     * @param enabled If preprocessing is enabled for this test.
     */
    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Returns the folder where preprocessed files are written to for
     * debugging. If null, preprocessed files are not written to disk.
     * 
     * @return The current value of logFolder property
     */
    public File getLogFolder() {
        return this.logFolder;
    }

    /**
     * Specifies the folder where preprocessed files are written to for
     * debugging. If null, preprocessed files are not written to disk.
     * 
     * @param logFolder The new value for the property
     */
    public void setLogFolder(final File logFolder) {
        this.logFolder = logFolder;
    }

    /**
     * Allows to override the default DocumentSerializer
     * DefaultDocumentSerializer using {@link
     * DocumentSerializer#serialize(Document, File, boolean)} to write
     * preprocessed documents to a file.<br/>
     * This value is not stored into the XML representation of this.
     * 
     * @param serializer
     */
    public void setSerializer(final DocumentSerializer serializer) {
        this.serializer = serializer;
    }

    /**
     * Appends the XML element representing this to the given element, unless
     * all values are the defaults.
     * 
     * @param testElement
     */
    public void toXml(final Element testElement) {
        // Only writes the element when enabled, scriptFile or scriptName differ from their
        // defaults. A changed indent or logFolder alone is not written.
        if (this.enabled || this.scriptFile != null || !this.scriptName.equals(PREPROCESSSCRIPT_DEFAULT)) {
            final Element preprocessElement = testElement.getOwnerDocument().createElement(
                    "preprocessor");
            preprocessElement.setAttribute("enabled", String.valueOf(this.enabled));
            preprocessElement.setAttribute("indent", String.valueOf(this.indent));
            if (this.scriptFile != null) {
                final Element fileNameElement = testElement.getOwnerDocument().createElement(
                        "scriptFile");
                // toString() gives the script file's path here.
                fileNameElement.appendChild(testElement.getOwnerDocument().createTextNode(toString()));
                preprocessElement.appendChild(fileNameElement);
            }
            if (!this.scriptName.equals(PREPROCESSSCRIPT_DEFAULT)) {
                final Element scriptNameElement = testElement.getOwnerDocument().createElement(
                        "scriptName");
                scriptNameElement.appendChild(testElement.getOwnerDocument().createTextNode(this.scriptName));
                preprocessElement.appendChild(scriptNameElement);
            }
            if (this.logFolder != null) {
                final Element logFolder = testElement.getOwnerDocument().createElement("logFolder");
                // The folder is stored after replacement, so the name and testcase placeholders
                // from the XML are not kept.
                logFolder.appendChild(testElement.getOwnerDocument().createTextNode(this.logFolder.getPath()));
                preprocessElement.appendChild(logFolder);
            }
            testElement.appendChild(preprocessElement);
        }
    }

    @Override
    public String toString() {
        // Empty string when no script file is set.
        return this.scriptFile == null ? "" : this.scriptFile.toString();
    }
}
