/*
 * Turns chars and strings into bytes for a DataStream in two buffered stages. Writes fill
 * charBuffer, encodeBuffer converts it into byteBuffer with the chosen Encoding2, and flushBytes
 * sends the bytes to the stream. The encoding's preamble is emitted once, just before the first
 * bytes, unless the stream was already past position 0 when the writer was set up. With autoFlush
 * set, each write is flushed. Otherwise bytes wait until buffer space runs out or until flush or
 * close, and close also closes the stream.
 */
package com.belvovio.parser.internal.c.a.p.internal.io;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ObjectDisposedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.DescriptorItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.Encoding2;
import com.belvovio.parser.internal.c.a.p.internal.system.KeepAttribute;

@KeepAttribute
public class StreamWriter2 extends DescriptorItem
{
    private Encoding2 encoding;
    private DataStream stream;
    private final static int defaultBufferSize = 1024;

    // Buffer size used by the path-based constructors
    private final static int defaultFileBufferSize = 4096;

    // Smallest size of the char buffer
    private final static int minBufferSize = 256;

    // Encoded bytes waiting to be written to the stream
    private byte[] byteBuffer;

    // Chars waiting to be encoded
    private char[] charBuffer;

    /**
     * Count of encoded bytes in byteBuffer not yet written. encodeBuffer writes these out before
     * encoding more, so encoding always starts at index 0.
     */
    private int byteCount;

    // Number of chars currently held in charBuffer
    private int charCount;
    private boolean autoFlush;
    private boolean disposed;
    /**
     * True once the preamble has been written. It is also true from the start when the stream was
     * already past position 0, so no preamble lands mid-stream.
     */
    private boolean preambleWritten;
    /**
     * A buffer size of 1 is raised to minBufferSize, so even this writer holds 256 chars.
     */
    public static StreamWriter2 nullWriter = new StreamWriter2(DataStream.Null, Encoding2.getDefault(), 1);
    private final static boolean legacyFlag = false;

    public StreamWriter2(DataStream stream)
    {
        this(stream, Encoding2.getDefault(), defaultBufferSize);
    }

    public StreamWriter2(DataStream stream, Encoding2 encoding)
    {
        this(stream, encoding, defaultBufferSize);
    }

    /**
     * Must run after stream is set because it reads the stream's position. The char buffer is at
     * least minBufferSize, so a requested 100 becomes 256. byteBuffer is sized by getMaxByteCount
     * so that one full char buffer always encodes into it.
     */
    void initialize(Encoding2 encoding, int bufferSize)
    {
        this.encoding = encoding;
        byteCount = 0;
        charCount = 0;

        final int charLen = Math.max(bufferSize, minBufferSize);

        charBuffer = new char[charLen];
        byteBuffer = new byte[encoding.getMaxByteCount(charLen)];
        if ((stream.canSeek()) && (stream.getPosition() > 0L))
        {
            preambleWritten = true;
        }
    }

    public StreamWriter2(DataStream stream, Encoding2 encoding, int bufferSize)
    {
        if (null == stream)
            throw new ArgumentNullException("stream");

        if (null == encoding)
            throw new ArgumentNullException("encoding");

        if (bufferSize <= 0)
            throw new ArgumentOutOfRangeException("bufferSize");

        // The stream must report canWrite, so a read-only stream is refused here rather than
        // failing on the first flush.
        if (!stream.canWrite())
            throw new ArgumentException("Can not write to stream");

        this.stream = stream;

        initialize(encoding, bufferSize);
    }

    public StreamWriter2(String path)
    {
        this(path, false, Encoding2.getDefault(), defaultFileBufferSize);
    }

    public StreamWriter2(String path, boolean append)
    {
        this(path, append, Encoding2.getDefault(), defaultFileBufferSize);
    }

    public StreamWriter2(String path, boolean append, Encoding2 encoding)
    {
        this(path, append, encoding, defaultFileBufferSize);
    }

    public StreamWriter2(String path, boolean append, Encoding2 encoding, int bufferSize)
    {
        if (path == null)
            throw new ArgumentNullException("path");
        if (null == encoding)
            throw new ArgumentNullException("encoding");
        if (bufferSize <= 0)
            throw new ArgumentOutOfRangeException("bufferSize");

        // Append keeps the existing content; otherwise FileMode.create replaces the file.
        int mode;
        if (append)
        {
            mode = FileMode.append;
        } else
        {
            mode = FileMode.create;
        }


        stream = new FileStream2(path, mode, FileAccess.write, 1);
        // The position is fixed before initialize runs. Appending to a 50-byte file therefore
        // starts at 50, and preambleWritten begins as true.
        if (append)
        {
            stream.setPosition(stream.getLength());
        } else
        {
            stream.setLength(0);
        }

        initialize(encoding, bufferSize);
    }

    public boolean getAutoFlush()
    {
        return autoFlush;
    }

    public void setAutoFlush(boolean value)
    {
        // Turning autoFlush on pushes out anything already buffered.
        autoFlush = value;
        if (autoFlush)
            flush();
    }

