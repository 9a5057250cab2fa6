/*
 * Static helpers that wrap java.io.File and java.nio.file.Files to create, delete, move, test and
 * list directories and files by path string. Failures surface as the library's own exceptions
 * instead of boolean results. Listing methods pass a WildcardFilter to File.list and join each
 * returned name back onto the given path with PathUtils.combinePath. The recursive variants walk
 * the tree by calling the one-level listing once per directory.
 */
package com.belvovio.parser.internal.io.streams;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.DriveNotFoundException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.IoBaseException;
import com.belvovio.parser.internal.barcode.core.StringUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.nio.file.Files;
import java.util.Collection;
import java.util.Collections;
import java.util.Vector;
import java.util.regex.Pattern;

public class DirectoryHelper {
    public static SegmentMode createDirectory(String path) {
        if (path == null) {
            throw new ArgumentNullException2("path");
        }
        if (path.length() == 0) {
            throw new ArgumentException2("Path is empty");
        }
        if (StringUtils.trim(path).length() == 0) {
            throw new ArgumentException2("Only blank characters in path");
        }

        // mkdirs returns false when the directory already exists, so the second test keeps an
        // existing directory from being an error. An existing plain file at the path still throws.
        File file = new File(path);
        if (!file.mkdirs() && (!file.isDirectory() || !file.exists())) {
            throw new IoBaseException("DirectoryInfo was not created");
        }

        return new SegmentMode(path, true);
    }

    public static void deleteDirectory(String path) {
        if (path == null || StringUtils.trim(path).equals(StringUtils.EMPTY)) {
            throw new ArgumentNullException2("path");
        }

        File file = new File(path);
        if (!file.exists()) {
            throw new DriveNotFoundException("Directory was not found");
        }

        if (!file.isDirectory()) {
            throw new IoBaseException("Target path is not directory");
        }

        // File.delete only removes an empty directory, so a directory with any entries makes this
        // throw.
        if (!file.delete()) {
            throw new IoBaseException("Directory was not deleted");
        }
    }

    public static void deleteDirectory(String path, boolean recursive) {
        final File file = new File(path);
        // The recursive branch skips the argument checks and existence tests of the one-argument
        // overload, and it ignores every delete failure.
        if (recursive) {
            deleteRecursive(file);
        } else {
            deleteDirectory(path);
        }
    }

    static void deleteRecursive(File fileOrDirectory) {
        // A symbolic link to a directory is not descended into. Only the link itself is removed,
        // and its target's contents are left alone.
        if (fileOrDirectory.isDirectory() && !Files.isSymbolicLink(fileOrDirectory.toPath())) {
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);
        }

