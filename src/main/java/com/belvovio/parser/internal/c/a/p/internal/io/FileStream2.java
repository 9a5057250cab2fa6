/*
 * Implements a DataStream over a file, with a DwgObject handle doing the actual reading, writing
 * and positioning. The constructors check path, mode and access. From whether the file exists,
 * they decide to delete, fail or open it, and they set the readable, writable and seekable flags
 * once. Each operation then checks the closed flag and the relevant capability flag before
 * delegating to the handle. Asynchronous reads and writes are validated here and handed to the
 * base class, and dispose closes the handle and clears every flag.
 */
package com.belvovio.parser.internal.c.a.p.internal.io;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.IO.FileNotFoundException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.IO.IOException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ObjectDisposedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.TextRun;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fileio.DwgObject;
import com.belvovio.parser.internal.c.a.p.internal.system.EnumBase;
import com.belvovio.parser.internal.c.a.p.internal.system.Task;
import com.belvovio.parser.internal.c.a.p.internal.system.TaskScheduler;

import java.io.File;

public class FileStream2 extends DataStream
{

    /**
     * Set only at the end of dispose. Every public operation except the capability getters,
     * getPath, endRead and endWrite tests it first.
     */
    private boolean closed = false;
    private boolean readable;
    private boolean writable;
    private boolean seekable;
    private DwgObject handle;
    private final String path;

    /**
     * Uses an "rw" handle when write is set, otherwise "r", and always marks the stream readable
     * and seekable. With both flags set, any existing file is deleted before the handle opens.
     * With neither set, the file must already exist or FileNotFoundException is thrown.
     */
    public FileStream2(String path, boolean write, boolean read)
    {
        this.path = path;
        if (write && read)
        {
            File file1 = new File(path);
            if (file1.exists())
            {
                file1.delete();
            }
        } else if (!write && !read && !new File(path).exists())
        {
            throw new FileNotFoundException("Can't find read-only file: " + path);
        }
        handle = new DwgObject(path, (write ? "rw" : "r"));
        writable = write;
        readable = true;
        seekable = true;
    }

    public FileStream2(String path, int mode)
    {
        // Append gets write-only access because the main constructor rejects append combined with
        // read or readWrite; every other mode gets readWrite.
        this(path, mode, (mode == FileMode.append) ? FileAccess.write : FileAccess.readWrite);
    }

    /**
     * Does the work for the public mode and access constructors. It validates in order the buffer
     * size, null path, empty full path, mode range and access range. It then maps access to a
     * handle mode string, rejects invalid mode and access pairs, and opens the handle according to
     * whether the file exists.
     */
    private FileStream2(int bufferSize, String path, int mode, int access)
    {
        // -2 means that no explicit buffer size was given
        if (bufferSize != -2 && bufferSize <= 0)
            throw new ArgumentOutOfRangeException("bufferSize", "Positive number required.");
        // False for the -2 sentinel, which selects the handle constructors that take no size.
        boolean hasBufferSize = (bufferSize > 0);
        this.path = path;

        if (path == null)
            throw new ArgumentNullException("path", "Path cannot be null.");

        // The emptiness test runs on the result of TextRun.getFullPath, not on the raw string.
        if (TextRun.getFullPath(path).length() == 0)
            throw new ArgumentException("Empty path name is not legal.");

        if (mode < FileMode.createNew || mode > FileMode.append)
            throw new ArgumentOutOfRangeException("mode", "Enum value was out of legal range.");

        // Only 1, 2 and 3 pass. So none, delete and inheritable are rejected, whether alone or
        // combined with other bits (read plus delete is 5).
        if (access < FileAccess.read || access > FileAccess.readWrite)
            throw new ArgumentOutOfRangeException("access", "Enum value was out of legal range.");

        // Write and readWrite both open the handle in "rw" mode; only read gives "r".
        String mode_str;
        if (access == FileAccess.read)
        {
            this.writable = false;
            this.readable = true;
            mode_str = "r";
        } else if (access == FileAccess.write)
        {
            this.writable = true;
            this.readable = true;
            mode_str = "rw";
        } else
        {
            this.writable = true;
            this.readable = true;
            mode_str = "rw";
        }

        File file1 = new File(path);
        // Append is valid only with write-only access, and the two other accepted access values
        // fail here with different messages.
        if (mode == FileMode.append)
        {
            if (access == FileAccess.readWrite)
                throw new ArgumentException("Append access can be requested only in write-only mode.");
            else if (access == FileAccess.read)
                throw new ArgumentException(TextRun.format(
                        "Combining FileMode: {0} with FileAccess: {1} is invalid.",
                        new Object[]{EnumBase.getName(FileMode.class, mode),
                        EnumBase.getName(FileAccessMode.class, access)}
                ));
        }

        // Modes that create or empty the file need write access, so pairing them with read-only
        // access fails before the file's existence is even checked.
        if (((mode == FileMode.create) || (mode == FileMode.createNew) || (mode == FileMode.truncate)) && (access == FileAccess.read))
            throw new ArgumentException(TextRun.format(
                    "Combining FileMode: {0} with FileAccess: {1} is invalid.",
                    new Object[]{EnumBase.getName(FileMode.class, mode),
                    EnumBase.getName(FileAccessMode.class, access)}
            ));

        // For an existing file, createNew fails, create and truncate delete the file before the
        // handle reopens it, and open, openOrCreate and append open it as it is.
        if (file1.exists())
        {
            if (mode == FileMode.createNew)
                throw new IOException("Can't create new file. File '" + path + "' already exist.");
            else if (mode == FileMode.create || mode == FileMode.truncate)
                file1.delete();
            if (hasBufferSize)
                this.handle = new DwgObject(file1, mode_str, bufferSize);
            else
                this.handle = new DwgObject(file1, mode_str);
            // Moves to the end so the first write appends; for example, a 200-byte file starts at
            // position 200.
            if (mode == FileMode.append)
                handle.setPosition(handle.getLength());
        } else
        {
            // Open and truncate require an existing file. The remaining modes go on to open a
            // handle on the missing path.
            if (mode == FileMode.open || mode == FileMode.truncate)
                throw new FileNotFoundException("Can't find file: " + path + ".", path);
            // A missing file opened read-only via openOrCreate gets an "rw" handle with
            // setFlag(true) instead of an "r" handle.
            if ((mode_str.equals("r")) && (mode == FileMode.openOrCreate))
            {
                if (hasBufferSize)
                    handle = new DwgObject(file1, "rw", bufferSize);
                else
                    handle = new DwgObject(file1, "rw");
                handle.setFlag(true);
            } else if (hasBufferSize)
                this.handle = new DwgObject(file1, mode_str, bufferSize);
            else
                this.handle = new DwgObject(file1, mode_str);
        }
        this.seekable = true;
    }

