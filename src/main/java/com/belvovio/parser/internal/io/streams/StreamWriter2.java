/*
 * Encodes text to bytes and writes them to an AbstractStream through two buffers. Writes fill
 * charBuffer. flushChars encodes it into byteBuffer, and flushBytes sends those bytes to the
 * stream, writing the encoding's preamble once before the first bytes. flush drains both buffers
 * and then flushes the stream. dispose flushes, disposes the stream and clears all state. Calls
 * made after disposal throw through ensureNotDisposed. With autoFlush on, each public write ends
 * with a full flush.
 */
package com.belvovio.parser.internal.io.streams;

import com.belvovio.parser.internal.barcode.core.BlockCopy;
import com.belvovio.parser.internal.barcode.core.Marker;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ObjectDisposedException2;
import com.belvovio.parser.internal.vendor.dotnet.core.internal.ms.System.Text.Encoding2;

@Marker
public class StreamWriter2 extends TextWriter2
{
    private Encoding2 encoding;
    private AbstractStream stream;
    /**
     * Default character buffer size used by the stream constructors.
     */
    private static final int DEFAULT_BUFFER_SIZE = 1024;
    /**
     * Default character buffer size used by the path constructors.
     */
    private static final int DEFAULT_FILE_BUFFER_SIZE = 4096;
    /**
     * Smaller requested sizes are raised to this value in initialize.
     */
    private static final int MIN_BUFFER_SIZE = 256;
    private byte[] byteBuffer;
    private char[] charBuffer;
    private int bytePos;
    private int charPos;
    private boolean autoFlush;
    private boolean disposed;
    private boolean preambleWritten;
    /**
     * Shared writer over AbstractStream.nullStream. Its requested buffer size of 1 is raised to
     * the 256-character minimum.
     */
    public static StreamWriter2 DEFAULT = new StreamWriter2(AbstractStream.nullStream, Encoding2.getUTF8Unmarked(), 1);
    private static final boolean VERBOSE = false;

    public StreamWriter2(AbstractStream stream)
    {
        this(stream, Encoding2.getUTF8Unmarked(), DEFAULT_BUFFER_SIZE);
    }

    public StreamWriter2(AbstractStream stream, Encoding2 encoding)
    {
        this(stream, encoding, DEFAULT_BUFFER_SIZE);
    }

    /**
     * The stream must already be assigned, because the preamble decision below reads its position.
     */
    void initialize(Encoding2 encoding, int bufferSize)
    {
        this.encoding = encoding;
        bytePos = 0;
        charPos = 0;
        // Example: a bufferSize of 100 gives 256 chars. byteBuffer is sized from
        // getMaxByteCount(256), so one full charBuffer always fits once byteBuffer has been
        // emptied.
        int max = Math.max(bufferSize, MIN_BUFFER_SIZE);
        charBuffer = new char[max];
        byteBuffer = new byte[encoding.getMaxByteCount(max)];

        // no preamble when writing into the middle of a seekable stream
        if (stream.canSeek() && stream.getPosition() > 0)
        {
            // Example: a seekable stream at position 500 gets no preamble, so no marker lands in
            // the middle of existing content.
            preambleWritten = true;
        }
    }

    public StreamWriter2(AbstractStream stream, Encoding2 encoding, int bufferSize)
    {
        if (null == stream)
        {
            throw new ArgumentNullException2("stream");
        }

        if (null == encoding)
        {
            throw new ArgumentNullException2("encoding");
        }

        if (bufferSize <= 0)
        {
            throw new ArgumentOutOfRangeException2("bufferSize");
        }

        // Checked before any field is set, so a rejected stream leaves no partly built writer.
        if (!stream.canWrite())
        {
            throw new ArgumentException2("Can not write to stream");
        }

        this.stream = stream;
        initialize(encoding, bufferSize);
    }

    public StreamWriter2(String path)
    {
        this(path, false, Encoding2.getUTF8Unmarked(), DEFAULT_FILE_BUFFER_SIZE);
    }

    public StreamWriter2(String path, boolean append)
    {
        this(path, append, Encoding2.getUTF8Unmarked(), DEFAULT_FILE_BUFFER_SIZE);
    }

    public StreamWriter2(String path, boolean append, Encoding2 encoding)
    {
        this(path, append, encoding, DEFAULT_FILE_BUFFER_SIZE);
    }

    public StreamWriter2(String path, boolean append, Encoding2 encoding, int bufferSize)
    {
        if (path == null)
        {
            throw new ArgumentNullException2("path");
        }

        if (null == encoding)
        {
            throw new ArgumentNullException2("encoding");
        }

        if (bufferSize <= 0)
        {
            throw new ArgumentOutOfRangeException2("bufferSize");
        }

        // Append and create use different FileStream2 modes. Both open with the same access and
        // share values.
        int mode;
        if (append)
        {
            mode = 6;
        }
        else
        {
            mode = 2;
        }

        stream = new FileStream2(path, mode, 2, 1);

        // Append moves to the end so that initialize sees a position above 0 and suppresses the
        // preamble. Otherwise the stream is truncated to empty.
        if (append)
        {
            stream.setPosition(stream.getLength());
        }
        else
        {
            stream.setLength(0);
        }

        initialize(encoding, bufferSize);
    }

    public boolean getAutoFlush()
    {
        return autoFlush;
    }

