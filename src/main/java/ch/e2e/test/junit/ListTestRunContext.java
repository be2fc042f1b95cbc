package ch.e2e.test.junit;

import javax.swing.ListCellRenderer;
import javax.swing.ListModel;

/**
 * Test run context that presents its tests in a list.
 */
public interface ListTestRunContext extends TestRunContext {
    /**
     * Model and renderer used to show the tests as a list.
     */
    public ListModel getListModel();
    
    public ListCellRenderer getListCellRenderer();
}
