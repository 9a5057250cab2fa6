/*
 * Reads and writes fixed-size primitives, and arrays of them, over a DwgOutputStream. Bytes are
 * turned into values and back through an ObjectItem.ByteConverter chosen at construction. Every
 * scalar read fills the first 2, 4 or 8 bytes of one shared scratch buffer and converts from
 * offset 0; every scalar write converts into it and sends that many bytes. A read that starts
 * exactly where the stream reports end of data yields all-zero bytes instead of failing, while one
 * cut off midway throws IOException. Array reads stop quietly once hasMoreData turns false.
 */
package com.belvovio.parser.internal.imaging.internal.streams;

import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.IO.IOException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.conversion.ObjectItem;

import java.util.Arrays;

public class BinaryStream {
    /**
     * All reads and writes go to this stream, and hasMoreData compares its position with its
     * length.
     */
    private final DwgOutputStream stream;
    /**
     * Decides the byte layout of every multi-byte value; the one-argument constructor takes
     * ObjectItem's default.
     */
    private final ObjectItem.ByteConverter converter;
    /**
     * Sized for the widest scalar (long, double) and reused by every scalar call, so one instance
     * must not be used from several threads at once.
     */
    private final byte[] buffer = new byte[8];

    public BinaryStream(DwgOutputStream stream) {
        this.stream = stream;
        converter = ObjectItem.getDefaultConverter();
    }

    public BinaryStream(DwgOutputStream stream, ObjectItem.ByteConverter converter) {
        this.stream = stream;
        this.converter = converter;
    }

    public byte readByte() {
        // Goes straight to the stream's readByte, without the scratch buffer or converter; the int
        // result is narrowed to byte.
        return (byte) stream.readByte();
    }

    public short readInt16() {
        // When the stream reports end before any byte, fillBuffer leaves zeros and this returns 0.
        // A single trailing byte makes it throw instead.
        fillBuffer(2);
        return converter.toInt16(buffer, 0);
    }

    public int readUInt16() {
        fillBuffer(2);
        return converter.toUInt16(buffer, 0);
    }

    public char readChar() {
        fillBuffer(2);
        return converter.toChar(buffer, 0);
    }

    public int readInt32() {
        fillBuffer(4);
        return converter.toInt32(buffer, 0);
    }

    public long readUInt32() {
        fillBuffer(4);
        return converter.toUInt32(buffer, 0);
    }

    public long readInt64() {
        fillBuffer(8);
        return converter.toInt64(buffer, 0);
    }

    public long readUInt64() {
        fillBuffer(8);
        return converter.toUInt64(buffer, 0);
    }

    public float readFloat() {
        fillBuffer(4);
        return converter.toFloat(buffer, 0);
    }

    public double readDouble() {
        fillBuffer(8);
        return converter.toDouble(buffer, 0);
    }

    public void readBytes(byte[] buffer, int offset, int length) {
        // Delegates to readFully: at end of data the requested range is zeroed and nothing is
        // thrown, while a read cut short after some bytes throws IOException.
        readFully(buffer, offset, length);
    }

    public void readInt16s(short[] buffer, int offset, int length) {
        for (int i = 0; i < length; i++, offset++) {
            // Checked before each element: once data runs out the loop stops, later elements keep
            // their old contents, and the caller is not told how many were filled.
            if (hasMoreData()) {
                fillBuffer(2);
                // this.buffer is the scratch array; the parameter buffer is the caller's
                // destination.
                buffer[offset] = converter.toInt16(this.buffer, 0);
            } else {
                break;
            }
        }
    }

    public void readUInt16s(int[] buffer, int offset, int length) {
        for (int i = 0; i < length; i++, offset++) {
            if (hasMoreData()) {
                fillBuffer(2);
                buffer[offset] = converter.toUInt16(this.buffer, 0);
            } else {
                break;
            }
        }
    }

