/*
 * Holds one flag byte as an operand: read takes a byte from the reader and keeps only its low five
 * bits, while write emits the stored byte unchanged.
 */
package com.belvovio.parser.internal.c.a.p.internal.fontformat;

import com.belvovio.parser.internal.c.a.p.internal.doc.model.Operand;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryWriter;

public class FlagRecord extends Operand {

    private byte flags;

    public byte getFlags() {
        return flags;
    }

    public void setFlags(byte value) {
        flags = value;
    }

    @Override
    protected void read(BinaryReader reader) {
        // Masking with 0x1F keeps bits 0 to 4, so an input byte 0xE5 is stored as 0x05; a value
        // above 0x1F given to setFlags is written whole but comes back masked.
        flags = (byte)((byte)(reader.readByte() & 0xFF) & 0x1F);
    }

    @Override
    protected void write(BinaryWriter writer) {
        writer.writeByte(flags);
    }
}
