package ch.e2e.test.options;

import ch.e2e.test.Utilities;

public class BooleanOption extends Option<Boolean> {

    private String	trueName;
    private String	falseName;

    private boolean	useTrue;

    /**
     * With this constructor trueName and falseName stay null; the name goes only to the base
     * option.
     */
    public BooleanOption(String name, boolean useTrue, boolean defaultValue, int index) {
        super(name, index);
        this.useTrue = useTrue;
        setDefaultValue(defaultValue);
    }

    /**
     * trueName also serves as the option name.
     */
    public BooleanOption(String trueName, String falseName, boolean useTrue, boolean defaultValue, int index) {
        super(trueName, index);
        this.trueName = trueName;
        this.falseName = falseName;
        this.useTrue = useTrue;
        setDefaultValue(defaultValue);
    }

    public BooleanOption(String trueName, String falseName, String key, boolean useTrue, boolean defaultValue, int index) {
        super(trueName, key, index);
        this.trueName = trueName;
        this.falseName = falseName;
        this.useTrue = useTrue;
        setDefaultValue(defaultValue);
    }

    /**
     * @return Returns the trueName.
     */
    public String getTrueName() {
        return trueName;
    }

    /**
     * @param trueName
     *            The trueName to set.
     */
    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }

    /**
     * @return Returns the falseName.
     */
    public String getFalseName() {
        return falseName;
    }

    /**
     * @param falseName
     *            The falseName to set.
     */
    public void setFalseName(String falseName) {
        this.falseName = falseName;
    }
    /**
     * @return Returns the useTrue.
     */
    public boolean isUseTrue() {
        return useTrue;
    }

    /**
     * creates a boolean from the given string.
     * 
     * @param valueString
     * @return Boolean
     */
    public Boolean createValue(String valueString) {
        // Parsing is delegated to Utilities.createValue.
        return (Boolean) Utilities.createValue(valueString, Boolean.class);
    }

    /**
     * @see ch.e2e.test.options.Option#createCopyInstance()
     */
    public Option<Boolean> createCopyInstance() {
        // The copy keeps name, key and index; the default is unboxed here, so it must be set, and
        // every constructor sets it. The name comes from getName(), since trueName may be null.
        BooleanOption copy = new BooleanOption(getName(), falseName, getKey(), useTrue, getDefaultValue().booleanValue(), getIndex());
        copy.setTrueName(trueName);
        return copy;
    }

    /**
     * @see ch.e2e.test.options.Option#createCopyOfValue()
     */
    public Boolean createCopyOfValue() {
        // A new Boolean is built from the primitive; null stays null.
        return getValue() == null ? null : Boolean.valueOf(getValue().booleanValue());
    }

}
