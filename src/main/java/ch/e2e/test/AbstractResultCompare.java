package ch.e2e.test;

import ch.e2e.io.FileUtilities;
import ch.e2e.resource.ImageLoader;
import ch.e2e.test.options.Option;
import ch.e2e.test.options.StringOption;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;

import org.w3c.dom.Element;

/**
 * Base class for all result compare classes.
 * 
 */
public abstract class AbstractResultCompare implements ResultCompare {
	
	/**
	 * The key for the name option.
	 */
	public static final String KEY_OPTION_RESULT_COMPARE_NAME = "key.option.result.compare.name";
	
	/**
	 * Loaded once when the class is initialised and shared by every result compare whose test type
	 * has no icon of its own.
	 */
	private static Icon DEFAULT_ICON = ImageLoader.loadIcon("ch/e2e/test/images/default.compare.function.icon.png", false);
	
	private Testable owner;
	private StringOption name;
	private TestType type;
	/**
	 * Both option maps are created on first access, so code in this class should go through the
	 * getters, not the fields.
	 */
	private HashMap<String, Option> advancedOptions;
	private HashMap<String, Option> options;
	
	/**
	 * Default constructor.
	 */
	public AbstractResultCompare() {
		
    	// Set the name option. 
		this.name = new StringOption("Name", KEY_OPTION_RESULT_COMPARE_NAME, -100);
		
		// Add name option!
		this.getOptions().put(KEY_OPTION_RESULT_COMPARE_NAME, this.name);
		
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public TestType getType() {
	
		return this.type;
		
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setType(TestType type) {
	
		// Set the default test function icon.
		if (type.getIcon() == null) {
			// This changes the passed TestType itself, so the default icon stays on it wherever
			// else it is used. A null type throws here.
			type.setIcon(DEFAULT_ICON);
		}
		
		this.type = type;
		
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getName() {
	
		// Falls back to the option's default when no value has been set, so an unnamed compare
		// still has a name for toString.
		return name.getValue() == null ? name.getDefaultValue() : name.getValue();
		
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setName(String name) {
	
		this.name.setValue(name);
		
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public StringOption getNameOption() {
	
		return this.name;
		
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final HashMap<String, Option> getAdvancedOptions() {
		
		// A null map, including one passed to setAdvancedOptions, is replaced by a new empty map
		// on the next call.
		if (this.advancedOptions == null) {
			
			this.advancedOptions = new HashMap<String, Option>();
			
		}
		
		return this.advancedOptions;
		
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setAdvancedOptions(HashMap<String, Option> advancedOptions) {
	
		this.advancedOptions = advancedOptions;
		
	}
	
	/**
	 * Add a new advanced option.
	 * 
	 * @param key The key.
	 * @param option The advanced option.
	 */
	public void addAdvancedOption(String key, Option option) {
		
		this.getAdvancedOptions().put(key, option);
		
	}
	
	/**
	 * Get the advanced option with the given key or <code>null</code>.
	 * 
	 * @param key The key.
	 * @return The advances option or <code>null</code>.
	 */
	public Option getAdvancedOption(String key) {
		
		return this.getAdvancedOptions().get(key);
		
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final HashMap<String, Option> getOptions() {
		
    	// The constructor calls this first, so the subclass's createOptions runs before the
    	// subclass's own field initialisers and constructor body. It may only rely on static
    	// members.
    	if (this.options == null) {
			
    		this.options = new HashMap<String, Option>();
    		
    		// The constructor puts the name option after this returns, so it replaces any subclass
    		// option stored under the name key. After setOptions(null), the next call rebuilds the
    		// map from createOptions alone, without the name option.
    		this.createOptions();
    		
		}
    	
    	return this.options;
    	
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setOptions(HashMap<String, Option> options) {
	
		this.options = options;
		
	}
	
	/**
	 * Add a new option.
	 * 
	 * @param key The key.
	 * @param option The option.
	 */
	public final void addOption(String key, Option option) {
		
		this.getOptions().put(key, option);
		
	}
	
	/**
	 * Get the option with the given key or <code>null</code>.
	 * 
	 * @param key The key.
	 * @return The option or <code>null</code>.
	 */
	public final Option getOption(String key) {
		
		return this.getOptions().get(key);
		
	}
	
	/**
	 * Get the value of the option with the given key or <code>null</code> if no option exists.
	 * 
	 * @param key The key.
	 * @param runProperties The current run properties. 
	 * 
	 * @return The value of the option with the given key or <code>null</code> if no option exists.
	 */
	public final Object getOptionValue(String key, Map<String, String> runProperties) {
		
		return Utilities.getOptionValue(key, this, runProperties);
		
	}
	
	/**
	 * Create the options specific for the sub class.
	 */
	protected abstract void createOptions();
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void clear(Map<String, String> properties) {
		
		// does nothing
		
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void doTest(E2ETest test) throws Exception {
		
		// does nothing
		
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void init(Element options) {
	 	
		// Reads every "option" element at any depth below the given element, not only direct
		// children.
		Utilities.readOptions(options.getElementsByTagName("option"), false, this);
		
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setGlobalTestOptions(Element options) {
		
		// does nothing
		
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Testable getOwner() {
	
		return this.owner;
		
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setOwner(Testable owner) {
	
		this.owner = owner;
		
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void test2Reference(Map<String, String> properties) throws IOException {
		
		// does nothing
		
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void moveReferenceData(File oldReferenceFolder, File newReferenceFolder, Map<String, String> runProperties) {
		
		// does nothing
		
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		
		return this.getName();
		
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean hasIgnoredDifferences() {
		
		return false;
		
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public HashMap<String, Option> getIgnoredDifferences() {
		
		// Returns a new empty map on each call, so changes made by callers are not kept.
		return new HashMap<String, Option>();
	
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void mergeOptions(Element e, Map<String, String> properties) {
		
		// does nothing
		
	}

	/**
	 * Get all relative path names for the given files. Relative to the given base directory.
	 * 
	 * @param files The files for which to create the relative paths.
	 * @param basedir The base directory.
	 * @return All relative path names for the given files. Relative to the given base directory.
	 */
	protected ArrayList<String> getRelativePaths(File[] files, File basedir) {
		
		ArrayList<String> paths = new ArrayList<String>();	
	    
	    // Adds one path per file, in array order. A null array throws.
	    for (File file : files) {
	    	
	    	paths.add(FileUtilities.getRelativePath(file, basedir));
	    	
	    }
	    
	    return paths;
		
	}

	@Override
	public TestResult getTestResult(ErrorDetail errorDetail,
			boolean includeHiddenData, Map<String, String> properties) {
		// The base implementation has no result and returns null.
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public OptionContainer clone() throws CloneNotSupportedException {
		
		// Object.clone copies fields one by one, so the clone shares the option maps, the name
		// option, owner and type with this instance.
		return (OptionContainer) super.clone();
		
	}

	@Override
	public void removeReferenceData(Map<String, String> properties) {
		// nothing to do here.
	}
	
}
