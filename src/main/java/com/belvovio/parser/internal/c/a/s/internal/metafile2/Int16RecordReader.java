/*
 * Reads the fields of 16-bit metafile records from a seekable stream: signed 16-bit arrays,
 * zero-terminated single-byte strings, points, sizes, rectangles in three field orders, colours,
 * point lists and poly-polygons. Each array reader first calls checkCount, which compares the
 * bytes the count would need with the bytes left in the stream, so a corrupt count throws
 * InvalidOperationException before anything is allocated. Composite readers build on the simple
 * ones: readPolyPolygon16 reads a polygon count, then all per-polygon point counts through
 * readInt16Array, then one point list per polygon.
 */
package com.belvovio.parser.internal.c.a.s.internal.metafile2;

import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.color.ArgbColor;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;

public class Int16RecordReader extends StreamReader2 {
    public Int16RecordReader(SeekableStream input) {
        super(input);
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
     * Always consumes charCount bytes but decodes only those before the first zero byte; for bytes
     * 'A','B',0,'C' with charCount 4 the string is decoded from 2 bytes.
     */
    public final String readAnsiString(int charCount, AsciiEncoding encoding) {
        checkCount(charCount, 1);

        byte[] bytes = super.readBytes(charCount);

        int count = 0;

        while (count < charCount && (bytes[count] & 0xFF) != 0) {
            count++;
        }

        return encoding.getString(bytes, 0, count);
    }

    /**
     * The stored order is y first, then x.
     */
    public final PointF2 readPoint16() {
        short y = super.readInt16();
        short x = super.readInt16();
        return new PointF2(x, y);
    }

    /**
     * The stored order is height first, then width.
     */
    public final SizeF2 readSize16() {
        short height = super.readInt16();
        short width = super.readInt16();
        return new SizeF2(width, height);
    }

    public final RectangleF2 readRectangle() {
        int[] coords = readInt16Array(4);
        return RectangleF2.fromLTRB(coords[0], coords[1], coords[2], coords[3]);
    }

    /**
     * Values are stored bottom, right, top, left, so the array is handed to fromLTRB back to
     * front.
     */
    public final RectangleF2 readRectangleReversed() {
        int[] coords = readInt16Array(4);
        return RectangleF2.fromLTRB(coords[3], coords[2], coords[1], coords[0]);
    }

    /**
     * Same reversed reading as readRectangleReversed, but the values go to the constructor, with
     * the last value read passed first.
     */
    public final RectangleF2 readRectangleAlt() {
        int[] coords = readInt16Array(4);
        return new RectangleF2(coords[3], coords[2], coords[1], coords[0]);
    }

    public final ArgbColor readColor16() {
        int r = super.readByte() & 0xFF;
        int g = super.readByte() & 0xFF;
        int b = super.readByte() & 0xFF;
        // The fourth byte is read and dropped so the stream moves past the whole 4-byte colour.
        super.readByte();
        return new ArgbColor(r, g, b);
    }

    public final PointF2[] readPoint16Array() {
        // The count prefix is unsigned 16-bit, so it ranges from 0 to 65535.
        return readPoint16Array(super.readUInt16() & 0xFFFF);
    }

    /**
     * Each point takes 4 bytes and is stored x first, the opposite of readPoint16.
     */
    public final PointF2[] readPoint16Array(int count) {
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

    public final PointF2[][] readPolyPolygon16() {

        int polyCount = super.readUInt16();
        PointF2[][] polyPolygon = new PointF2[polyCount & 0xFFFF][];
        // Counts are read as signed 16-bit values, so one above 32767 turns negative and
        // readPoint16Array rejects it through checkCount.
        int[] counts = readInt16Array(polyCount & 0xFFFF);
        for (int i = 0; i < (polyCount & 0xFFFF); i++) {
            polyPolygon[i] = readPoint16Array(counts[i]);
        }
        return polyPolygon;
    }

    private void checkCount(int count, int elementSize) {
        long remaining = getBaseStream().getLength() - getBaseStream().getPosition();
        // The product is formed as a long; in int arithmetic a count of 0x40000000 with element
        // size 4 would wrap to 0 and pass.
        if (count < 0 || (long) count * elementSize > remaining) {
            throw new InvalidOperationException("Invalid element count.");
        }
    }
}