        fileOrDirectory.delete();
    }

    public static boolean isDirectory(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        try {
            return new File(path).isDirectory();
        } catch (SecurityException e) {
            return false;
        }
    }

    public static String getWorkingDirectory() {
        // The absolute path of "." ends in "/.", so getParent strips that segment. For example,
        // "/home/app/." becomes "/home/app".
        final File currentDir = new File(".");
        return new File(currentDir.getAbsolutePath()).getParent();
    }

    public static String[] listDirectories(String path) {
        return listDirectories(path, "*");
    }

    public static String[] listDirectories(String path, String searchPattern) {
        if (path == null) {
            throw new ArgumentNullException2("path");
        }
        File dir = new File(path);

        WildcardFilter filter = new WildcardFilter(searchPattern, false);
        String[] result = new String[0];
        // File.list returns null when the path is not a directory or cannot be read, which leaves
        // the empty result in place.
        final String[] subdirs = dir.list(filter);
        if (subdirs != null) {
            result = new String[subdirs.length];
            for (int i = 0; i < result.length; i++) {
                result[i] = PathUtils.combinePath(path, subdirs[i]);
            }
        }

        return result;
    }

    public static String[] listDirectories(String path, String searchPattern, int searchOption) {
        if (path == null) {
            throw new ArgumentNullException2("path");
        }
        // 0: top directory only
        if (searchOption == 0) {
            return listDirectories(path, searchPattern);
        }
        Collection<String> matches = new Vector<String>();
        collectDirectories(path, searchPattern, matches);
        return matches.toArray(new String[matches.size()]);
    }

    static void collectDirectories(String path, String searchPattern, Collection<String> result) {
        // Matches are added for this level only. The recursion then enters every subdirectory,
        // whether or not it matched, because it uses the "*" pattern.
        String[] subdirs = listDirectories(path, searchPattern);
        Collections.addAll(result, subdirs);
        for (String s : listDirectories(path)) {
            collectDirectories(s, searchPattern, result);
        }
    }

    public static String[] listFiles(String path) {
        if (path == null) {
            throw new ArgumentNullException2("path");
        }
        return listFiles(path, "*.*");
    }

    public static String[] listFiles(String path, String searchPattern) {
        if (path == null) {
            throw new ArgumentNullException2("path");
        }
        File dir = new File(path);

        WildcardFilter filter = new WildcardFilter(searchPattern, true);
        String[] result = new String[0];
        final String[] children = dir.list(filter);
        if (children != null) {
            result = new String[children.length];
            for (int i = 0; i < result.length; i++) {
                result[i] = PathUtils.combinePath(path, children[i]);
            }
        }

        return result;
    }

    public static String[] listFiles(String path, String searchPattern, int searchOption) {
        if (path == null) {
            throw new ArgumentNullException2("path");
        }
        // 0: top directory only
        if (searchOption == 0) {
            return listFiles(path, searchPattern);
        }
        Collection<String> matches = new Vector<String>();
        collectFiles(path, searchPattern, matches);
        return matches.toArray(new String[matches.size()]);
    }

    static void collectFiles(String path, String searchPattern, Collection<String> matches) {
        String[] files = listFiles(path, searchPattern);
        for (String f : files) {
            matches.add(f);
        }

        // Files are gathered from every subdirectory at any depth, not only from subdirectories
        // whose names fit the pattern.
        for (String s : listDirectories(path)) {
            collectFiles(s, searchPattern, matches);
        }
    }

    public static String[] listEntries(String path) {
        if (path == null) {
            throw new ArgumentNullException2("path");
        }
        return new File(path).list();
    }

    public static String[] listEntries(String path, String searchPattern) {
        if (path == null) {
            throw new ArgumentNullException2("path");
        }
        // the search pattern is ignored
        return listEntries(path);
    }


    static boolean isRoot(String path) {
        if ("/".equals(path)) {
            return true; // Unix root "directory"
        }
        // Windows roots consist of 3 characters e.g. "C:\"
        if (path.length() == 3 && StringUtils.endsWith(path, ":\\")) {
            return true;
        }
        return false;
    }


    private static class WildcardFilter implements FilenameFilter {
        private Pattern pattern;
        private boolean matchFiles;

        public WildcardFilter(String pattern, boolean matchFiles) {
            if (pattern == "*.*") {
                this.pattern = Pattern.compile("^.*$");
            } else {
                // Dots are escaped first, so the later replacement of "*" by ".*" does not also
                // escape the dots it inserts. For example, "*.txt" becomes "^.*\.txt$".
                String tmp = pattern.replace(".", "\\.");
                this.pattern = Pattern.compile("^" + tmp.replace("*", ".*").replace("?", ".") + "$", Pattern.CASE_INSENSITIVE);
            }

            this.matchFiles = matchFiles;
        }

        public boolean accept(File dir, String name) {
            String path = PathUtils.combinePath(dir.getAbsolutePath(), name);
            File file = new File(path);
            // A name is only tested against the pattern if its kind fits the filter: files for
            // file listings, directories for directory listings.
            if ((matchFiles && file.isFile()) || (!matchFiles && file.isDirectory())) {
                if (file.isFile() && !StringUtils.equals(name, ".")) {
                    String patternStr = pattern.pattern();
                    // A pattern that ends in ".*" is relaxed so that a file with no extension also
                    // matches. For example, "data.*" gives "^data.*$", which accepts "data" as
                    // well as "data.txt". The rebuilt pattern is compiled without the
                    // case-insensitive flag.
                    if (patternStr.endsWith("\\..*$")) {
                        patternStr = StringUtils.replace(patternStr, "\\..*$", ".*$");

                    }
                    // A trailing literal dot is dropped. For example, "name." becomes "^name$",
                    // which matches a file called "name".
                    if (patternStr.endsWith("\\.$")) {
                        patternStr = StringUtils.replace(patternStr, "\\.$", "$");
                    }

                    return Pattern.compile(patternStr).matcher(name).find();
                }

                return pattern.matcher(file.getName()).find();
            }
            return false;
        }
    }

    public static SegmentMode getParentDirectory(String path) {
        if (path == null) {
            throw new ArgumentNullException2("path");
        }

        // A root has no parent, so null is returned instead of a directory.
        if (isRoot(path)) {
            return null;
        }

        String parent = PathUtils.getDirectoryName(path);

        // A bare relative name such as "file" has no directory part, so it resolves to the working
        // directory.
        if (parent == null || parent.length() == 0) {
            parent = getWorkingDirectory();
        }

        return new SegmentMode(parent);
    }

    public static void moveDirectory(String sourceDirName, String destDirName) {
        if (sourceDirName == null) {
            throw new ArgumentNullException2("sourceDirName");
        }

        if (StringUtils.trim(sourceDirName).equals(StringUtils.EMPTY)) {
            throw new ArgumentException2("sourceDirName is empty", "sourceDirName");
        }

        if (destDirName == null) {
            throw new ArgumentNullException2("destDirName");
        }

        if (StringUtils.trim(destDirName).equals(StringUtils.EMPTY)) {
            throw new ArgumentException2("destDirName is empty", "destDirName");
        }

        // The comparison ignores case, so "Dir" and "dir" count as the same path and throw.
        if (StringUtils.equalsIgnoreCase(sourceDirName, destDirName)) {
            throw new IoBaseException("Source and destination path must be different.");
        }

        if (new File(destDirName).exists()) {
            throw new IoBaseException(StringUtils.concat(new String[] { destDirName, " already exists." }));
        }

        // The source can be a directory or a plain file. Both are moved by one File.renameTo call.
        if (isDirectory(sourceDirName) || FileOperations.fileExists(sourceDirName)) {
            if (!new File(sourceDirName).renameTo(new File(destDirName))) {
                throw new IoBaseException("File can't be moved");
            }
        } else {
            throw new DriveNotFoundException(StringUtils.concat(new String[] { sourceDirName, " does not exist" }));
        }
    }

}
