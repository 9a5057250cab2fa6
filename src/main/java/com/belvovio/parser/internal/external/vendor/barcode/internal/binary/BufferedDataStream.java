package com.belvovio.parser.internal.external.vendor.barcode.internal.binary;

import com.belvovio.parser.internal.external.vendor.barcode.internal.core.StringExtensions;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidOperationException2;
import com.belvovio.parser.internal.external.vendor.barcode.internal.streams.AbstractDataStream;
import com.belvovio.parser.internal.io.streams.ByteArrayStream;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

/**
 * Facility class for reading and writing data in byte arrays.
 * <p/>
 * Basic big-endian read and write methods for various primitives are included here
 */
public class BufferedDataStream extends AbstractDataStream {

    /**
     * True if stream is readable (allows reads)
     */
    private boolean readable;

    /**
     * True if stream is writable (allows writes)
     */
    private boolean writable;

    /**
     * @return true if the position has reached the end of the stream
     */
    public boolean isAtEnd() {
        boolean result;
        // A position past the length also counts as the end.
        if (getPosition() >= getLength()) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public boolean canWrite() {
        return writable;
    }

    @Override
    public boolean canRead() {
        return readable;
    }

    @Override
    public boolean canSeek() {
        return buffer.canSeek();
    }

    @Override
    public long getPosition() {
        return buffer.getPosition();
    }

    @Override
    public void setPosition(long value) {
        buffer.setPosition(value);
    }

    @Override
    public long getLength() {
        return buffer.getLength();
    }

    /**
     * Construct an empty stream that only allows writes
     */
    public BufferedDataStream() {
        // A write-only stream starts empty; reads throw until a new stream is built from bytes.
        buffer = new ByteArrayStream(0);
        readable = false;
        writable = true;
    }

    /**
     * Construct stream with constant byte array to read from
     *
     * @param input Input bytes or null
     */
    public BufferedDataStream(byte[] input) {
        // Null input gives an empty stream, so any read reports underrun.
        if (input != null) {
            buffer = new ByteArrayStream(input);
        } else {
            buffer = new ByteArrayStream();
        }
        readable = true;
        writable = false;
    }

    /**
     * Maximum number of bytes to read from the buffer all at once
     */
    private static final int scratchSize = 4;
    private byte[] scratch;

    /**
     * Read requested amount of bytes from the buffer
     *
     * @param amount Number of bytes to read, maximum is 4 bytes
     * @return Scratch buffer containing fixed amount of bytes
     * @throws ReaderException In case read underruns
     */
    private byte[] readScratch(int amount) {
        // The limit is scratchSize, 4 bytes; the message text does not match it.
        if (amount > scratchSize) {
            throw new ArgumentException2("8 bytes maximum");
        }

        // One scratch array is shared by all reads and writes, so a returned array is overwritten
        // by the next call.
        if (scratch == null) {
            scratch = new byte[scratchSize];
        }

        // A short read throws, leaving the position advanced by whatever bytes were read.
        if (read(scratch, 0, amount) != amount) {
            throw new ReaderException(StringExtensions.format("buffer underrun"));
        }

        return scratch;
    }

    /**
     * Read a byte from the buffer at current position
     *
     * @return One read byte
     */
    public byte readByte2() {
        return readScratch(1)[0];
    }

    /**
     * Read a short from the buffer at current position
     *
     * @return Two read bytes as a succesive short
     */
    public short readShort() {
        byte[] temp = readScratch(2);
        // Big-endian: bytes 0x12, 0x34 give 0x1234.
        return TypeUtils.toShort((TypeUtils.convert(temp[0], 6) << 8) | (TypeUtils.convert(temp[1], 6)), 9);
    }

    /**
     * Read a 24-bit integer from the buffer at current position
     *
     * @return Three read bytes as a succesive unsigned integer
     */
    public int readInt24() {
        byte[] temp = readScratch(3);
        // Big-endian and unsigned: bytes 0x01, 0x02, 0x03 give 0x010203, never negative.
        return (TypeUtils.convert(temp[0], 6) << 16) | (TypeUtils.convert(temp[1], 6) << 8) | (TypeUtils.convert(temp[2], 6));
    }

    /**
     * Read an integer from the buffer at current position
     *
     * @return Four read bytes as a succesive unsigned integer
     */
    public int readInt() {
        byte[] temp = readScratch(4);
        // A high byte of 0x80 or more gives a negative int, since all 32 bits are used.
        return (TypeUtils.convert(temp[0], 6) << 24) | (TypeUtils.convert(temp[1], 6) << 16) | (TypeUtils.convert(temp[2], 6) << 8) | (TypeUtils.convert(temp[3], 6));
    }

    /**
     * Read requested number of bytes from the buffer at current position
     *
     * @param amount Number of byte to read
     * @return Concatenated group of bytes read from the buffer
     */
    public byte[] readBytes(int amount) {
        // A negative amount makes the array allocation throw.
        byte[] result = new byte[amount];

        if (read(result, 0, amount) != amount) {
            throw new ReaderException("buffer underrun");
        }

        return result;
    }

    /**
     * Write a byte to the buffer at current position
     *
     * @param data Data to write
     */
    public void writeByte3(byte data) {
        if (scratch == null) {
            scratch = new byte[scratchSize];
        }

        scratch[0] = data;

        write(scratch, 0, 1);
    }

    /**
     * Write a short to the buffer at current position
     *
     * @param data Data to write in big-endian format
     */
    public void writeShort(short data) {
        if (scratch == null) {
            scratch = new byte[scratchSize];
        }

        // High byte first, so 0x1234 is written as 0x12, 0x34.
        scratch[0] = TypeUtils.toByte(data >> 8, 9);
        scratch[1] = TypeUtils.toByte(data, 7);

        write(scratch, 0, 2);
    }

    /**
     * Write a 24-bit integer into the buffer at current position
     *
     * @param data Data to write
     */
    public void writeInt24(int data) {
        if (scratch == null) {
            scratch = new byte[scratchSize];
        }

        // Only the low 24 bits are written; higher bits of data are dropped.
        scratch[0] = TypeUtils.toByte(data >> 16, 9);
        scratch[1] = TypeUtils.toByte(data >> 8, 9);
        scratch[2] = TypeUtils.toByte(data, 9);

        write(scratch, 0, 3);
    }

    /**
     * Write an integer into the buffer at current position
     *
     * @param data Data to write
     */
    public void writeInt(int data) {
        if (scratch == null) {
            scratch = new byte[scratchSize];
        }

        scratch[0] = TypeUtils.toByte(data >> 24, 9);
        scratch[1] = TypeUtils.toByte(data >> 16, 9);
        scratch[2] = TypeUtils.toByte(data >> 8, 9);
        scratch[3] = TypeUtils.toByte(data, 9);

        write(scratch, 0, 4);
    }

    /**
     * Write a long into the buffer at current position
     *
     * @param data Data to write
     */
    public void writeLong(long data) {
        // High half first, giving 8 bytes big-endian, matching writeInt's order.
        writeInt(TypeUtils.convert(data >> 32, 12));
        writeInt(TypeUtils.convert(data, 12));
    }

    /**
     * Write bytes into the buffer at current position
     *
     * @param data Data to write
     */
    public void writeBytes(byte[] data) {
        write(data, 0, data.length);
    }

    /**
     * Rewind stream to empty state.
     */
    public void reset() {
        // Length is cleared before the position so the position is never left beyond the data.
        buffer.setLength(0);
        buffer.setPosition(0);
    }

    /**
     * Backing buffer
     */
    private ByteArrayStream buffer;

    /**
     * Obtain the underlying data of this stream.
     *
     * @return Contents of the backing buffer
     */
    public byte[] toByteArray() {
        return buffer.toArray();
    }

    @Override
    public void flush() {
        buffer.flush();
    }

    @Override
    public void setLength(long value) {
        buffer.setLength(value);
    }

    @Override
    public long seek(long offset, int origin) {
        return buffer.seek(offset, origin);
    }

    /**
     * Write bytes to the backing buffer, only allowed for writable streams
     */
    @Override
    public void write(byte[] buffer, int offset, int count) {
        // Read-only streams built from input bytes throw here, so their data is never changed.
        if (writable) {
            this.buffer.write(buffer, offset, count);
        } else {
            throw new InvalidOperationException2("Write operations are not allowed by this stream");
        }
    }

    /**
     * Read bytes from the backing buffer, only allowed for readable streams
     */
    @Override
    public int read(byte[] buffer, int offset, int count) {
        if (readable) {
            return this.buffer.read(buffer, offset, count);
        } else {
            throw new InvalidOperationException2("Read operations are not allowed by this stream");
        }
    }
}