    public FileStream2(String path, int mode, int access)
    {
        this(-2, path, mode, access);
    }

    public FileStream2(String path, int mode, int access, int share)
    {
        this(path, mode, access);
    }

    public FileStream2(String path, int mode, int access, int share, int bufferSize)
    {
        // An explicit bufferSize of -2 is treated the same as giving no size, while any other
        // value of zero or below throws.
        this(bufferSize, path, mode, access);
    }

    @Override
    public boolean canRead()
    {
        return this.readable;
    }

    @Override
    public boolean canSeek()
    {
        return this.seekable;
    }

    @Override
    public boolean canWrite()
    {
        return this.writable;
    }

    @Override
    public long getLength()
    {
        // Closed is tested before canSeek because dispose also clears seekable. A disposed stream
        // therefore reports ObjectDisposedException rather than NotSupportedException; the same
        // order is kept in the other accessors.
        if (closed)
        {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        if (canSeek() == false)
            throw new NotSupportedException("Stream does not support seeking.");
        return this.handle.getLength();
    }

    @Override
    public long getPosition()
    {
        if (closed)
        {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        if (canSeek() == false)
            throw new NotSupportedException("Stream does not support seeking.");

        return this.handle.getPosition();
    }

    @Override
    public void setPosition(long position)
    {

        // A negative position is rejected before the closed check, so it throws
        // ArgumentOutOfRangeException even on a closed stream.
        if (position < 0)
            throw new ArgumentOutOfRangeException("value", "Non-negative number required.");
        if (closed)
        {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        if (canSeek() == false)
            throw new NotSupportedException("Stream does not support seeking.");

        this.handle.setPosition(position);
    }

    @Override
    public void flush()
    {
        // Only the closed state is checked; flushing does not depend on the read or write flags.
        if (closed)
        {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        this.handle.flush();
    }

    @Override
    public long seek(long offset, int origin)
    {
        // origin: 0 = begin, 1 = current, 2 = end
        if (origin < 0 || origin > 2)
            throw new ArgumentException("Invalid seek origin.");
        if (closed)
        {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }

        if (canSeek() == false)
            throw new NotSupportedException("Stream does not support seeking.");
        // The new position is computed from the handle's current state and then read back. For
        // example, with a 100-byte file, seek(-10, 2) sets and returns 90, and seek(5, 1) from
        // there returns 95.
        switch (origin)
        {
            case 0:
                this.handle.setPosition(offset);
                break;
            case 1:
                this.handle.setPosition(this.handle.getPosition() + offset);
                break;
            case 2:
                this.handle.setPosition(this.handle.getLength() + offset);
                break;
        }
        return this.handle.getPosition();
    }

    @Override
    protected void dispose(boolean disposing)
    {
        try
        {
            // The null and isClosed checks let dispose run more than once without closing the
            // handle twice.
            if (this.handle != null && !this.handle.isClosed())
            {
                this.handle.close();
            }
        } finally
        {
            // The finally block clears the handle and all flags even when close throws. Later
            // calls then end with the closed flag set instead of reaching a half-closed handle.
            this.handle = null;
            this.readable = false;
            this.writable = false;
            this.seekable = false;
            super.dispose(disposing);
            this.closed = true;
        }
    }

    @Override
    public void setLength(long length)
    {
        if (length < 0)
            throw new ArgumentOutOfRangeException("length", "Non-negative number required.");
        // Long.MAX_VALUE is refused as too large even though it is non-negative.
        if (length == Long.MAX_VALUE)
            throw new ArgumentOutOfRangeException("length", "file length too big");
        if (closed)
        {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        if (this.canSeek() == false)
            throw new NotSupportedException("Stream does not support seeking.");
        // Write permission is tested after seekability, so a read-only stream fails here with the
        // writing message.
        if (!this.writable)
            throw new NotSupportedException("Stream does not support writing.");
        this.handle.setLength(length);
    }

    @Override
    public int read(byte[] buffer, int offset, int count)
    {
        if (buffer == null)
            throw new ArgumentNullException("array", "Buffer cannot be null.");

        if (offset < 0)
            throw new ArgumentOutOfRangeException("offset", "Non-negative number required.");

        if (count < 0)
            throw new ArgumentOutOfRangeException("count", "Non-negative number required.");

        // Written as a subtraction so offset plus count cannot overflow. For example, a 10-byte
        // buffer with offset 4 allows a count up to 6, and 7 throws.
        if (buffer.length - offset < count)
            throw new ArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");

        if (closed)
        {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        if (this.readable)
        {
            int bytesRead = this.handle.read(buffer, offset, count);
            // A -1 from the handle is returned as 0, so callers never see a negative count.
            return bytesRead == -1 ? 0 : bytesRead;
        } else
            throw new NotSupportedException("Stream does not support reading.");
    }

    @Override
    public int readByte()
    {
        if (closed)
        {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        if (this.readable)
            return this.handle.readByte();
        else
            throw new NotSupportedException("Stream does not support reading.");
    }

    @Override
    public void write(byte[] array, int offset, int count)
    {
        if (array == null)
            throw new ArgumentNullException("array", "Buffer cannot be null.");

        if (count < 0)
            throw new ArgumentOutOfRangeException("count", "Non-negative number required.");

        if (offset < 0)
            throw new ArgumentOutOfRangeException("offset", "Non-negative number required.");

        if (array.length - offset < count)
            throw new ArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        if (closed)
        {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        // Write-only and readWrite streams both pass this test; read-only streams throw.
        if (this.writable)
            this.handle.write(array, offset, count);
        else
            throw new NotSupportedException("Stream does not support writing.");
    }

    @Override
    public void writeByte(byte value)
    {
        if (closed)
        {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        if (this.writable)
            this.handle.write(value);
        else
            throw new NotSupportedException("Stream does not support writing.");
    }

    /**
     * Returns the path exactly as passed to the constructor, not the full path used during
     * validation.
     */
    public String getPath()
    {
        return this.path;
    }

    @Override
    public Task beginRead(byte[] buffer, int offset, int count, TaskScheduler callback, Object state)
    {
        if (buffer == null)
            throw new ArgumentNullException("buffer");

        if (offset < 0)
            throw new ArgumentOutOfRangeException("offset", "Non-negative number required.");

        if (count < 0)
            throw new ArgumentOutOfRangeException("numBytes", "Non-negative number required.");

        if ((buffer.length - offset) < count)
            throw new ArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        if (closed)
        {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        // Applies the same argument and closed checks as read, then leaves the asynchronous work
        // to the base class.
        return super.beginRead(buffer, offset, count, callback, state);
    }

    @Override
    public int endRead(Task asyncResult)
    {
        // Only the null check is added here; everything else about completing the read is left to
        // the base class.
        if (asyncResult == null)
            throw new ArgumentNullException("asyncResult");

        return super.endRead(asyncResult);
    }

    @Override
    public Task beginWrite(byte[] array, int offset, int numBytes, TaskScheduler userCallback, Object stateObject)
    {
        if (array == null)
            throw new ArgumentNullException("array");

        if (offset < 0)
            throw new ArgumentOutOfRangeException("offset", "Non-negative number required.");

        if (numBytes < 0)
            throw new ArgumentOutOfRangeException("numBytes", "Non-negative number required.");

        if ((array.length - offset) < numBytes)
            throw new ArgumentException("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        if (closed)
        {
            throw new ObjectDisposedException("Cannot access a closed file.");
        }
        // Mirrors write's argument and closed checks using numBytes as the count, then delegates
        // to the base class.
        return super.beginWrite(array, offset, numBytes, userCallback, stateObject);
    }

    @Override
    public void endWrite(Task asyncResult)
    {
        if (asyncResult == null)
            throw new ArgumentNullException("asyncResult");
        super.endWrite(asyncResult);
    }
}
