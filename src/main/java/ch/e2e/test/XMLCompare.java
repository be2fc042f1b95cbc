/*
 * Compares a test XML file against a reference XML file and reports the outcome through
 * assertions, configured from XML option elements. checkOptions reads an options element, on init,
 * merge or global setup, into the file options, the equal/not-equal flag, parser flags, an
 * optional XSLT preprocessor and lists of ignored elements and attributes. doTest parses both
 * files and runs them through the preprocessor when it is enabled. It then diffs them with the
 * ignore lists and lets setEndStatus assert identity or difference. getTestResult serializes both
 * documents for display, stripping ignored nodes unless hidden data is requested, and optionsToXml
 * writes the options back to XML.
 */
package ch.e2e.test;

import ch.e2e.dom.DomUtilities;
import ch.e2e.io.FileUtilities;
import ch.e2e.test.options.BooleanOption;
import ch.e2e.test.options.CompareFileOption;
import ch.e2e.test.options.Option;
import ch.e2e.test.options.OptionGroup;
import ch.e2e.test.options.PreprocessorOption;
import ch.e2e.test.options.StringListOption;
import ch.e2e.test.options.StringOption;
import ch.e2e.transformer.TransformerLoadException;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Implements XMLConstants to use its tag names unqualified; option state lives in the inherited
 * option maps that createOptions fills.
 */
public class XMLCompare extends AbstractResultCompare implements XMLConstants {

	public static final String KEY = "XMLCompare";

	public static final String KEY_OPTION_REFERENCE_FILE = "xml.compare.reference.file";
	public static final String KEY_OPTION_TEST_FILE = "xml.compare.test.file";
	public static final String KEY_OPTION_COMPARE_IGNORED_ATTRIBUTES = "xml.compare.ignored.attributes";
	public static final String KEY_OPTION_COMPARE_IGNORED_ELEMENTS = "xml.compare.ignored.elements";
	public static final String KEY_OPTION_COMPARE_PREPROCESSOR = "xml.compare.preprocessor";
	public static final String KEY_OPTION_COMPARE_EQUAL = "xml.compare.type";

	/**
	 * Parser flags passed to DomUtilities.parse by getDocument(File); they are false until
	 * checkOptions finds namespaceAware, validate or schemaValidation child elements.
	 */
	protected boolean namespaceAware;
	protected boolean validate;
	protected boolean schemaValidation;


	/**
	 * A failing type lookup is swallowed, so construction still succeeds and this constructor
	 * leaves the type unset.
	 */
	public XMLCompare() {
		super();
		try {
			setType(TypeFactory.getInstance().getType(KEY));
		} catch (Exception e) {
			// do nothing
		}
	}

	/**
	 * Reads the options as non-inherited entries, using the owner's properties, or an empty map
	 * when there is no owner.
	 */
	@Override
	public void init(Element options) {
		super.init(options);
		checkOptions( options, getOwner() == null ? new HashMap<>() : getOwner().getProperties(), false);
	}


