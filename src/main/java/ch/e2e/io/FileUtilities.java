/*
 * Static helpers for files: path normalization, relative paths, stream copies that close only the
 * source, a file copy that creates the target folder, and folder listing. getRelativePath builds
 * on getAbsolutePath, so both paths are compared in the same normalized form.
 */
package ch.e2e.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers for files and streams.
 */
public class FileUtilities {

	private FileUtilities() {
	}

	/**
	 * @return the absolute path without "." or ".." parts, so one file gives one path
	 */
	public static String getAbsolutePath(File file) {
		// normalize works only on the path text and does not resolve symbolic links; e.g.
		// a/./b/../c becomes the working folder followed by a/c.
		return file.getAbsoluteFile().toPath().normalize().toString();
	}

	/**
	 * @return true if the folder holds any entry
	 */
	public static boolean containsFiles(File folder) {
		String[] entries = folder.list();
		// list returns null for a missing folder or a plain file, which counts as holding nothing.
		return entries != null && entries.length > 0;
	}

	/**
	 * @return the path of the file relative to the base folder
	 */
	public static String getRelativePath(File file, File base) {
		// E.g. base /p and file /p/x/y.txt give x/y.txt; a file outside the base gives a path
		// starting with .. parts.
		return Path.of(getAbsolutePath(base)).relativize(Path.of(getAbsolutePath(file))).toString();
	}

	/**
	 * Copies the reader to the writer and closes the reader.
	 */
	public static void copy(Reader in, Writer out) throws IOException {
		try (Reader reader = in) {
			// The target is neither closed nor flushed here, so the caller still owns it.
			reader.transferTo(out);
		}
	}

	/**
	 * Copies the input stream to the output stream and closes the input stream.
	 */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		try (InputStream input = in) {
			input.transferTo(out);
		}
	}

	/**
	 * Copies the file, creating the target's folder where it does not exist yet.
	 */
	public static void copyFile(File from, File to) throws IOException {
		to.getAbsoluteFile().getParentFile().mkdirs();
		// REPLACE_EXISTING overwrites an existing target instead of failing.
		Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * @return the files and folders in the folder, with those of its subfolders when recursive
	 */
	public static File[] getAllFilesAndDirectories(File folder, boolean recursive) {
		List<File> result = new ArrayList<File>();
		File[] entries = folder.listFiles();
		// listFiles returns null for a missing or unreadable folder, which yields an empty array.
		if (entries != null) {
			for (File entry : entries) {
				result.add(entry);
				// Each folder is added before its own contents, so a parent always comes before
				// its children in the result.
				if (recursive && entry.isDirectory()) {
					result.addAll(List.of(getAllFilesAndDirectories(entry, true)));
				}
			}
		}
		return result.toArray(new File[0]);
	}
}
