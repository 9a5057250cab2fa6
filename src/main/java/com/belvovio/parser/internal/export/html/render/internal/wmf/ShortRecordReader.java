/*
 * Reads 16-bit record operands for WmfRecordPlayer on top of the StreamScope primitives. Counts
 * are unsigned 16-bit values masked with 0xFFFF, so they range from 0 to 65535, and none of the
 * array readers compares them against the remaining stream length. Several readers take fields in
 * reverse order, such as y before x or height before width. The three rectangle readers differ
 * only in field order and in whether the last two values are corners or a width and height.
 */
package com.belvovio.parser.internal.export.html.render.internal.wmf;

import com.belvovio.parser.internal.export.html.render.internal.unsigned.ArrayFactory;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.IntPoint;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.PointF2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Rectangle3;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Size2;
import com.belvovio.parser.internal.export.html.render.internal.drawing.Color2;
import com.belvovio.parser.internal.export.html.render.internal.io.Stream2;
import com.belvovio.parser.internal.export.html.render.internal.io.StreamScope;
import com.belvovio.parser.internal.encoding2.CodePages;

public class ShortRecordReader extends StreamScope {
    ShortRecordReader(Stream2 stream) {
        super(stream);
    }

    int[] readIntArrayWithCount() {
        int count = super.readUInt16() & 0xFFFF;
        return readIntArray(count);
    }

    /**
     * Each value is a signed 16-bit number widened to int, so 0xFFFF becomes -1.
     */
    int[] readIntArray(int count) {
        int[] res = new int[count];
        for (int i = 0; i < res.length; i++) {
            res[i] = super.readInt16();
        }
        return res;
    }

    /**
     * Consumes exactly count bytes wherever the first zero lies, then decodes only the bytes
     * before it with the given code page. For example, count 6 with "Hi\0\0\0\0" returns "Hi".
     */
    String readString(int count, CodePages codePage) {
        byte[] res = super.readBytes(count);
        int i = 0;
        for (; i < count; i++) {
            if (res[i] == 0) {
                break;
            }
        }
        return codePage.getString(res, 0, i);
    }

    PointF2 readPoint() {
        // In the stream y comes before x.
        short y = super.readInt16();
        short x = super.readInt16();
        return new PointF2(x, y);
    }

    PointF2[] readPointArray(int count) {
        PointF2[] shorts = ArrayFactory.newArray(PointF2.class, count);
        for (int i = 0; i < count; i++) {
            short x = super.readInt16();
            short y = super.readInt16();
            shorts[i] = new PointF2(x, y);
        }
        return shorts;
    }

    IntPoint readColorRef() {
        short red = super.readInt16();
        short green = super.readInt16();
        return new IntPoint(green, red);
    }

    Size2 readSize() {
        short height = super.readInt16();
        short width = super.readInt16();
        return new Size2(width, height);
    }

    Rectangle3 readRect() {
        int[] r = readIntArray(4);
        return Rectangle3.fromLTRB(r[0], r[1], r[2], r[3]);
    }

    Rectangle3 readRectReversed() {
        // Stream order is bottom, right, top, left. For example, values 10, 20, 30, 40 give left
        // 40, top 30, right 20 and bottom 10.
        int[] r = readIntArray(4);
        return Rectangle3.fromLTRB(r[3], r[2], r[1], r[0]);
    }

    /**
     * Uses the same reversed order as readRectReversed, but the values become x, y, width and
     * height instead of corners.
     */
    Rectangle3 readRectFlipped() {
        int[] r = readIntArray(4);
        return new Rectangle3(r[3], r[2], r[1], r[0]);
    }

    Color2 readColor() {
        int red = super.readByte() & 0xff;
        int green = super.readByte() & 0xff;
        int blue = super.readByte() & 0xff;
        super.readByte();
        return new Color2(red, green, blue);
    }

    PointF2[] readPointArrayWithCount() {
        int count = super.readUInt16() & 0xFFFF;
        return readPointArray(count);
    }

    /**
     * Reads an unsigned group count, then that many point counts, then each point array in order.
     */
    PointF2[][] readPointGroups() {
        int count = super.readUInt16();
        PointF2[][] points = new PointF2[count & 0xFFFF][];
        int[] counts = readIntArray(count & 0xFFFF);
        for (int i = 0; i < (count & 0xFFFF); i++) {
            points[i] = readPointArray(counts[i]);
        }
        return points;
    }
}
