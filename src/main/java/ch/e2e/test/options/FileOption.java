package ch.e2e.test.options;

import ch.e2e.test.Utilities;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Element;

public class FileOption extends Option<File> {

    /**
     * Keyed by description; each entry gathers all extensions that share that description.
     */
    private HashMap<String, FileExtension>		fileExtensions		= new HashMap<String, FileExtension>();

    private boolean								directory;

    private boolean								allFilesSelectionAllowed	= false;
    private File								defaultStartFolder;

    /**
     * @param name
     * @param index
     */
    public FileOption(String name, int index) {
        super(name, index);
    }

    /**
     * @param name
     * @param key
     * @param index
     */
    public FileOption(String name, String key, int index) {
        super(name, key, index);
    }

    /**
     * @param name
     * @param defaultValue
     * @param index
     */
    public FileOption(String name, File defaultValue, int index) {
        super(name, defaultValue, index);
    }

    /**
     * @param name
     * @param key
     * @param defaultValue
     * @param index
     */
    public FileOption(String name, String key, File defaultValue, int index) {
        super(name, key, defaultValue, index);
    }

    /**
     * creates the file object
     */
    public File createValue(String valueString) {
        return (File) Utilities.createValue(valueString, File.class);
    }

    /**
     * @return Returns the directory.
     */
    public boolean isDirectory() {
        return directory;
    }

    /**
     * @param directory
     *            The directory to set.
     */
    public void setDirectory(boolean directory) {
        this.directory = directory;
    }

    /**
     * @return Returns the allFilesSelectionAllowed.
     */
    public boolean isAllFilesSelectionAllowed() {
        return allFilesSelectionAllowed;
    }

    /**
     * @param allFilesSelectionAllowed
     *            The allFilesSelectionAllowed to set.
     */
    public void setAllFilesSelectionAllowed(boolean allFilesSelectionAllowed) {
        this.allFilesSelectionAllowed = allFilesSelectionAllowed;
    }

    /**
     * Adds a file extension
     * 
     * @param extension
     * @param description
     */
    public void addFileExtension(String extension, String description) {
        // Extensions with the same description are merged, e.g. adding "xml" and then "xsd" under
        // "XML files" yields one entry holding both.
        FileExtension fileExtension = fileExtensions.get(description);
        if (fileExtension == null) {
            fileExtension = new FileExtension(description);
            fileExtensions.put(description, fileExtension);
        }
        // Duplicates are not filtered; adding the same extension twice lists it twice.
        fileExtension.addExtension(extension);
    }

    /**
     * @return Returns the fileExtensions.
     */
    public HashMap<String, FileExtension> getFileExtensions() {
        // Returns the live map, so changes made by callers affect this option.
        return fileExtensions;
    }

    /**
     * @param fileExtensions
     *            The fileExtensions to set.
     */
    public void setFileExtensions(HashMap<String, FileExtension> fileExtensions) {
        this.fileExtensions = fileExtensions;
    }

    /**
     * @return Returns the defaultStartFolder.
     */
    public File getDefaultStartFolder() {
        return defaultStartFolder;
    }

    /**
     * @param defaultStartFolder The defaultStartFolder to set.
     */
    public void setDefaultStartFolder(File defaultStartFolder) {
        this.defaultStartFolder = defaultStartFolder;
    }
    /**
     * Overwritten to add if this is a directory
     */
    protected Element createXmlElement(String elementName, Element parent) {
        Element result = super.createXmlElement(elementName, parent);
        // Adds the directory flag to the element the base class builds, as "true" or "false".
        result.setAttribute("directory", String.valueOf(directory));
        return result;
    }

    /**
     * @see ch.e2e.test.options.Option#createCopyInstance()
     */
    public Option<File> createCopyInstance() {
        FileOption result = new FileOption(getName(), getIndex());
        // The map is copied but its FileExtension entries are shared, so adding to an existing
        // description in either option shows in both.
        result.fileExtensions = new HashMap<String, FileExtension>(fileExtensions);
        // Only the extensions and the directory flag are copied; allFilesSelectionAllowed and
        // defaultStartFolder keep their defaults in the copy.
        result.directory = directory;
        return result;
    }

    /**
     * @see ch.e2e.test.options.Option#createCopyOfValue()
     */
    public File createCopyOfValue() {
        // Built from the absolute path, so a relative value is resolved against the working
        // directory at copy time.
        return getValue() == null ? null : new File(getValue().getAbsolutePath());
    }

    /**
     * This class represents a file extension. It defines the description and a list of file extensions.
     */
    public static class FileExtension {

        private ArrayList<String>	extensions	= new ArrayList<String>();

        private String				description;

        /**
         * @param description
         */
        public FileExtension(String description) {
            super();
            this.description = description;
        }

        /**
         * @return Returns the description.
         */
        public String getDescription() {
            return description;
        }

        public void addExtension(String extension) {
            extensions.add(extension);
        }

        /**
         * @return Returns the extensions.
         */
        public String[] getExtensions() {
            // Returns a new array, so callers cannot change the stored list through it.
            String[] extensions = new String[this.extensions.size()];
            return this.extensions.toArray(extensions);
        }

    }

}
