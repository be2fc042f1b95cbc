/*
 * Asserts that two directory trees hold the same content. Each tree is walked into a map keyed by
 * slash-separated relative path, skipping paths that match the ignore regexes. Every reference
 * entry must then exist in the result with the same kind (directory or file), and its files must
 * match as XML, as zip contents or line by line. Result files left unmatched fail the test, while
 * leftover directories are tolerated. Failures are raised through JUnit Assert, so the first
 * difference ends the check.
 */
package ch.e2e.test.utils;

import ch.e2e.dom.DomUtilities;
import ch.e2e.test.E2EComparisonController;
import ch.e2e.test.E2EDiff;
import ch.e2e.test.E2EDifferenceEngine;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.custommonkey.xmlunit.XMLAssert;
import org.junit.Assert;

public class AssertFoldersEqual {

    /**
     * The walk includes the root itself with relative path "", so it stays in the map unless a
     * pattern matches the empty string. String.matches needs a pattern to match the whole relative
     * path: ".*\\.log" drops "a/b.log", but "log" does not.
     */
    private static Map<String, File> getFileMap(File folder, Set<String> ignorePatterns) throws IOException {
        Path folderPath = folder.toPath();
        try (Stream<Path> paths = Files.walk(folderPath)) {
            return paths.filter(path->{
                String relativePath = toRelativePath(folderPath, path);
                return ignorePatterns.stream().noneMatch(relativePath::matches);
            }).collect(Collectors.toMap(
                    path -> toRelativePath(folderPath, path),
                    Path::toFile
            ));
        }
    }

    private static String toRelativePath(Path folderPath, Path path) {
        // Replacing the platform separator gives the same keys on every system, so a Windows
        // "sub\a.xml" becomes "sub/a.xml" and one set of ignore patterns fits all.
        return folderPath.relativize(path).toString().replace(System.getProperty("file.separator"), "/");
    }

    public static void assertFoldersEqual(File folder, File refFolder) throws Exception {
        assertFoldersEqual("", folder, refFolder);
    }

    public static void assertFoldersEqual(File folder, File refFolder, Options options) throws Exception {
        assertFoldersEqual("", folder, refFolder, options);
    }

    public static void assertFoldersEqual(String message, File folder, File refFolder) throws Exception {
        assertFoldersEqual(message, folder, refFolder, new Options());
    }

    public static void assertFoldersEqual(String message, File folder, File refFolder, Options options) throws Exception {

        Assert.assertTrue(message + " -> missing folder: " + folder.getAbsolutePath(), folder.exists());
        Assert.assertTrue(message + " -> missing folder: " + refFolder.getAbsolutePath(), refFolder.exists());

        // The same ignore patterns apply to both trees, so an ignored path is neither required in
        // the result nor reported as additional.
        Map<String, File> refFiles = getFileMap(refFolder, options.fileIgnorePatterns);
        Map<String, File> resFiles = getFileMap(folder, options.fileIgnorePatterns);

        for (Map.Entry<String, File> entry : refFiles.entrySet()) {
            File refFile = entry.getValue();
            String key = entry.getKey();
            if (resFiles.get(key) == null) {
                Assert.fail(message + " -> missing entry: " + key);
            } else if (refFile.isDirectory() && !resFiles.get(key).isDirectory() || !refFile.isDirectory() && resFiles.get(key).isDirectory()) {
                Assert.fail(message + " -> directory mismatch: " + key);
            } else if (!refFile.isDirectory()) {
                boolean doXmlAssert = false;
                // Extensions are tested with endsWith on the file name, and the first hit selects
                // XML comparison over the zip and text branches.
                for (String ext: options.xmlAssertExtensions) {
                    if (refFile.getName().endsWith(ext)) {
                        doXmlAssert = true;
                        break;
                    }
                }
                if (doXmlAssert) {
                    E2EComparisonController controller = new E2EComparisonController();
                    E2EDiff importDiff = new E2EDiff(
                            DomUtilities.parse(refFile, false, false),
                            DomUtilities.parse(resFiles.get(key), false, false),
                            new E2EDifferenceEngine(controller, options.xmlIgnoreAttributes, options.xmlIgnoreElements),
                            key
                    );
                    importDiff.identical();
                    XMLAssert.assertXMLIdentical("XML not equal for " + key, importDiff, true);
                } else if (refFile.getName().endsWith(".zip")) {
                    Map<String, byte[]> refZipContent = unzip(refFile);
                    Map<String, byte[]> resFileZipContent = unzip(resFiles.get(key));
                    // The reference-driven allMatch below cannot see names that exist only in the
                    // result, so comparing sizes first is what catches extra entries.
                    Assert.assertEquals(
                            message + " -> zip entries not equal: " + key,
                            refZipContent.size(),
                            resFileZipContent.size()
                    );
                    Assert.assertTrue(
                            message + " -> zip entries not equal: " + key,
                            refZipContent.entrySet().stream().allMatch(e->Arrays.equals(e.getValue(),resFileZipContent.get(e.getKey())))
                    );
                } else {
                    // Lines are compared in the default charset, so a difference in line
                    // terminators alone, such as \n versus \r\n, does not fail.
                    Assert.assertEquals(
                            message + " -> entries not equal: " + key,
                            FileUtils.readLines(refFile),
                            FileUtils.readLines(resFiles.get(key))
                    );
                }
            }
            // -- Remove result file from resFiles map to avoid being reported as "additional entry"
            resFiles.remove(key);
        }

        for (Map.Entry<String, File> entry : resFiles.entrySet()) {
            if (!entry.getValue().isDirectory()) {
                Assert.fail(message + " -> additional entry: " + entry.getKey());
            }
        }

    }

    /**
     * Maps each entry name to its bytes, with null for directory entries; a later entry with the
     * same name overwrites an earlier one. A read error fails the test instead of being thrown.
     */
    private static Map<String, byte[]> unzip(File file) {
        Map<String, byte[]> zipContent = new HashMap<>();
        try (ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(file))) {
            for (ZipEntry zipEntry; (zipEntry = zipInputStream.getNextEntry()) != null; ) {
                // entry names are kept relative so that archives in different folders can be compared
                String filename = zipEntry.getName().replace(System.getProperty("file.separator"), "/");
                if (zipEntry.isDirectory()) {
                    zipContent.put(filename, null);
                } else {
                    // ZipInputStream signals end of stream at the current entry's boundary, so
                    // this reads exactly one entry's content.
                    zipContent.put(filename, IOUtils.toByteArray(zipInputStream));
                }
            }
        } catch (IOException ex) {
            Assert.fail("unreadable zip: " + file + " -> " + ex);
        }
        return zipContent;
    }

    /**
     * Every field starts empty, so default options ignore nothing and compare every non-zip file
     * as text lines.
     */
    public static class Options {
        public Set<String> fileIgnorePatterns = new HashSet<>(); // regex!
        public Collection<String> xmlAssertExtensions = new HashSet<>(); // always use xml assert on files with this extensions
        public Collection<String> xmlIgnoreAttributes = new HashSet<>(); // only valid in xml comparison context
        public Collection<String> xmlIgnoreElements = new HashSet<>(); // only valid in xml comparison context
    }

}