	@Override
	public void doTest(E2ETest test) throws IOException, ParserConfigurationException, SAXException, TransformerException, TransformerLoadException, XPathExpressionException {
		CompareFile reference = (CompareFile) getOptionValue( KEY_OPTION_REFERENCE_FILE, test.getRunProperties() );
		CompareFile testFile = (CompareFile) getOptionValue( KEY_OPTION_TEST_FILE, test.getRunProperties() );

		File referenceHRef = reference.getFile();
		// Existence is asserted before parsing, so a missing file fails the test with its absolute
		// path in the message instead of a parse exception.
		E2ETest.assertTrue("File " + referenceHRef.getAbsolutePath() + " does not exists.", referenceHRef.exists());

		File testHRef = testFile.getFile();
		E2ETest.assertTrue("File " + testHRef.getAbsolutePath() + " does not exists.", testHRef.exists());

		Document testDocument, referenceDocument;

		TestDocumentPreprocessor preprocessor = (TestDocumentPreprocessor) getOptionValue( KEY_OPTION_COMPARE_PREPROCESSOR, test.getRunProperties() );

		// The preprocessor logs into the test file's folder, and each preprocessed document is
		// saved under a suffixed name, e.g. out.xml gives out.xml.test and ref.xml gives
		// ref.xml.reference.
		if (preprocessor != null && preprocessor.isEnabled()){
			preprocessor.setLogFolder(testHRef.getParentFile());
			testDocument = preprocessor.preprocess(getDocument(testHRef));
			preprocessor.savePreprocessedDocument(testDocument, testHRef.getName() + ".test");

			referenceDocument = preprocessor.preprocess( getDocument( referenceHRef ) );
			preprocessor.savePreprocessedDocument(referenceDocument, referenceHRef.getName() + ".reference");
		}
		else {
			testDocument = getDocument(testHRef);
			referenceDocument = getDocument(referenceHRef);
		}

		E2EComparisonController comparisonController = new E2EComparisonController();
		// The difference engine gets the current ignore lists; the reference's absolute path is
		// passed along and assertXMLIdentical later reads it back through getReference() as the
		// file of the error detail.
		E2EDiff diffEngine = new E2EDiff( referenceDocument, testDocument, new E2EDifferenceEngine(comparisonController, getIgnoredAttributes(), getIgnoredElements()), referenceHRef.getAbsolutePath() );

		setEndStatus(testHRef.getName(), diffEngine);
	}

	/**
	 * Since checkOptions only fills file options that are still null, files set earlier are kept,
	 * while the compare type is set again on every merge.
	 */
	@Override
	public void mergeOptions(Element options, Map<String, String> properties) {
		checkOptions( options, properties, false);
	}


	/**
	 * Global options are read with inherited set to true, so their ignore entries are marked
	 * inherited and advancedOptionsToXml does not write them out.
	 */
	@Override
	public void setGlobalTestOptions(Element options) {
		super.setGlobalTestOptions(options);
		checkOptions( options, getOwner() == null ? new HashMap<>() : getOwner().getProperties(), true);
	}


	/**
	 * An XML diff detail returns its stored result if it has one; otherwise both files are
	 * reparsed with all parser flags off, whatever this instance's flags are, and a parse failure
	 * leaves the result null. Other details go to the superclass.
	 */
	@Override
	public TestResult getTestResult(ErrorDetail errorDetail, boolean includeHiddenData, Map<String, String> properties) {
		TestResult result;
		if (errorDetail instanceof XMLDiffErrorDetail){
			result = errorDetail.getTestResult();
			if (result != null ){
				return result;
			}
			CompareFile testData = (CompareFile) getOptionValue(KEY_OPTION_TEST_FILE, properties);
			File test = testData.getFile();
			CompareFile referenceData = (CompareFile) getOptionValue( KEY_OPTION_REFERENCE_FILE, properties );
			File reference = referenceData.getFile();
			try {
				// Test comes first, then reference, matching the parameter order of the protected
				// overload.
				result = getTestResult(DomUtilities.parse(test, false, false, false), DomUtilities.parse(reference, false, false, false), includeHiddenData, properties);
			} catch (ParserConfigurationException | SAXException | IOException e) {
				// do nothing
			}
		}
		else {
			result = super.getTestResult(errorDetail, includeHiddenData, properties);
		}

		return result;
	}

	/**
	 * Loads both documents with this instance's parser flags; either may be null when its option
	 * is unset or parsing fails, and the overload accepts that.
	 */
	@Override
	public TestResult getTestResult(boolean includeHiddenData, Map<String, String> properties) {
		Document testDocument = getTestDocument(properties);
		Document referenceDocument = getReferenceDocument(properties);
		return getTestResult(testDocument, referenceDocument, includeHiddenData, properties);
	}

