/*
 * Reads typed metafile values from a DataStream on top of the inherited binary reader: integer,
 * 16-bit, float and byte arrays, points, sizes, rectangles, colors, matrices, UTF-16 text and
 * nested polygon point lists. Each array or string reader first passes its element count through
 * checkCount. checkCount rejects a negative count, or a count whose byte length is larger than
 * what remains between the stream position and its length, before anything is allocated. The
 * "WithCount" variants read a 32-bit count prefix and then delegate to the matching fixed-count
 * reader, so the stream position advances through the count and the data in order.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.metafile;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Color2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.Encoding2;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;

class MetafileDataReader extends BinaryReader {
    /**
     * Kept alongside the base reader so that checkCount can read the length and position of the
     * same stream the base reads from.
     */
    private final DataStream dataStream;

    MetafileDataReader(DataStream stream) {
        super(stream);
        this.dataStream = stream;
    }

    /**
     * The product is computed in long so that a huge count cannot wrap around; in int, 0x40000000
     * * 4 would overflow to 0. Example: with 10 bytes left, count 3 of size 4 needs 12 bytes and
     * throws.
     */
    private void checkCount(int count, int elementSize) {
        long remaining = dataStream.getLength() - dataStream.getPosition();
        if (count < 0 || (long) count * elementSize > remaining) {
            throw new InvalidOperationException("Invalid element count.");
        }
    }

    int[] readIntArrayWithCount() {
        return readIntArray(super.readInt32());
    }

    int[] readIntArray(int count) {
        checkCount(count, 4);
        int[] data = new int[count];
        for (int i = 0; i < count; ++i) {
            data[i] = super.readInt32();
        }

        return data;
    }

    /**
     * Each 16-bit value is sign-extended into the int array, so 0xFFFF becomes -1.
     */
    int[] readShortArray(int count) {
        checkCount(count, 2);
        int[] data = new int[count];
        for (int i = 0; i < count; ++i) {
            data[i] = super.readInt16();
        }

        return data;
    }

    float[] readFloatArrayWithCount() {
        return readFloatArray(super.readInt32());
    }

    float[] readFloatArray(int count) {
        checkCount(count, 4);
        float[] data = new float[count];
        for (int i = 0; i < count; ++i) {
            data[i] = super.readSingle();
        }

        return data;
    }

    /**
     * It always consumes 2 * charLen bytes, but decodes only up to the first all-zero 16-bit unit.
     * For example, charLen 4 with bytes A,0,B,0,0,0,C,0 stops i at 4 and returns "AB", leaving the
     * stream 8 bytes further on. byteLen is even, so bytes[i + 1] stays in range.
     */
    String readUnicodeString(int charLen) {
        checkCount(charLen, 2);
        int byteLen = 2 * charLen;
        byte[] bytes = super.readBytes(byteLen);
        int i;
        for (i = 0; i < byteLen && ((bytes[i] & 0xff) != 0 || (bytes[i + 1] & 0xff) != 0); i += 2) ;
        return Encoding2.unicode().decode(bytes, 0, i);
    }

    PointF3 readPoint() {
        int x = super.readInt32();
        int y = super.readInt32();
        return new PointF3(x, y);
    }

    SizeF2 readSize() {
        int width = super.readInt32();
        int height = super.readInt32();
        return new SizeF2(width, height);
    }

    RectangleF2 readRectangle() {
        return RectangleF2.of(readInt32(), readInt32(), readInt32(), readInt32());
    }

    /**
     * Bytes are read in red, green, blue order; the fourth byte is consumed only to keep the
     * stream aligned.
     */
    Color2 readColor() {
        int red = (int) (super.readByte() & 0xff);
        int green = (int) (super.readByte() & 0xff);
        int blue = (int) (super.readByte() & 0xff);
        super.readByte();
        return new Color2(red, green, blue);
    }

    PointF3[] readPointArrayWithCount() {
        return readPointArray(super.readInt32());
    }

    PointF3[] readPointArray(int count) {
        checkCount(count, 8);
        PointF3[] points = new PointF3[count];
        for (int i = 0; i < count; ++i) {
            int x = super.readInt32();
            int y = super.readInt32();
            points[i] = new PointF3(x, y);
        }

        return points;
    }

    PointF3[] readPointS16ArrayWithCount() {
        return readPointS16Array(super.readInt32());
    }

    PointF3[] readPointS16Array(int count) {
        checkCount(count, 4);
        PointF3[] points = new PointF3[count];
        for (int i = 0; i < count; ++i) {
            short x = super.readInt16();
            short y = super.readInt16();
            points[i] = new PointF3(x, y);
        }

        return points;
    }

    /**
     * Layout: a 32-bit polygon count, a 32-bit value that is skipped, a table of that many 32-bit
     * point counts, and then each polygon's points as 8-byte pairs. checkCount here covers the
     * count table before the outer array is sized, and each inner readPointArray checks its own
     * count.
     */
    PointF3[][] readPolyPolygonPoints() {
        int pointCount = super.readInt32();
        super.readInt32();
        checkCount(pointCount, 4);
        PointF3[][] points = new PointF3[pointCount][];
        int[] counts = readIntArray(pointCount);
        for (int i = 0; i < pointCount; ++i) {
            points[i] = readPointArray(counts[i]);
        }

        return points;
    }

    /**
     * Same layout as readPolyPolygonPoints, except that the polygon points are 16-bit pairs (4
     * bytes each).
     */
    PointF3[][] readPolyPolygonShorts() {
        int pointCount = super.readInt32();
        super.readInt32();
        checkCount(pointCount, 4);
        PointF3[][] points = new PointF3[pointCount][];
        int[] counts = readIntArray(pointCount);
        for (int i = 0; i < pointCount; ++i) {
            points[i] = readPointS16Array(counts[i]);
        }

        return points;
    }

    Matrix2 readMatrix() {
        float m11 = readSingle();
        float m12 = readSingle();
        float m21 = readSingle();
        float m22 = readSingle();
        float dx = readSingle();
        float dy = readSingle();
        return new Matrix2(m11, m12, m21, m22, dx, dy);
    }

    /**
     * Returns each byte as an unsigned value from 0 to 255, widened to int.
     */
    int[] readByteArray(int len) {
        checkCount(len, 1);
        int[] data = new int[len];
        for (int i = 0; i < len; ++i) {
            data[i] = (int) (super.readByte() & 0xff);
        }

        return data;
    }
}
