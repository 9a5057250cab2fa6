package com.belvovio.parser.internal.io.streams;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.barcode.core.DateTime2;
import com.belvovio.parser.internal.core.api.system.internal.lang.Serializable2;
import com.belvovio.parser.internal.core.api.system.internal.lang.StringHelper;

import java.io.File;
import java.util.Date;

/**
 * Describes the file system entry.
 */
@Serializable2
public abstract class FileSystemEntry {

    /**
     * Fallback last-write time, returned when no path is set or the path is not an existing file.
     */
    private static final DateTime2 minDate = new DateTime2(1601, 1, 1);
    protected String path;
    protected String displayName;
    boolean disposed = false;

    /**
     * Whether the file or directory exists.
     * 
     * @return Returns the result value.
     */
    public abstract boolean exists2();

    /**
     * The short name of the file or directory.
     * 
     */
    public abstract String getDisplayName();

    /**
     * The path of the file or directory.
     * 
     */
    public String getPath() {
        return path;
    }

    /**
     * The name of the file or directory.
     * 
     */
    public String getFileName() {
        return (PathUtils.getFileName(getDisplayName()));
    }

    /**
     * Frees up the resources allocated by the underlying file system entry.
     * 
     */
    public abstract void release();

    /**
     * Marks the current file system entry as disposed.
     * 
     */
    public void close() {
        // Only sets the flag; release is not called here, and closing twice is harmless.
        setDisposed(true);
    }

    protected FileSystemEntry() {
        this.path = null;
    }

    /**
     * Sets disposed status
     */
    void setDisposed(boolean force) {

        // The flag ends true either way; force only decides whether an already disposed entry is
        // set again.
        if (disposed && !force) {
            return;
        }

        disposed = true;
    }

    /**
     * Checks that the path is neither null nor blank.
     */
    protected void checkPath(String path) {
        if (path == null) {
            throw new ArgumentNullException2("path");
        }

        // A whitespace-only name such as "  " counts as empty.
        if ((StringHelper.trim(path)).length() == 0) {
            throw new ArgumentException2("An empty file name is not valid.");
        }
    }

    public DateTime2 getLastWriteTime() {
        DateTime2 result = minDate.copy();

        if (this.path != null) {
            File file = new File(path);

            // Directories and missing files keep the fallback date.
            if (file.isFile()) {
                long date = file.lastModified();
                result = DateTime2.fromDate(new Date(date));
            }
        }

        return result;
    }
}
