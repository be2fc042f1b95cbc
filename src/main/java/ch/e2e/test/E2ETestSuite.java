/*
 * Builds a tree of test suites and test cases from XML suite files and runs it as a JUnit test. A
 * suite is filled in one of two ways. It can parse a document directly: addTestcaseDocument reads
 * properties, targets, includes, testcases, type declarations, options and a logfile. Or it can
 * copy a cached E2ETestSuiteTemplate, whose nested templates become child suites through
 * createTestSuite. Children are held both in an ordered list and in a map keyed by id, and the
 * add, remove, replace and clear methods update both. Properties, targets and options are looked
 * up along the parent chain, and run puts this suite's properties into the system properties while
 * its children run.
 */
package ch.e2e.test;

import ch.e2e.dom.DomUtilities;
import ch.e2e.io.FileUtilities;
import ch.e2e.resource.Properties;
import ch.e2e.util.StringTools;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import junit.framework.Test;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class E2ETestSuite implements Testable, TestCreator {

	/**
	 * Children in run order; run, getTestcases and countTestCases all go by this list.
	 */
	private List<Testable> testcases;

	/**
	 * The same children keyed by getId, used by getTest and re-keyed by changeId when a child's id
	 * changes.
	 */
	private Map<String, Testable> testcaseMap;

	/**
	 * Named target elements; the children of a target are copied into a testcase for each call
	 * element naming it, with findTarget searching this map first and then the ancestors.
	 */
	private Map<String, Element> targets;

	/**
	 * Suite-level properties from property elements, used to substitute values in include, type
	 * and options elements and set as system properties during run.
	 */
	private TestProperties properties;

	/**
	 * One option container per test type, owned by this suite; getInheritedOptions merges these
	 * root-first with those of the ancestors.
	 */
	private Map<TestType, OptionContainer> options;

	/**
	 * Null for a top-level suite; id changes are reported to it and target, property and option
	 * lookups walk through it.
	 */
	private E2ETestSuite parent;

	/**
	 * Set by the template constructor or setTestSuiteFile; getId, getTestSuiteFile and canWrite
	 * read the file from it.
	 */
	private E2ETestSuiteTemplate template;

	/**
	 * Added as a listener to the JUnit result for the length of run when non-null.
	 */
	private TestLogfile logfile = null;

	/**
	 * True when the root element is named library; children added here are then marked as being in
	 * a library.
	 */
	private boolean library = false;

	private boolean inLibrary = false;

	/**
	 * Non-null only while run is looping over the children, which is what lets cancel reach the
	 * child that is currently running.
	 */
	private Testable runningTest;

	private junit.framework.TestResult testResult;

	private String name;

	/**
	 * Creates only the empty collections; the template subclass loads its content afterwards.
	 */
	public E2ETestSuite() {
		initialize();
	}

	/**
	 * Empty named suite whose library flag is passed on to children added later.
	 */
	public E2ETestSuite(String name, boolean library) {
		this.library = library;
		setName(name);
		initialize();
	}

	/**
	 * Merges several files into one root suite; each file adds to the same maps, so a property or
	 * target defined again in a later file replaces the earlier one, and the library flag ends up
	 * as the last file's.
	 */
	public E2ETestSuite(File[] testSuiteFiles, TestLogfile logfile) throws Exception {
		setName("E2ETestSuite");
		this.logfile = logfile;
		initialize();
		for (File testSuiteFile : testSuiteFiles) {
			addTestSuiteFile(testSuiteFile);
		}
	}

	/**
	 * Reads the file directly rather than through a template; a missing file leaves the suite
	 * empty, since getTestSuiteDocument then returns null.
	 */
	public E2ETestSuite(File testSuiteFile, E2ETestSuite parent, boolean inLibrary) throws Exception {
		this.parent = parent;
		this.inLibrary = inLibrary;
		initialize();
		loadTestSuiteFile(testSuiteFile);
	}

	/**
	 * initialize is not called here because loadTestSuiteDocument creates the collections itself
	 * before reading.
	 */
	public E2ETestSuite(Document document, File testSuiteFile, E2ETestSuite parent, boolean inLibrary) throws Exception {
		this.parent = parent;
		this.inLibrary = inLibrary;
		loadTestSuiteDocument(document, testSuiteFile);
	}

	/**
	 * Copies the content of a shared template; loadFromTemplate first lets the template re-parse
	 * its file if the file has changed.
	 */
	public E2ETestSuite(E2ETestSuiteTemplate template, E2ETestSuite parent, boolean inLibrary) throws Exception {
		this.template = template;
		this.parent = parent;
		this.inLibrary = inLibrary;
		loadFromTemplate();
	}

	/****************************************************************************
	 * ID-Methoden
	 ***************************************************************************/

	public String getId() {
		return getTestSuiteFile().getParentFile().getName();
	}

	/**
	 * Moves this suite's entry in the parent's map from oldId to the current id.
	 */
	public void idChanged(String oldId) {
		if (parent != null) {
			parent.changeId(getId(), oldId);
		}
	}

	/**
	 * Equal ids leave the map unchanged; list order is never affected.
	 */
	protected void changeId(String newId, String oldId) {
		if (!newId.equals(oldId)) {
			Testable testable = testcaseMap.remove(oldId);
			testcaseMap.put(newId, testable);
		}
	}

	/****************************************************************************
	 * TestSuiteTemplate-Methoden
	 ***************************************************************************/

	public E2ETestSuiteTemplate getTemplate() {
		return template;
	}

	public File getTestSuiteFile() {
		return template.getTestSuiteFile();
	}

	/**
	 * With no template yet, the shared template for the file is fetched or created and given this
	 * suite's library flag; if that throws, the trace is printed and template stays null. With a
	 * template, the parent is told of the id change, the cache entry is dropped and the template's
	 * file is switched.
	 */
	public void setTestSuiteFile(File testSuiteFile) {
		if (template == null) {
			try {
				this.template = E2ETestSuiteTemplateFactory.getInstance().getTemplate(testSuiteFile, inLibrary);
				template.setLibrary(library);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			if (parent != null) {
				String oldId = template.getTestSuiteFile().getParentFile().getName();
				String newId = testSuiteFile.getParentFile().getName();
				parent.changeId(newId, oldId);
			}
			// Must run before the file is switched, because the cache is keyed by the old path;
			// removing a template also cleans it.
			E2ETestSuiteTemplateFactory.getInstance().removeTemplate(template.getTestSuiteFile());
			template.setTestSuiteFile(testSuiteFile);
		}
	}

	public boolean isLibrary() {
		return library;
	}

	public void setLibrary(boolean library) {
		this.library = library;
	}

	public TestLogfile getLogfile() {
		return logfile;
	}

	public void setLogfile(TestLogfile logfile) {
		this.logfile = logfile;
	}

	/****************************************************************************
	 * Properties-Methoden
	 ***************************************************************************/

	public TestProperties getProperties() {
		return properties;
	}

	/**
	 * Builds a fresh map root-first, so a key set nearer this suite wins, e.g. root a=1 and child
	 * a=2 gives a=2.
	 */
	public TestProperties getPropertiesWithInherited() {
		TestProperties result = new TestProperties();
		if (parent != null) {
			result.putAll(parent.getPropertiesWithInherited());
		}
		result.putAll(properties);
		return result;
	}

	/****************************************************************************
	 * Child-Methoden
	 ***************************************************************************/

	public List<Testable> getTestcases() {
		return Collections.unmodifiableList(testcases);
	}

	protected void clearInternal() {
		testcases.clear();
		testcaseMap.clear();
	}

	/**
	 * The index applies after removal, e.g. moving A to 2 in [A,B,C] gives [B,C,A].
	 */
	protected void moveInternal(Testable testable, int index) {
		testcases.remove(testable);
		testcases.add(index, testable);
	}

	/**
	 * Case-insensitive by lowercasing both names; only the list is reordered, the map is
	 * unaffected.
	 */
	protected void sortByName() {
		Collections.sort(testcases, new Comparator<Testable>() {
			public int compare(Testable o1, Testable o2) {
				return o1.getName().toLowerCase().compareTo(o2.getName().toLowerCase());
			}
		});
	}

	protected void removeInternal(Testable testable) {
		testcaseMap.remove(testable.getId());
		testcases.remove(testable);
	}

	/**
	 * The new testcase takes the old one's list position; if the old one is not listed, the new
	 * one is appended.
	 */
	public void replaceTestcase(E2ETestcase oldTestcase, E2ETestcase newTestcase) {
		testcaseMap.remove(oldTestcase.getId());
		testcaseMap.put(newTestcase.getId(), newTestcase);
		int index = testcases.indexOf(oldTestcase);
		if (index == -1) {
			testcases.add(newTestcase);
		} else {
			testcases.remove(index);
			testcases.add(index, newTestcase);
		}
	}

	public void deleteLogfile() {
		for (Testable testcase : testcases) {
			testcase.deleteLogfile();
		}
	}

	/**
	 * An index at or beyond the size appends instead of throwing; a Test that is not a Testable is
	 * ignored.
	 */
	public void addTest(Test test, int index) {
		if (test instanceof Testable) {
			Testable testable = (Testable) test;
			testable.setParent(this);
			testable.setInLibrary(isLibrary() || isInLibrary());
			if (index < testcases.size()) {
				testcases.add(index, testable);
			} else {
				testcases.add(testable);
			}
			testcaseMap.put(testable.getId(), testable);
		}
	}

	public void addTest(Test test) {
		if (test instanceof Testable) {
			Testable testable = (Testable) test;
			testable.setParent(this);
			testable.setInLibrary(library || inLibrary);
			testcaseMap.put(testable.getId(), testable);
			testcases.add(testable);
		}
	}

	/**
	 * Suites, and testcases not wrapping an E2ETask, add their own counts; testcases wrapping an
	 * E2ETask add nothing; any other Testable counts as one.
	 */
	public int countTestCases() {
		int count = 0;
		for (Test test : testcases) {
			if (test instanceof E2ETestSuite || (test instanceof E2ETestcase && !(((E2ETestcase) test).getTest() instanceof E2ETask))) {
				count += test.countTestCases();
			} else if (!(test instanceof E2ETestcase)) {
				count++;
			}
		}
		return count;
	}

	public Testable getParent() {
		return parent;
	}

	public Testable getTest(String key) {
		return testcaseMap.get(key);
	}

	public void setParent(E2ETestSuite parent) {
		this.parent = parent;
	}

	public boolean isInLibrary() {
		return inLibrary;
	}

	public void setInLibrary(boolean inLibrary) {
		this.inLibrary = inLibrary;
	}

	/****************************************************************************
	 * Misc
	 ***************************************************************************/

	public Testable clone() throws CloneNotSupportedException {
		// super.clone copies fields shallowly, so a new list and map replace the shared ones
		// before the cloned children are added through addTest, which sets their parent to the
		// copy; properties, targets and options stay shared with the original.
		E2ETestSuite testSuite = (E2ETestSuite) super.clone();
		testSuite.testcases = new ArrayList<Testable>();
		testSuite.testcaseMap = new HashMap<String, Testable>();
		for (Testable testcase : testcases) {
			testSuite.addTest(testcase.clone());
		}
		return testSuite;
	}

	/**
	 * Cleans the children recursively, then rebuilds everything from the template.
	 */
	protected void reload() throws Exception {
		clean();
		loadFromTemplate();
	}

	/****************************************************************************
	 * Von Template laden
	 ***************************************************************************/

	private void loadFromTemplate() throws Exception {
		// The template re-parses only if its file changed; initialize then replaces all
		// collections so nothing from an earlier load survives.
		template.reload();
		setName(template.getName());
		library = template.isLibrary();
		inLibrary = template.isInLibrary();
		initialize();
		for (String key : template.getProperties().keySet()) {
			String value = template.getProperties().get(key);
			properties.put(key, value);
		}
		for (TestType testType : template.getOptions().keySet()) {
			OptionContainer container = template.getOptions().get(testType);
			// Each container is cloned and re-owned, so changes here do not reach the template's
			// options.
			OptionContainer clone = container.clone();
			clone.setOwner(this);
			options.put(testType, clone);
		}
		// The targets map is copied, so cleaning this suite leaves the template's targets intact.
		targets = new HashMap<String, Element>(template.getTargets());
		logfile = template.getLogfile();
		// Nested templates become new child suites; testcase templates become testcases built from
		// their element and directory through createTestcase.
		for (Testable testable : template.getTestcases()) {
			if (testable instanceof E2ETestSuiteTemplate) {
				addTest(createTestSuite((E2ETestSuiteTemplate) testable, inLibrary || library));
			} else if (testable instanceof E2ETestcaseTemplate) {
				E2ETestcaseTemplate testcaseTemplate = (E2ETestcaseTemplate) testable;
				addTest(createTestcase(testcaseTemplate.getElement(), testcaseTemplate.getParentFile()));
			}
		}
	}

	/**
	 * Children are cleaned first, then every collection is emptied, leaving the suite ready for
	 * loadFromTemplate.
	 */
	public void clean() {
		for (Testable testcase : testcases) {
			testcase.clean();
		}
		testcases.clear();
		testcaseMap.clear();
		targets.clear();
		options.clear();
		properties.clear();
	}

	/****************************************************************************
	 * Von File laden
	 ***************************************************************************/

	private void addTestSuiteFile(File testcaseFile) throws Exception {
		Document testDocument = getTestSuiteDocument(testcaseFile);
		if (testDocument != null) {
			addTestcaseDocument(testDocument, testcaseFile);
		}
	}

	/**
	 * Returns null rather than throwing when the file does not exist.
	 */
	protected Document getTestSuiteDocument(File testcaseFile) throws Exception {
		Document result = null;
		if (testcaseFile.exists()) {
			result = DomUtilities.parse(testcaseFile, false, false);
		}
		return result;
	}

	private void addTestcaseDocument(Document testDocument, File testcaseFile) throws Exception {
		Element document = testDocument.getDocumentElement();
		// The library flag comes from the root element's name, compared case-insensitively.
		library = document.getNodeName().equalsIgnoreCase("library");
		addProperties(document);
		addTargets(document);
		// Properties and targets are read before this loop, so includes, testcases, types and
		// options can all use them; children are handled in document order, so targets merged in
		// by an include serve only testcases that follow it.
		NodeList children = document.getChildNodes();
		int length = children.getLength();
		for (int i = 0; i < length; ++i) {
			Node child = children.item(i);
			if (child.getNodeName().equals("include")) {
				addIncludesFile((Element) child, testcaseFile);
			} else if (child.getNodeName().equals("testcase") || child.getNodeName().equals("task")) {
				loadTestcase((Element) child, testcaseFile.getParentFile());
			} else if (child.getNodeName().equalsIgnoreCase("test") || child.getNodeName().equalsIgnoreCase("resultTest") || child.getNodeName().equalsIgnoreCase("source")) {
				addType((Element) child, testcaseFile);
			} else if (child.getNodeName().equalsIgnoreCase("globaltestoptions") || child.getNodeName().equalsIgnoreCase("options") || child.getNodeName().equalsIgnoreCase("globaloptions")) {
				addOptions((Element) child);
			} else if (child.getNodeName().equals("logfile")) {
				logfile = new TestLogfile((Element) child, testcaseFile.getParentFile());
			}
		}
	}

	private void addTargets(Element document) {
		try {
			// The path is absolute, so only target children of a root element named testcases are
			// found; a later target with the same name replaces an earlier one.
			NodeList targets = (NodeList) DomUtilities.evaluate(document, "/testcases/target", XPathConstants.NODESET);
			int length = targets.getLength();
			for (int i = 0; i < length; ++i) {
				if (targets.item(i) instanceof Element) {
					Element target = (Element) targets.item(i);
					this.targets.put(target.getAttribute("name"), target);
				}
			}
		} catch (XPathExpressionException e) {
			e.printStackTrace();
		}
	}

	private void addProperties(Element element) {
		NodeList children = element.getChildNodes();
		int length = children.getLength();
		for (int i = 0; i < length; ++i) {
			Node child = children.item(i);
			if (child.getNodeName().equalsIgnoreCase("property")) {
				// Each property is created with the properties collected so far and then stored,
				// so a repeated key replaces the earlier value.
				TestSuiteProperty property = PropertiesHelper.createProperty((Element) child, properties);
				properties.put(property.getKey(), property.getValue());
			}
		}
	}

	protected void addIncludesFile(Element include, File testcaseFile) throws Exception {
		// Substitution runs first, so the if, unless and file attributes can use properties;
		// replaceProperties covers the children, getAttribute the include's own attributes.
		PropertiesHelper.replaceProperties(include, properties);
		String ifString = include.hasAttribute("if") ? PropertiesHelper.getAttribute(include, "if", properties) : null;
		String unless = include.hasAttribute("unless") ? PropertiesHelper.getAttribute(include, "unless", properties) : null;
		if (StringTools.checkIfUnless(ifString, unless, properties)) {
			// The file is resolved against the including file's directory, with backslashes turned
			// into slashes first.
			String filename = PropertiesHelper.getAttribute(include, "file", properties).replace('\\', '/');
			File includeFile = createTestsuiteFile(filename, testcaseFile.getParentFile());
			// The cached template is added as the child itself, so one included file is parsed
			// once and shared by every suite that includes it.
			E2ETestSuiteTemplate template = E2ETestSuiteTemplateFactory.getInstance().getTemplate(includeFile, library || inLibrary);
			if (template != null) {
				addTest(template);
				for (String target : template.getTargets().keySet()) {
					// A target defined in this suite is kept over one of the same name from the
					// included file.
					if (!targets.containsKey(target)) {
						targets.put(target, template.getTargets().get(target));
					}
				}
			}
		}
	}

	public E2ETestSuite createTestSuite(E2ETestSuiteTemplate template, boolean inLibrary) throws Exception {
		return new E2ETestSuite(template, this, inLibrary);
	}

	public void loadTestSuiteFile(File testcaseFile) throws Exception {
		Document testDocument = getTestSuiteDocument(testcaseFile);
		if (testDocument != null) {
			loadTestSuiteDocument(testDocument, testcaseFile);
		}
	}

	/****************************************************************************
	 * Laufen
	 ***************************************************************************/

	public void run(junit.framework.TestResult result) {
		// Only keys that already existed are saved; afterwards every suite key is removed and the
		// saved values put back. For example, y=1 before and y=2 in the suite restores 1, while a
		// key absent before is removed.
		testResult = result;
		if (logfile != null) {
			result.addListener(logfile);
		}
		HashMap<String, String> oldProperties = new HashMap<String, String>();
		for (String key : properties.keySet()) {
			if (System.getProperties().containsKey(key)) {
				oldProperties.put(key, System.getProperty(key));
			}
			System.setProperty(key, properties.get(key));
		}
		int length = testcases.size();
		// The loop stops early once the result is told to stop, which cancel does.
		for (int i = 0; i < length && !result.shouldStop(); i++) {
			runningTest = testcases.get(i);
			runningTest.run(result);
		}
		for (String key : properties.keySet()) {
			System.getProperties().remove(key);
		}
		System.getProperties().putAll(oldProperties);
		if (logfile != null) {
			result.removeListener(logfile);
		}
		testResult = null;
		runningTest = null;
	}

	/**
	 * Stops the result so no further children start, then cancels the running child; outside run
	 * this does nothing.
	 */
	public void cancel() {
		if (runningTest != null) {
			testResult.stop();
			runningTest.cancel();
		}
	}

	/****************************************************************************
	 * Optionen
	 ***************************************************************************/

	public OptionContainer getInheritedOptions(TestType type, boolean includeTestSuiteOptions) {
		OptionContainer result = null;
		if (type != null) {
			ArrayList<OptionContainer> froms = new ArrayList<OptionContainer>();
			// When includeTestSuiteOptions is false the walk starts at the parent, so this suite's
			// own options are left out.
			E2ETestSuite parent = includeTestSuiteOptions ? this : (E2ETestSuite) getParent();
			while (parent != null) {
				OptionContainer optionContainer = parent.getOptions().get(type);
				if (optionContainer != null) {
					// Inserting at the front makes the list root-first, e.g. root then child, so
					// merging applies nearer suites last and their values win.
					froms.add(0, optionContainer);
				}
				parent = (E2ETestSuite) parent.getParent();
			}
			try {
				// A null type gives null; if creating or merging throws, the trace is printed and
				// the result may be null or only partly merged.
				result = type.newInstance();
				for (OptionContainer from : froms) {
					Utilities.mergeOptions(from, result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/****************************************************************************
	 * 
	 * Weitere Hilfsmethoden
	 * 
	 ***************************************************************************/

	/**
	 * Erzeugt ein File-Objekt fuer das bezeichnete Testsuite-File. Wenn der
	 * Filename absolut ist, wird er genauso uebernommen, sonst relativ zum
	 * Parent-File.
	 */
	public static File createTestsuiteFile(String filename, File parentFile) {
		File testsuiteFile = new File(filename);
		if (!testsuiteFile.isAbsolute()) {
			testsuiteFile = new File(parentFile, filename);
		}
		// The path is normalized through FileUtilities.getAbsolutePath, the same call the template
		// factory uses for its cache keys.
		testsuiteFile = new File(FileUtilities.getAbsolutePath(testsuiteFile));
		return testsuiteFile;
	}

	public String toString() {
		return getName();
	}

	protected Map<String, Element> getTargets() {
		return targets;
	}

	protected Map<TestType, OptionContainer> getOptions() {
		return options;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ch.e2e.test.TestCreator#createTestcase(org.w3c.dom.Element,
	 *      java.io.File)
	 */
	public Testable createTestcase(Element testcaseElement, File parentFile) throws Exception {
		// The template subclass overrides this to build testcase templates; loadTestcase and
		// loadFromTemplate both create testcases through it.
		return new E2ETestcase(testcaseElement, parentFile);
	}

	protected void addTypeProperties(Properties typeProperties) {
		TypeFactory.getInstance().addTypes(typeProperties, false, false);
	}


	private Testable loadTestcase(Element testcaseElement, File parentFile) throws Exception {
		// Target calls are expanded before the testcase is created, so it is built from the
		// inlined steps.
		appendTargetCalls(testcaseElement);
		Testable testcase = createTestcase(testcaseElement, parentFile);
		addTest(testcase);
		return testcase;
	}

	private void appendTargetCalls(Element testcaseElement) {
		// Removal waits until after the loop, because getChildNodes is live and removing inside it
		// would shift the indexes; the length read up front keeps the appended nodes from being
		// scanned again.
		ArrayList<Node> elementsToRemove = new ArrayList<Node>();
		NodeList children = testcaseElement.getChildNodes();
		int length = children.getLength();
		for (int i = 0; i < length; ++i) {
			Node child = children.item(i);
			if (child.getNodeName().equalsIgnoreCase("call")) {
				String target = ((Element) child).getAttribute("target");
				// Target content is appended at the end of the testcase, not at the call's
				// position, e.g. [a, call, b] becomes [a, b, target steps].
				appendTargetChildren(testcaseElement, target);
				elementsToRemove.add(child);
			}
		}
		for (Node node : elementsToRemove) {
			testcaseElement.removeChild(node);
		}
	}

	private void appendTargetChildren(Element testcaseElement, String name) {
		Element targetNode = findTarget(name);
		// An unknown target name is ignored without error.
		if (targetNode != null) {
			NodeList children = targetNode.getChildNodes();
			int length = children.getLength();
			for (int i = 0; i < length; ++i) {
				// Deep copies are adopted into the testcase's document, so the target stays
				// unchanged for later calls even when it comes from another file.
				Node importedNode = testcaseElement.getOwnerDocument().adoptNode(children.item(i).cloneNode(true));
				testcaseElement.appendChild(importedNode);
			}
		}
	}

	private Element findTarget(String name) {
		// The nearest definition wins: this suite first, then each ancestor upward.
		Element targetNode = targets.get(name);
		E2ETestSuite parent = this.parent;
		while (targetNode == null && parent != null) {
			targetNode = parent.getTargets().get(name);
			parent = (E2ETestSuite) parent.getParent();
		}
		return targetNode;
	}

	/**
	 * Properties are substituted first. A resource attribute is resolved against the suite's
	 * directory and the raw string is used only when no such file exists. Otherwise name with type
	 * registers with the create attribute, default true, and name with class registers with true;
	 * anything else registers nothing.
	 */
	private void addType(Element type, File testcaseFile) throws ClassNotFoundException {
		PropertiesHelper.replaceProperties(type, properties);
		if (type.hasAttribute("resource")) {
			String resource = type.getAttribute("resource").replace('\\', '/');
			File propertiesFile = createTestsuiteFile(resource, testcaseFile.getParentFile());
			Properties typeProperties = null;
			if (propertiesFile.exists()) {
				typeProperties = new Properties(propertiesFile);
			} else {
				typeProperties = new Properties(resource);
			}
			addTypeProperties(typeProperties);
		} else if (type.hasAttribute("name")) {
			if (type.hasAttribute("type")) {
				TypeFactory.getInstance().addType(type.getAttribute("name"), type.getAttribute("type"), DomUtilities.getBoolean(type, "create", true), false, type.getAttribute("icon"));
			} else if (type.hasAttribute("class")) {
				TypeFactory.getInstance().addType(type.getAttribute("name"), type.getAttribute("class"), true, false, type.getAttribute("icon"));
			}
		}
	}

	private void addOptions(Element testOptions) throws Exception {
		TestType type = null;
		// A type attribute is preferred over name; an unknown type adds nothing, and a second
		// options element for the same type replaces the first.
		if (testOptions.hasAttribute("type")) {
			type = TypeFactory.getInstance().getType(PropertiesHelper.replaceProperties(testOptions.getAttribute("type"), properties));
		} else if (testOptions.hasAttribute("name")) {
			type = TypeFactory.getInstance().getType(PropertiesHelper.replaceProperties(testOptions.getAttribute("name"), properties));
		}
		if (type != null) {
			OptionContainer optionContainer = type.newInstance();
			optionContainer.setOwner(this);
			optionContainer.mergeOptions(testOptions, properties);
			options.put(type, optionContainer);
		}
	}

	private void initialize() {
		// Replaces the collections rather than clearing them, so objects handed out earlier keep
		// their old content.
		properties = new TestProperties();
		targets = new HashMap<String, Element>();
		testcases = new ArrayList<Testable>();
		testcaseMap = new HashMap<String, Testable>();
		options = new HashMap<TestType, OptionContainer>();
	}

	protected void loadTestSuiteDocument(Document document, File testcaseFile) throws Exception {
		initialize();
		// The suite's name comes from the root element's name attribute, or from the file name if
		// that attribute is absent.
		if (document.getDocumentElement().hasAttribute("name")) {
			setName(document.getDocumentElement().getAttribute("name"));
		} else {
			setName(testcaseFile.getName());
		}
		addTestcaseDocument(document, testcaseFile);
	}

	public boolean canWrite() {
		return template.getTestSuiteFile().canWrite();
	}

	public void setName(String name) {
		this.name =  name;
	}

	public String getName() {
		return name;
	}

}