    public void readInt32s(int[] buffer, int offset, int length) {
        for (int i = 0; i < length; i++, offset++) {
            // With length 5 and 12 bytes left, three ints are stored and buffer[offset+3] onward
            // is untouched. With 10 bytes left, the third element gets 2 bytes and throws once the
            // stream reports end.
            if (hasMoreData()) {
                fillBuffer(4);
                buffer[offset] = converter.toInt32(this.buffer, 0);
            } else {
                break;
            }
        }
    }

    public void readChars(char[] buffer, int offset, int length) {
        for (int i = 0; i < length; i++, offset++) {
            if (hasMoreData()) {
                fillBuffer(2);
                buffer[offset] = converter.toChar(this.buffer, 0);
            } else {
                break;
            }
        }
    }

    public void readUInt32s(long[] buffer, int offset, int length) {
        for (int i = 0; i < length; i++, offset++) {
            if (hasMoreData()) {
                fillBuffer(4);
                buffer[offset] = converter.toUInt32(this.buffer, 0);
            } else {
                break;
            }
        }
    }

    public void readInt64s(long[] buffer, int offset, int length) {
        for (int i = 0; i < length; i++, offset++) {
            if (hasMoreData()) {
                fillBuffer(8);
                buffer[offset] = converter.toInt64(this.buffer, 0);
            } else {
                break;
            }
        }
    }

    public void readUInt64s(long[] buffer, int offset, int length) {
        for (int i = 0; i < length; i++, offset++) {
            if (hasMoreData()) {
                fillBuffer(8);
                buffer[offset] = converter.toUInt64(this.buffer, 0);
            } else {
                break;
            }
        }
    }

    public void readFloats(float[] buffer, int offset, int length) {
        for (int i = 0; i < length; i++, offset++) {
            if (hasMoreData()) {
                fillBuffer(4);
                buffer[offset] = converter.toFloat(this.buffer, 0);
            } else {
                break;
            }
        }
    }

    public void readDoubles(double[] buffer, int offset, int length) {
        for (int i = 0; i < length; i++, offset++) {
            if (hasMoreData()) {
                fillBuffer(8);
                buffer[offset] = converter.toDouble(this.buffer, 0);
            } else {
                break;
            }
        }
    }

    public boolean hasMoreData() {
        // True while the position is below the length. It does not show whether a whole element
        // remains, so a partial trailing value still reaches fillBuffer.
        return stream.getPosition() < stream.getLength();
    }

    public void writeByte(byte value) {
        // Single bytes skip the converter, since byte order does not apply.
        buffer[0] = value;
        stream.write(buffer, 0, 1);
    }

    public void writeInt16(short value) {
        // The converter fills the front of the scratch buffer and exactly 2 bytes are sent, so
        // bytes left beyond them by earlier calls are never written.
        converter.putBytes(value, buffer, 0);
        stream.write(buffer, 0, 2);
    }

    public void writeUInt16(int value) {
        converter.putBytes(value, buffer, 0);
        stream.write(buffer, 0, 2);
    }

    public void writeInt32(int value) {
        // Signed 32- and 64-bit values use putSignedBytes, while the 16-bit, char, unsigned
        // 32-bit, float and double writes use putBytes; exactly 4 bytes are sent.
        converter.putSignedBytes(value, buffer, 0);
        stream.write(buffer, 0, 4);
    }

    public void writeChar(char value) {
        converter.putBytes(value, buffer, 0);
        stream.write(buffer, 0, 2);
    }

    public void writeUInt32(long value) {
        converter.putBytes(value, buffer, 0);
        stream.write(buffer, 0, 4);
    }

    public void writeInt64(long value) {
        converter.putSignedBytes(value, buffer, 0);
        stream.write(buffer, 0, 8);
    }

    public void writeUInt64(long value) {
        // putUInt64Bytes fills all 8 bytes, and all of them are sent.
        converter.putUInt64Bytes(value, buffer, 0);
        stream.write(buffer, 0, 8);
    }

    public void writeFloat(float value) {
        converter.putBytes(value, buffer, 0);
        stream.write(buffer, 0, 4);
    }

    public void writeDouble(double value) {
        converter.putBytes(value, buffer, 0);
        stream.write(buffer, 0, 8);
    }

