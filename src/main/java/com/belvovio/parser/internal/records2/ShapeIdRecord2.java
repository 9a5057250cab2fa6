/*
 * Atom record of type 0x422 with an 8-byte body. The body holds an unsigned 32-bit shape id, a
 * 16-bit flags word and a 16-bit word that is skipped on read and written as zero.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

public class ShapeIdRecord2 extends AtomRecord {
    /**
     * A long holds the unsigned 32-bit id without sign loss.
     */
    private long shapeId;
    private int shapeFlags;

    public ShapeIdRecord2() {
        getHeader().setType(0x422);
    }

    public final long getShapeId() {
        return shapeId;
    }

    public final void setShapeId(long value) {
        shapeId = value;
    }

    public final int getShapeFlags() {
        return shapeFlags;
    }

    public final void setShapeFlags(int value) {
        shapeFlags = value;
    }

    @Override
    protected void readContent(StreamReader2 reader) {
        this.shapeId = reader.readUInt32();
        this.shapeFlags = reader.readUInt16();
        // The two trailing bytes are consumed so the reader ends at the 8-byte boundary. Their
        // value is not kept, so a round trip writes zero there.
        reader.readUInt16();
    }

    @Override
    public void writeContent(StreamWriter2 writer) {
        // The masks keep only the low bits. For example, an id of -1L is written as 0xFFFFFFFF,
        // and flags of 0x12345 are written as 0x2345.
        writer.writeUInt32(shapeId & 0xffffffffL);
        writer.writeUInt16(shapeFlags & 0xffff);
        writer.writeUInt16(0);
    }

    @Override
    public int getContentSize() {
        return 8;
    }
}
