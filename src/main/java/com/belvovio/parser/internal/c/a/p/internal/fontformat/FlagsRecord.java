/*
 * Reads a 16-bit word holding four edge flags in bits 0 to 3 with a gap value above them, then
 * skips two reserved bytes; write rebuilds the word from the fields and pads with a zero word, so
 * the record stays four bytes long.
 */
package com.belvovio.parser.internal.c.a.p.internal.fontformat;

import com.belvovio.parser.internal.c.a.p.internal.doc.model.Operand;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryWriter;

public class FlagsRecord extends Operand {
    private boolean leftFlag;
    private boolean rightFlag;
    private boolean topFlag;
    private boolean bottomFlag;
    private int gap;

    public boolean getLeftFlag() {
        return this.leftFlag;
    }

    public void setLeftFlag(boolean value) {
        this.leftFlag = value;
    }

    @Override
    protected void read(BinaryReader reader) {
        int flags = reader.readUInt16();
        this.leftFlag = ((flags & 0xFFFF & 1) == 1);
        this.rightFlag = ((flags & 0xFFFF & 2) == 2);
        this.topFlag = ((flags & 0xFFFF & 4) == 4);
        this.bottomFlag = ((flags & 0xFFFF & 8) == 8);
        // The gap takes bits 4 to 15, so 0 to 4095; for example word 53 (binary 110101) gives
        // leftFlag and topFlag true and a gap of 3.
        this.gap = ((flags & 0xFFFF) >> 4);
        // Reserved bytes
        reader.readBytes(2);
    }

    @Override
    protected void write(BinaryWriter writer) {
        writer.writeUInt16((((this.gap & 0xFFFF) << 4) | (leftFlag ? 1 : 0) | (rightFlag ? 2 : 0) | (topFlag ? 4 : 0)
            | (bottomFlag ? 8 : 0)));
        // Reserved bytes
        writer.writeUInt16(0);
    }
}
