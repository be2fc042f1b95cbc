/*
 * Collects the element and attribute names of the XML used for test configuration and results,
 * which implementing classes such as XMLCompare and XMLDiffErrorDetail use unqualified. Interface
 * fields are implicitly public, static and final, so the explicit modifiers on some of them change
 * nothing.
 */
package ch.e2e.test;

public interface XMLConstants {
		String XML_attribute = "attribute";
		String XML_call = "call";
		String XML_class = "class";
		String XML_compare = "compare";
		/**
		 * XMLCompare compares this attribute's value with notequal case-insensitively, and any
		 * other value means the files must be equal.
		 */
		String XML_compareType = "compareType";
		/**
		 * XMLCompare reads this tag as an alternative tag for the reference file and prefers it
		 * when exactly one is present.
		 */
		String XML_control = "control";
		String XML_create = "create";
		String XML_default = "default";
		String XML_Detail = "Detail";
		String XML_diffInfo = "diffInfo";
		String XML_dir = "dir";
		String XML_directory = "directory";
		String XML_directoryCompare = "directoryCompare";
		String XML_element = "element";
		String XML_enabled = "enabled";
		String XML_equal = "equal";
		String XML_error = "error";
		/**
		 * Attribute that holds the compared file path in the XML of XMLDiffErrorDetail.
		 */
		public static final String XML_file = "file";
		String XML_fileExtension = "fileExtension";
		String XML_globaloptions = "globaloptions";
		String XML_globaltestoptions = "globaltestoptions";
		String XML_icon = "icon";
		/**
		 * Tag of an ignore entry; its element or attribute attribute names what is left out of a
		 * comparison.
		 */
		String XML_ignore = "ignore";
		String XML_include = "include";
		String XML_indent= "indent";
		/**
		 * Tag name of a key of a property or option.
		 */
		public static final String XML_key = "key";
		String XML_library = "library";
		String XML_logfile = "logfile";
		String XML_logFolder = "logFolder";
		String XML_name = "name";
		String XML_namespaceAware = "namespaceAware";
		String XML_notequal = "notequal";
		String XML_option = "option";
		String XML_options = "options";
		String XML_preprocessor = "preprocessor";
		String XML_property = "property";
		String XML_resource = "resource";
		String XML_results = "results";
		String XML_resultTest = "resultTest";
		String XML_reference = "reference";
		String XML_schemaValidation = "schemaValidation";
		String XML_scriptFile = "scriptFile";
		String XML_scriptName = "scriptName";
		String XML_source = "source";
		String XML_sources = "sources";
		String XML_target = "target";
		String XML_task = "task";
		String XML_test = "test";
		String XML_testcase = "testcase";
		String XML_testcaseCompare = "testcaseCompare";
		/**
		 * Tag name for the type attribute.
		 */
		public static final String XML_type = "type";
		String XML_validate = "validate";
		/**
		 * Tag name of the value of a property or an option.
		 */
		public static final String XML_value = "value";
		public static final String XML_xmlCompare = "xmlCompare";
		/**
		 * Tag of one diff message inside the XML of an XMLDiffErrorDetail.
		 */
		String XML_xmlDiff = "xmlDiff";
}
