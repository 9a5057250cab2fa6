/*
 * Reads the fields of 32-bit metafile records from a seekable stream: 32-bit and 16-bit integer
 * arrays, zero-terminated two-byte strings, points, sizes, rectangles, colours, point lists with
 * 32-bit or 16-bit coordinates, poly-polygons, a six-float transform and unsigned byte arrays.
 * Counts taken from the stream or from callers go through checkCount, which rejects a negative
 * count or one whose bytes exceed what is left in the stream. The poly-polygon readers chain these
 * helpers: a polygon count, a skipped 32-bit value, the per-polygon counts, then one point list
 * per polygon.
 */
package com.belvovio.parser.internal.c.a.s.internal.metafile2;

import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.color.ArgbColor;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Matrix2;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;

public class Int32RecordReader extends StreamReader2 {
    public Int32RecordReader(SeekableStream input) {
        super(input);
    }

    /**
     * The count prefix is a signed 32-bit value, so a negative prefix fails in checkCount.
     */
    public final int[] readInt32Array() {
        return readInt32Array(super.readInt32());

    }

    public final int[] readInt32Array(int count) {
        checkCount(count, 4);
        int[] values = new int[count];

        for (int i = 0; i < count; ++i) {
            values[i] = super.readInt32();
        }

        return values;
    }

    public final int[] readInt16Array(int count) {
        checkCount(count, 2);
        int[] values = new int[count];

        for (int i = 0; i < count; ++i) {
            values[i] = super.readInt16();
        }

        return values;
    }

    /**
     * charCount counts two-byte units, so checkCount is given element size 2 and all charCount * 2
     * bytes are consumed even when a terminator comes earlier.
     */
    public final String readWideString(int charCount) {
        checkCount(charCount, 2);

        int byteCount = charCount * 2;
        byte[] bytes = super.readBytes(byteCount);

        int count = 0;

        // stop at the first two-byte zero terminator
        while (count < byteCount && ((bytes[count] & 0xFF) != 0
                || (bytes[count + 1] & 0xFF) != 0)) {
            count += 2;
        }

        return AsciiEncoding.getUnicode().getString(bytes, 0, count);
    }

    /**
     * Stored x first, then y, unlike Int16RecordReader.readPoint16.
     */
    public final PointF2 readPoint() {
        int x = super.readInt32();
        int y = super.readInt32();
        return new PointF2(x, y);
    }

    public final SizeF2 readSize() {
        int width = super.readInt32();
        int height = super.readInt32();
        return new SizeF2(width, height);
    }

    public final RectangleF2 readRectangle() {

        // Java evaluates arguments left to right, so the four values are read in left, top, right,
        // bottom order.
        return RectangleF2.fromLTRB(readInt32(), readInt32(), readInt32(), readInt32());
    }

    public final ArgbColor readColor() {
        int r = super.readByte() & 0xFF;
        int g = super.readByte() & 0xFF;
        int b = super.readByte() & 0xFF;
        super.readByte();
        return new ArgbColor(r, g, b);
    }

    public final PointF2[] readPointArray() {
        return readPointArray(super.readInt32());
    }

    /**
     * Each point takes 8 bytes, x first.
     */
    public final PointF2[] readPointArray(int count) {
        checkCount(count, 8);
        PointF2[] pointArray = (PointF2[]) ArrayHelper2.unbox(ArrayHelper2.createInstance(ObjectCasts.typeOf(PointF2.class),
                count));
        for (int i = 0; i < count; i++) {
            int x = super.readInt32();
            int y = super.readInt32();
            pointArray[i] = new PointF2(x, y);
        }
        return pointArray;
    }

    public final PointF2[] readInt16PointArray() {
        return readInt16PointArray(super.readInt32());
    }

    /**
     * Coordinates are 16-bit here, 4 bytes per point, x first.
     */
    public final PointF2[] readInt16PointArray(int count) {
        checkCount(count, 4);
        PointF2[] pointArray = (PointF2[]) ArrayHelper2.unbox(ArrayHelper2.createInstance(ObjectCasts.typeOf(PointF2.class),
                count));
        for (int i = 0; i < count; i++) {
            short x = super.readInt16();
            short y = super.readInt16();
            pointArray[i] = new PointF2(x, y);
        }
        return pointArray;
    }

    public final PointF2[][] readPolyPolygon() {

        int polyCount = super.readInt32();
        // The 32-bit value after the polygon count is read and dropped.
        super.readInt32();
        // Checked before the array is allocated, so a negative or oversized count throws
        // InvalidOperationException instead of reaching the allocation.
        checkCount(polyCount, 4);

        PointF2[][] polyPolygon = new PointF2[polyCount][];
        int[] counts = readInt32Array(polyCount);

        for (int i = 0; i < polyCount; i++) {
            // Each per-polygon count is checked again by readPointArray against the bytes still
            // left.
            polyPolygon[i] = readPointArray(counts[i]);
        }
        return polyPolygon;
    }

    public final PointF2[][] readInt16PolyPolygon() {

        int polyCount = super.readInt32();
        super.readInt32();
        checkCount(polyCount, 4);

        PointF2[][] polyPolygon = new PointF2[polyCount][];
        int[] counts = readInt32Array(polyCount);

        for (int i = 0; i < polyCount; i++) {
            polyPolygon[i] = readInt16PointArray(counts[i]);
        }

        return polyPolygon;
    }

    /**
     * The six floats are stored in m11, m12, m21, m22, dx, dy order.
     */
    public final Matrix2 readTransform() {
        float m11 = readSingle();
        float m12 = readSingle();
        float m21 = readSingle();
        float m22 = readSingle();
        float dx = readSingle();
        float dy = readSingle();
        return new Matrix2(m11, m12, m21, m22, dx, dy);
    }

    public final int[] readByteArray(int count) {
        checkCount(count, 1);
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            // Masking returns each byte as 0 to 255 instead of a negative value.
            values[i] = super.readByte() & 0xFF;
        }


        return values;
    }

    private void checkCount(int count, int elementSize) {
        long remaining = getBaseStream().getLength() - getBaseStream().getPosition();
        // The long product keeps a large count from wrapping to a small or negative byte total.
        if (count < 0 || (long) count * elementSize > remaining) {
            throw new InvalidOperationException("Invalid element count.");
        }
    }
}
