package ch.e2e.test.options;

import ch.e2e.util.StringTools;

import java.text.ParseException;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class KeyValueListOption extends Option<SortedMap<String, StringOption>> {

    private String	elementName;

    /**
     * @param name
     * @param index
     */
    public KeyValueListOption(String name, int index) {
        // Starts with an empty sorted map as default, with "map" as the element name.
        this(name, new TreeMap<String, StringOption>(), index);
    }

    public KeyValueListOption(String name, SortedMap<String, StringOption> defaultValue, int index) {
        this(name, "map", defaultValue, index);
    }

    public KeyValueListOption(String name, String elementName, SortedMap<String, StringOption> defaultValue, int index) {
        super(name, defaultValue, index);
        this.elementName = elementName;
    }

    public void add(String key, String value) {
        add(key, value, false);
    }

    public void add(String key, String value, boolean inherited) {
        if (getValue() == null) {
            setValue(new TreeMap<String, StringOption>());
        }
        // Each entry's index is the map size before insertion, e.g. 0 for the first key; replacing
        // an existing key still uses the current size.
        StringOption string = new StringOption(elementName, elementName, null, getValue().size());
        string.setValue(value);
        string.setInherited(inherited);
        // An existing key has its entry replaced.
        getValue().put(key, string);
    }

    /**
     * @param key
     * @return boolean
     */
    public boolean contains(String key) {
        // Requires a value; a null map here throws NullPointerException.
        return getValue().containsKey(key);
    }

    /**
     * @see ch.e2e.test.options.Option#setValue(java.lang.Object)
     */
    public void setValue(SortedMap<String, StringOption> value) {
        if(value != null) {
            // The map is copied, so later changes to the caller's map do not reach this option;
            // the StringOption entries themselves are shared.
            value = new TreeMap<String, StringOption>(value);
        }
        super.setValue(value);
    }

    public SortedMap<String, StringOption> createValue(String valueString) {
        SortedMap<String, StringOption> result = new TreeMap<String, StringOption>();
        // A null string yields an empty map, not null.
        if (valueString != null) {
            try {
                String[] strings = StringTools.createStringArray(valueString);
                for (String s : strings) {
                    // Each item is split at its first '=', e.g. "a = 1" gives key "a" and value
                    // "1", both trimmed; every item must contain '='.
                    int splitPoint = s.indexOf('=');
                    StringOption string = new StringOption(elementName, elementName, null, result.size());
                    string.setValue(s.substring(splitPoint + 1).trim());
                    result.put(s.substring(0, splitPoint).trim(), string);
                }
            } catch (ParseException e) {
                // On a parse error the stack trace is printed and the entries read so far are
                // kept.
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * @see ch.e2e.test.options.Option#setInherited(boolean)
     */
    public void setInherited(boolean inherited) {
        // Only the entries carry the flag; the option itself is left as it is.
        if (getValue() != null) {
            for (Map.Entry<String, StringOption> option : getValue().entrySet()) {
                option.getValue().setInherited(inherited);
            }
        }

    }

    public SortedMap<String, StringOption> createCopyOfValue() {
        SortedMap<String, StringOption> copiedValue = null;
        if (getValue() != null) {
            copiedValue = new TreeMap<String, StringOption>();
            for (Map.Entry<String, StringOption> option : getValue().entrySet()) {
                // Entries are copied one by one so the copy shares no StringOption objects with
                // this option.
                StringOption copy = (StringOption) option.getValue().createCopy();
                copiedValue.put(option.getKey(), copy);
            }
        }
        return copiedValue;
    }

    /**
     * @see ch.e2e.test.options.Option#createCopyInstance()
     */
    public Option<SortedMap<String, StringOption>> createCopyInstance() {
        KeyValueListOption result = new KeyValueListOption(getName(), getIndex());
        result.elementName = elementName;
        return result;
    }

    public void merge(Option<SortedMap<String, StringOption>> copy) {
        if (copy.getValue() != null) {
            if (getValue() == null) {
                // setValue copies the map, but the StringOption entries stay shared with the other
                // option.
                setValue(copy.getValue());
            } else {
                for (Map.Entry<String, StringOption> option : copy.getValue().entrySet()) {
                    // Existing keys win; only keys missing here are taken over, sharing the other
                    // option's entry objects.
                    if (!getValue().containsKey(option.getKey())) {
                        getValue().put(option.getKey(), option.getValue());
                    }
                }
            }
        }
    }
}
