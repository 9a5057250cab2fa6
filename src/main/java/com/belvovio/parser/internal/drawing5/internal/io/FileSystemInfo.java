/*
 * Base for path wrappers. A subclass checks the given name with validatePath, then stores both the
 * name as given and its full form. getPath and getDirectoryName read only the full form.
 */
package com.belvovio.parser.internal.drawing5.internal.io;

import com.belvovio.parser.internal.drawing5.exceptions.ArgumentException;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.drawing5.ms.System.DisposableAttribute;
import com.belvovio.parser.internal.drawing5.ms.System.DateTime2;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

@DisposableAttribute
public abstract class FileSystemInfo
{
    /*
     * Path with respect to the current directory.
     */
    protected String fileName;

    /*
     * Full path.
     */
    protected String fullPath;

	private static DateTime2 fileTimeEpoch = new DateTime2(1601, 1, 1);

    boolean cached = false;

    /**
     * Leaves fullPath null. Subclasses assign fileName and fullPath only after validatePath
     * accepts the name.
     */
    protected FileSystemInfo() {
        this.fullPath = null;
    }

    /**
     * Rejects null, and any name that trims to nothing, such as "   ".
     */
    protected void validatePath(String path) {
        if (path == null) {
            throw new ArgumentNullException("path");
        }

        if (StringHelper.trim(path).length() == 0) {

            throw new ArgumentException("An empty file name is not valid.");
        }

    }

    public abstract String getName();

    public String getPath() {
        return this.fullPath;
    }

    public String getDirectoryName() {
        return PathUtil.getDirectoryName(this.getPath());
    }

}