    public void setAutoFlush(boolean autoFlush)
    {
        this.autoFlush = autoFlush;
        // Turning autoFlush on pushes out anything already buffered at once. Turning it off writes
        // nothing.
        if (this.autoFlush)
        {
            flush();
        }
    }

    public AbstractStream getBaseStream()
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
        RuntimeException error = null;
        // The stream is flushed before it is disposed so buffered text is not lost. If both steps
        // fail, only the first error is rethrown.
        if (!disposed && disposing && stream != null)
        {
            try
            {
                flush();
            }
            catch (RuntimeException ex)
            {
                error = ex;
            }
            disposed = true;
            try
            {
                stream.dispose();
            }
            catch (RuntimeException ex)
            {
                if (error == null)
                {
                    error = ex;
                }
            }
        }
        // References are cleared even when the block above was skipped, which happens on a second
        // dispose or when disposing is false.
        stream = null;
        byteBuffer = null;
        encoding = null;
        charBuffer = null;
        if (error != null)
        {
            throw error;
        }
    }

    @Override
    public void flush()
    {
        ensureNotDisposed();
        flushChars();
        // flushChars has already turned every buffered char into bytes. The stream is flushed only
        // when there were bytes to write.
        if (bytePos > 0)
        {
            flushBytes();
            stream.flush();
        }
    }

    private void flushBytes()
    {
        // The preamble goes out once, right before the first non-empty block of bytes. An empty
        // flush never writes it.
        if (!preambleWritten)
        {
            if (bytePos > 0)
            {
                byte[] preamble = encoding.getPreamble();
                if (preamble.length > 0)
                {
                    stream.write(preamble, 0, preamble.length);
                }
                preambleWritten = true;
            }
        }
        stream.write(byteBuffer, 0, bytePos);
        bytePos = 0;
    }

    private void flushChars()
    {
        // byteBuffer is emptied first so that encoding a full charBuffer starting at bytePos
        // cannot overrun its capacity.
        if (bytePos > 0)
        {
            flushBytes();
        }
        if (charPos > 0)
        {
            int bytes = encoding.getBytes(
                    charBuffer, 0,
                    charPos, byteBuffer,
                    bytePos);
            bytePos += bytes;
            charPos = 0;
        }
    }

    @Override
    public void write(char[] buffer, int index, int count)
    {
        if (buffer == null)
        {
            throw new ArgumentNullException2("buffer");
        }
        if (index < 0)
        {
            throw new ArgumentOutOfRangeException2("index", "< 0");
        }
        if (count < 0)
        {
            throw new ArgumentOutOfRangeException2("count", "< 0");
        }
        // Written as index > length - count instead of index + count > length, so large values
        // cannot overflow int.
        if (index > buffer.length - count)
        {
            throw new ArgumentException2("index + count > buffer.Length");
        }
        ensureNotDisposed();
        writeChars(buffer, index, count);
        if (autoFlush)
        {
            flush();
        }
    }

    private void writeChars(char[] buffer, int index, int count)
    {
        while (count > 0)
        {
            // Example: with a 256-char buffer, charPos 250 and 10 chars to write, 6 are copied.
            // The next pass finds the buffer full, flushes it, and copies the other 4, leaving
            // charPos at 4.
            int chunk = charBuffer.length - charPos;
            if (chunk == 0)
            {
                flushChars();
                chunk = charBuffer.length;
            }
            if (chunk > count)
            {
                chunk = count;
            }
            // offsets and length are given in bytes, two per char
            BlockCopy.copyBlock(buffer, index*2, charBuffer, charPos*2, chunk*2);
            count -= chunk;
            index += chunk;
            charPos += chunk;
        }
    }

    private void writeString(String s)
    {
        int length = s.length();
        int offset = 0;
        while (length > 0)
        {
            int chunk = charBuffer.length - charPos;
            if (chunk == 0)
            {
                flushChars();
                chunk = charBuffer.length;
            }
            if (chunk > length)
            {
                chunk = length;
            }
            // Copies character by character from the string, using the same chunking as
            // writeChars.
            for (int idx = 0; idx < chunk; idx++)
            {
                charBuffer[idx + charPos] = s.charAt(idx + offset);
            }
            length -= chunk;
            offset += chunk;
            charPos += chunk;
        }
    }

    @Override
    public void write(char c)
    {
        ensureNotDisposed();
        // The buffer is flushed only when it is already full, so the new char always has room.
        if (charPos >= charBuffer.length)
        {
            flushChars();
        }
        charBuffer[charPos++] = c;
        if (autoFlush)
        {
            flush();
        }
    }

    @Override
    public void write(char[] cs)
    {
        ensureNotDisposed();
        // A null array writes nothing, but autoFlush still flushes what is buffered.
        if (cs != null)
        {
            writeChars(cs, 0, cs.length);
        }
        if (autoFlush)
        {
            flush();
        }
    }

    @Override
    public void write(String s)
    {
        ensureNotDisposed();
        if (s != null)
        {
            writeString(s);
        }
        if (autoFlush)
        {
            flush();
        }
    }

    @Override
    public void close()
    {
        dispose(true);
    }

    private void ensureNotDisposed()
    {
        if (disposed)
        {
            throw new ObjectDisposedException2("StreamWriter");
        }
    }
}
