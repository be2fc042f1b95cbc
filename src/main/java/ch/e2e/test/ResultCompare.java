package ch.e2e.test;

import ch.e2e.test.options.Option;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * An interface for configuring test types
 */
public interface ResultCompare extends OptionContainer {

    /**
     * Deletes all test data which has to be created newly
     * 
     * @param replacementValues
     *            Parameters
     */
    public void clear(final Map<String, String> replacementValues);

    /**
     * Does the normal test
     * 
     * @param test
     */
    public void doTest(final E2ETest test) throws Exception;

    /**
     * The element holds the options for this compare; setGlobalTestOptions below takes its own
     * element.
     */
    public void init(final Element testOptions);

    public boolean hasIgnoredDifferences();

    /**
     * @return The differences which should be ignored during the test
     */
    public HashMap<String, Option> getIgnoredDifferences();

    public void setGlobalTestOptions(final Element testOptions);

    public String getName();

    public void setName(final String name);

    /**
     * Same purpose as the overload below, called without an error detail.
     */
    public TestResult getTestResult(final boolean includeHiddenData, final Map<String, String> properties);

    /**
     * Creates the result data in a readable form.
     * 
     * @param errorDetail
     *            The difference which occured during testing or null, if
     *            nothing unusual has to be reported.
     * @param includeHiddenData
     *            true, if the elements and attributes that the compare
     *            ignores are kept in the result data
     * @param properties
     *            The default properties. This map is supplemented by properties
     *            especially for result compare handlers (X_ABSOLUTPATH_Y,
     *            X_RELATIVPATH_Y, X_FILENAME_Y) where X is the number of the
     *            data source (1, 2, ...) and Y one of the properties starting
     *            with underscore: _BASE_PATH, _BASE_FILENAME , _REL_PATH,
     *            _CHECKFILENAME (equals X_FILENAME_Y, only supported for
     *            backward compatibility), _FULL_PATH (equals X_ABSOLUTPATH_Y,
     *            only supported for backward compatibility), _RELATIVPATH
     *            (equals X_RELATIVPATH_Y, only supported for backward
     *            compatibility), TESTDATAFILE (not used for data source 1), and
     *            REFERENCEFILE (not used for data source 2).
     * @return The readable result data
     */
    public TestResult getTestResult(final ErrorDetail errorDetail, final boolean includeHiddenData,
            final Map<String, String> properties);

    /**
     * Test results are reported as reference results.
     * 
     * @param properties
     * @throws IOException
     */
    public void test2Reference(final Map<String, String> properties) throws IOException;

    public void toXml(final Element element);

    public void removeReferenceData(final Map<String, String> properties);

    /**
     * Both folders are Files; the properties map is passed as in removeReferenceData.
     */
    public void moveReferenceData(final File oldReferenceFolder, final File newReferenceFolder, final Map<String, String> properties);
}
