package ch.e2e.test.options;

import ch.e2e.test.Utilities;

public class IntegerOption extends Option<Integer>{

    /**
     * Bounds default to the full int range; createValue itself does not check them.
     */
    private int minValue = Integer.MIN_VALUE;
    private int maxValue = Integer.MAX_VALUE;
    /**
     * @param name
     * @param index
     */
    public IntegerOption(String name, int index) {
        super(name, index);
    }
    /**
     * @param name
     * @param key
     * @param index
     */
    public IntegerOption(String name, String key, int index) {
        super(name, key, index);
    }
    
    public IntegerOption(String name, String key, Integer defaultValue, int index) {
    	super(name, key, defaultValue, index);
        
    }
    
    public IntegerOption(String name, int defaultValue, int index) {
    	// The int default is boxed for the base option.
    	super(name, Integer.valueOf(defaultValue), index);
        
    }
    

    /**
     * @return Returns the minValue.
     */
    public int getMinValue() {
        return minValue;
    }

    /**
     * @param minValue The minValue to set.
     */
    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    /**
     * @return Returns the maxValue.
     */
    public int getMaxValue() {
        return maxValue;
    }

    /**
     * @param maxValue The maxValue to set.
     */
    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    /**
     * @see ch.e2e.test.options.Option#createValue(java.lang.String)
     */
    public Integer createValue(String valueString) {
        return (Integer) Utilities.createValue(valueString, Integer.class);
    }
    /**
     * @see ch.e2e.test.options.Option#createCopyInstance()
     */
    public Option<Integer> createCopyInstance() {
        // The copy takes name, index and both bounds.
        IntegerOption result = new IntegerOption(getName(), getIndex());
        result.maxValue = maxValue;
        result.minValue = minValue;
        return result;
    }

    /**
     * @see ch.e2e.test.options.Option#createCopyOfValue()
     */
    public Integer createCopyOfValue(){
        // A new Integer is built from the primitive; null stays null.
        return getValue() == null ? null : Integer.valueOf(getValue().intValue());
    }

}
