/*
 * Holds the measurements of one outline item and turns its runs into horizontal rectangles that
 * are one pixel high. Each run gives a range of rows and a set of spans. buildSegments emits one
 * rectangle per span per row into a new Brush2. The origin, size, ascent, flags and encoding
 * fields are only stored and read back here; buildSegments reads the runs alone.
 */
package com.belvovio.parser.internal.c.a.s.internal.bitmap;

import com.belvovio.parser.internal.c.a.s.internal.drawing2.Item;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Brush2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;

public class OutlineSegments extends Item {
    private short minX;
    private short minY;
    private int flags;
    private short width;
    private short height;
    private short ascent;
    private ShortRectangle encoding;
    /**
     * Must be set before buildSegments, which reads its length directly. An empty array gives an
     * empty result.
     */
    private Palette[] runs;

    public final short getMinX() {
        return this.minX;
    }

    public final void setMinX(short value) {
        this.minX = value;
    }

    public final short getMinY() {
        return this.minY;
    }

    public final void setMinY(short value) {
        this.minY = value;
    }

    public final int getFlags() {
        return this.flags;
    }

    public final void setFlags(int value) {
        this.flags = value;
    }

    public final short getWidth() {
        return this.width;
    }

    public final void setWidth(short value) {
        this.width = value;
    }

    public final short getHeight() {
        return this.height;
    }

    public final void setHeight(short value) {
        this.height = value;
    }

    public final short getAscent() {
        return this.ascent;
    }

    public final void setAscent(short value) {
        this.ascent = value;
    }

    public final ShortRectangle getEncoding() {
        return this.encoding;
    }

    public final void setEncoding(ShortRectangle value) {
        this.encoding = value;
    }

    public final Palette[] getRuns() {
        return this.runs;
    }

    public final void setRuns(Palette[] value) {
        this.runs = value;
    }

    public final Brush2 buildSegments() {
        Brush2 segments = new Brush2();
        segments.clear();
        Palette[] runsSource = this.getRuns();
        Palette[] runItems = runsSource;
        int runCount = runsSource.length;

        for(int runIndex = 0; runIndex < runCount; ++runIndex) {
            Palette run = runItems[runIndex];

            // Row bounds are read as unsigned 16-bit values, so rows run from getFlags() up to but
            // not including getSize(). A run with flags 3 and size 5 covers rows 3 and 4, and a
            // run whose start is not below its end adds nothing.
            for(int row = run.getFlags() & '\uffff'; row < (run.getSize() & '\uffff'); ++row) {
                DrawContext[] entriesSource = run.getEntries();
                DrawContext[] entryItems = entriesSource;
                int entryCount = entriesSource.length;

                for(int entryIndex = 0; entryIndex < entryCount; ++entryIndex) {
                    DrawContext entry = entryItems[entryIndex];
                    // Left and right are also masked to 0..65535, and the width is their
                    // difference. For example, left 10 and right 14 on row 3 give the rectangle x
                    // 10, y 3, width 4, height 1.
                    Rectangle2 rect = new Rectangle2(entry.getLeft() & '\uffff', row, (entry.getRight() & '\uffff') - (entry.getLeft() & '\uffff'), 1);
                    segments.add(rect);
                }
            }
        }

        return segments;
    }
}
