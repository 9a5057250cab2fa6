/*
 * Reads 32-bit record operands from a stream through the StreamScope primitives: integers, floats,
 * points, sizes, rectangles, colors, transforms, UTF-16 text and counted arrays. Every array and
 * string reader first passes its count through checkCount, which rejects bad counts before any
 * allocation. The WithCount methods read a 32-bit count prefix and delegate to the fixed-count
 * reader. The group readers read an array count, skip one value, read a table of per-array counts
 * and then each array in turn.
 */
package com.belvovio.parser.internal.export.html.render.internal.wmf;

import com.belvovio.parser.internal.export.html.render.internal.unsigned.ArrayFactory;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.PointF2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Rectangle3;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Size2;
import com.belvovio.parser.internal.export.html.render.internal.drawing.Color2;
import com.belvovio.parser.internal.export.html.render.internal.drawing.Matrix2;
import com.belvovio.parser.internal.export.html.render.internal.io.Stream2;
import com.belvovio.parser.internal.export.html.render.internal.io.StreamScope;
import com.belvovio.parser.internal.encoding2.CodePages;
import com.belvovio.parser.internal.export.html.render.system.exceptions.InvalidOperationException;

public class IntRecordReader extends StreamScope {
    IntRecordReader(Stream2 stream) {
        super(stream);
    }

    /**
     * The product is computed as a long, so a huge count cannot overflow to a small or negative
     * size. For example, with 10 bytes left, a count of 3 four-byte elements needs 12 and throws,
     * while a count of 2 passes. The count is returned unchanged so callers can use the call
     * inline as an array length.
     */
    private int checkCount(int count, int elementSize) {
        Stream2 stream = getBaseStream();
        long remaining = stream.getLength() - stream.getPosition();
        if (count < 0 || (long) count * elementSize > remaining) {
            throw new InvalidOperationException("Invalid element count.");
        }
        return count;
    }

    int[] readIntArrayWithCount() {
        int count = super.readInt32();
        return readIntArray(count);
    }

    int[] readIntArray(int count) {
        int[] result = new int[checkCount(count, 4)];
        for (int index = 0; index < result.length; index++) {
            result[index] = super.readInt32();
        }
        return result;
    }

    int[] readShortArray(int count) {
        int[] result = new int[checkCount(count, 2)];
        for (int index = 0; index < result.length; index++) {
            result[index] = super.readInt16();
        }
        return result;
    }

    float[] readFloatArrayWithCount() {
        int count = super.readInt32();
        return readFloatArray(count);
    }

    float[] readFloatArray(int count) {
        float[] result = new float[checkCount(count, 4)];
        for (int index = 0; index < result.length; index++) {
            result[index] = super.readSingle();
        }
        return result;
    }

    /**
     * The count is in UTF-16 code units, so it is doubled into a byte count. All of those bytes
     * are consumed even when a null comes early, so the stream always advances by the full field.
     * For example, count 4 with bytes "A\0B\0\0\0\0\0" stops at index 4 and returns "AB".
     */
    String readString(int count) {
        int byteCount = checkCount(count, 2) * 2;
        byte[] bytes = super.readBytes(byteCount);
        // Stop at the first UTF-16 null character.
        int index = 0;
        // Both bytes of a unit must be zero to end the text, because ASCII characters in UTF-16
        // have one zero byte; byteCount is even, so index + 1 stays in range.
        while (index < byteCount && (bytes[index] != 0 || bytes[index + 1] != 0)) {
            index += 2;
        }
        return CodePages.getUnicode().getString(bytes, 0, index);
    }

    PointF2 readPoint() {
        int x = super.readInt32();
        int y = super.readInt32();
        return new PointF2(x, y);
    }

    Size2 readSize() {
        int width = super.readInt32();
        int height = super.readInt32();
        return new Size2(width, height);
    }

    Rectangle3 readRect() {
        // Java evaluates arguments left to right, so the four values are consumed in stream order
        // as left, top, right and bottom.
        return Rectangle3.fromLTRB(readInt32(), readInt32(), readInt32(), readInt32());
    }

    Color2 readColor() {
        int red = super.readByte() & 0xff;
        int green = super.readByte() & 0xff;
        int blue = super.readByte() & 0xff;
        // The fourth byte is discarded so that the color always consumes 4 bytes.
        super.readByte();
        return new Color2(red, green, blue);
    }

    PointF2[] readPointArrayWithCount() {
        int count = super.readInt32();
        return readPointArray(count);
    }

    PointF2[] readPointArray(int count) {
        // Each point is two 32-bit values, hence 8 bytes per element in the size check.
        PointF2[] shorts = ArrayFactory.newArray(PointF2.class, checkCount(count, 8));
        for (int i = 0; i < count; i++) {
            int x = super.readInt32();
            int y = super.readInt32();
            shorts[i] = new PointF2(x, y);
        }
        return shorts;
    }

    PointF2[] readShortPointArrayWithCount() {
        int count = super.readInt32();
        return readShortPointArray(count);
    }

    PointF2[] readShortPointArray(int count) {
        // Each point here is two 16-bit values, so 4 bytes per element.
        PointF2[] shorts = ArrayFactory.newArray(PointF2.class, checkCount(count, 4));
        for (int i = 0; i < count; i++) {
            short x = super.readInt16();
            short y = super.readInt16();
            shorts[i] = new PointF2(x, y);
        }
        return shorts;
    }

    PointF2[][] readPointGroups() {
        int arrayCount = super.readInt32();
        super.readInt32();
        // Checking arrayCount against 4 bytes ensures the per-array count table fits before it is
        // read. Each group's own count is checked again inside readPointArray. For example, counts
        // [3, 2] consume 8 + 8 + 24 + 16 bytes.
        PointF2[][] points = new PointF2[checkCount(arrayCount, 4)][];
        int[] counts = readIntArray(arrayCount);
        for (int index = 0; index < arrayCount; index++) {
            points[index] = readPointArray(counts[index]);
        }
        return points;
    }

    PointF2[][] readShortPointGroups() {
        int arrayCount = super.readInt32();
        super.readInt32();
        PointF2[][] points = new PointF2[checkCount(arrayCount, 4)][];
        int[] counts = readIntArray(arrayCount);
        for (int index = 0; index < arrayCount; index++) {
            points[index] = readShortPointArray(counts[index]);
        }
        return points;
    }

    /**
     * Six floats are read in m11, m12, m21, m22, m31, m32 order and passed to Matrix2 in that
     * order.
     */
    Matrix2 readTransform() {
        float m11 = readSingle();
        float m12 = readSingle();
        float m21 = readSingle();
        float m22 = readSingle();
        float m31 = readSingle();
        float m32 = readSingle();
        return new Matrix2(m11, m12, m21, m22, m31, m32);
    }

    int[] readByteArray(int count) {
        int[] res = new int[checkCount(count, 1)];
        for (int i = 0; i < res.length; i++) {
            // Masking returns each byte as an unsigned value from 0 to 255.
            res[i] = super.readByte() & 0xff;
        }
        return res;
    }
}
