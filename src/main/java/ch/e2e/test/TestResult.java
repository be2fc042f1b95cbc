package ch.e2e.test;

/**
 * The resulting data of a testcase.
 */
public class TestResult {

    /**
     * The resulting reference data.
     */
    private String referenceData;

    /**
     * The resulting test data.
     */
    private String testData;

    /**
     * The default report texts are empty strings, not null.
     */
    public TestResult() {
        this("", "");
    }

    /**
     * @param referenceData
     * @param testData
     */
    public TestResult(final String referenceData, final String testData) {
        // Both texts are stored as given, null included.
        super();
        this.referenceData = referenceData;
        this.testData = testData;
    }

    /**
     * Returns the reference data report
     * 
     * @return
     */
    public String getReferenceData() {
        return this.referenceData;
    }

    /**
     * Specifies the reference data report
     * 
     * @param referenceData
     */
    public void setReferenceData(final String referenceData) {
        this.referenceData = referenceData;
    }

    /**
     * Returns the test data report
     * 
     * @return
     */
    public String getTestData() {
        return this.testData;
    }

    /**
     * Specifies the test data report
     * 
     * @param testData
     */
    public void setTestData(final String testData) {
        this.testData = testData;
    }

}
