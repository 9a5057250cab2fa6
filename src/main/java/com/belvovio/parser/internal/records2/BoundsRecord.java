/*
 * Sixteen-byte atom, header type 61455 version 0, that holds a rectangle read from two corners and
 * exposes it through IBounds. read normalizes the corners and write emits left, top, right and
 * bottom. A record whose corners came in reversed order is therefore written back in normalized
 * order.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class BoundsRecord extends AtomRecord implements IBounds {

    private Rectangle2 bounds = new Rectangle2(0, 0, 0, 0);

    public BoundsRecord() {
        super(61455, (byte) 0);
    }

    @Override
    protected void read(StreamReader2 dataStream) {

        // two corner points, stored as a normalized rectangle
        int x1 = dataStream.readInt32();
        int y1 = dataStream.readInt32();
        int x2 = dataStream.readInt32();
        int y2 = dataStream.readInt32();

        // Example: corners (10, 2) and (4, 8) give left 4, top 2, width 6 and height 6.
        bounds = new Rectangle2(MathHelper.min(x1, x2), MathHelper.min(y1, y2), MathHelper.abs(x2 - x1), MathHelper.abs(y2 - y1));
    }

    @Override
    public void write(StreamWriter2 writer) {
        writer.writeInt32(bounds.getLeft());
        writer.writeInt32(bounds.getTop());
        // Right and bottom are rebuilt as left plus width and top plus height.
        writer.writeInt32(bounds.getLeft() + bounds.getWidth());
        writer.writeInt32(bounds.getTop() + bounds.getHeight());
    }

    @Override
    public int getSize() {
        return 16;
    }

    @Override
    public final int left() {
        return bounds.getLeft();
    }

    @Override
    public final int top() {
        return bounds.getTop();
    }

    @Override
    public final int width() {
        return bounds.getWidth();
    }

    @Override
    public final int height() {
        return bounds.getHeight();
    }

    /**
     * Returns the stored rectangle itself, not a copy.
     */
    public final Rectangle2 getBounds() {
        return bounds;
    }

    /**
     * Left, top, width and height are passed to the new rectangle.
     */
    public final void setBounds(Rectangle2 value) {
        // Building a new rectangle keeps later changes to the caller's object from reaching this
        // record.
        bounds = new Rectangle2(value.getLeft(), value.getTop(), value.getWidth(), value.getHeight());
    }
}
