/*
 * Byte buffer base that keeps a logical length capped at a maximum and leaves storage to
 * subclasses through four positional hooks. Public reads check positions against the current
 * length. Writes check positions against the maximum, then raise the length to cover what was
 * written. The copyTo overloads move data in 8192-byte chunks between buffers, into a LineWriter's
 * stream, or from a DataSource's stream into this buffer starting at position zero.
 */
package com.belvovio.parser.internal.export.html.runtime.internal.io;

import com.belvovio.parser.internal.encoding2.TextBuffer;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatMath;
import com.belvovio.parser.internal.export.html.runtime.internal.unsigned.StringExtensions;
import com.belvovio.parser.internal.export.html.runtime.internal.streams.DataSource;
import com.belvovio.parser.internal.export.html.runtime.internal.streams.LineWriter;
import com.belvovio.parser.internal.export.html.runtime.system.exceptions.IO.IOException;
import com.belvovio.parser.internal.export.html.runtime.system.exceptions.IndexOutOfRangeException;

public abstract class AbstractBuffer {
    private static int chunkSize = 8192;
    private int maxLength;
    private int length;
    private boolean expandable;

    protected AbstractBuffer(int initialLength, int maxLength, boolean expandable) {
        // maxLength must be set before setLength, which clamps to it; in the other order a
        // positive initial length would be clamped to zero.
        this.maxLength = maxLength;
        setLength(initialLength);
        this.expandable = expandable;
    }

    protected AbstractBuffer(int initialLength, int maxLength) {
        this(initialLength, maxLength, false);
    }

    public int readByte(int pos) {
        // In-range bytes are masked to 0..255, so the -1 returned for out-of-range positions never
        // collides with data.
        if (pos < 0 || pos >= this.length) {
            return -1;
        } else {
            return this.readByteAt(pos) & 255;
        }
    }

    public int read(int pos, byte[] bytes) {
        return this.read(pos, bytes, 0, bytes.length);
    }

    public int read(int pos, byte[] bytes, int offset, int count) {
        if (pos < 0 || pos >= this.length) {
            return 0;
        }

        // Clamps to what lies before the length: with length 10, pos 7 and count 8, only 3 bytes
        // are read.
        int toRead = FloatMath.min(count, this.length - pos);
        return this.readBytesAt(pos, bytes, offset, toRead);
    }

    public int getLength() {
        return this.length;
    }

    public int getMaxLength() {
        return this.maxLength;
    }

    public boolean isExpandable() {
        return this.expandable;
    }

    public int setLength(int newLength) {
        this.length = FloatMath.min(newLength, this.maxLength);
        return this.length;
    }

    public void writeByte(int pos, byte value) {
        // Writes may land anywhere below maxLength, even past the current length; writing at 5
        // when the length is 2 makes the length 6.
        if (pos >= 0 && pos < this.getMaxLength()) {
            this.writeByteAt(pos, value);
            this.length = FloatMath.max(this.length, pos + 1);
        } else {
            throw new IndexOutOfRangeException("Attempt to write outside the bounds of the data.");
        }
    }

    public int write(int pos, byte[] bytes) {
        return this.write(pos, bytes, 0, bytes.length);
    }

    public int write(int pos, byte[] bytes, int offset, int count) {
        if (pos >= 0 && pos < this.getMaxLength()) {
            // Count is cut so the write ends at maxLength: with a maximum of 100, pos 95 and count
            // 10, only 5 bytes go in, and the length grows by what the hook reports.
            int written = this.writeBytesAt(pos, bytes, offset, FloatMath.min(count, this.getMaxLength() - pos));
            this.length = FloatMath.max(this.length, pos + written);
            return written;
        } else {
            throw new IndexOutOfRangeException("Attempt to write outside the bounds of the data.");
        }
    }

    public int copyTo(AbstractBuffer target) {
        return this.copyTo(target, 0, this.getLength());
    }

    public int copyTo(AbstractBuffer target, int sourcePos, int count) {
        return this.copyTo(0, target, sourcePos, count);
    }