	/**
	 * A preprocessing failure keeps the unprocessed document, and a null document is not
	 * preprocessed.
	 */
	protected TestResult getTestResult( Document testDocument, Document referenceDocument, boolean includeHiddenData, Map<String, String> properties ) {
		TestDocumentPreprocessor preprocessor = (TestDocumentPreprocessor) getOptionValue( KEY_OPTION_COMPARE_PREPROCESSOR, properties );
		if (preprocessor != null && preprocessor.isEnabled()){
			try {
				if (testDocument != null )
					testDocument = preprocessor.preprocess(testDocument);
			} catch (Exception e) {}

			try {
				if (referenceDocument != null )
					referenceDocument = preprocessor.preprocess(referenceDocument);
			} catch (Exception e) {}
		}

		// Ignored elements and attributes are removed from the documents in place, before
		// serializing.
		if(!includeHiddenData){
			removeHiddenData(referenceDocument, testDocument, getIgnoredElements(), getIgnoredAttributes());
		}
		// A document that is null or fails to serialize shows up as an empty string in the
		// TestResult.
		StringWriter referenceData = new StringWriter();
		StringWriter testData = new StringWriter();

		if (referenceDocument != null){
			try {
				DomUtilities.serialize(referenceData, referenceDocument, true);
			} catch(Exception e) {/*do nothing*/}
		}
		if (testDocument != null){
			try {
				DomUtilities.serialize(testData, testDocument, true);
			} catch(Exception e) {/*do nothing*/}
		}
		return new TestResult(referenceData.toString(), testData.toString());
	}

	/**
	 * Always true; the ignored differences offered are the whole advanced option map, which also
	 * holds the preprocessor option.
	 */
	@Override
	public boolean hasIgnoredDifferences() {
		return true;
	}

	@Override
	public HashMap<String, Option> getIgnoredDifferences() {
		return getAdvancedOptions();
	}

	/**
	 * Appends an element named after getType().getName(), with the same content as the options
	 * element.
	 */
	@Override
	public void toXml(Element parent) {
		Element options =  optionsToXml(parent.getOwnerDocument(), getType().getName());
		parent.appendChild(options);
	}

	/**
	 * Uses the options tag and records the type name as an attribute only when includeType is set.
	 */
	@Override
	public Element optionsToXml( boolean includeType, Document ownerDocument ) {
		Element result = optionsToXml( ownerDocument, XML_options );
		if ( includeType ){
			 result.setAttribute( XML_type, getType().getName() );
		}
		return result;
	}

	protected Document getReferenceDocument(Map<String, String> properties) {
		CompareFile referenceHRef = (CompareFile) getOptionValue( KEY_OPTION_REFERENCE_FILE, properties );
		return getDocument(referenceHRef);
	}


	protected Document getTestDocument(Map<String, String> properties) {
		CompareFile testHRef = (CompareFile) getOptionValue(KEY_OPTION_TEST_FILE, properties);
		return getDocument(testHRef);
	}

	/**
	 * Returns null instead of throwing when the option value is null or the file cannot be parsed.
	 */
	private Document getDocument(CompareFile file) {
		Document document = null;
		try {
			if (file != null){
				document = getDocument(file.getFile());
			}
		} catch (Exception e) {
			//do nothing
		}
		return document;
	}

	/**
	 * Builds the value of a file option from a reference, control or test element; the rest of
	 * this class casts that value to CompareFile.
	 */
	protected Object createFileValue(Element controlElement) {
		return new CompareFile(controlElement);
	}

	/**
	 * Only notequal, in any letter case, gives false, and any other text gives true: NotEqual
	 * gives false, while equal or equals gives true.
	 */
	private boolean getType(String attribute) {
		 return !attribute.equalsIgnoreCase( XMLConstants.XML_notequal );
	}

	protected boolean isSchemaValidation() {
		return schemaValidation;
	}

	protected boolean isValidate() {
		return validate;
	}

	protected boolean isNamespaceAware() {
		return namespaceAware;
	}

	/**
	 * An unset option value falls back to the option's default, and a null result also means the
	 * files must be identical; false instead requires them to differ.
	 */
	protected void setEndStatus( String filename, E2EDiff dd ) {
		BooleanOption equalOption = (BooleanOption) getOptions().get( KEY_OPTION_COMPARE_EQUAL );
		Boolean equal = equalOption.getValue() == null ? equalOption.getDefaultValue() : equalOption.getValue() ;
 		if (equal == null || equal){
 			assertXMLIdentical("XML not equal for " + filename, dd, true);
 		}
 		else {
			assertXMLIdentical("XML equal for " + filename, dd, false);
 		}
	}



