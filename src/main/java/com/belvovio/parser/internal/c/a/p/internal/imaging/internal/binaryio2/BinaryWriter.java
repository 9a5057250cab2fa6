/*
 * Writes primitive values, characters and length-prefixed strings to a DataStream in little-endian
 * order, producing the layout BinaryReader reads. Small integers are staged in a 16-byte scratch
 * buffer and written in one call, while 64-bit and floating-point values go out as two 32-bit
 * writes, low word first. A string is written as its encoded byte count in 7-bit form, followed by
 * the encoded bytes in chunks that fit a 512-byte buffer. Closing drops the buffers and sets a
 * flag that the guarded write methods check before writing.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2;

import com.belvovio.parser.internal.components.embedded.engine.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.components.embedded.engine.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.components.embedded.engine.internal.imaging.internal.Exceptions.ObjectDisposedException;
import com.belvovio.parser.internal.components.embedded.engine.internal.imaging.internal.primitives.Vector2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.Encoding2;
import com.belvovio.parser.internal.components.embedded.engine.internal.lang.Disposable;
import com.belvovio.parser.internal.components.embedded.engine.internal.lang.RenderingContext;
import com.belvovio.parser.internal.components.embedded.engine.internal.streams.DataStream;

@RenderingContext
public class BinaryWriter implements Disposable {
    /**
     * Shared instance that writes to DataStream.Null.
     */
    public static BinaryWriter Null = new BinaryWriter();

    protected DataStream baseStream;

    private Encoding2 encoding;

    /**
     * 16-byte scratch area reused by the fixed-size writes, each of which fills it from index 0
     * and writes it straight away.
     */
    private byte[] buffer;

    /**
     * Output buffer for one encoded writeString chunk, allocated together with maxCharsPerChunk on
     * first use.
     */
    private byte[] charBuffer;
    private int maxCharsPerChunk;

    private boolean closed;
    private final static boolean isDebug = false;

    protected BinaryWriter() {
        this(DataStream.Null, Encoding2.getDefault());
    }

    public BinaryWriter(DataStream stream) {
        this(stream, Encoding2.getDefault());
    }

    public BinaryWriter(DataStream baseStream, Encoding2 encoding) {
        if (baseStream == null) {
            throw new ArgumentNullException("output");
        }
        if (encoding == null) {
            throw new ArgumentNullException("encoding");
        }

        if (!baseStream.canWrite()) {
            throw new ArgumentException("Stream does not support writing or already closed.");
        }

        this.baseStream = baseStream;
        this.encoding = encoding;
        this.buffer = new byte[16];
    }

    /**
     * Flushes first so the returned stream already holds everything written through this writer.
     */
    public DataStream getBaseStream() {
        this.flush();
        return this.baseStream;
    }

    public void close() { this.release(true); }

    @Override
    public void dispose() { this.release(true); }

    /**
     * With disposing true the stream is closed as well; buffer and encoding are dropped and closed
     * is set.
     */
    protected void release(boolean disposing) {
        if (disposing) {
            if (this.baseStream != null)
                this.baseStream.close();
        }

        this.buffer = null;
        this.encoding = null;
        this.closed = true;
    }

    public void flush() { this.baseStream.flush(); }

    public long seek(int offset, int origin) {
        if (this.closed) {
            throw new ObjectDisposedException("BinaryWriter", "Cannot seek a closed BinaryWriter");
        } else {
            return this.baseStream.seek(offset, origin);
        }
    }

    public void writeBoolean(boolean value) {
        if (closed) {
            throw new ObjectDisposedException("BinaryWriter", "Cannot write to a closed BinaryWriter");
        }
        buffer[0] = (byte)(value ? 1 : 0);
        baseStream.write(buffer, 0, 1);
    }

    public void writeByte(byte value) {
        buffer[0] = value;
        baseStream.write(buffer, 0, 1);
    }

    public void writeBytes(byte[] buffer, int index, int count) {
        if (this.closed) {
            throw new ObjectDisposedException("BinaryWriter", "Cannot write to a closed BinaryWriter");
        }

        if (buffer == null) {
            throw new ArgumentNullException("buffer");
        }

        this.baseStream.write(buffer, index, count);
    }

    public void writeBytes(byte[] data) {
        this.baseStream.write(data, 0, data.length);
    }

    public void writeChar(char ch) {
        if (closed) {
            throw new ObjectDisposedException("BinaryWriter", "Cannot write to a closed BinaryWriter");
        }

        byte[] bytes = encoding.getBytes(new char[] { ch }, 0, 1);
        baseStream.write(bytes, 0, bytes.length);
    }

    public void writeChars(char[] chars) {
        if (this.closed) {
            throw new ObjectDisposedException("BinaryWriter", "Cannot write to a closed BinaryWriter");
        }
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }

        byte[] bytes = encoding.getBytes(chars, 0, chars.length);
        baseStream.write(bytes, 0, bytes.length);
    }

    public void writeChars(char[] chars, int index, int count) {
        if (closed) {
            throw new ObjectDisposedException("BinaryWriter", "Cannot write to a closed BinaryWriter");
        }
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }

        byte[] bytes = encoding.getBytes(chars, index, count);
        baseStream.write(bytes, 0, bytes.length);
    }

    public void writeInt16(short value) {
        this.buffer[0] = (byte)(value);
        this.buffer[1] = (byte)(value >> 8);
        this.baseStream.write(this.buffer, 0, 2);
    }

    public void writeInt16(int data) {
        this.writeInt16((short)data);
    }

    /**
     * Little-endian: 0x12345678 goes out as 78 56 34 12.
     */
    public void writeInt32(int value) {
        if (closed) {
            throw new ObjectDisposedException("BinaryWriter", "Cannot write to a closed BinaryWriter");
        }

        buffer[0] = (byte)(value);
        buffer[1] = (byte)(value >> 8);
        buffer[2] = (byte)(value >> 16);
        buffer[3] = (byte)(value >> 24);
        baseStream.write(buffer, 0, 4);
    }

    /**
     * Keeps only the low 32 bits of data.
     */
    public void writeInt32(long data) {
        this.writeInt32((int)data);
    }

    /**
     * Low word then high word, matching BinaryReader.readInt64; because writeInt32(long) keeps
     * only 32 bits, the arithmetic shift here and the unsigned shift in writeUInt64 emit the same
     * bytes.
     */
    public void writeInt64(long data) {
        this.writeInt32(data & 0xFFFFFFFFl);
        this.writeInt32(data >> 32);
    }

    public void writeUInt64(long val) {
        this.writeInt32(val & 0xFFFFFFFFl);
        this.writeInt32(val >>> 32);
    }

    public void writeSingle(float data) {
        this.writeInt32(Float.floatToIntBits(data));
    }

    public void writeDouble(double data) {
        this.writeInt64(Double.doubleToLongBits(data));
    }

    /**
     * Emits the four ints in order, each little-endian, which is the layout BinaryReader.readQuad
     * parses.
     */
    public void writeQuad(Vector2 value) {
        int[] ints = Vector2.toArray(value);
        byte[] data = new byte[16];
        data[0] = (byte)ints[0];
        data[1] = (byte)(ints[0] >> 8);
        data[2] = (byte)(ints[0] >> 16);
        data[3] = (byte)(ints[0] >> 24);
        data[4] = (byte)ints[1];
        data[5] = (byte)(ints[1] >> 8);
        data[6] = (byte)(ints[1] >> 16);
        data[7] = (byte)(ints[1] >> 24);
        data[8] = (byte)ints[2];
        data[9] = (byte)(ints[2] >> 8);
        data[10] = (byte)(ints[2] >> 16);
        data[11] = (byte)(ints[2] >> 24);
        data[12] = (byte)ints[3];
        data[13] = (byte)(ints[3] >> 8);
        data[14] = (byte)(ints[3] >> 16);
        data[15] = (byte)(ints[3] >> 24);
        baseStream.write(data, 0, data.length);
    }

    /**
     * The prefix is the encoded byte count rather than value.length(), because
     * BinaryReader.readString reads exactly that many bytes.
     */
    public void writeString(String value) {
        if (closed) {
            throw new ObjectDisposedException("BinaryWriter", "Cannot write to a closed BinaryWriter");
        }

        write7BitEncodedInt(encoding.getByteCount(value));

        if (charBuffer == null) {
            // The chunk size is chosen so that each encoded chunk fits into the 512-byte buffer.
            charBuffer = new byte[512];
            // For example, at most 4 bytes per char gives 128 chars per chunk.
            maxCharsPerChunk = 512 / encoding.getMaxByteCount(1);
        }

        int len = value.length();
        int pos = 0;
        while (len > 0) {
            int count = (len > maxCharsPerChunk) ? maxCharsPerChunk : len;
            // Keep a surrogate pair together in one chunk.
            if (count < len && count > 1 && Character.isHighSurrogate(value.charAt(pos + count - 1))) {
                // Example: with 128 chars per chunk and a high surrogate at the chunk's last
                // position, only 127 chars go out and the pair starts the next chunk.
                count--;
            }
            // Fills charBuffer from the next count chars of value; n is the number of bytes then
            // sent to the stream.
            int n = encoding.getChars(value, pos, count, charBuffer, 0);
            baseStream.write(charBuffer, 0, n);
            pos += count;
            len -= count;
        }
    }

    /**
     * Example: 300 is written as 0xAC then 0x02, which read7BitEncodedInt turns back into 300.
     */
    protected void write7BitEncodedInt(int value) {
        do {
            // Write out an int 7 bits at a time. The high bit of the byte,
            // when on, tells reader to continue reading more bytes.
            int isHigh = (value>>7) & 0x01FFFFFF;
            byte b = (byte)(value & 0x7F);
            if (isHigh != 0) b = (byte)(b | 0x80);
            this.writeByte(b);
            value = isHigh;
        } while (value != 0);
    }
}
