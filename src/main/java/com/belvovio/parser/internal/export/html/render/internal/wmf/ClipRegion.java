/*
 * Holds a region as a bounding rectangle plus a list of rectangles, filled either from 16-bit
 * records through ShortRecordReader or from 32-bit records through IntRecordReader. The player
 * stores it in its object table by index, then reads its rectangles to build a clip region or to
 * draw it. Each read clears the rectangle list first, so a reused instance never mixes old and new
 * rectangles.
 */
package com.belvovio.parser.internal.export.html.render.internal.wmf;

import com.belvovio.parser.internal.c.a.n.internal.graphics2.Rectangle3;
import com.belvovio.parser.internal.export.html.render.system.collections.Generic.List;

public class ClipRegion implements GdiObject {
    private int index;
    private Rectangle3 bounds = Rectangle3.Empty.copy();
    private List<Rectangle3> rectangles = new List<Rectangle3>();

    /**
     * Skips the header words and takes the scan count from the fifth 16-bit value. It reads the
     * bounds in reversed field order. Each scan is then a value count, a top and a bottom, the x
     * pairs, and a trailing word. For example, a scan with count 4, y 10 to 20 and pairs (0,5) and
     * (8,12) yields rectangles (0,10,5,10) and (8,10,4,10).
     */
    public void read(ShortRecordReader reader) {
        reader.readInt16();
        reader.readInt16();
        reader.readInt32();
        reader.readInt16();
        short regionCount = reader.readInt16();
        reader.readInt16();
        reader.readRectReversed().copyTo(bounds);
        rectangles.clear();
        // Each scan line holds its vertical span followed by horizontal pairs.
        for (int i = 0; i < regionCount; i++) {
            // Masking keeps values above 32767 positive instead of sign-extended.
            int rectCount = reader.readUInt16() & 0xFFFF;
            int y0 = reader.readUInt16() & 0xFFFF;
            int y1 = reader.readUInt16() & 0xFFFF;
            for (int j = 0; j < rectCount / 2; j++) {
                int x0 = reader.readUInt16() & 0xFFFF;
                int x1 = reader.readUInt16() & 0xFFFF;
                rectangles.addItem(new Rectangle3(x0, y0, x1 - x0, y1 - y0));
            }
            reader.readUInt16();
        }
    }

    /**
     * The third 32-bit value is the rectangle count, which is read before the bounds; each
     * following rectangle is copied into the list in left, top, right, bottom order.
     */
    public void read(IntRecordReader reader) {
        reader.readInt32();
        reader.readInt32();
        int rectCount = reader.readInt32();
        reader.readInt32();
        reader.readRect().copyTo(bounds);
        rectangles.clear();
        for (int i = 0; i < rectCount; i++) {
            rectangles.addItem(reader.readRect().copy());
        }
    }

    @Override
    public int getType() {
        return 4;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public void setIndex(int index) {
        this.index = index;
    }

    Rectangle3 getBounds() {
        return bounds;
    }

    /**
     * Replaces the bounds with the given rectangle and leaves the rectangle list untouched.
     */
    public void offsetBy(Rectangle3 offset) {
        offset.copyTo(bounds);
    }

    List<Rectangle3> getRectangles() {
        return rectangles;
    }
}