	protected void setTestFile( CompareFile testFile ) {
		getOption(KEY_OPTION_TEST_FILE).setValue(testFile);
	}

	/**
	 * Both ignore lists are read from the advanced options registered in createOptions, and the
	 * casts rely on those entries being present.
	 */
	protected Collection<String> getIgnoredAttributes(){
		return ((StringListOption) getAdvancedOptions().get(KEY_OPTION_COMPARE_IGNORED_ATTRIBUTES)).getStringValues();
	}
	protected Collection<String> getIgnoredElements(){
		return ((StringListOption) getAdvancedOptions().get(KEY_OPTION_COMPARE_IGNORED_ELEMENTS)).getStringValues();
	}

	/**
	 * Copies the test file onto the reference file's path, making the current output the new
	 * reference.
	 */
	@Override
	public void test2Reference(Map<String,String> properties) throws IOException {
		// Copy failures reach the caller.
		FileUtilities.copyFile(((CompareFile) getOptionValue(KEY_OPTION_TEST_FILE, properties)).getFile(), ((CompareFile) getOptionValue(KEY_OPTION_REFERENCE_FILE, properties)).getFile());
	}

	/**
	 * Keeps the reference file's path relative to the old folder, e.g. old/a/b.xml moved from old
	 * to new becomes new/a/b.xml.
	 */
	@Override
	public void moveReferenceData(File oldReferenceFolder, File newReferenceFolder, Map<String, String> runProperties) {
		CompareFile referenceFile = (CompareFile) getOptionValue(KEY_OPTION_REFERENCE_FILE, runProperties);
		if ( referenceFile != null && referenceFile.getFile() != null ){
			File oldFile = referenceFile.getFile();
			String path = FileUtilities.getRelativePath(oldFile, oldReferenceFolder);
			File newReferenceFile = new File( newReferenceFolder, path );
			{
				// An existing target is deleted before the rename; when there is none, its missing
				// parent folders are created instead.
				if (newReferenceFile.exists()){
					newReferenceFile.delete();
				}
				else {
					newReferenceFile.getParentFile().mkdirs();
				}
				// The option is updated only when the rename succeeds; otherwise it keeps the old
				// path and a message goes to standard output.
				if (oldFile.renameTo( newReferenceFile ) ){
					referenceFile.setFile(newReferenceFile);
					getOption(KEY_OPTION_REFERENCE_FILE).setValue(referenceFile);
				}
				else {
					System.out.println("Could not move " + oldFile + " to " + newReferenceFile);
				}

				// Called whether or not the rename succeeded.
				Utilities.deleteEmptyParents(oldFile);
			}
		}
	}

	/**
	 * Example: with key XMLCompare and name a the result is <XMLCompare>a, and a null name gives
	 * just <XMLCompare>.
	 */
	@Override
	public String toString() {
		return  '<' + getKey() + '>' + (getName() == null ? "" : getName()) ;
	}

	/**
	 * The single error detail carries the reference path and the diff messages.
	 */
	public void  assertXMLIdentical(String msg, E2EDiff diff, boolean assertion ) {

		final boolean identical = diff.identical();

		XMLDiffErrorDetail errorDetail = new XMLDiffErrorDetail( diff.getReference(), diff.getMessages() );
		ArrayList<ErrorDetail> errorDetails = new ArrayList<>();
		errorDetails.add( errorDetail );

		// assertion ^ identical is true exactly when the outcome differs from the expectation:
		// expecting equality (true) with a non-identical diff (false) gives true, and so does
		// expecting difference (false) with an identical diff (true).
		E2EAssert.assertFalse(msg, errorDetails, assertion ^ identical );
	}

	/**
	 * Does nothing when the option or its file is null; otherwise deletes the file and then calls
	 * deleteEmptyParents on it.
	 */
	@Override
	public void removeReferenceData(Map<String, String> properties) {
		Object value = getOptionValue(KEY_OPTION_REFERENCE_FILE, properties);
		if ( value != null && ((CompareFile) value).getFile() != null ){
			File referenceFile = ((CompareFile) value).getFile();
			referenceFile.delete();
			Utilities.deleteEmptyParents(referenceFile);
		}
	}

