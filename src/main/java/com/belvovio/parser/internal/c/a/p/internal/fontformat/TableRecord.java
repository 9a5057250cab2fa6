/*
 * Reads a fixed 28-byte record: a count, an unsigned checksum, nine 16-bit entries, a flag byte
 * and a mode byte. The packed flag sizes the children array at one or nine slots, but no child is
 * read from the stream, so each slot starts null; write emits the same fields in the same order
 * and never touches children.
 */
package com.belvovio.parser.internal.c.a.p.internal.fontformat;

import com.belvovio.parser.internal.c.a.p.internal.doc.model.Operand;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;

public class TableRecord extends Operand {
    private int count;
    /**
     * Held as long so unsigned 32-bit values up to 4294967295 fit.
     */
    private long checksum;
    private short[] entries;
    private boolean packed;
    private boolean wide;
    private boolean reversed;
    private byte mode;

    public boolean isWide()
    {
        return this.wide;
    }

    public void setWide(boolean value)
    {
        this.wide = value;
    }

    private PixelFormats[] children;

    public PixelFormats[] getChildren() {
        return children;
    }

    public void setChildren(PixelFormats[] children) {
        this.children = children;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getChecksum() {
        return checksum;
    }

    public void setChecksum(long checksum) {
        this.checksum = checksum;
    }

    public short[] getEntries() {
        return entries;
    }

    public void setEntries(short[] entries) {
        this.entries = entries;
    }

    public boolean isPacked() {
        return packed;
    }

    public void setPacked(boolean packed) {
        this.packed = packed;
    }

    public boolean isReversed() {
        return this.reversed;
    }

    public void setReversed(boolean value) {
        this.reversed = value;
    }

    @Override
    protected void read(BinaryReader reader) {
        count = reader.readInt32();
        checksum = reader.readUInt32();

        entries = new short[9];
        for (int i = 0; i < SystemArray.wrap(entries).getLength(); i++) {
            entries[i] = reader.readInt16();
        }

        byte b = reader.readByte();
        packed = ((b & 0xFF & 1) == 1);
        // Example: flag byte 21 (binary 10101) sets packed, wide and reversed, giving one child
        // slot; byte 4 sets only wide, giving nine.
        if (packed)
            children = new PixelFormats[1];
        else
            children = new PixelFormats[9];

        // Bits 1, 3, 5, 6 and 7 of the flag byte are not kept and are written back as zero.
        wide = ((b & 0xFF & 4) == 4);
        reversed = ((b & 0xFF & 16) == 16);
        mode = reader.readByte();
    }

    @Override
    protected void write(BinaryWriter writer) {
        writer.writeInt32(count);
        writer.writeUInt32(checksum);
        // Writes however many entries the array holds, so setEntries with other than nine values
        // changes the record size; entries must be non-null here.
        for (short entry : entries) {
            writer.writeInt16(entry);
        }

        writer.writeByte((byte) ((packed ? 1 : 0) | (wide ? 4 : 0) | (reversed ? 16 : 0)));
        writer.writeByte(mode);
    }
}
