/*
 * Reads and writes a fixed 32-byte record of type 61735: six colour values as unsigned 32-bit
 * numbers kept in longs, then two signed 32-bit fields, the last of which is a bit set. read and
 * write walk the eight fields in the same order, and the accessors expose some of the colours and
 * four single flag bits.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamWriter2;

public class ColorSchemeRecord extends AtomRecord {
    private long colorBackground;
    private long colorText;
    private long colorShadow;
    private long colorTitleText;
    private long colorFill;
    private long colorAccent;
    private int colorFollowed;
    private int flags;

    public ColorSchemeRecord() {
        getHeader().setType(61735);
    }

    @Override
    protected void read(StreamReader2 reader) {
        // The unsigned reads keep values above 0x7FFFFFFF positive in the long fields; write casts
        // them back to int, keeping the same low 32 bits, so a read followed by a write returns
        // each value bit for bit.
        this.colorBackground = reader.readUInt32();
        this.colorText = reader.readUInt32();
        this.colorShadow = reader.readUInt32();
        this.colorTitleText = reader.readUInt32();
        this.colorFill = reader.readUInt32();
        this.colorAccent = reader.readUInt32();
        this.colorFollowed = reader.readInt32();
        this.flags = reader.readInt32();
    }

    @Override
    public void write(StreamWriter2 writer) {
        writer.writeInt32((int) this.colorBackground);
        writer.writeInt32((int) this.colorText);
        writer.writeInt32((int) this.colorShadow);
        writer.writeInt32((int) this.colorTitleText);
        writer.writeInt32((int) this.colorFill);
        writer.writeInt32((int) this.colorAccent);
        writer.writeInt32(this.colorFollowed);
        writer.writeInt32(this.flags);
    }

    @Override
    public int getSize() {
        // Eight 4-byte fields give 32, which must match what write emits.
        return 32;
    }

    public final long getColorText() {
        return this.colorText;
    }

    public final void setColorText(long value) {
        this.colorText = value;
    }

    /**
     * The shadow colour is stored unsigned but returned as a signed int, so a stored 0xFFFFFFFF
     * comes back as -1.
     */
    public final int getColorShadow() {
        return (int) this.colorShadow;
    }

    public final void setColorShadow(int value) {
        // Masking turns a negative int back into its unsigned form, so -1 is stored as 4294967295.
        this.colorShadow = value & 0xffffffffL;
    }

    public final long getColorTitleText() {
        return this.colorTitleText;
    }

    public final void setColorTitleText(long value) {
        this.colorTitleText = value;
    }

    public final int getColorFollowed() {
        return this.colorFollowed;
    }

    public final void setColorFollowed(int value) {
        this.colorFollowed = value;
    }

    /**
     * The flag accessors use bits 0x1, 0x2, 0x8 and 0x10; any other bit, such as 0x4, keeps
     * whatever read loaded because write emits the flags word whole.
     */
    public final boolean isFlagA() {
        return (this.flags & 0x00000001) == 0x00000001;
    }

    public final void setFlagA(boolean value) {
        if (value) {
            this.flags |= 0x00000001;
        } else {
            // Clearing ANDs with the complement, so every other bit stays as it was.
            this.flags &= ~0x00000001;
        }
    }

    public final boolean isFlagB() {
        return (this.flags & 0x00000002) == 0x00000002;
    }

    public final void setFlagB(boolean value) {
        if (value) {
            this.flags |= 0x00000002;
        } else {
            this.flags &= ~0x00000002;
        }
    }

    public final boolean isFlagC() {
        return (this.flags & 0x00000008) == 0x00000008;
    }

    public final void setFlagC(boolean value) {
        if (value) {
            this.flags |= 0x00000008;
        } else {
            this.flags &= ~0x00000008;
        }
    }

    public final boolean isFlagD() {
        return (this.flags & 0x00000010) == 0x00000010;
    }

    public final void setFlagD(boolean value) {
        if (value) {
            this.flags |= 0x00000010;
        } else {
            this.flags &= ~0x00000010;
        }
    }
}