	/**
	 * Key used by toString; overriding it changes that text.
	 */
	protected String getKey() {
		return KEY;
	}

	/**
	 * Parses with the current parser flags, which later checkOptions calls may change.
	 */
	protected Document getDocument( File file ) throws IOException, ParserConfigurationException, SAXException {
		return DomUtilities.parse( file, validate, schemaValidation, namespaceAware );
	}

	/**
	 * Main options are the compare type and the two files, with indices 0 to 2; the ignore lists
	 * and the preprocessor are advanced options in their own groups.
	 */
	@Override
	protected void createOptions() {
		addOption(KEY_OPTION_COMPARE_EQUAL, new BooleanOption( "XML equal", "XML not equal", KEY_OPTION_COMPARE_EQUAL, true, true, 0 ) );
		addOption(KEY_OPTION_TEST_FILE, new CompareFileOption( "Test file", 1) );
		addOption(KEY_OPTION_REFERENCE_FILE, new CompareFileOption( "Reference file", 2 ) );

		OptionGroup ignoreGroup = new OptionGroup( "Ignores", 0 );

		StringListOption ignoredElementsOption = new StringListOption( "Ignored Elements",  0 );
		ignoredElementsOption.setGroup(ignoreGroup);
		addAdvancedOption( KEY_OPTION_COMPARE_IGNORED_ELEMENTS, ignoredElementsOption );

		StringListOption ignoredAttributesOption = new StringListOption( "Ignored Attributes", 1 );
		ignoredAttributesOption.setGroup(ignoreGroup);
		addAdvancedOption( KEY_OPTION_COMPARE_IGNORED_ATTRIBUTES, ignoredAttributesOption );

		PreprocessorOption preprocessorOption = new PreprocessorOption( "XSLT Preprocessor", 2 );
		preprocessorOption.setGroup(new OptionGroup("Preprocessor", 1));
		addAdvancedOption( KEY_OPTION_COMPARE_PREPROCESSOR, preprocessorOption );
	}

	/**
	 * Looks in the main options first, then in the advanced ones, and returns -1 when the key is
	 * in neither; e.g. KEY_OPTION_TEST_FILE gives 1.
	 */
	protected int getOptionIndex(String key) {

		Option option = getOptions().get( key );
		if (option == null){
			option = getAdvancedOption(key);
		}
		return option == null ? -1 : option.getIndex();
	}

	/**
	 * Each ignore list uses its set value, or its default when unset; every non-inherited entry
	 * becomes its own ignore element with an element or attribute attribute, the shape that
	 * addIgnore reads back.
	 */
	protected void advancedOptionsToXml(Element parent) {
		if (getAdvancedOptions().get(KEY_OPTION_COMPARE_IGNORED_ELEMENTS) != null){
			Collection<StringOption> ignoredElements = ((StringListOption) getAdvancedOptions().get( KEY_OPTION_COMPARE_IGNORED_ELEMENTS )).getValue() == null ? ((StringListOption) getAdvancedOptions().get( KEY_OPTION_COMPARE_IGNORED_ELEMENTS )).getDefaultValue() : ((StringListOption) getAdvancedOptions().get( KEY_OPTION_COMPARE_IGNORED_ELEMENTS )).getValue();
			for (StringOption option : ignoredElements) {
				if (!option.isInherited()){
					Element ignore = parent.getOwnerDocument().createElement(XML_ignore);
					ignore.setAttribute( XML_element,  option.getValue());
					parent.appendChild( ignore );
				}
			}
		}

		if (getAdvancedOptions().get(KEY_OPTION_COMPARE_IGNORED_ATTRIBUTES) != null){
			Collection<StringOption> ignoredAttributes = ((StringListOption) getAdvancedOptions().get( KEY_OPTION_COMPARE_IGNORED_ATTRIBUTES )).getValue() == null ? ((StringListOption) getAdvancedOptions().get( KEY_OPTION_COMPARE_IGNORED_ATTRIBUTES )).getDefaultValue() : ((StringListOption) getAdvancedOptions().get( KEY_OPTION_COMPARE_IGNORED_ATTRIBUTES )).getValue();
			for (StringOption option : ignoredAttributes) {
				if (!option.isInherited()){
					Element ignore = parent.getOwnerDocument().createElement(XML_ignore);
					ignore.setAttribute( XML_attribute, option.getValue());
					parent.appendChild( ignore );
				}
			}
		}

		if (getAdvancedOptions().get( KEY_OPTION_COMPARE_PREPROCESSOR ) != null )
			getAdvancedOptions().get( KEY_OPTION_COMPARE_PREPROCESSOR ).toXml(parent);
	}