    public DataStream getBaseStream()
    {
        return stream;
    }

    @Override
    public Encoding2 getEncoding()
    {
        return encoding;
    }

    @Override
    protected void dispose(boolean disposing)
    {
        // A flush failure is remembered and the stream is still closed, and the first failure is
        // rethrown after the fields are released. Disposing with false, or disposing a second
        // time, only releases the fields.
        Throwable error = null;
        if (!this.disposed)
        {
            if (disposing)
            {
                if (stream != null)
                {
                    try
                    {
                        flush();
                    } catch (RuntimeException ex)
                    {
                        error = ex;
                    }

                    // Set before closing, so a failing close still leaves the writer marked
                    // disposed.
                    disposed = true;

                    try
                    {
                        stream.close();
                    } catch (RuntimeException ex)
                    {
                        if (error == null)
                            error = ex;
                    }
                }
            }
        }

        stream = null;
        byteBuffer = null;
        encoding = null;
        charBuffer = null;

        if (error != null)
            throw (RuntimeException) error;
    }

    @Override
    public void flush()
    {
        // Encodes pending chars, then writes and flushes the stream only when bytes exist; with
        // nothing buffered, the stream's flush is not called.
        checkDisposed();
        encodeBuffer();
        if (byteCount > 0)
        {
            flushBytes();
            stream.flush();
        }
    }

    private void flushBytes()
    {
        // Runs only when bytes are pending, so a writer that never writes text emits no preamble.
        if (!preambleWritten)
        {
            if (byteCount > 0)
            {
                byte[] preamble = encoding.getPreamble();
                int preambleLength = preamble.length;
                if (preambleLength > 0)
                    stream.write(preamble, 0, preambleLength);

                preambleWritten = true;
            }
        }

        stream.write(byteBuffer, 0, byteCount);
        byteCount = 0;
    }

    private void encodeBuffer()
    {
        if (byteCount > 0)
            flushBytes();

        // byteCount is 0 here after the flush above, so getBytes fills byteBuffer from its start.
        if (charCount > 0)
        {
            int bytesEncoded = encoding.getBytes(charBuffer, 0, charCount, byteBuffer, byteCount);
            byteCount += bytesEncoded;
            charCount = 0;
        }
    }

    @Override
    public void write(char[] buffer, int index, int count)
    {
        if (buffer == null)
            throw new ArgumentNullException("buffer");
        if (index < 0)
            throw new ArgumentOutOfRangeException("index", "< 0");

        if (count < 0)
            throw new ArgumentOutOfRangeException("count", "< 0");

        if (index > (buffer.length - count))
            throw new ArgumentException("index + count > buffer.Length");

        checkDisposed();

        writeChars(buffer, index, count);

        if (autoFlush)
            flush();
    }

    /**
     * Copies in chunks no larger than the free space and encodes a full buffer before continuing.
     * For example, with 256 slots, 250 used and 10 chars to write, 6 are copied, the buffer is
     * encoded, and the remaining 4 go to its start.
     */
    private void writeChars(char[] chars, int offset, int count)
    {
        while (count > 0)
        {
            int n = charBuffer.length - charCount;
            if (n == 0)
            {
                encodeBuffer();
                n = charBuffer.length;
            }

            if (n > count)
                n = count;

            System.arraycopy(chars, offset, charBuffer, charCount, n);

            count -= n;
            offset += n;
            charCount += n;
        }
    }

    /**
     * Uses the same chunking as writeChars, copying from the string one char at a time.
     */
    private void writeString(String s)
    {
        int len = s.length();
        int offset = 0;
        while (len > 0)
        {
            int n = charBuffer.length - charCount;
            if (n == 0)
            {
                encodeBuffer();
                n = charBuffer.length;
            }

            if (n > len)
                n = len;

            for (int i = 0; i < n; i++)
                charBuffer[i + charCount] = s.charAt(i + offset);

            len -= n;
            offset += n;
            charCount += n;
        }
    }


    @Override
    public void write(char value)
    {
        checkDisposed();
        // The buffer is encoded only when it is already full, so it may stay full until the next
        // write or flush.
        if (charCount >= charBuffer.length)
            encodeBuffer();

        charBuffer[charCount++] = value;

        if (autoFlush)
            flush();
    }

    @Override
    public void write(char[] buffer)
    {
        checkDisposed();
        // A null array or string writes nothing, but autoFlush still triggers a flush.
        if (buffer != null)
            writeChars(buffer, 0, buffer.length);

        if (autoFlush)
            flush();
    }

    @Override
    public void write(String value)
    {
        checkDisposed();
        if (value != null)
            writeString(value);

        if (autoFlush)
            flush();
    }

    @Override
    public void close()
    {
        dispose(true);
    }

    private void checkDisposed()
    {
        // Every write and flush calls this before touching the buffers.
        if (this.disposed)
            throw new ObjectDisposedException("StreamWriter");
    }
}
