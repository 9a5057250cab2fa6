/*
 * Fixed 24-byte atom of type 4035, version 1, holding mode, style, width, alignment and offset.
 * readFrom and writeTo walk the same six 32-bit slots in the same order, and the constructor's
 * defaults stay in place until readFrom overwrites them.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

public class LayoutRecord extends AtomRecord {

    LayoutRecord() {
        (this.getRecordHeader()).setRecordType(4035);
        (this.getRecordHeader()).setVersion((byte) 1);
        this.setMode(1);
        this.setStyle(0);
        this.setWidth(0);
        this.setAlignment(4);
        this.setOffset(0);
    }

    @Override
    protected void readFrom(StreamReader2 sr) {
        // Fields are read in the order writeTo emits them; changing either sequence alone breaks
        // round trips.
        this.setMode(sr.readInt32());
        this.setStyle(sr.readInt32());
        this.setWidth(sr.readUInt32());
        this.setAlignment(sr.readInt32());
        this.setOffset(sr.readUInt32());
        // The sixth slot is read and dropped, and writeTo always emits a fixed value there, so
        // whatever was read is not kept.
        sr.readInt32();
    }

    @Override
    public void writeTo(StreamWriter2 sw) {
        sw.writeInt32(this.getMode());
        sw.writeInt32(style);
        // Width and offset are unsigned 32-bit values; the mask drops any bits above 32 before
        // writing.
        sw.writeUInt32(this.getWidth() & 0xffffffffL);
        sw.writeInt32(alignment);
        sw.writeUInt32(this.getOffset() & 0xffffffffL);
        sw.writeInt32(8015616);
    }

    @Override
    public int getSize() {
        // Six 4-byte slots, matching readFrom and writeTo.
        return 24;
    }

    private int mode;

    public final int getMode() {
        return mode;
    }

    public final void setMode(int value) {
        mode = value;
    }

    private int style;

    public final void setStyle(int value) {
        style = value;
    }

    private long width;

    public final long getWidth() {
        return width;
    }

    public final void setWidth(long value) {
        width = value;
    }

    private int alignment;

    public final void setAlignment(int value) {
        alignment = value;
    }

    private long offset;

    public final long getOffset() {
        return offset;
    }

    public final void setOffset(long value) {
        offset = value;
    }

}