	/**
	 * Each attribute of an ignore element is handled on its own, so one element may add both an
	 * element name and an attribute name. Names match case-insensitively and other attributes are
	 * skipped. A value already listed is not added again, so the first occurrence keeps its
	 * inherited flag.
	 */
	private void addIgnore( Node elementGroup, boolean inheritedOption ) {

		NamedNodeMap attributes = elementGroup.getAttributes();
		int length = attributes.getLength();
		for( int j = 0; j < length; j++ ) {
			Attr attribute = (Attr) attributes.item( j );
			String value = attribute.getValue();
			if (attribute.getName().equalsIgnoreCase( XML_attribute )){
				StringListOption ignoredAttributes = (StringListOption) getAdvancedOptions().get( KEY_OPTION_COMPARE_IGNORED_ATTRIBUTES );
				if ( !ignoredAttributes.contains( value ) )
					ignoredAttributes.add(value,  inheritedOption);
			}
			else {
				if (attribute.getName().equalsIgnoreCase( XML_element )){
					StringListOption ignoredElements = (StringListOption) getAdvancedOptions().get( KEY_OPTION_COMPARE_IGNORED_ELEMENTS );
					if ( !ignoredElements.contains( value ) )
						ignoredElements.add(value,  inheritedOption);
				}
			}
		}
	}

	private Element optionsToXml( Document ownerDocument, String elementName ) {
		Element result = ownerDocument.createElement(elementName);
		result.setAttribute(	XML_name,
		 						getName() );

		BooleanOption equal = (BooleanOption) getOptions().get( KEY_OPTION_COMPARE_EQUAL );
		// Only a set value of true writes equal, and a null value writes notequal.
		if (equal.getValue() != null && equal.getValue()) {
			result.setAttribute( XML_compareType, XML_equal );
		}
		else {
			result.setAttribute( XML_compareType, XMLConstants.XML_notequal);
		}

		// Reference is written before test, and the advanced options come last.
		getOption(KEY_OPTION_REFERENCE_FILE).toXml(	XML_reference,
		 											result);
		getOption(KEY_OPTION_TEST_FILE).toXml( XML_test, result );

		advancedOptionsToXml(result);

		return result;
	}

