/*
 * Reads big-endian ICC profile values from a stream, reversing the byte order of each multi-byte
 * number read through ContextReader and turning runs of them into normalized or fixed-point
 * floats. IccProfile reads the header sequentially and then uses seek to jump to tag offsets; seek
 * and getPosition act on the base stream beneath the ContextReader.
 */
package com.belvovio.parser.internal.c.a.b.internal.icc;

import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.BitConverter2;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.io.streams.ContextReader;

public class ProfileReader {
    private ContextReader stream;

    /**
     * Rewinds to 0 before wrapping, so the first read is always the header's first field wherever
     * the caller left the stream.
     */
    public ProfileReader(AbstractStream stream) {
        stream.setPosition(0L);
        this.stream = new ContextReader(stream);
    }

    public final byte readByte() {
        return this.stream.readByte();
    }

    public final int readUShort() {
        return swapUShort(this.stream.readUInt16());
    }

    public final long readUInt32() {
        return swapUInt32(this.stream.readUInt32());
    }

    public final long readFixed() {
        return swapFixed(this.stream.readUInt64());
    }

    public final byte[] readBytes(int count) {
        return this.stream.readBytes(count);
    }

    public final float[] readNormalizedBytes(int count) {
        float[] fArr = new float[count];
        for (int i = 0; i < count; i++) {
            // Maps an unsigned byte to 0..1, e.g. 255 gives 1.0 and 51 gives 0.2.
            fArr[i] = ((float) (readByte() & 255)) / 255.0f;
        }
        return fArr;
    }

    public final float[] readNormalizedUShorts(int count) {
        float[] fArr = new float[count];
        for (int i = 0; i < count; i++) {
            // Maps an unsigned 16-bit value to 0..1; 65535 gives 1.0.
            fArr[i] = ((float) (readUShort() & 65535)) / 65535.0f;
        }
        return fArr;
    }

    public final float[] readFixedFloats(int count) {
        float[] fArr = new float[count];
        for (int i = 0; i < count; i++) {
            // The int cast makes the value signed 15.16 fixed point: 0x00018000 gives 1.5 and
            // 0xFFFF0000 gives -1.0.
            fArr[i] = ((float) ((int) readUInt32())) / 65536.0f;
        }
        return fArr;
    }

    public final long[] readUInt32Array(int count) {
        long[] jArr = new long[count];
        for (int i = 0; i < count; i++) {
            jArr[i] = readUInt32();
        }
        return jArr;
    }

    /**
     * Closes the wrapped ContextReader rather than only flushing it.
     */
    public final void flush() {
        this.stream.close();
    }

    // Profile values are stored big-endian; the swap helpers reverse the byte order.
    private static int swapUShort(int i) {
        byte[] bytes = BitConverter2.getBytes(i);
        return (((bytes[0] & 255) << 8) | (bytes[1] & 255)) & 65535;
    }

    private static long swapUInt32(long j) {
        byte[] bytes = BitConverter2.getBytesUInt32Long(j);
        ArrayUtils.reverse(ArrayUtils.wrap(bytes));
        return BitConverter2.toUInt32(bytes, 0);
    }

    private static long swapFixed(long j) {
        byte[] bytesInt64Alt = BitConverter2.getBytesInt64Alt(j);
        ArrayUtils.reverse(ArrayUtils.wrap(bytesInt64Alt));
        return BitConverter2.toInt64(bytesInt64Alt, 0);
    }

    public final long getPosition() {
        return this.stream.getBaseStream().getPosition();
    }

    public final void seek(long j) {
        this.stream.getBaseStream().setPosition(j);
    }
}
