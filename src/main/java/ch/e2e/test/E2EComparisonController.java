package ch.e2e.test;

import org.custommonkey.xmlunit.ComparisonController;
import org.custommonkey.xmlunit.Diff;
import org.custommonkey.xmlunit.Difference;

/**
 * The comparison controller.
 * 
 */
public class E2EComparisonController implements ComparisonController {

	/**
	 * The diff is built with an engine that already holds this controller, so it can only be
	 * attached afterwards through setDiff.
	 */
	private Diff diff;
	
	/**
	 * Set the owner diff.
	 * 
	 * @param diff The owner diff.
	 */
	public void setDiff(Diff diff) {
	
		this.diff = diff;
		
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean haltComparison(Difference difference) {
		
		boolean result = false;
		
		// Without a diff nothing halts the comparison, so every difference is reported.
		if (diff == null) {
			result = false;
		} else {
			result = diff.haltComparison(difference);
		}
		
		return result;			
		
	}

}
