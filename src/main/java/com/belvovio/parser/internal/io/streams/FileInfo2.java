/*
 * Wraps one file named by a path. The constructor validates the name and resolves it to a full
 * path, and every later operation works from that stored path through PathUtils, FileOperations
 * and FileStream2. The open overloads all funnel into open(mode, access, share), which refuses an
 * existing directory and then builds a FileStream2; the reader and writer helpers wrap that
 * stream. moveTo is the only method that rewrites the stored path. copyTo and replace instead
 * return a new FileInfo2 for the destination.
 */
package com.belvovio.parser.internal.io.streams;

import com.belvovio.parser.internal.barcode.core.Marker;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.FileNotFoundException2;

import java.io.File;

@Marker
public final class FileInfo2 extends FileSystemEntry
{
    /**
     * Nothing in this class reads or writes this flag.
     */
    private boolean modified;

    public FileInfo2(String fileName)
    {
        if (fileName == null)
        {
            throw new ArgumentNullException2("fileName");
        }
        // checkPath runs before the name is resolved, so a rejected name never reaches
        // getFullPath.
        checkPath(fileName);
        // displayName keeps the name exactly as the caller gave it, while path holds the resolved
        // full path.
        displayName = fileName;
        path = PathUtils.getFullPath(fileName);
    }

    @Override
    public boolean exists2()
    {
        // Checked live on every call, so the result follows files created or deleted after this
        // object was built.
        return new File(path).exists();
    }

    @Override
    public String getDisplayName()
    {
        // This takes the last component of the full path, whereas toString returns the name as
        // originally given.
        return PathUtils.getFileName(path);
    }

    public long getSize()
    {
        // A missing file is reported using the caller's original name, not the full path.
        if (!exists2())
        {
            throw new FileNotFoundException2(StringUtils.concat(new String[]{"Could not find file \"", displayName, "\"."}), displayName);
        }
        return new File(path).length();
    }

    public String getExtension()
    {
        return PathUtils.getExtension(path);
    }

    /**
     * Builds a SegmentMode from the extension only; the file itself is not opened here.
     */
    public SegmentMode openText()
    {
        return new SegmentMode(getExtension());
    }

    public StreamReader2 openRead()
    {
        return new StreamReader2(open(3, 1));
    }

    public StreamWriter2 createWriter()
    {
        return new StreamWriter2(open(2, 2));
    }

    public StreamWriter2 appendWriter()
    {
        return new StreamWriter2(open(6, 2));
    }

    /**
     * Unlike the other open helpers, this goes straight to FileOperations and skips the directory
     * check in open(mode, access, share).
     */
    public FileStream2 openStream()
    {
        return FileOperations.openReadWrite(path);
    }

    public FileStream2 openReadWrite()
    {
        return open(3, 1, 1);
    }

    public FileStream2 openAppend()
    {
        return open(4, 2);
    }

    public FileStream2 open(int mode)
    {
        return open(mode, 3);
    }

    public FileStream2 open(int mode, int access)
    {
        return open(mode, access, 0);
    }

    public FileStream2 open(int mode, int access, int share)
    {
        // A path that does not exist yet is passed through, so creating modes can make the file.
        // Only an existing directory is rejected, and it is reported as file-not-found.
        File file = new File(path);
        if (file.exists())
        {
            if (file.isDirectory())
            {
                throw new FileNotFoundException2(path);
            }
        }
        return new FileStream2(path, mode, access, share);
    }

    @Override
    public void release()
    {
        // Deletes the file on disk; the stored path is kept.
        FileOperations.deleteFile(path);
    }

    public void moveTo(String destFileName)
    {
        if (destFileName == null)
        {
            throw new ArgumentNullException2("destFileName");
        }
        // moving onto the file's own name or path does nothing
        if (StringUtils.areEqual(destFileName, getDisplayName()) || StringUtils.areEqual(destFileName, getPath()))
        {
            return;
        }
        if (!FileOperations.fileExists(path))
        {
            throw new FileNotFoundException2();
        }
        FileOperations.moveFile(path, destFileName);
        // The stored path is updated only after the move succeeds; displayName keeps the old
        // value.
        path = PathUtils.getFullPath(destFileName);
    }

    public FileInfo2 copyTo(String destFileName)
    {
        return copyTo(destFileName, false);
    }

    public FileInfo2 copyTo(String destFileName, boolean overwrite)
    {
        if (destFileName == null)
        {
            throw new ArgumentNullException2("destFileName");
        }
        if (destFileName.length() == 0)
        {
            throw new ArgumentException2("An empty file name is not valid.", "destFileName");
        }
        // This second check catches names made only of whitespace, such as "   ", which pass the
        // length test above.
        if (StringUtils.trim(destFileName).length() == 0)
        {
            throw new ArgumentException2("An empty file name is not valid.");
        }
        String fullDestName = PathUtils.getFullPath(destFileName);
        // When overwrite is set, an existing destination is deleted first so that the following
        // no-overwrite copy can proceed. When overwrite is false, any conflict is left for
        // copyFileNoOverwrite to handle.
        if (overwrite && FileOperations.fileExists(fullDestName))
        {
            FileOperations.deleteFile(fullDestName);
        }
        FileOperations.copyFileNoOverwrite(path, fullDestName);
        return new FileInfo2(fullDestName);
    }

    @Override
    public String toString()
    {
        return displayName;
    }

    public FileInfo2 replace(String destFileName, String destinationBackupFileName)
    {
        Object ignored = null;
        // The source must exist before any argument is checked.
        if (!exists2())
        {
            throw new FileNotFoundException2();
        }
        if (destFileName == null)
        {
            throw new ArgumentNullException2("destinationFileName");
        }
        if (destFileName.length() == 0)
        {
            throw new ArgumentException2("An empty file name is not valid.", "destinationFileName");
        }
        String fullDestName = PathUtils.getFullPath(destFileName);
        if (!FileOperations.fileExists(fullDestName))
        {
            throw new FileNotFoundException2();
        }
        // A null backup name skips the backup, but an empty one is rejected. The backup copies the
        // current destination before it is overwritten.
        if (destinationBackupFileName != null)
        {
            if (destinationBackupFileName.length() == 0)
            {
                throw new ArgumentException2("An empty file name is not valid.", "destinationBackupFileName");
            }
            else
            {
                FileOperations.copyFile(fullDestName, PathUtils.getFullPath(destinationBackupFileName), true);
            }
        }
        // The source is removed only after it has been copied over the destination, so a failed
        // copy leaves it in place.
        FileOperations.copyFile(path, fullDestName, true);
        FileOperations.deleteFile(path);
        return new FileInfo2(fullDestName);
    }

    public FileInfo2 replace(String destFileName, String destinationBackupFileName, boolean ignoreMetadataErrors)
    {
        // The flag is accepted but has no effect; the call behaves exactly like the two-argument
        // overload.
        return replace(destFileName, destinationBackupFileName);
    }
}
