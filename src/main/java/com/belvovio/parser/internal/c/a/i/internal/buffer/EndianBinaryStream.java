/*
 * Reads and writes primitive values, and arrays of them, through a StreamContainer, turning values
 * into bytes and back with an EndianConverter.Codec that sets the byte order. Each single-value
 * read first fills the shared 8-byte scratch array through fillScratch and then decodes from index
 * 0; each write encodes into scratch and hands the used prefix to the container. Because every
 * call goes through that one scratch array, calls on one instance must not overlap. Array reads
 * stop early once hasRemaining is false, while array writes write every element.
 */
package com.belvovio.parser.internal.c.a.i.internal.buffer;

import com.belvovio.parser.internal.c.a.i.StreamContainer;
import com.belvovio.parser.internal.vendor.media.imaging.internal.Exceptions.IO.IOException;
import com.belvovio.parser.internal.vendor.media.imaging.internal.binary.EndianConverter;

import java.util.Arrays;

public class EndianBinaryStream {
    private StreamContainer container;
    /**
     * Fixed at construction; the one-argument constructor takes EndianConverter.defaultCodec().
     */
    private EndianConverter.Codec converter;

    //scratch space for primitive I/O
    private byte[] scratch = new byte[8];

    public EndianBinaryStream(StreamContainer container) {
        this.container = container;
        this.converter = EndianConverter.defaultCodec();
    }

    public EndianBinaryStream(StreamContainer container, EndianConverter.Codec converter) {
        this.container = container;
        this.converter = converter;
    }

    public byte readByte() {
        // The container's int result is narrowed to a signed byte.
        return (byte) container.readByte();
    }

    public short readInt16() {
        // When the stream is already at its end, fillScratch zeroes scratch and returns, so this
        // and the other single-value reads decode all-zero bytes instead of throwing.
        fillScratch(2);
        return converter.toInt16(scratch, 0);
    }

    public int readUInt16() {
        fillScratch(2);
        return converter.toUInt16(scratch, 0);
    }

    public char readChar() {
        fillScratch(2);
        return converter.toChar(scratch, 0);
    }

    public int readInt32() {
        fillScratch(4);
        return converter.toInt32(scratch, 0);
    }

    public long readUInt32() {
        fillScratch(4);
        return converter.toUInt32(scratch, 0);
    }

    public long readInt64() {
        fillScratch(8);
        return converter.toInt64(scratch, 0);
    }

    public long readUInt64() {
        fillScratch(8);
        return converter.toUInt64(scratch, 0);
    }

    public float readFloat() {
        fillScratch(4);
        return converter.toFloat(scratch, 0);
    }

    public double readDouble() {
        fillScratch(8);
        return converter.toDouble(scratch, 0);
    }

    public void readBytes(byte[] buffer, int offset, int count) {
        // Goes through readFully, so reading stops only when count bytes have arrived or the
        // container reports end of stream.
        readFully(buffer, offset, count);
    }

    public void readInt16s(short[] buffer, int offset, int count) {
        // hasRemaining is checked before each element, so slots past the stream's end keep their
        // old values; with 3 bytes left and count 4, the first element decodes, the second gets
        // one byte and then the container's -1, and fillScratch throws IOException.
        for (int i = 0; i < count && hasRemaining(); i++, offset++) {
            fillScratch(2);
            buffer[offset] = converter.toInt16(scratch, 0);
        }
    }

    public void readUInt16s(int[] buffer, int offset, int count) {
        for (int i = 0; i < count && hasRemaining(); i++, offset++) {
            fillScratch(2);
            buffer[offset] = converter.toUInt16(scratch, 0);
        }
    }

    public void readInt32s(int[] buffer, int offset, int count) {
        for (int i = 0; i < count && hasRemaining(); i++, offset++) {
            fillScratch(4);
            buffer[offset] = converter.toInt32(scratch, 0);
        }
    }

    public void readChars(char[] buffer, int offset, int count) {
        for (int i = 0; i < count && hasRemaining(); i++, offset++) {
            fillScratch(2);
            buffer[offset] = converter.toChar(scratch, 0);
        }
    }

    public void readUInt32s(long[] buffer, int offset, int count) {
        for (int i = 0; i < count && hasRemaining(); i++, offset++) {
            fillScratch(4);
            buffer[offset] = converter.toUInt32(scratch, 0);
        }
    }

    public void readInt64s(long[] buffer, int offset, int count) {
        for (int i = 0; i < count && hasRemaining(); i++, offset++) {
            fillScratch(8);
            buffer[offset] = converter.toInt64(scratch, 0);
        }
    }

    public void readUInt64s(long[] buffer, int offset, int count) {
        for (int i = 0; i < count && hasRemaining(); i++, offset++) {
            fillScratch(8);
            buffer[offset] = converter.toUInt64(scratch, 0);
        }
    }

    public void readFloats(float[] buffer, int offset, int count) {
        for (int i = 0; i < count && hasRemaining(); i++, offset++) {
            fillScratch(4);
            buffer[offset] = converter.toFloat(scratch, 0);
        }
    }

    public void readDoubles(double[] buffer, int offset, int count) {
        for (int i = 0; i < count && hasRemaining(); i++, offset++) {
            fillScratch(8);
            buffer[offset] = converter.toDouble(scratch, 0);
        }
    }

    public boolean hasRemaining() {
        // True while the container's position is below its length; a position at or past the
        // length ends the array reads.
        return (container.getPosition() < container.getLength());
    }

