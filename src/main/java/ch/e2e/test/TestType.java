package ch.e2e.test;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import javax.swing.Icon;

/**
* Value object for a test, task or result. Enables custom types
*/
public class TestType<T extends OptionContainer> implements Comparable<TestType> {

	private Icon icon;
	private Class type;
	private String name;
	private String displayName;
	private boolean create;
	private boolean optionsEditable;
	private TestCreateAction createAction;

	/**
	 * Creates a new instance of TestType
	 * @param name name of type
	 * @param type class
	 * @param create true if type can be created by testtool
	 * @param optionsEditable testtool can edit options of type
	 * @param icon icon for visualization
	 */
	protected TestType(String name, Class type, boolean create, boolean optionsEditable, Icon icon) {
		this.name = name;
		this.optionsEditable = optionsEditable;
		this.icon = icon;
		this.type = type;
		this.create = create;
	}

	/**
	 * returns the icon for visualization
	 * @return icon
	 */
	public Icon getIcon() {
		return icon;
	}

	/**
	 * sets the icon for visualization
	 * @param icon the icon
	 */
	public void setIcon(Icon icon) {
		this.icon = icon;
	}

	/**
	 * returns true if type can be created by testtool
	 * @return true if created
	 */
	public boolean isCreate() {
		return create;
	}

	/**
	 * returns true if type can be edited by testtool
	 * @return true if type can be edited by testtool
	 */
	public boolean isOptionsEditable() {
		return optionsEditable;
	}

	/**
	 * returns true if class is of type E2ETest
	 * @return true if type of E2ETest
	 */
	public boolean isTest() {
		// Uses isAssignableFrom, so subclasses of E2ETest count as tests too.
		return E2ETest.class.isAssignableFrom(type);
	}

	/**
	 * returns true if class is of type E2ETask
	 * @return true if type of E2ETask
	 */
	public boolean isTask() {
		return E2ETask.class.isAssignableFrom(type);
	}

	/**
	 * returns true if class is of type ResultCompare
	 * @return true if type of ResultCompare
	 */
	public boolean isResultCompare() {
		return ResultCompare.class.isAssignableFrom(type);
	}

	/**
	 * creates a new instance of the class
	 * @return instance of class
	 * @throws IllegalAccessException illegal access
	 * @throws InstantiationException instantiationException
	 */
	public T newInstance() throws IllegalAccessException, InstantiationException {
		// The cast checks against OptionContainer, so this only works for option-container classes
		// with a public no-argument constructor. Value types such as Integer or File must use
		// newInstance(String) instead.
		T instance = (T)type.newInstance();
		instance.setType(this);
		return instance;
	}

	/**
	 * creates a new instance of the class with a string parameter
	 * @param s parameter
	 * @return instance of the class
	 */
	public Object newInstance(String s) throws IllegalAccessException, InstantiationException, NoSuchMethodException,
			InvocationTargetException {
		// Needs a public constructor taking one String, e.g. Integer("5"). Unlike newInstance(),
		// the result is not typed and its type is not set.
		Constructor typeConstructor = type.getConstructor(String.class);
		return typeConstructor.newInstance(s);
	} // newInstance

	/**
	 * returns the name of the type
	 * @return name
	 */
	public String getName() {
		return name;
	}

	/**
	 * compares the name of the types
	 * @param type type to compare
	 * @return result of compare name
	 */
	public int compareTo(TestType type) {
		// Orders by name, ignoring case and display name, which matches the upper-cased keys
		// TypeFactory uses.
		return name.compareToIgnoreCase(type.name);
	}

	/**
	 * returns the displayname of the type. default is name
	 * @returns displayname
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * sets the displayname of the type.
	 * @param displayName displayName
	 */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * returns true if test_create action
	 * @return true if test_create action
	 */
	public boolean hasCreateAction() {
		return getCreateAction() != null;
	}
	
	/**
	 * returns the creater action
	 * @return action
	 */
	public TestCreateAction getCreateAction() {
		return createAction;
	}

	/**
	 * sets the create action
	 * @param createAction action
	 */
	public void setCreateAction(TestCreateAction createAction) {
		this.createAction = createAction;
	}

	/**
	 * returns string reprentation of the type
	 * @return name
	 */
	public String toString() {
		// Falls back to the name while no display name has been set.
		return displayName == null ? name : displayName;
	}
}
