package ch.e2e.test;

import java.util.Map;

import junit.framework.Test;

/**
* An extension of the interface junit.framework.Test.
*/
public interface Testable extends Test, Cloneable {

	/**
	 * Deletes all logfiles of the test.
	 */
    void deleteLogfile();
    
	/**
	 * returns the actual logfile. null, if no logfile available.
	 * 
	 * @return actual logfile
	 */
    TestLogfile getLogfile();
    
    /** 
     * sets the actual logfile.
     */ 
	void setLogfile(TestLogfile logfile);

	/**
	 * returns the parent of the test.
	 * 
	 * @return parent
	 */
	Testable getParent();
	
	/**
	 * sets the parent of the test node.
	 * 
	 * @param parent
	 */
	void setParent(E2ETestSuite parent);
	
	/**
	 * returns the name of the testable.
	 * 
	 * @return name of the testable
	 */
	String getName();
	
	/**
	 * the id of the test object.
	 * 
	 * @return id
	 */
	String getId();

	/**
	 * returns the properties of the object.
	 * 
	 * @return properties
	 */
	Map<String, String> getProperties();

	/**
	 * True if object is in the testlibrary, false if object is on local harddisk.
	 * 
	 * @return true if in testlibrary
	 */
    boolean isInLibrary();
    
	/**
	 * sets the marker to library.
	 * 
	 * @param inLibrary
	 */
    void setInLibrary(boolean inLibrary);
    
    /**
     * Cleanup of the test.
     */
	void clean();

	/**
	 * cancels the actual action on the test.
	 */
	void cancel();

	/**
	 * clone of the testable.
	 * 
	 * @return cloned testable
	 */
	Testable clone() throws CloneNotSupportedException;

	/**
	 * tests, if the test can be changed.
	 * 
	 * @return true if test can be changed.
	 */
	boolean canWrite();

}
