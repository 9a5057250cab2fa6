/*
 * Opens a file on disk through a FileStreamAdapter and presents it as a ResultFilterBase stream.
 * The open mode and access codes are checked when the stream is built, and later calls are
 * guarded. Every constructor ends in either the boolean form or the private validating form, and
 * those set canRead, canWrite and canSeek once. Each member that reaches the adapter, apart from
 * releaseResources, first checks the closed flag. releaseResources is the only place that clears
 * the flags and the adapter and sets closed, after which those members throw
 * ObjectDisposedException2. Asynchronous reads and writes validate their arguments here and are
 * then run by the base class on top of read and write.
 */
package com.belvovio.parser.internal.io.streams;

import com.belvovio.parser.internal.barcode.core.ActionTask;
import com.belvovio.parser.internal.barcode.core.AsyncResult2;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.common.platform.runtime.internal.streams.FileStreamAdapter;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.FileNotFoundException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.IoBaseException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ObjectDisposedException2;
import com.belvovio.parser.internal.barcode.core.EnumBase;

import java.io.File;

public class FileStream2 extends ResultFilterBase {
    private boolean canRead;
    private boolean canWrite;
    private boolean canSeek;
    private FileStreamAdapter fileStream;
    private final String path;
    private boolean closed = false;

    /**
     * Simple form: writable with create deletes any existing file first, and read-only without
     * create requires the file to exist. The other two combinations open whatever is at the path.
     * The adapter is opened "rw" or "r" from writable alone, and canRead is true even for writable
     * streams.
     */
    public FileStream2(String path, boolean writable, boolean create) {
        this.path = path;
        if (writable && create) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        } else if (!writable && !create) {
            if (!(new File(path).exists())) {
                throw new FileNotFoundException2("Can't find read-only file: " + path);
            }
        }
        fileStream = new FileStreamAdapter(path, writable ? "rw" : "r");
        canWrite = writable;
        canRead = true;
        canSeek = true;
    }

    public FileStream2(String path, int mode) {
        // Access defaults to 2 (write only) when mode is 6 and to 3 (read and write) otherwise,
        // because the private constructor rejects mode 6 with any access but 2.
        this(path, mode, mode == 6 ? 2 : 3);
    }

    public FileStream2(String path, int mode, int access) {
        // Passes -2 as the buffer size, so no explicit buffer size is given to the adapter.
        this(-2, path, mode, access);
    }

    public FileStream2(String path, int mode, int access, int share) {
        this(path, mode, access);
    }

    public FileStream2(String path, int mode, int access, int share, int bufferSize) {
        // The buffer size is checked by the private constructor: zero, or any negative value other
        // than -2, throws ArgumentOutOfRangeException2.
        this(bufferSize, path, mode, access);
    }

    // A buffer size of -2 means no explicit buffer size was requested.
    private FileStream2(int bufferSize, String path, int mode, int access) {
        // Zero and negative sizes are rejected except the -2 sentinel, so useBuffer is true
        // exactly when a positive size was given.
        if (bufferSize != -2 && bufferSize <= 0) {
            throw new ArgumentOutOfRangeException2("bufferSize", "Positive number required.");
        }
        boolean useBuffer = bufferSize > 0;

        // Computed before the null check, so a null path stays null here; the File objects below
        // use the path exactly as given.
        this.path = path == null ? null : new File(path).getAbsolutePath();
        if (path == null) {
            throw new ArgumentNullException2("path", "Path cannot be null.");
        }
        // A path made only of whitespace is rejected as empty.
        if (StringUtils.trim(path).length() == 0) {
            throw new ArgumentException2("Empty path name is not legal.");
        }
        if (mode < 1 || mode > 6) {
            throw new ArgumentOutOfRangeException2("mode", "Enum value was out of legal range.");
        }
        if (access < 1 || access > 3) {
            throw new ArgumentOutOfRangeException2("access", "Enum value was out of legal range.");
        }
        String accessStr;
        // Access 2 still opens the adapter "rw" because "r" would not permit writing, but read()
        // later refuses because canRead is false.
        if (access == 1) {
            canWrite = false;
            canRead = true;
            accessStr = "r";
        } else if (access == 2) {
            canWrite = true;
            canRead = false;
            accessStr = "rw";
        } else {
            canWrite = true;
            canRead = true;
            accessStr = "rw";
        }
        File file = new File(path);
        // Mode 6 moves to the end of an existing file and is accepted only with access 2; access 3
        // and access 1 each get their own message.
        if (mode == 6) {
            if (access == 3) {
                throw new ArgumentException2("Append access can be requested only in write-only mode.");
            }
            if (access == 1) {
                throw new ArgumentException2(StringUtils.format("Combining FileMode: {0} with FileAccess: {1} is invalid.",
                        new Object[]{EnumBase.getName(FileMode.class, mode), EnumBase.getName(FileAccess.class, access)}));
            }
        }
        // Modes 1, 2 and 5 each either require the file to be absent or delete it, so read-only
        // access cannot be combined with them.
        if ((mode == 2 || mode == 1 || mode == 5) && access == 1) {
            throw new ArgumentException2(StringUtils.format("Combining FileMode: {0} with FileAccess: {1} is invalid.",
                    new Object[]{EnumBase.getName(FileMode.class, mode), EnumBase.getName(FileAccess.class, access)}));
        }
        // For an existing file, mode 1 fails, and modes 2 and 5 delete it before the path is
        // opened. Modes 3, 4 and 6 open it as it is.
        if (file.exists()) {
            if (mode == 1) {
                throw new IoBaseException("Can't create new file. File '" + path + "' already exist.");
            } else if (mode == 2 || mode == 5) {
                file.delete();
            }
            if (useBuffer) {
                fileStream = new FileStreamAdapter(file, accessStr, bufferSize);
            } else {
                fileStream = new FileStreamAdapter(file, accessStr);
            }
            // Mode 6 starts at the current end: for a 100-byte file the position becomes 100, so
            // the first write lands after the old content.
            if (mode == 6) {
                fileStream.setPosition(fileStream.getLength());
            }
        } else {
            // For a missing file, modes 3 and 5 fail with FileNotFoundException2, while modes 1,
            // 2, 4 and 6 open the path.
            if (mode == 3 || mode == 5) {
                throw new FileNotFoundException2("Can't find file: " + path + ".", path);
            } else {
                // Mode 4 with read access opens the file "rw", buffered or not, and marks the
                // stream read-only.
                boolean readOnlyRw = accessStr.equals("r") && mode == 4;
                String openAccess = readOnlyRw ? "rw" : accessStr;
                if (useBuffer) {
                    fileStream = new FileStreamAdapter(file, openAccess, bufferSize);
                } else {
                    fileStream = new FileStreamAdapter(file, openAccess);
                }
                if (readOnlyRw) {
                    fileStream.setReadOnly(true);
                }
            }
        }
        // Seeking is available on every open stream; only releaseResources turns it off.
        canSeek = true;
    }

    @Override
    public boolean canRead() {
        return canRead;
    }

    @Override
    public boolean canSeek() {
        return canSeek;
    }

    @Override
    public boolean canWrite() {
        return canWrite;
    }

    @Override
    public long getLength() {
        // The closed check comes first, so a closed stream reports ObjectDisposedException2 even
        // though canSeek is also false by then.
        if (closed) {
            throw new ObjectDisposedException2("Cannot access a closed file.");
        }
        if (!canSeek()) {
            throw new NotSupportedException2("Stream does not support seeking.");
        }
        return fileStream.getLength();
    }

    @Override
    public long getPosition() {
        if (closed) {
            throw new ObjectDisposedException2("Cannot access a closed file.");
        }
        if (!canSeek()) {
            throw new NotSupportedException2("Stream does not support seeking.");
        }
        return fileStream.getPosition();
    }

    @Override
    public void setPosition(long value) {
        // The sign check runs before the closed check, so a negative value on a closed stream
        // reports the range error.
        if (value < 0) throw new ArgumentOutOfRangeException2("value", "Non-negative number required.");
        if (closed) {
            throw new ObjectDisposedException2("Cannot access a closed file.");
        }
        if (!canSeek()) {
            throw new NotSupportedException2("Stream does not support seeking.");
        }
        fileStream.setPosition(value);
    }

    @Override
    public void flush() {
        if (closed) {
            throw new ObjectDisposedException2("Cannot access a closed file.");
        }
        // Delegates to the adapter's flushBuffer with no canWrite check, so read-only streams may
        // flush too.
        fileStream.flushBuffer();
    }

    @Override
    public long seek(long offset, int origin) {
        if (origin < 0 || origin > 2) {
            throw new ArgumentException2("Invalid seek origin.");
        }
        if (closed) {
            throw new ObjectDisposedException2("Cannot access a closed file.");
        }
        if (!canSeek()) {
            throw new NotSupportedException2("Stream does not support seeking.");
        }
        // Origin 0 is an absolute offset, 1 is relative to the current position and 2 is relative
        // to the length. At position 10 in a 50-byte file, seek(-4, 1) gives 6 and seek(-4, 2)
        // gives 46. The position read back from the adapter is returned.
        switch (origin) {
            case 0:
                fileStream.setPosition(offset);
                break;
            case 1:
                fileStream.setPosition(fileStream.getPosition() + offset);
                break;
            case 2:
                fileStream.setPosition(fileStream.getLength() + offset);
                break;
        }
        return fileStream.getPosition();
    }

    @Override
    protected void releaseResources(boolean disposing) {
        try {
            // After a first release the adapter field is null, so a second call skips closing.
            if (fileStream != null && !fileStream.isClosed()) {
                fileStream.closeFile();
            }
        } finally {
            // The finally block clears state even when closing the adapter throws. closed is set
            // last, after the base class has dropped its count of active asynchronous operations.
            fileStream = null;
            canRead = false;
            canWrite = false;
            canSeek = false;
            super.releaseResources(disposing);
            closed = true;
        }
    }

    @Override
    public void setLength(long length) {
        if (length < 0) {
            throw new ArgumentOutOfRangeException2("length", "Non-negative number required.");
        }
        // Long.MAX_VALUE is refused as too big; any smaller non-negative length goes to
        // setFileLength.
        if (length == Long.MAX_VALUE) throw new ArgumentOutOfRangeException2("length", "file length too big");
        if (closed) {
            throw new ObjectDisposedException2("Cannot access a closed file.");
        }
        if (!canSeek()) {
            throw new NotSupportedException2("Stream does not support seeking.");
        }
        // Length can change only on a writable stream; canSeek alone is not enough.
        if (!canWrite) {
            throw new NotSupportedException2("Stream does not support writing.");
        }
        fileStream.setFileLength(length);
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        if (null == buffer) throw new ArgumentNullException2("array", "Buffer cannot be null.");
        if (offset < 0) throw new ArgumentOutOfRangeException2("offset", "Non-negative number required.");
        if (count < 0) throw new ArgumentOutOfRangeException2("count", "Non-negative number required.");
        // Written as a subtraction so that a large offset plus count cannot overflow. For a
        // 10-byte buffer, offset 8 with count 3 fails because 10 - 8 = 2 < 3.
        if (buffer.length - offset < count)
            throw new ArgumentException2("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        if (closed) {
            throw new ObjectDisposedException2("Cannot access a closed file.");
        }
        if (canRead) {
            int len = fileStream.readBytes(buffer, offset, count);
            // A -1 from the adapter is reported to the caller as 0 bytes read.
            return len == -1 ? 0 : len;
        } else {
            throw new NotSupportedException2("Stream does not support reading.");
        }
    }

    @Override
    public int readByte() {
        if (closed) {
            throw new ObjectDisposedException2("Cannot access a closed file.");
        }
        if (canRead) {
            // Reads straight from the adapter instead of through the base class's one-byte buffer,
            // and passes the adapter's value through unchanged.
            return fileStream.readNextByte();
        } else {
            throw new NotSupportedException2("Stream does not support reading.");
        }
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        if (null == buffer) throw new ArgumentNullException2("array", "Buffer cannot be null.");
        if (count < 0) throw new ArgumentOutOfRangeException2("count", "Non-negative number required.");
        if (offset < 0) throw new ArgumentOutOfRangeException2("offset", "Non-negative number required.");
        if (buffer.length - offset < count)
            throw new ArgumentException2("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        if (closed) {
            throw new ObjectDisposedException2("Cannot access a closed file.");
        }
        if (canWrite) {
            fileStream.write(buffer, offset, count);
        } else {
            throw new NotSupportedException2("Stream does not support writing.");
        }
    }

    @Override
    public void writeByte(byte value) {
        if (closed) {
            throw new ObjectDisposedException2("Cannot access a closed file.");
        }
        if (canWrite) {
            // Writes the byte directly through the adapter instead of through the base class's
            // shared one-byte buffer.
            fileStream.write(value);
        } else {
            throw new NotSupportedException2("Stream does not support writing.");
        }
    }

    public String getPath() {
        // The path as stored: absolute for the numeric constructors, exactly as passed for the
        // boolean one.
        return path;
    }

    @Override
    public AsyncResult2 beginRead(byte[] buffer, int offset, int count, ActionTask callback, Object state) {
        if (buffer == null) {
            throw new ArgumentNullException2("buffer");
        }
        if (offset < 0) {
            throw new ArgumentOutOfRangeException2("offset", "Non-negative number required.");
        }
        if (count < 0) {
            throw new ArgumentOutOfRangeException2("numBytes", "Non-negative number required.");
        }
        if (buffer.length - offset < count) {
            throw new ArgumentException2("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }
        if (closed) {
            throw new ObjectDisposedException2("Cannot access a closed file.");
        }
        // These checks run before the base class, which also rejects unreadable streams and then
        // schedules read on a task.
        return super.beginRead(buffer, offset, count, callback, state);
    }

    @Override
    public int endRead(AsyncResult2 asyncResult) {
        if (asyncResult == null) {
            throw new ArgumentNullException2("asyncResult");
        }
        // The base class throws if no read is pending, including when endRead is called twice.
        return super.endRead(asyncResult);
    }

    @Override
    public AsyncResult2 beginWrite(byte[] buffer, int offset, int count, ActionTask callback, Object state) {
        if (buffer == null) {
            throw new ArgumentNullException2("array");
        }
        if (offset < 0) {
            throw new ArgumentOutOfRangeException2("offset", "Non-negative number required.");
        }
        if (count < 0) {
            throw new ArgumentOutOfRangeException2("numBytes", "Non-negative number required.");
        }
        if (buffer.length - offset < count) {
            throw new ArgumentException2("Offset and length were out of bounds for the array or count is greater than the number of elements from index to the end of the source collection.");
        }
        if (closed) {
            throw new ObjectDisposedException2("Cannot access a closed file.");
        }
        // Same checks as beginRead; the base class then rejects non-writable streams and schedules
        // write.
        return super.beginWrite(buffer, offset, count, callback, state);
    }

    @Override
    public void endWrite(AsyncResult2 asyncResult) {
        if (asyncResult == null) {
            throw new ArgumentNullException2("asyncResult");
        }
        super.endWrite(asyncResult);
    }
}
