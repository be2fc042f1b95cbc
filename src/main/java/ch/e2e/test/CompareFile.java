package ch.e2e.test;

import java.io.File;

import org.w3c.dom.Element;

/**
 * A file to compare. Either a directory or a plain file.
 * 
 */
public class CompareFile {
	
	private File file; 
	private boolean directory;
	
	/**
	 * Constructor.
	 * 
	 * @param file The file for the compare file.
	 */
	public CompareFile(File file) {
		
		super();
		
		this.file = file;
		// The directory flag is read from the file system once, here. Later changes on disk are
		// not reflected.
		this.directory = file.isDirectory();
		
	}
	
	/**
	 * Constructor
	 * 
	 * @param fileElement The file element.
	 */
	public CompareFile(Element fileElement) {
		
		super();
		
		// "file" wins when both attributes are present. With neither, file stays null and
		// directory stays false. The flag comes from the attribute name, not from the disk.
		if (fileElement.hasAttribute("file")) {
			
			this.file = new File(fileElement.getAttribute("file"));
			this.directory = false;
			
		} else if (fileElement.hasAttribute("dir")) {
			
			this.file = new File(fileElement.getAttribute("dir"));
			this.directory = true;
			
		}
		
	}
	
	/**
	 * @return the file
	 */
	public File getFile() {
		return this.file;
	}

	/**
	 * @param file the file to set
	 */
	public void setFile(File file) {
		if (this.file == null || !this.file.equals(file)) {
			this.file = file;
		}
	}

	/**
	 * @return the directory
	 */
	public boolean isDirectory() {
		return this.directory;
	}

	/**
	 * @param directory the directory to set
	 */
	public void setDirectory(boolean directory) {
		if (this.directory ^ directory) {
			this.directory = directory;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(Object obj) {
		
		// Both the path and the directory flag must match. File.equals compares abstract paths, so
		// a relative and an absolute path to the same file are not equal.
		return obj != null && obj instanceof CompareFile && ((CompareFile) obj).file.equals(this.file) && ((CompareFile) obj).directory == this.directory;
		
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		
		return (this.file.isAbsolute() ? this.file.getAbsolutePath() : this.file.getPath()) + '|' + this.directory;
		
	}

}
