/*
 * Wraps a seekable stream in a StreamReader2 and returns values whose byte order the decode
 * helpers have swapped. It also builds arrays of normalized or fixed-point numbers from repeated
 * single reads. Positions are absolute stream offsets and the constructor rewinds to 0, so
 * IccProfile's header parse and tag offsets assume the profile starts at the beginning of the
 * stream.
 */
package com.belvovio.parser.internal.c.a.s.internal.icc;

import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.BitConverter2;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.imaging.io.StreamReader2;

public class IccReader {
    private StreamReader2 reader;

    public IccReader(SeekableStream stream) {
        stream.setPosition(0L);
        reader = new StreamReader2(stream);
    }

    public final byte readByte() {
        return reader.readByte();
    }

    public final int readUInt16() {
        return decodeUInt16(reader.readUInt16());
    }

    public final long readUInt32() {
        return decodeUInt32(reader.readUInt32());
    }

    /**
     * Reads eight bytes, not four, and reverses all eight of them. IccProfile.parse uses this read
     * for the header attributes field.
     */
    public final long readUInt32Raw() {
        return decodeInt64(reader.readInt64());
    }

    public final byte[] readBytes(int count) {
        return reader.readBytes(count);
    }

    /**
     * Each byte is masked to the range 0 to 255 before the division, so a byte of -1 gives 1.0 and
     * 128 gives about 0.502.
     */
    public final float[] readNormalizedBytes(int count) {
        float[] result = new float[count];
        for (int i = 0; i < count; i++) {
            result[i] = (readByte() & 255) / 255F;
        }

        return result;
    }

    public final float[] readNormalizedUInt16s(int count) {
        float[] result = new float[count];
        for (int i = 0; i < count; i++) {
            result[i] = (readUInt16() & 65535) / 65535F;
        }

        return result;
    }

    public final float[] readFixed16s(int count) {
        float[] result = new float[count];
        for (int i = 0; i < count; i++) {
            // The int cast reads each value as signed 16.16 fixed point. A raw 65536 gives 1.0,
            // while a raw 4294901760 becomes -65536 and gives -1.0.
            result[i] = (int) readUInt32() / 65536F;
        }

        return result;
    }

    public final long[] readUInt32s(int count) {
        long[] result = new long[count];
        for (int i = 0; i < count; i++) {
            result[i] = readUInt32();
        }

        return result;
    }

    // The decode helpers swap the byte order of the raw value.
    private static int decodeUInt16(int value) {
        // buffer[0] becomes the high byte, and the 65535 mask keeps the result in the range 0 to
        // 65535.
        byte[] buffer = BitConverter2.GetBytesUInt16(value);
        return (((int) buffer[0] & 255) << 8 | ((int) buffer[1] & 255)) & 65535;
    }

    private static long decodeUInt32(long value) {
        byte[] buffer = BitConverter2.GetBytesUInt32(value);
        ArrayHelper2.reverse(ArrayHelper2.wrap(buffer));
        return BitConverter2.ToUInt32(buffer, 0);
    }

    private static long decodeInt64(long value) {
        byte[] buffer = BitConverter2.GetBytesInt64(value);
        ArrayHelper2.reverse(ArrayHelper2.wrap(buffer));
        return BitConverter2.ToInt64(buffer, 0);
    }

    public final long getPosition() {
        return reader.getBaseStream().getPosition();
    }

    public final void setPosition(long value) {
        reader.getBaseStream().setPosition(value);
    }
}