    public void writeBytes(byte[] buffer, int offset, int length) {
        // Caller bytes go to the stream unchanged, bypassing the scratch buffer and converter.
        stream.write(buffer, offset, length);
    }

    public void writeInt16s(short[] buffer, int offset, int length) {
        // Each element is converted and written on its own, one stream write per element; unlike
        // the array reads, there is no early stop.
        for (int i = 0; i < length; i++, offset++) {
            converter.putBytes(buffer[offset], this.buffer, 0);
            stream.write(this.buffer, 0, 2);
        }
    }

    public void writeUInt16s(int[] buffer, int offset, int length) {
        for (int i = 0; i < length; i++, offset++) {
            converter.putBytes(buffer[offset], this.buffer, 0);
            stream.write(this.buffer, 0, 2);
        }
    }

    public void writeInt32s(int[] buffer, int offset, int length) {
        for (int i = 0; i < length; i++, offset++) {
            converter.putSignedBytes(buffer[offset], this.buffer, 0);
            stream.write(this.buffer, 0, 4);
        }
    }

    public void writeChars(char[] buffer, int offset, int length) {
        for (int i = 0; i < length; i++, offset++) {
            converter.putBytes(buffer[offset], this.buffer, 0);
            stream.write(this.buffer, 0, 2);
        }
    }

    public void writeUInt32s(long[] buffer, int offset, int length) {
        for (int i = 0; i < length; i++, offset++) {
            converter.putBytes(buffer[offset], this.buffer, 0);
            stream.write(this.buffer, 0, 4);
        }
    }

    public void writeInt64s(long[] buffer, int offset, int length) {
        for (int i = 0; i < length; i++, offset++) {
            converter.putSignedBytes(buffer[offset], this.buffer, 0);
            stream.write(this.buffer, 0, 8);
        }
    }

    public void writeUInt64s(long[] buffer, int offset, int length) {
        for (int i = 0; i < length; i++, offset++) {
            converter.putUInt64Bytes(buffer[offset], this.buffer, 0);
            stream.write(this.buffer, 0, 8);
        }
    }

    public void writeFloats(float[] buffer, int offset, int length) {
        for (int i = 0; i < length; i++, offset++) {
            converter.putBytes(buffer[offset], this.buffer, 0);
            stream.write(this.buffer, 0, 4);
        }
    }

    public void writeDoubles(double[] buffer, int offset, int length) {
        for (int i = 0; i < length; i++, offset++) {
            converter.putBytes(buffer[offset], this.buffer, 0);
            stream.write(this.buffer, 0, 8);
        }
    }

    // Reads exactly length bytes into the scratch buffer; zero-fills it when the stream is already at its end.
    private void fillBuffer(int length) {
        // n counts bytes already in the scratch buffer and length the bytes still missing; each
        // read continues at index n.
        int n = 0;
        do {
            int c = stream.read(buffer, n, length);
            // -1 before any byte means the value starts at end of data, so the whole scratch
            // buffer is zeroed and the caller converts 0. After some bytes it is a truncated value
            // and is reported as IOException.
            if (c == -1) {
                if (n == 0) {
                    Arrays.fill(buffer, (byte) 0);
                    return;
                }

                Arrays.fill(buffer, n, buffer.length, (byte) 0);
                throw new IOException("Unexpected end of stream!");
            }

            // A read may return fewer bytes than asked, so the loop repeats until the full width
            // is in place, e.g. 4 bytes for an int.
            length -= c;
            n += c;
        } while (length > 0);
    }

    private void readFully(byte[] buffer, int offset, int length) {
        int n = 0;
        do {
            // Bytes land at offset + n in the caller's array, so each short read appends after the
            // bytes already stored.
            int c = stream.read(buffer, offset + n, length);
            if (c == -1) {
                if (n == 0) {
                    // At end of data only the requested range of the caller array is cleared.
                    Arrays.fill(buffer, offset, offset + length, (byte) 0);
                    return;
                }

                Arrays.fill(buffer, n, buffer.length, (byte) 0);
                throw new IOException("Unexpected end of stream!");
            }

            length -= c;
            n += c;
        } while (length > 0);
    }
}