    public void writeByte(byte value) {
        // Even one byte goes through scratch and the array-based container.write.
        scratch[0] = value;
        container.write(scratch, 0, 1);
    }

    public void writeInt16(short value) {
        converter.putInt16(value, scratch, 0);
        container.write(scratch, 0, 2);
    }

    public void writeUInt16(int value) {
        converter.putUInt16(value, scratch, 0);
        container.write(scratch, 0, 2);
    }

    public void writeInt32(int value) {
        converter.putInt32(value, scratch, 0);
        container.write(scratch, 0, 4);
    }

    public void writeChar(char value) {
        converter.putChar(value, scratch, 0);
        container.write(scratch, 0, 2);

    }

    public void writeUInt32(long value) {
        converter.putUInt32(value, scratch, 0);
        container.write(scratch, 0, 4);
    }

    public void writeInt64(long value) {
        converter.putInt64(value, scratch, 0);
        container.write(scratch, 0, 8);
    }

    public void writeUInt64(long value) {
        converter.putUInt64(value, scratch, 0);
        container.write(scratch, 0, 8);
    }

    public void writeFloat(float value) {
        converter.putFloat(value, scratch, 0);
        container.write(scratch, 0, 4);
    }

    public void writeDouble(double value) {
        converter.putDouble(value, scratch, 0);
        container.write(scratch, 0, 8);
    }

    public void writeBytes(byte[] buffer, int offset, int count) {
        container.write(buffer, offset, count);
    }

    public void writeInt16s(short[] buffer, int offset, int count) {
        // Unlike the array reads, writes check nothing about length; each element is encoded into
        // scratch and written at once, count writes in all.
        for (int i = 0; i < count; i++, offset++) {
            converter.putInt16(buffer[offset], scratch, 0);
            container.write(scratch, 0, 2);
        }
    }

    public void writeUInt16s(int[] buffer, int offset, int count) {
        for (int i = 0; i < count; i++, offset++) {
            converter.putUInt16(buffer[offset], scratch, 0);
            container.write(scratch, 0, 2);
        }
    }

    public void writeInt32s(int[] buffer, int offset, int count) {
        for (int i = 0; i < count; i++, offset++) {
            converter.putInt32(buffer[offset], scratch, 0);
            container.write(scratch, 0, 4);
        }
    }

    public void writeChars(char[] buffer, int offset, int count) {
        for (int i = 0; i < count; i++, offset++) {
            converter.putChar(buffer[offset], scratch, 0);
            container.write(scratch, 0, 2);
        }
    }

    public void writeUInt32s(long[] buffer, int offset, int count) {
        for (int i = 0; i < count; i++, offset++) {
            converter.putUInt32(buffer[offset], scratch, 0);
            container.write(scratch, 0, 4);
        }
    }

    public void writeInt64s(long[] buffer, int offset, int count) {
        for (int i = 0; i < count; i++, offset++) {
            converter.putInt64(buffer[offset], scratch, 0);
            container.write(scratch, 0, 8);
        }
    }

    public void writeUInt64s(long[] buffer, int offset, int count) {
        for (int i = 0; i < count; i++, offset++) {
            converter.putUInt64(buffer[offset], scratch, 0);
            container.write(scratch, 0, 8);
        }
    }

    public void writeFloats(float[] buffer, int offset, int count) {
        for (int i = 0; i < count; i++, offset++) {
            converter.putFloat(buffer[offset], scratch, 0);
            container.write(scratch, 0, 4);
        }
    }

    public void writeDoubles(double[] buffer, int offset, int count) {
        for (int i = 0; i < count; i++, offset++) {
            converter.putDouble(buffer[offset], scratch, 0);
            container.write(scratch, 0, 8);
        }
    }

    /**
     * Loops until the requested byte count has arrived, since one container.read may return fewer
     * bytes than asked.
     */
    private void fillScratch(int bytes) {
        int offset = 0;
        do {
            // Asks only for the bytes still missing, placing them after those already read; for 4
            // bytes, a first read of 3 leaves bytes at 1 and offset at 3 for the next call.
            int read = container.read(scratch, offset, bytes);
            // -1 marks end of stream: data cut off mid-value is an error, while no data at all
            // yields a zero value.
            if (read == -1) {
                if (offset != 0) {
                    // The unread tail is zeroed before throwing, so scratch keeps no leftover
                    // bytes of an earlier value.
                    Arrays.fill(scratch, offset, scratch.length, (byte) 0);
                    throw new IOException("Unexpected end of stream!");
                } else {
                    Arrays.fill(scratch, (byte) 0);
                    return;
                }
            }
            bytes -= read;
            offset += read;
        } while (bytes > 0);
    }

    /**
     * Same contract as fillScratch, but for a caller's array: no data at all leaves the requested
     * range zeroed.
     */
    private void readFully(byte[] buffer, int offset, int count) {
        // _offset counts bytes read so far, relative to the caller's offset.
        int _offset = 0;
        do {
            // Each read lands after the bytes already stored and asks for the count still missing.
            int read = container.read(buffer, offset + _offset, count);
            if (read == -1) {
                if (_offset != 0) {
                    Arrays.fill(buffer, _offset, buffer.length, (byte) 0);
                    throw new IOException("Unexpected end of stream!");
                } else {
                    // Only the requested range of the caller buffer is zeroed.
                    Arrays.fill(buffer, offset, offset + count, (byte) 0);
                    return;
                }
            }
            // With count 10, reads of 6 and then 4 bring count to 0 and end the loop after two
            // calls.
            count -= read;
            _offset += read;
        } while (count > 0);
    }

}
