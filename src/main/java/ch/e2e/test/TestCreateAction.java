package ch.e2e.test;

import java.awt.Frame;

/**
 * Interface to provide auto test suite creation
 */
public interface TestCreateAction {

    public String getDisplayName();

    /**
     * The Frame is the parent passed in by the caller; the created tests are returned as an array.
     */
    public E2ETest[] create(final Frame parent);
}
