package ch.e2e.test.junit;

/**
 * Holds the status type codes: error is 0 and info is 1.
 */
public class JUnitStatus {
    public static final int	TYPE_ERROR	= 0;
    public static final int	TYPE_INFO	= 1;

    public JUnitStatus() {
    }

}
