/*
 * Groups string constants naming empty tests, data source kinds and compare tests; as interface
 * fields they are implicitly public, static and final, so the written static final modifiers add
 * nothing.
 */
package ch.e2e.test;

public interface PredefinedTypes {

    static final String EMPTY_TEST = "EMPTY";

    static final String EMPTY_FAULTTEST = "EMPTYFAULT";

    static final String SOURCE_BOOLEAN = "BOOLEAN";

    static final String SOURCE_BYTE = "BYTE";

    static final String SOURCE_DOUBLE = "DOUBLE";

    static final String SOURCE_FILE = "FILE";

    static final String SOURCE_FLOAT = "FLOAT";

    static final String SOURCE_INT = "INT";

    static final String SOURCE_INTEGER = "INTEGER";

    static final String SOURCE_SHORT = "SHORT";

    static final String SOURCE_STRING = "STRING";

    static final String TEST_XMLCOMPARE = "XMLCOMPARE";

    /**
     * Differs from TEST_XMLCOMPARE only in letter case; the FileCompare and DirectoryCompare pairs
     * below follow the same pattern.
     */
    static final String TEST_XmlCompare = "XmlCompare";

    static final String TEST_FILECOMPARE = "FILECOMPARE";

    static final String TEST_FileCompare = "FileCompare";
    
    static final String TEST_DIRECTORYCOMPARE = "DIRECTORYCOMPARE";

    static final String TEST_DirectoryCompare = "DirectoryCompare";
}
