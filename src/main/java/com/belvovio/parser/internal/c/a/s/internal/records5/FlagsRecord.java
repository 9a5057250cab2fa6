/*
 * Extends LongRecord2 with three short fields and a FontRecordReader reference, plus the same
 * position-against-size check that FiveShortRecord uses.
 */
package com.belvovio.parser.internal.c.a.s.internal.records5;

import com.belvovio.parser.internal.c.a.s.internal.bitmap.FontRecordReader;

public class FlagsRecord extends LongRecord2 {
    private short flags;
    private short width;
    private short height;
    private FontRecordReader table;

    public FlagsRecord(StructureBase other) {
        super(other);
    }

    public final short getFlags() {
        return this.flags;
    }

    public final void setFlags(short value) {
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

    public final FontRecordReader getTable() {
        return this.table;
    }

    public final void setTable(FontRecordReader value) {
        this.table = value;
    }

    // Compares the unsigned position with the high byte of the size plus three.
    public final boolean isSignatureValid() {
        // With a size of 0x0100 the target is 1 + 3 = 4. Size bits above 16 are masked away first,
        // so 0x10100 also gives 4. The method returns false only when the unsigned position equals
        // that target.
        return (getPosition() & 0xffffffffL) != ((getSize() & 0xffff) >> 8) + 3;
    }
}
