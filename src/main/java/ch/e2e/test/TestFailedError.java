package ch.e2e.test;

import java.util.List;

import junit.framework.AssertionFailedError;

/**
 * This error is thrown if the comparison failed and produces detailed
 * information about the failures.
 */
public class TestFailedError extends AssertionFailedError {

    /**
     * The details of the failures
     */
    private final List<ErrorDetail> errorDetails;

    /**
     * errorDetails must not be null: getMessageWithDetails calls isEmpty on it. The list is kept
     * as passed in, not copied.
     */
    public TestFailedError(final String message, final List<ErrorDetail> errorDetails) {
        super(message);
        this.errorDetails = errorDetails;
    }

    /**
     * @return The error details, one per line, or the message if there are no
     *         details
     */
    public String getMessageWithDetails() {
        // When details exist, the message itself is left out. Details are joined by a newline and
        // a tab, e.g. two details give "a\n\tb".
        if (this.errorDetails.isEmpty()) {
            return getMessage();
        } else {
            final StringBuilder builder = new StringBuilder();
            boolean isFirst = true;
            for (ErrorDetail detail : this.errorDetails) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    builder.append("\n\t");
                }
                builder.append(detail);
            }
            return builder.toString();
        }
    }

    public List<ErrorDetail> getErrorDetails() {
        return this.errorDetails;
    }
}