	/**
	 * Shared by init, mergeOptions and setGlobalTestOptions; inherited marks the ignore entries it
	 * adds.
	 */
	private void checkOptions( Element options, Map<String, String> properties, boolean inherited ) {

		// The reference file is read only when it is not set yet. One control element is
		// preferred, otherwise one reference element. getElementsByTagName searches all
		// descendants, and zero or several matches set the value to null.
		if (getOption(KEY_OPTION_REFERENCE_FILE).getValue() == null) {
			Object referenceHRef = null;
			NodeList controlNodes = options.getElementsByTagName( XML_control );
			if ((controlNodes != null ) && (controlNodes.getLength() == 1)){
				referenceHRef = createFileValue((Element) controlNodes.item( 0 )) ;
			}
			else {
				controlNodes = options.getElementsByTagName( XML_reference );
				if ((controlNodes != null ) && (controlNodes.getLength() == 1)){
					referenceHRef = createFileValue((Element) controlNodes.item( 0 ));
				}
			}
			Option referenceFileOption = getOption(KEY_OPTION_REFERENCE_FILE);
			referenceFileOption.setValue(referenceHRef);

		}

		Object testHRef = getOption(KEY_OPTION_TEST_FILE).getValue();
		// Same rule for the test file, which has no alternative tag.
		if (testHRef == null) {
			NodeList testNodeList = options.getElementsByTagName( XML_test );
			if ((testNodeList != null ) && (testNodeList.getLength() == 1)){
				testHRef = createFileValue((Element) testNodeList.item( 0 ));
			}

			Option testFileOption = getOption(KEY_OPTION_TEST_FILE);
			testFileOption.setValue(testHRef);
		}

		// Unlike the files, the compare type is set on every call, from the compareType attribute
		// with equal passed as the default.
		String typeString = PropertiesHelper.getAttribute( options, XML_compareType, XML_equal, properties );
		getOption(KEY_OPTION_COMPARE_EQUAL).setValue(getType( typeString ));

		// Only direct children are scanned and tag names match case-insensitively; a later
		// preprocessor child replaces an earlier one, and a present flag element overwrites the
		// previous flag.
		NodeList children = options.getChildNodes();
		int length = children.getLength();
		for( int i = 0; i < length; i++ ) {
			Node child = children.item( i );
			if (child.getNodeName().equalsIgnoreCase( XMLConstants.XML_preprocessor )){
				// The preprocessor gets this compare's name and the owner's name, or an empty
				// string when there is no owner.
				TestDocumentPreprocessor preprocessor = new TestDocumentPreprocessor( (Element) child, this.getName(), getOwner() == null ? "" : getOwner().getName());
				getAdvancedOption( KEY_OPTION_COMPARE_PREPROCESSOR ).setValue( preprocessor );
			}
			else if (child.getNodeName().equalsIgnoreCase( XMLConstants.XML_namespaceAware )){
				namespaceAware = DomUtilities.getBooleanFromElement( (Element) child, false );
			}
			else if (child.getNodeName().equalsIgnoreCase( XMLConstants.XML_validate )){
				validate = DomUtilities.getBooleanFromElement( (Element) child, false );
			}
			else if (child.getNodeName().equalsIgnoreCase( XMLConstants.XML_schemaValidation )){
				schemaValidation = DomUtilities.getBooleanFromElement( (Element) child, false );
			}
			else if ( child.getNodeName().equalsIgnoreCase( XMLConstants.XML_ignore )) {
				addIgnore(child, inherited );
			}
		}
	}

	/**
	 * Edits both documents in place, so callers see the stripped trees; a null document or a null
	 * list is skipped.
	 */
	public static void removeHiddenData(Document referenceDocument, Document testDocument, Collection<String> ignoredElements, Collection<String> ignoredAttributes) {
		if (referenceDocument != null){
			removeElements(referenceDocument, ignoredElements);
			removeAttributes(referenceDocument, ignoredAttributes);
		}
		if (testDocument != null){
			removeElements(testDocument, ignoredElements);
			removeAttributes(testDocument, ignoredAttributes);
		}
	}

	private static void removeElements(Document document, Collection<String> ignoredElements){
		if(ignoredElements != null){
			for(String element : ignoredElements){
				try {
					// Matches elements by qualified name anywhere in the document; each name is
					// selected separately, so an expression error skips only that name.
					List<Node> nodes = DomUtilities.selectNodes(document.getDocumentElement(), "//*[name()='" + element + "']");
					for(Node node : nodes){
						node.getParentNode().removeChild(node);
					}
				} catch (XPathExpressionException e) {/* could not read the node lists*/}
			}
		}
	}
	private static void removeAttributes(Document document, Collection<String> ignoredAttributes) {
		if(ignoredAttributes != null){
			for(String attribute : ignoredAttributes){
				try {
					// Each matched attribute is removed from its owner element by the same name
					// that matched.
					List<Node> nodes = DomUtilities.selectNodes(document.getDocumentElement(), "//@*[name()='" + attribute + "']");
					for(Node node : nodes){
						((Attr)node).getOwnerElement().removeAttribute(attribute);
					}
				} catch (XPathExpressionException e) {/* could not read the node lists*/}
			}
		}
	}

}
