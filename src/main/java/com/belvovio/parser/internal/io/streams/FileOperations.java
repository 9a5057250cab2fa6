package com.belvovio.parser.internal.io.streams;

import com.belvovio.parser.internal.c.a.b.internal.collections.ObjectList;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.DriveNotFoundException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.FileNotFoundException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.IoBaseException;
import com.belvovio.parser.internal.core.api.system.internal.lang.StringHelper;
import com.belvovio.parser.internal.core.api.system.internal.ms.System.Text.Encoding2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File static utilities.
 */
public class FileOperations {

    /**
     * Appends the specified string to the file.
     * If the file does not exist, this method creates a file,
     * writes the specified string to the file, then closes the file.
     *
     * @param path The file to append to.
     * @param contents The string to append to the file.
     */
    public static void appendText(String path, String contents) {
        StreamWriter2 sw = new StreamWriter2(path, true);
        try {
            // The finally block closes the writer even when write throws, so the file handle is
            // not left open.
            sw.write(contents);
        } finally {
            if (sw != null) {
                sw.close();
            }
        }
    }

    /**
     * Appends the specified string to the file, using the
     * given encoding. If the file does not exist, this method creates a file,
     * writes the specified string to the file, then closes
     * the file.
     *
     * @param path The file to append to.
     * @param contents The string to append to the file.
     * @param encoding The encoding to apply to the string.
     */
    public static void appendText(String path, String contents, Encoding2 encoding) {
        StreamWriter2 sw = new StreamWriter2(path, true, encoding);
        try {
            sw.write(contents);
        } finally {
            if (sw != null) {
                sw.close();
            }
        }
    }

    /**
     * Creates a StreamWriter that appends text
     * to an existing file, or to a new file if the specified file
     * does not exist.
     *
     * @param path
     * The name of the file to be appended to.
     * @return
     * A StreamWriter for the specified text file.
     */
    public static StreamWriter2 openAppendWriter(String path) {
        // This is the only writer factory here that rejects a null path itself; the others pass
        // the path straight to StreamWriter2.
        if (path == null) {
            throw new ArgumentNullException2("path");
        }
        return new StreamWriter2(path, true);
    }

    /**
     * Copies an existing file to a new file. Overwriting a file of the same name is not allowed.
     * Use overloaded method to control overwriting.
     *
     * @param sourceFileName
     * The file to copy.
     * @param destFileName
     * The name of the destination file or directory.
     */
    public static void copyFileNoOverwrite(String sourceFileName, String destFileName) {
        copyFile(sourceFileName, destFileName, false);
    }

