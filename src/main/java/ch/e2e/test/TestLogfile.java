package ch.e2e.test;

import ch.e2e.dom.DomUtilities;
import ch.e2e.resource.Properties;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import junit.framework.AssertionFailedError;
import junit.framework.Test;
import junit.framework.TestListener;

import org.apache.tools.ant.BuildException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The TestLogfile provides the possibilities to configure a test or protocol
 * file. It combines an java.io.File element with an E2E test header element.
 */
public class TestLogfile implements TestListener {

    /**
     * The dateFormatter used for all instances of log files.
     */
    private static SimpleDateFormat dateFormatter = new SimpleDateFormat("MMM dd yyyy, HH:mm:ss");

    /**
     * This reference points to the real file.
     */
    private File logfile;

    /**
     * This value indicates whether any existing test log is deleted or not.
     */
    private boolean delete;

    /**
     * The test log file header.
     */
    private LogfileHeader header;

    /**
     * Built once at class load. "date" and "time" are the moment the class was loaded, not when
     * each log is written.
     */
    private static HashMap<String, String> replaceMap = new HashMap<String, String>();

    static {
        final Date date = new Date();

        // The actual date
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        // The date has the form yyyy-MM-dd.
        replaceMap.put("date", formatter.format(date));

        // the actual time
        formatter = new SimpleDateFormat("HH_mm");
        // The time uses an underscore instead of a colon, e.g. HH_mm.
        replaceMap.put("time", formatter.format(date));

        // The temp directory (tmp)
        final String baseDir = System.getProperty("java.io.tmpdir");
        // "temp" and "tmp" are two names for the same java.io.tmpdir value.
        replaceMap.put("temp", baseDir);
        replaceMap.put("tmp", baseDir);
    }

    /**
     * Creates a new TestLogfile instance.
     */
    public TestLogfile() {
        super();
    }

    /**
     * Creates a new TestLogfile which is defined by a DOM element. It contains
     * the name of the test result log file plus the E2E log data.
     * 
     * @param logfileElement the DOM element which describes this logfile object
     * @param referenceDirectory the directory for relative paths
     */
    public TestLogfile(final Element logfileElement, final File referenceDirectory) {
        super();

        // Backslashes become forward slashes after replacement. System properties override date,
        // time, temp and tmp here, and a missing name attribute gives "".
        final String filename = PropertiesHelper.getAttribute(logfileElement, "name", replaceMap).replace('\\', '/');
        this.logfile = E2ETestSuite.createTestsuiteFile(filename, referenceDirectory);

        // Create a value indicating the initial state of this TestResultLog
        // Default is false, i.e. a log file is deleted upon start if exists.
        final boolean append = DomUtilities.getBoolean(logfileElement, "append", false);
        // The attribute says append, the field says delete; the default append=false means the log
        // is deleted by delete().
        this.delete = !append;

        // Parent directories are created up front so the first append in printMessage can open the
        // file.
        if (!this.logfile.getParentFile().exists()) {
            this.logfile.getParentFile().mkdirs();
        }

        // Read the Header element if any
        readHeader(logfileElement);
    }

    /**
     * Create a test log object implementing the junit TestListener. If this
     * object is used as a test listener with junit tests, all messages are
     * written directly to disk.
     * 
     * @param logfile The file name for test log output
     * @param deleteFile Flag indicating, whether an existing file of the same
     *            name is deleted by {@link #delete()} (true) or left
     *            untouched (false).
     */
    public TestLogfile(final File logfile, final boolean deleteFile) {
        // This constructor sets no header. A bare file name has no parent, so no directory is
        // created.
        this.logfile = logfile;
        this.delete = deleteFile;

        if (this.logfile.getParentFile() != null && !this.logfile.getParentFile().exists()) {
            this.logfile.getParentFile().mkdirs();
        }
    }

    public long lastModified() {
        return this.logfile.lastModified();
    }

    public boolean exists() {
        return this.logfile.exists();
    }

    /**
     * Gets the java.io.File reference for a log.
     * 
     * @return the log as a java.io.File
     */
    public File getLogfile() {
        return this.logfile;
    }