    /**
     * Copies chunk by chunk from sourcePos here to targetOffset in target, stopping when a read
     * yields no bytes, as once the read position passes this length; count 20000 gives chunks of
     * 8192, 8192 and 3616. A targetOffset at or beyond the target's maximum makes target.write
     * throw.
     */
    public int copyTo(int targetOffset, AbstractBuffer target, int sourcePos, int count) {
        byte[] buffer = new byte[chunkSize];
        int bytesRead = 0;
        int totalRead = 0;

        for(int readCount = FloatMath.min(buffer.length, count); (bytesRead = this.read(totalRead + sourcePos, buffer, 0, readCount)) > 0; readCount = FloatMath.min(buffer.length, count)) {
            target.write(totalRead + targetOffset, buffer, 0, bytesRead);
            totalRead += bytesRead;
            count -= bytesRead;
        }

        return totalRead;
    }

    public int copyTo(LineWriter writer) {
        return this.copyTo(writer, 0, this.getLength());
    }

    public int copyTo(LineWriter writer, int pos, int count) {
        byte[] buffer = new byte[chunkSize];
        int bytesRead = 0;
        int totalRead = 0;

        for(int readCount = FloatMath.min(buffer.length, count); (bytesRead = this.read(totalRead + pos, buffer, 0, readCount)) > 0; readCount = FloatMath.min(buffer.length, count - totalRead)) {
            writer.getStream().write(buffer, 0, bytesRead);
            totalRead += bytesRead;
        }

        return totalRead;
    }

    /**
     * Fills this buffer from position 0 with up to count bytes from the source's stream; if a
     * chunk does not fit, e.g. 150 bytes into a maximum of 100, write stores 100 and returns less
     * than asked, so an IOException is thrown.
     */
    public void copyTo(DataSource source, int count) {
        byte[] buffer = new byte[chunkSize];
        int bytesRead = 0;
        int totalRead = 0;

        for(int readCount = FloatMath.min(buffer.length, count); (bytesRead = source.getStream().read(buffer, 0, readCount)) > 0; readCount = FloatMath.min(buffer.length, count)) {
            if (this.write(totalRead, buffer, 0, bytesRead) != bytesRead) {
                throw new IOException("Error writing bytes.");
            }

            totalRead += bytesRead;
            count -= bytesRead;
        }

    }

    public void copyTo(DataSource source) {
        byte[] buffer = new byte[chunkSize];
        int totalRead = 0;
        int bytesRead = 0;

        // Reads chunks until the stream read returns zero or less, placing each at totalRead with
        // the same short-write check.
        for(int count = buffer.length; (bytesRead = source.getStream().read(buffer, 0, count)) > 0; totalRead += bytesRead) {
            if (this.write(totalRead, buffer, 0, bytesRead) != bytesRead) {
                throw new IOException("Error writing bytes.");
            }
        }

    }

    /**
     * Storage hooks, called by the public methods only after their position checks; the count
     * writeBytesAt returns drives the length update.
     */
    protected abstract void writeByteAt(int pos, byte value);

    protected abstract int writeBytesAt(int pos, byte[] bytes, int offset, int count);

    protected abstract int readByteAt(int pos);

    protected abstract int readBytesAt(int pos, byte[] bytes, int offset, int count);

    public abstract void dispose();

    // Hex dump of the buffer, 16 bytes per line; a count of -1 means the whole length.
    public String dump(int offset, int count) {
        if (count == -1) {
            count = this.getLength();
        }

        int displayLength = FloatMath.min(count, this.getLength());
        TextBuffer sb = new TextBuffer();
        sb.append(StringExtensions.concat(new Object[]{"[l=", Integer.valueOf(this.length), ", s=", Integer.valueOf(this.getMaxLength()), "]"}));
        if (displayLength > 0) {
            sb.append("\n");
        }

        for(int i = 0; i < displayLength; ++i) {
            int b = this.readByte(i + offset);
            if (b < 16) {
                sb.append("0");
            }

            sb.append(StringExtensions.format("{0:x}", new Object[]{Integer.valueOf(b)}));
            sb.append(" ");
            // Breaks the line after every sixteenth byte, at indices 15, 31 and so on.
            if (i > 0 && (i + 1) % 16 == 0) {
                sb.append("\n");
            }
        }

        return sb.toString();
    }

    @Override
    public String toString() {
        // Asks for zero bytes, so only the length and maximum header appears.
        return this.dump(0, 0);
    }
}