    /**
     * Copies an existing file to a new file. Overwriting a file
     * of the same name is allowed if requested.
     *
     * @param sourceFileName
     * The file to copy.
     * @param destFileName
     * The name of the destination file or directory.
     * @param overwrite
     * true if the destination file can be overwritten;
     * otherwise, false.
     */
    public static void copyFile(String sourceFileName, String destFileName, boolean overwrite) {
        // Validation order is fixed: both nulls first, then the empty source, blank source, empty
        // destination and blank destination. A whitespace-only name such as "  " fails the trim
        // check and gets the generic message with no parameter name.
        if (sourceFileName == null) {
            throw new ArgumentNullException2("sourceFileName");
        }

        if (destFileName == null) {
            throw new ArgumentNullException2("destFileName");
        }

        if (sourceFileName.length() == 0) {
            throw new ArgumentException2("An empty file name is not valid.", "sourceFileName");
        }

        if ((StringHelper.trim(sourceFileName)).length() == 0) {
            throw new ArgumentException2("The file name is not valid.");
        }

        if (destFileName.length() == 0) {
            throw new ArgumentException2("An empty file name is not valid.", "destFileName");
        }

        if ((StringHelper.trim(destFileName)).length() == 0) {
            throw new ArgumentException2("The file name is not valid.");
        }

        final File src = new File(sourceFileName);
        File dest = new File(destFileName);

        // Make sure the source file exists
        if (!src.exists()) {
            throw new FileNotFoundException2("FileCopy: no such source file: " + sourceFileName, sourceFileName);
        }
        // A directory source exists but is not a file, so it is rejected here rather than when the
        // stream is opened.
        if (!src.isFile()) {
            throw new IoBaseException("FileCopy: can't copy directory: " + sourceFileName);
        }
        if (!src.canRead()) {
            throw new IoBaseException("FileCopy: source file is unreadable: " + sourceFileName);
        }

        if (sourceFileName.equals(destFileName)) {
            throw new IoBaseException("Can't copy file to itsalf : " + sourceFileName);
        }

        // A directory destination means copying into it under the source's own name: copying
        // "in/a.txt" to the directory "out" writes "out/a.txt". The existence checks below then
        // apply to that resolved file.
        if (dest.isDirectory()) {
            dest = new File(dest, src.getName());
        }

        if (dest.exists()) {
            boolean sameFile;
            try {
                sameFile = src.getCanonicalFile().equals(dest.getCanonicalFile());
            } catch (IOException e) {
                throw new IoBaseException(e.getMessage());
            }
            if (sameFile) {
                throw new IoBaseException("Can't copy file to itsalf : " + sourceFileName);
            }
            // An existing destination is accepted only with overwrite. Its parent plainly exists,
            // so the directory checks are skipped.
            if (!overwrite) {
                throw new IoBaseException("Destination file alresdy exist :" + dest.getAbsolutePath());
            }
        } else {
            String parentPath = dest.getParent();
            // A bare name like "b.txt" has no parent, so its directory is taken to be the working
            // directory, which is where a relative File resolves.
            if (parentPath == null) {
                parentPath = System.getProperty("user.dir");
            }
            final File dir = new File(parentPath);
            if (!dir.exists()) {
                throw new IoBaseException("FileCopy: destination directory doesn't exist: " + parentPath);
            }
            if (dir.isFile()) {
                throw new IoBaseException("FileCopy: destination is not a directory: " + parentPath);
            }
            if (!dir.canWrite()) {
                throw new IoBaseException("FileCopy: destination directory is unwriteable: " + parentPath);
            }
        }

        FileInputStream input = null;
        FileOutputStream output = null;
        try {
            input = new FileInputStream(src);
            output = new FileOutputStream(dest);
            // Copies in 4096-byte chunks. Only the first l bytes are written because the last
            // chunk, or any short read, fills less of the buffer. read returns -1 only at end of
            // file.
            byte[] buf = new byte[4096];
            int l;
            while ((l = input.read(buf)) != -1) {
                output.write(buf, 0, l);
            }
        } catch (FileNotFoundException exc) {
            throw new FileNotFoundException2(exc.getMessage());
        } catch (IOException exc) {
            throw new IoBaseException(exc.getMessage());
        } finally {
            // Close failures are ignored so they cannot hide an exception from the copy. Each
            // stream is closed on its own, so a failure on one still closes the other.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {

                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {

                }
            }
        }
    }

    /**
     * Opens a file for reading and writing.
     *
     * @param path The file to open.
     * @return A FileStream on the specified path.
     */
    public static FileStream2 openReadWrite(String path) {
        return new FileStream2(path, 2, 3);
    }

    /**
     * Creates a StreamWriter that writes a new text file
     *
     * @param path
     * The file for the new StreamWriter.
     * @return
     * A StreamWriter that writes to the specified file.
     */
    public static StreamWriter2 createWriter(String path) {
        return new StreamWriter2(path, false);
    }

    /**
     * Deletes the specified file.
     *
     * @param path The name of the file to be deleted.
     * Wildcard characters are not supported.
     * @throws DriveNotFoundException The directory of the specified path does not exist.
     */
    public static void deleteFile(String path) {
        // Null and whitespace-only paths are rejected before the file system is touched.
        if (path == null) {
            throw new ArgumentNullException2("path");
        } else if ((StringHelper.trim(path)).length() == 0) {
            throw new ArgumentException2("path");
        }

        String dir = PathUtils.getDirectoryName(path);

        // A bare file name has an empty directory part and skips this check. A named directory
        // part that does not exist raises DriveNotFoundException.
        if (!StringHelper.isNullOrEmpty(dir) && !DirectoryHelper.exists(dir)) {
            throw new DriveNotFoundException(StringHelper.format("Could not find a part of the path \"{0}\".", new Object[]{path}));
        }

        File file = new File(path);

        // A missing file, or a directory at path, is not an error: nothing happens. Only a failed
        // delete of an existing file throws, because File.delete reports failure by returning
        // false.
        if (file.isFile() && file.exists()) {
            if (!file.delete()) {
                throw new IoBaseException("File was not deleted: " + path);
            }
        }
    }

    /**
     * Determines whether the specified file exists.
     *
     * @param path The file to check.
     * @return true if the caller has the required permissions and path
     * contains the name of an existing file; otherwise, false.
     * This method also returns false if path is null
     * or a zero-length string. If the caller does not have sufficient
     * permissions to read the specified file,
     * no exception is thrown and the method returns false regardless of the existence of path.
     */
    public static boolean fileExists(String path) {
        boolean result = false;

        // Null and empty paths return false without touching the file system.
        if (path == null) {
            return result;
        } else if (path.length() == 0) {
            return result;
        }

        File file = new File(path);

        try {

            // Directories count as absent because isFile is false for them. A SecurityException
            // from the permission check becomes false rather than propagating.
            if (file.isFile() && file.exists()) {
                result = true;
            }
        } catch (SecurityException e) {
            result = false;
        }

        return result;
    }

    /**
     * Moves a specified file to a new location, providing
     * the option to specify a new file name.
     *
     * @param sourceFileName - The name of the file to move. Can include
     * a relative or absolute path.
     * @param destFileName - The new path and name for the file.
     */
    public static void moveFile(String sourceFileName, String destFileName) {

        // Same validation order as copyFile, written as one chain: nulls, then empty and blank
        // source, then empty and blank destination.
        if (sourceFileName == null) {
            throw new ArgumentNullException2("sourceFileName");
        } else if (destFileName == null) {
            throw new ArgumentNullException2("destFileName");
        } else if (sourceFileName.length() == 0) {
            throw new ArgumentException2("An empty file name is not valid.", "sourceFileName");
        } else if ((StringHelper.trim(sourceFileName)).length() == 0) {
            throw new ArgumentException2("The file name is not valid.");
        } else if (destFileName.length() == 0) {
            throw new ArgumentException2("An empty file name is not valid.", "destFileName");
        } else if ((StringHelper.trim(destFileName)).length() == 0) {
            throw new ArgumentException2("The file name is not valid.");
        }

        File srcFile = new File(sourceFileName);
        File destFile = new File(destFileName);

        if (!srcFile.exists()) {
            throw new FileNotFoundException2("No such source file: " + sourceFileName, sourceFileName);
        } else if (!srcFile.isFile()) {
            throw new IoBaseException("Can't move directory: " + sourceFileName);
        } else if (destFile.exists()) {
            throw new IoBaseException("Such directory already exist: " + destFile.getAbsolutePath());
        }

        boolean success = false;
        // File.renameTo returns false instead of throwing when the rename cannot be done, so the
        // result is checked and turned into an IoBaseException.
        success = srcFile.renameTo(destFile);

        if (!success) {
            throw new IoBaseException("File was not moved");
        }
    }

    /**
     * Opens a file with the given path and mode.
     *
     * @param path The file to open.
     * @param mode A FileMode constant that specifies whether a file is created if one does not exist,
     * and determines whether the contents of existing files are preserved or overwritten.
     * @return A FileStream that provides access to the specified file with the specified mode.
     */
    public static FileStream2 openStream(String path, int mode) {
        // The access argument depends only on whether mode equals 6; share is always 0.
        return new FileStream2(path, mode, mode == 6 ? 2 : 3, 0);
    }

    /**
     * Opens a file with the given path, mode and access.
     *
     * @param path The file to open.
     * @param mode A FileMode constant that specifies whether a file is created if one does not exist,
     * and determines whether the contents of existing files are preserved or overwritten.
     * @param access A FileAccess constant that specifies whether the file is opened for Read, Write, or ReadWrite access.
     * @return A FileStream that provides access to the specified file, with the specified mode and access.
     */
    public static FileStream2 openStream(String path, int mode, int access) {
        return new FileStream2(path, mode, access, 0);
    }

    /**
     * Opens a file with the given path, mode, access and share level.
     *
     * @param path The file to open.
     * @param mode A FileMode constant that specifies whether a file is created if one does not exist,
     * and determines whether the contents of existing files are preserved or overwritten.
     * @param access A FileAccess constant that specifies whether the file is opened for Read, Write, or ReadWrite access.
     * @param share A FileShare constant that specifies the type of access other threads have to the file.
     * @return A FileStream that provides access to the specified file, with the specified mode, access
     * and share level.
     */
    public static FileStream2 openStream(String path, int mode, int access, int share) {
        return new FileStream2(path, mode, access, share);
    }

    /**
     * Opens an existing file for reading.
     *
     * @param path The file to open for reading.
     * @return A read-only FileStream on the specified path.
     */
    public static FileStream2 openExclusive(String path) {
        return new FileStream2(path, 3, 1, 1);
    }

    /**
     * Opens a file as a StreamReader for reading.
     *
     * @param filename
     * The name of the input file.
     * @return
     * A StreamReader for the specified file.
     */
    public static StreamReader2 openLineReader(String filename) {
        return new StreamReader2(filename);
    }

    /**
     * Opens a file for writing.
     *
     * @param path The file to open for writing.
     * @return A FileStream of the specified file.
     */
    public static FileStream2 openAppend(String path) {
        return new FileStream2(path, 4, 2, 0);
    }

    /**
     * Replaces the contents of a specified file with the file described
     * by another path. Also, specifies a file name for a backup of the file being replaced.
     *
     * @param sourceFileName
     * The name of a file that is used to replace destinationFileName.
     * @param destinationFileName
     * The name of a file to be replaced.
     * @param destinationBackupFileName
     * The name of the backup file.
     */
    public static void replaceFile(String sourceFileName, String destinationFileName, String destinationBackupFileName) {
        replaceFile(sourceFileName, destinationFileName, destinationBackupFileName, false);
    }

    /**
     * Replaces the contents of a specified file with the file
     * described by another path. Also, specifies a file name for a backup
     * of the file being replaced.
     *
     * @param sourceFileName
     * The name of a file that is used to replace destinationFileName.
     * @param destinationFileName
     * The name of a file to be replaced.
     * @param destinationBackupFileName
     * The name of the backup file.
     * @param ignoreMetadataErrors
     * Not used.
     */
    public static void replaceFile(String sourceFileName, String destinationFileName, String destinationBackupFileName, boolean ignoreMetadataErrors) {
        if (sourceFileName == null) {
            throw new ArgumentNullException2("sourceFileName");
        }

        if (destinationFileName == null) {
            throw new ArgumentNullException2("destinationFileName");
        }

        // Unlike copyFile and moveFile, each name gets a single check, because an empty name also
        // fails the trim test.
        if ((StringHelper.trim(sourceFileName)).length() == 0) {
            throw new ArgumentException2("sourceFileName");
        }

        if ((StringHelper.trim(destinationFileName)).length() == 0) {
            throw new ArgumentException2("destinationFileName");
        }

        File f1 = new File(sourceFileName);
        File f2 = new File(destinationFileName);
        File f3 = new File(destinationBackupFileName);

        // All directory, existence and same-file checks run before any copy, so a rejected call
        // leaves every file as it was.
        if (f1.isDirectory()) {
            throw new IoBaseException(StringHelper.format("{0} is a directory", new Object[]{sourceFileName}));
        }

        if (f2.isDirectory()) {
            throw new IoBaseException(StringHelper.format("{0} is a directory", new Object[]{destinationFileName}));
        }

        if (f3.isDirectory()) {
            throw new IoBaseException(StringHelper.format("{0} is a directory", new Object[]{destinationBackupFileName}));
        }

        if (!f1.exists()) {
            throw new FileNotFoundException2(StringHelper.format("{0} does not exist", new Object[]{sourceFileName}), sourceFileName);
        }

        if (!f2.exists()) {
            throw new FileNotFoundException2(StringHelper.format("{0} does not exist", new Object[]{destinationFileName}), destinationFileName);
        }

        // Absolute paths are compared so that a relative and an absolute spelling of the same file
        // are caught, such as "a.txt" and the working directory plus "a.txt".
        if (StringHelper.areEqual(f1.getAbsolutePath(), f2.getAbsolutePath())) {
            throw new IoBaseException(StringHelper.format("Source and destination arguments are the same file.", new Object[0]));
        }

        // The backup is taken first and never overwrites, so an existing backup file stops the
        // call before the destination changes.
        copyFileNoOverwrite(destinationFileName, destinationBackupFileName);
        copyFile(sourceFileName, destinationFileName, true);
        deleteFile(sourceFileName);
    }

    /**
     * Opens a binary file, reads the contents of the file into a byte array, and then closes the file.
     *
     * @param path The file for reading.
     * @return A byte array containing the contents of the file.
     */
    public static byte[] readAllBytes(String path) {
        FileStream2 fs = openExclusive(path);
        try {
            long fileLength = fs.getLength();
            // Java arrays are indexed by int, so a file longer than Integer.MAX_VALUE bytes cannot
            // fit in one array.
            if (fileLength > Integer.MAX_VALUE) {
                throw new IoBaseException("Reading more than 2GB with this call is not supported");
            }

            int index = 0;
            byte[] bytes = new byte[(int) fileLength];
            int count = (int) fileLength;

            // read may return fewer bytes than requested, so the loop runs until count reaches 0.
            // A zero-length file skips the loop and yields an empty array. A read of 0 before the
            // array is full is treated as a truncated file.
            while (count > 0) {
                int n = fs.read(bytes, index, count);
                if (n == 0) {
                    throw new IoBaseException("Unexpected end of stream");
                }

                index += n;
                count -= n;
            }
            return bytes;
        } finally {
            if (fs != null) {
                fs.close();
            }
        }
    }

    /**
     * Opens a text file, reads all lines of the file, and then closes the file.
     *
     * @param path The file to open for reading.
     * @return
     * A string array containing all lines of the file.
     */
    public static String[] readAllLines(String path) {
        StreamReader2 sr = openLineReader(path);
        try {
            return collectLines(sr);
        } finally {
            if (sr != null) {
                sr.close();
            }
        }
    }

    public static String[] readAllLines(String path, Encoding2 encoding) {
        StreamReader2 sr = new StreamReader2(path, encoding);
        try {
            return collectLines(sr);
        } finally {
            if (sr != null) {
                sr.close();
            }
        }
    }

    static String[] collectLines(StreamReader2 sr) {
        ObjectList<String> lines = new ObjectList<String>();

        // Reads until the reader reports end of stream, so an empty file gives an empty array.
        while (!sr.isEndOfStream()) {
            lines.addItem(sr.readLine());
        }
        return lines.toArray(new String[0]);
    }

    /**
     * Opens a text file, reads all the text in the file, and then closes the file.
     *
     * @param path The file to open for reading.
     * @return A string containing all text in the file.
     */
    public static String readAllText(String path) {
        StreamReader2 sr = new StreamReader2(path);
        try {
            return sr.readToEnd();
        } finally {
            if (sr != null) {
                sr.close();
            }
        }
    }

    public static String readAllText(String path, Encoding2 encoding) {
        StreamReader2 sr = new StreamReader2(path, encoding);
        try {
            return sr.readToEnd();
        } finally {
            if (sr != null) {
                sr.close();
            }
        }
    }

    /**
     * Creates a new file, writes the specified byte array to the file, and then closes the file.
     *
     * @param path The file to write to.
     * @param bytes The bytes to write to the file.
     */
    public static void writeAllBytes(String path, byte[] bytes) {
        FileStream2 fs = openReadWrite(path);
        try {
            fs.write(bytes, 0, bytes.length);
        } finally {
            if (fs != null) {
                fs.close();
            }
        }
    }

    /**
     * Creates a new file, write the specified string array to the file, and then closes the file.
     *
     * @param path       The file to write to.
     * @param contents   The string array to write to the file.
     */
    public static void writeAllLines(String path, String[] contents) {
        StreamWriter2 sw = new StreamWriter2(path);
        try {
            writeLines(sw, contents);
        } finally {
            if (sw != null) {
                sw.close();
            }
        }
    }

    /**
     * Creates a new file. writes the specified string array to the file, and then closes the file.
     *
     * @param path The file to write to.
     * @param contents The string array to write to the file.
     * @param encoding An Encoding object that represents the character encoding applied to the string array.
     */
    public static void writeAllLines(String path, String[] contents, Encoding2 encoding) {
        StreamWriter2 sw = new StreamWriter2(path, false, encoding);
        try {
            writeLines(sw, contents);
        } finally {
            if (sw != null) {
                sw.close();
            }
        }
    }

    static void writeLines(StreamWriter2 sw, String[] contents) {
        for (String line : contents) {
            sw.writeLine(line);
        }
    }

    /**
     * Creates a new file, writes the specified string to the file
     * using the UTF8 encoding, and then closes the file.
     *
     * @param path     The file to write to.
     * @param contents The string to write to the file.
     */
    public static void writeAllText(String path, String contents) {
        writeAllText(path, contents, Encoding2.getUTF8());
    }

    /**
     * Creates a new file, writes the specified string to the file,
     * and then closes the file.
     *
     * @param path     The file to write to.
     * @param contents The string to write to the file.
     * @param encoding An Encoding object that represents the character encoding applied to the string.
     */
    public static void writeAllText(String path, String contents, Encoding2 encoding) {
        StreamWriter2 sw = new StreamWriter2(path, false, encoding);
        try {
            sw.write(contents);
        } finally {
            if (sw != null) {
                sw.close();
            }
        }
    }
}
