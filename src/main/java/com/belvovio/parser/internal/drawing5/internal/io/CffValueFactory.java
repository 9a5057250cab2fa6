/*
 * Static helpers that validate path strings and then copy, move, delete or test files through
 * java.io.File, or open DocumentSource, LineReader and OutputStreamHolder objects to read or write
 * a whole file in one call. Helpers that use a stream themselves release it in a finally block.
 * createStream, openStream, openRead, openReadWrite and openText instead return the open object,
 * and the caller must dispose it. DocumentSource is built from numeric mode, access and share
 * codes: the fixed-purpose openers supply them, and openStream takes them from the caller. Checked
 * java.io exceptions are rethrown as the package's own IOException and FileNotFoundException,
 * which need no throws clause.
 */
package com.belvovio.parser.internal.drawing5.internal.io;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentException;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.drawing5.exceptions.DirectoryNotFoundException;
import com.belvovio.parser.internal.drawing5.exceptions.FileNotFoundException;
import com.belvovio.parser.internal.drawing5.exceptions.IOException;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class CffValueFactory {
    /**
     * Opens the holder with a second argument of true, where writeAllText passes false, and writes
     * the text once. The holder is disposed in finally even if write throws. If the constructor
     * fails, streamWriter stays null and nothing is disposed.
     */
    public static void appendText(String path, String contents) {
        OutputStreamHolder streamWriter = null;
        try {
            streamWriter = new OutputStreamHolder(path, true);
            streamWriter.write(contents);
        } finally {
            if (streamWriter != null) {
                streamWriter.dispose();
            }
        }
    }

    /**
     * Copies without overwrite, so an existing destination file makes the three-argument overload
     * throw.
     */
    public static void copyFile(String sourceFileName, String destFileName) {
        copyFile(sourceFileName, destFileName, false);
    }

    /**
     * Validates both names, then resolves and checks the destination, then streams the bytes.
     * Every check runs before any stream is opened, so a rejected call opens no file.
     */
    public static void copyFile(String sourceFileName, String destFileName, boolean overwrite) {
        if (sourceFileName == null) {
            throw new ArgumentNullException("sourceFileName");
        }
        if (destFileName == null) {
            throw new ArgumentNullException("destFileName");
        }
        // The empty test runs before the trim test so that an empty name and a whitespace-only
        // name such as "  " get different messages.
        if (sourceFileName.length() == 0) {
            throw new ArgumentException("An empty file name is not valid.", "sourceFileName");
        }
        if (StringHelper.trim(sourceFileName).length() == 0) {
            throw new ArgumentException("The file name is not valid.");
        }
        if (destFileName.length() == 0) {
            throw new ArgumentException("An empty file name is not valid.", "destFileName");
        }
        if (StringHelper.trim(destFileName).length() == 0) {
            throw new ArgumentException("The file name is not valid.");
        }
        File source = new File(sourceFileName);
        File destination = new File(destFileName);

        // Check exists source file
        if (!source.exists()) {
            throw new FileNotFoundException(
                    "FileCopy: "
                            + "no such source file: "
                            + sourceFileName, sourceFileName);
        }
        // Check source is file and not directory
        if (!source.isFile()) {
            throw new IOException(
                    "FileCopy: "
                            + "can't copy directory: "
                            + sourceFileName);
        }

        // Check read source file
        if (!source.canRead()) {
            throw new IOException(
                    "FileCopy: "
                            + "source file is unreadable: "
                            + sourceFileName);
        }

        // source and destination can't be the same file
        if (sourceFileName.equals(destFileName)) {
            // This plain string comparison catches only identical spellings. Names that differ but
            // point at one file, such as "a.txt" and "./a.txt", are caught by the canonical
            // comparison below once the destination is known to exist.
            throw new IOException(
                    "Can't copy file to itsalf : "
                            + sourceFileName);
        }


        // A directory destination means copy into it under the source's own name, so copying
        // "/data/a.txt" to "/tmp" targets "/tmp/a.txt". All later checks use this resolved file.
        if (destination.isDirectory()) {
            destination = new File(destination, source.getName());
        }

        if (destination.exists()) {
            boolean sameFile;
            try {
                // Canonical paths resolve relative segments and links, so this catches the same
                // file reached by a different spelling. Copying a file onto itself would truncate
                // it when the output stream opens.
                sameFile = source.getCanonicalFile().equals(destination.getCanonicalFile());
            } catch (java.io.IOException e) {
                throw new IOException(e.getMessage());
            }
            if (sameFile) {
                throw new IOException(
                        "Can't copy file to itsalf : "
                                + sourceFileName);
            }
            // Reached only for a distinct existing file. With overwrite true the copy goes ahead,
            // and opening the output stream below replaces the old contents.
            if (!overwrite) {
                throw new IOException("Destination file alresdy exist :"
                        + destination.getAbsolutePath());
            }
        } else { // Destination file does not exist yet
            // A bare relative name such as "b.txt" has no parent, so the JVM working directory
            // from user.dir is checked instead.
            String parent = destination.getParent();
            if (parent == null) {
                parent = System.getProperty("user.dir");
            }
            File dir = new File(parent);
            if (!dir.exists()) {
                throw new IOException(
                        "FileCopy: "
                                + "destination directory doesn't exist: "
                                + parent);
            }
            if (dir.isFile()) {
                throw new IOException(
                        "FileCopy: "
                                + "destination is not a directory: "
                                + parent);
            }
            if (!dir.canWrite()) {
                throw new IOException(
                        "FileCopy: "
                                + "destination directory is unwriteable: "
                                + parent);
            }
        }

        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(destination);

            byte[] buf = new byte[4096];
            int bytesRead;
            // Only the bytesRead bytes of each chunk are written, so a 10000-byte file goes out as
            // 4096, 4096 and 1808 bytes. read returns -1 only at end of file.
            while ((bytesRead = in.read(buf)) != -1) {
                out.write(buf, 0, bytesRead);
            }
        } catch (java.io.FileNotFoundException e) {
            // java.io.FileNotFoundException is a subclass of java.io.IOException, so it must be
            // caught first to keep its own exception type.
            throw new com.belvovio.parser.internal.drawing5.exceptions.FileNotFoundException(e.getMessage());
        } catch (java.io.IOException e) {
            throw new IOException(e.getMessage());
        } finally {
            // Close failures are ignored so that the second stream is still closed and an
            // exception already thrown by the copy is not replaced.
            if (in != null) {
                try {
                    in.close();
                } catch (java.io.IOException e) {
                    ;
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (java.io.IOException e) {
                    ;
                }
            }
        }
    }

    /**
     * Uses fixed mode and access codes 2 and 3; writeAllBytes writes through the stream it
     * returns.
     */
    public static DocumentSource createStream(String path) {
        return new DocumentSource(path, 2, 3);
    }

    /**
     * Deleting a missing file or a directory returns without error. Only a missing parent
     * directory or a failed delete throws.
     */
    public static void deleteFile(String path) {
        if (path == null) {
            throw new ArgumentNullException("path");
        }

        if (StringHelper.trim(path).length() == 0) {
            throw new ArgumentException("path");
        }

        // When the directory part is null or empty the check is skipped; otherwise that directory
        // must exist, or DirectoryNotFoundException is thrown with the full path in the message.
        String s = PathUtil.getDirectoryPath(path);
        if (!StringHelper.isNullOrEmpty(s))
            if (!FileUtils.exists(s)) {
                throw new DirectoryNotFoundException(StringHelper.format("Could not find a part of the path \"{0}\".", new Object[]{path}));
            }

        File file = new File(path);
        // Only an existing regular file is deleted. File.delete reports failure by returning
        // false, which is turned into an IOException.
        if (file.isFile() && file.exists() && !file.delete()) {
            throw new IOException("File was not deleted: " + path);
        }
    }

    /**
     * Returns false instead of throwing for a null or empty path, a directory, a missing file, or
     * a SecurityException raised by the checks.
     */
    public static boolean fileExists(String path) {
        File file;
        boolean exist = false;

        if (path == null) {
            return exist;
        }
        if (path.length() == 0) {
            return exist;
        }

        file = new File(path);
        try {
            exist = file.isFile() && file.exists();

        } catch (SecurityException ex) {
        }
        return exist;
    }

    /**
     * Validates names the same way copyFile does but never overwrites: any existing destination,
     * whether file or directory, makes the move fail before renaming.
     */
    public static void moveFile(String sourceFileName, String destFileName) {
        if (sourceFileName == null) {
            throw new ArgumentNullException("sourceFileName");
        }
        if (destFileName == null) {
            throw new ArgumentNullException("destFileName");
        }
        if (sourceFileName.length() == 0) {
            throw new ArgumentException("An empty file name is not valid.", "sourceFileName");
        }
        if (StringHelper.trim(sourceFileName).length() == 0) {
            throw new ArgumentException("The file name is not valid.");
        }
        if (destFileName.length() == 0) {
            throw new ArgumentException("An empty file name is not valid.", "destFileName");
        }
        if (StringHelper.trim(destFileName).length() == 0) {
            throw new ArgumentException("The file name is not valid.");
        }

        File source = new File(sourceFileName);
        File dest = new File(destFileName);
        if (!source.exists()) {
            throw new FileNotFoundException("No such source file: "
                    + sourceFileName, sourceFileName);
        }
        if (!source.isFile()) {
            throw new IOException("Can't move directory: " + sourceFileName);
        }
        if (dest.exists()) {
            throw new IOException("Such directory already exist: " + dest.getAbsolutePath());
        }

        boolean success = false;
        // File.renameTo signals failure only by returning false, so the result is turned into an
        // exception here.
        if (!source.renameTo(dest)) {
            throw new IOException("File was not moved");
        }
    }

    public static DocumentSource openStream(String path, int openMode) {
        // The access code depends on the mode: 2 when openMode is 6, otherwise 3. share is 0.
        return new DocumentSource(path, openMode, openMode == 6 ? 2 : 3, 0);
    }

    public static DocumentSource openStream(String path, int openMode, int access) {
        return new DocumentSource(path, openMode, access, 0);
    }

    public static DocumentSource openStream(String path, int openMode, int access, int share) {
        return new DocumentSource(path, openMode, access, share);
    }

    /**
     * The returned stream is not disposed here. readAllBytes opens it through this method and
     * disposes it itself.
     */
    public static DocumentSource openRead(String path) {
        return new DocumentSource(path, 3, 1, 1);
    }

    public static LineReader openText(String path) {
        return new LineReader(path);
    }

    public static DocumentSource openReadWrite(String path) {
        return new DocumentSource(path, 4, 2, 0);
    }

    public static byte[] readAllBytes(String path) {
        DocumentSource s = null;
        try {
            s = openRead(path);
            final long length = s.getLength();
            // Java arrays are indexed by int, so a file longer than Integer.MAX_VALUE bytes cannot
            // be returned in one array. Below that limit the array is sized to the exact length.
            if (length > Integer.MAX_VALUE) {
                throw new IOException("Reading more than 2GB with this call is not supported");
            }
            int pos = 0;
            int count = (int) length;
            byte[] bytes = new byte[count];
            // Each read may return fewer bytes than asked, so pos and count move by n. For 10000
            // bytes delivered as 4096, 4096 and 1808, count reaches 0 after three calls. An empty
            // file skips the loop and yields an empty array.
            while (count > 0) {
                int n = s.read(bytes, pos, count);
                // A zero-byte read before count reaches 0 is treated as a premature end of the
                // file.
                if (n == 0)
                    throw new IOException("Unexpected end of stream");
                pos += n;
                count -= n;
            }
            return bytes;
        } finally {
            if (s != null) {
                s.dispose();
            }
        }
    }

    public static String[] readAllLines(String path) {
        LineReader reader = null;
        try {
            reader = openText(path);
            return readLines(reader);
        } finally {
            if (reader != null) {
                reader.dispose();
            }
        }
    }

    /**
     * Collects lines until the reader reports end of stream and leaves the reader open, because
     * the caller owns it. An empty file gives an empty array.
     */
    static String[] readLines(LineReader reader) {
        List<String> ret = new List<String>();
        while (!reader.isEndOfStream()) {
            ret.addItem(reader.readLine());
        }
        return ret.toArray(new String[]{});
    }

    /**
     * Reads the whole file with the LineReader's default encoding; the overload below takes an
     * explicit AsciiEncoding.
     */
    public static String readAllText(String path) {
        LineReader s = null;
        try {
            s = new LineReader(path);
            return s.readToEnd();
        } finally {
            if (s != null) {
                s.dispose();
            }
        }
    }

    public static String readAllText(String path, com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding encoding) {
        LineReader s = null;
        try {
            s = new LineReader(path, encoding);
            return s.readToEnd();
        } finally {
            if (s != null) {
                s.dispose();
            }
        }
    }

    /**
     * A null array fails at bytes.length after the stream is already open, and the finally block
     * still disposes it.
     */
    public static void writeAllBytes(String path, byte[] bytes) {
        DocumentSource s = null;
        try {
            s = createStream(path);
            s.write(bytes, 0, bytes.length);
        } finally {
            if (s != null) {
                s.dispose();
            }
        }
    }

    public static void writeAllText(String path, String contents) {
        writeAllText(path, contents, com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding.getStandard());
    }

    public static void writeAllText(String path, String contents, com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding encoding) {
        OutputStreamHolder streamWriter = null;
        try {
            streamWriter = new OutputStreamHolder(path, false, encoding);
            streamWriter.write(contents);
        } finally {
            if (streamWriter != null) {
                streamWriter.dispose();
            }
        }
    }
}
