package ch.e2e.test.junit;

/**
 * Test unit that only carries a load error message as its name.
 */
public class TestcaseLoadErrorTest extends TestUnit {

    private String message;

    public TestcaseLoadErrorTest(String message) {
        super();
        this.message = message;
    }

    public String getName() {
        return message;
    }
}
