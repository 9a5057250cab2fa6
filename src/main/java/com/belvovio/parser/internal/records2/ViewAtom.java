/*
 * An atom of type 12001 whose content is an int value, a bounds block read and written by
 * BoundsRecord2, and an x/y pair kept as a Point2. Reads and writes follow that same order.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.ms.System.DateTime2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamWriter2;

public class ViewAtom
        extends AtomRecord {
    private int value;
    private BoundsRecord2 bounds = new BoundsRecord2();
    private Point2 size = new Point2();

    public ViewAtom() {
        getHeader().setType(12001);
    }

    @Override
    protected void readContent(StreamReader2 streamReader2) {
        this.value = streamReader2.readInt32();
        this.bounds.readBounds(streamReader2);
        int x = streamReader2.readInt32();
        int y = streamReader2.readInt32();
        // size is replaced, not updated, so a Point2 taken from getSize before this read keeps its
        // old coordinates.
        this.size = new Point2(x, y);
    }

    @Override
    public void writeContent(StreamWriter2 streamWriter2) {
        // Masking to an unsigned long keeps the int's bit pattern, so a negative value such as -1
        // is written as 0xFFFFFFFF.
        streamWriter2.writeUInt32(this.value & 0xffffffffL);
        this.bounds.writeBounds(streamWriter2);
        streamWriter2.writeInt32(this.size.getX());
        streamWriter2.writeInt32(this.size.getY());
    }

    @Override
    public int getContentSize() {
        // The value and the size take 12 of the 28 bytes, leaving 16 for the bounds block.
        return 28;
    }

    public final void setValue(int value) {
        this.value = value;
    }

    public final DateTime2 getBounds() {
        return this.bounds.getBounds();
    }

    public final void setBounds(DateTime2 value) {
        this.bounds.copyBoundsTo(value.getTicks());
    }

    public final Point2 getSize() {
        return this.size;
    }

    public final void copySizeTo(Point2 value) {
        value.copyTo(this.size);
    }
}