    /**
     * Deletes the log file if it exists and appending is not configured.
     */
    public void delete() {
        // Nothing is deleted on construction; this happens only when delete() is called and only
        // if append was not configured.
        if (this.delete && this.logfile.exists()) {
            this.logfile.delete();
        }
    }

    //
    // Interface junit.framework.TestListener
    //
    public void addError(final Test test, final Throwable throwable) {
        // Only the throwable's message is logged, without the test name, unlike addFailure. A null
        // message is printed as "null".
        printMessage(throwable.getMessage());
    }

    public void addFailure(final Test test, final AssertionFailedError failure) {
        printMessage(test + ": " + failure.getMessage());
    }

    public void endTest(final Test test) {
        // E2ETask instances are labelled "Task", everything else "Test".
        final String prefix = (test instanceof E2ETask) ? "Task '" : "Test '";
        printMessage(prefix + test + "' finished at " + dateFormatter.format(new Date()) + '.');
    }

    public void startTest(final Test test) {
        final String prefix = (test instanceof E2ETask) ? "Task '" : "Test '";
        printMessage(prefix + test + "' started at " + dateFormatter.format(new Date()) + '.');
    }

    /**
     * Writes a test log entry to disk.
     * 
     * @param message The message to write
     */
    public void printMessage(final String message) {
        // The file is opened in append mode and closed again for each message. An IOException is
        // printed, not rethrown, so logging failures never stop a test.
        PrintWriter logWriter = null;
        try {
            // If write data to logfile, determine whether header must be
            // written
            final boolean header = (this.header != null) && !this.logfile.exists();

            // Initialize the PrintWriter
            logWriter = new PrintWriter(new FileWriter(logfile, true), true);

            // Write header line if required
            if (header) {
                // exists() is checked before the writer is opened, because opening creates the
                // file. The header is therefore written once per new file, and again after
                // delete().
                logWriter.println(this.header.toString());
            }

            // Write the message
            logWriter.println(message);
        } catch (final IOException ioExc) {
            ioExc.printStackTrace();
        } finally {
            if (logWriter != null) {
                logWriter.flush();
                logWriter.close();
            }
        }
    }

    /**
     * This method initializes a logfile header element for this object
     */
    public LogfileHeader createHeader() {
        // Only one header is allowed; a second call throws Ant's BuildException.
        if (this.header == null) {
            this.header = new LogfileHeader();
            return this.header;
        } else {
            throw new BuildException("Only one header element allowed");
        }
    }

    /**
     * Sets the log file and creates its parent directory if needed.
     */
    public void setName(final File logfile) {
        this.logfile = logfile;
        if (this.logfile.getParentFile() != null && !this.logfile.getParentFile().exists()) {
            this.logfile.getParentFile().mkdirs();
        }
    }

    /**
     * This method reads the header from a DOM representation.
     * 
     * @param logfileElement The DOM element which describes this logfile object
     */
    private void readHeader(final Element logfileElement) {
        // Initialize the Header element if present
        final NodeList headers = logfileElement.getElementsByTagName("Header");

        // Only exactly one Header element is read; with none or several, no header is set.
        // getElementsByTagName searches all descendants and is case-sensitive.
        if (headers != null && headers.getLength() == 1) {
            final Element headerElement = (Element) headers.item(0);

            this.header = new LogfileHeader(headerElement, replaceMap);
        }
    }

    /**
     * Creates a clone of this log file object.
     * 
     * @return A reference to a field for field copy of the TestLogfile
     */
    public TestLogfile clone(final Properties prop) {
        // The clone shares the same File object, and the header is cloned with the given
        // properties.
        TestLogfile logfile = new TestLogfile();

        logfile.logfile = this.logfile;
        logfile.delete = this.delete;

        if (this.header != null) {
            logfile.header = this.header.clone(prop);
        }

        return logfile;
    }

    public Element toXML(final Document doc) {
        final Element logfile = doc.createElement("Logfile");
        // Only the absolute path and the header are written. The append setting is not, so reading
        // this back gives the default append=false.
        logfile.setAttribute("name", this.logfile.getAbsolutePath());

        if (this.header != null) {
            logfile.appendChild(this.header.toXML(doc));
        }

        return logfile;
    }

    /**
     * @return the TestLogfile as a name
     */
    @Override
    public String toString() {
        // Only the file name, without its directory.
        return this.logfile.getName();
    }
}
