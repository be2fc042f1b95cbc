package ch.e2e.test.options;

import ch.e2e.gui.event.ValueChangedEvent;
import ch.e2e.gui.event.ValueChangedListener;
import ch.e2e.test.CompareFile;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Element;

/**
 * File option that can either be a single file or a directory.
 */
public class CompareFileOption extends Option<CompareFile> implements ValueChangedListener {

    private FileOption	fileOption;

    private boolean		listen	= true;

    /**
     * @param name
     * @param index
     */
    public CompareFileOption(String name, int index) {
        super(name, index);
        // The nested file option has no name and takes the next index.
        fileOption = new FileOption(null, index + 1);
    }

    /**
     * @param name
     * @param key
     * @param index
     */
    public CompareFileOption(String name, String key, int index) {
        super(name, key, index);
        fileOption = new FileOption(null, index + 1);
    }

    /**
     * @param name
     * @param defaultValue
     * @param index
     */
    public CompareFileOption(String name, CompareFile defaultValue, int index) {
        super(name, defaultValue, index);
        // defaultValue must not be null here, since its file is read.
        fileOption = new FileOption(null, defaultValue.getFile(), index + 1);
    }

    /**
     * @see ch.e2e.test.options.Option#containsOptions()
     */
    public boolean containsOptions() {
        return true;
    }

    /**
     * @see ch.e2e.test.options.Option#getOptions()
     */
    public List<Option> getOptions() {
        // The nested file option is the only sub option.
        return Arrays.<Option>asList(fileOption);
    }

    /**
     * @see ch.e2e.test.options.Option#setValue(java.lang.Object)
     */
    public void setValue(CompareFile value) {
        super.setValue(value);
        // Keeps the nested file option in step with the compare file; null clears it.
        fileOption.setValue(value == null ? null : value.getFile());
    }

    /**
     * converts a string to the compare file.
     */
    public CompareFile createValue(String valueString) {
        // Format is "path|flag", e.g. "out/a.xml|true" gives a directory compare file for
        // out/a.xml; without '|' the whole string is the path and the flag is not set. valueString
        // must not be null.
        CompareFile result = null;
        int dirIndex = valueString.indexOf("|");
        if (dirIndex == -1) {
            result = new CompareFile(fileOption.createValue(valueString));
        } else {
            String file = valueString.substring(0, dirIndex);
            boolean dir = false;
            try {
                String dirString = valueString.substring(dirIndex + 1);
                // Any text other than "true", in any case, gives false.
                dir = Boolean.valueOf(dirString);
            } catch (Exception e) {
                //nothing to do here.
            }
            result = new CompareFile(fileOption.createValue(file));
            result.setDirectory(dir);
        }
        return result;
    }

    /**
     * @return Returns the fileOption.
     */
    public FileOption getFileOption() {
        return fileOption;
    }

    /**
     * @param fileExtension
     * @param description
     */
    public void addFileExtension(String fileExtension, String description) {
        fileOption.addFileExtension(fileExtension, description);
    }

    public void setInherited(boolean inherited) {
        // The inherited state is passed to the nested option too.
        super.setInherited(inherited);
        fileOption.setInherited(inherited);

    }

    /**
     * @see ch.e2e.test.options.Option#createCopyInstance()
     */
    public Option<CompareFile> createCopyInstance() {
        // The copy gets its own copy of the nested file option rather than sharing this one.
        CompareFileOption result = new CompareFileOption(getName(), getIndex());
        result.fileOption = (FileOption) fileOption.createCopy();

        return result;
    }

    /**
     * @see ch.e2e.test.options.Option#createCopyOfValue()
     */
    public CompareFile createCopyOfValue() {
        CompareFile result = null;
        if (getValue() != null) {
            // The file path is taken over as an absolute path, together with the directory flag.
            result = new CompareFile(new File(getValue().getFile().getAbsolutePath()));
            result.setDirectory(getValue().isDirectory());

        }

        return result;
    }

    /**
     * @see ch.e2e.test.options.Option#toXml(java.lang.String,
     *      org.w3c.dom.Element)
     */
    public void toXml(String elementName, Element parent) {
        // Nothing is written when the value is null.
        if (getValue() != null) {
            Element result = parent.getOwnerDocument().createElement(elementName);

            String filename = getValue().getFile().getPath();
            // Backslashes become forward slashes so the written path reads the same on every
            // platform.
            filename = filename.replace("\\", "/");
            // The flag picks the attribute name: "dir" for a directory, "file" otherwise.
            if (getValue().isDirectory()) {
                result.setAttribute("dir", filename);
            } else {
                result.setAttribute("file", filename);
            }
            parent.appendChild(result);
        }
    }

    /**
     * @see ch.e2e.gui.event.ValueChangedListener#valueChanged(ch.e2e.gui.event.ValueChangedEvent)
     */
    public void valueChanged(ValueChangedEvent e) {
        if (listen) {
        }
    }
}
