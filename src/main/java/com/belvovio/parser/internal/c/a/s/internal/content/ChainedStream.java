/*
 * Presents a sequence of seekable streams as one read-only stream whose bytes are those of each
 * stream in enumeration order. The constructor opens the first stream at once, and each stream is
 * rewound to offset zero when it becomes current. A read that reaches the end of one stream
 * disposes it and moves on to the next. Length, position and seek act only on the current stream,
 * so they report and move within that one segment, not across the whole chain.
 */
package com.belvovio.parser.internal.c.a.s.internal.content;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.c.a.s.exceptions.IndexOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.exceptions.NullReferenceException;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;

public class ChainedStream extends SeekableStream {
    /**
     * Read by openNext for the whole life of the stream; once the enumeration is exhausted,
     * current stays null and every query returns its empty default.
     */
    private IGenericEnumerator<SeekableStream> enumerator;
    private SeekableStream current;

    public ChainedStream(IGenericEnumerable<SeekableStream> streams) {
        this.enumerator = streams.iterator();

        openNext();
    }

    private void advance() {
        if (current != null) {
            current.dispose();
        }
        openNext();
    }

    /**
     * A null element in the enumeration throws rather than being skipped, so the constructor
     * itself fails if the first element is null.
     */
    private void openNext() {
        if (enumerator.hasNext()) {
            current = enumerator.next();

            if (current == null) {
                throw new NullReferenceException("The next stream in the collection has null pointer");
            }

            current.seek(0L, 0);
        }
        else {
            current = null;
        }
    }

    public boolean canRead() {
        if (current == null) {
            return false;
        }
        return current.canRead();
    }

    public boolean canSeek() {
        if (current == null) {
            return false;
        }
        return current.canSeek();
    }

    public boolean canWrite() {
        return false;
    }

    public long getLength() {
        if (current == null) {
            return 0;
        }
        return current.getLength();
    }

    public long getPosition() {
        if (current == null) {
            return 0;
        }
        return current.getPosition();
    }

    public void setPosition(long value) {
        if (current != null) {
            current.setPosition(value);
        }
    }

    /**
     * Closes the current stream and each one still left in the enumeration, rewinding each as it
     * is opened; afterwards current is null.
     */
    public void close() {
        while (current != null) {
            current.close();
            openNext();
        }
    }

    public void flush() {
        throw new NotImplementedException();
    }

    public int readByte() {
        while (current != null) {
            int res = current.readByte();
            if (res != -1) {
                return res;
            }
            advance();
        }

        return -1;
    }

    public int read(byte[] buffer, int offset, int count) {
        // An exhausted chain returns -1 before the arguments are checked, so even a null buffer
        // yields -1 at that point.
        if (current == null) {
            return -1;
        }
        else if (buffer == null) {
            throw new NullReferenceException();
        }
        else if (offset < 0 || count < 0 || count > buffer.length - offset) {
            throw new IndexOutOfRangeException();
        }
        else if (count == 0) {
            return 0;
        }

        do {
            // A result of zero or less is taken as the end of the current stream, so the loop
            // disposes it and retries the same request on the next one; one call never spans two
            // streams and may return fewer than count bytes.
            int read = current.read(buffer, offset, count);
            if (read > 0) {
                return read;
            }

            // the stream has end of data
            advance();
        }
        while (current != null);

        // all streams are read
        return -1;
    }

    public long seek(long offset, int origin) {
        if (current == null) {
            return 0;
        }
        return current.seek(offset, origin);
    }

    public void setLength(long value) {
        throw new NotImplementedException();
    }

    public void write(byte[] buffer, int offset, int count) {
        throw new NotImplementedException();
    }
}
