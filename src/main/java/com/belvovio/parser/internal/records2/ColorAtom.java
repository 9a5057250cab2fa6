/*
 * Reads and writes a fixed 8-byte record: a 32-bit color index followed by red, green and blue
 * bytes and one padding byte. The constructor sets record type 4045 and zeroes every field, and
 * the getters and setters give direct access to the parsed values.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.drawing5.internal.io.StreamReader2;
import com.belvovio.parser.internal.drawing5.internal.io.StreamWriter2;

public class ColorAtom extends AtomRecord {
    private int colorIndex;
    private byte red;
    private byte green;
    private byte blue;

    public ColorAtom()
    {
        this.getHeader().setType(4045);
        this.colorIndex = 0;
        this.red = 0;
        this.green = 0;
        this.blue = 0;
    }

    @Override protected void read(StreamReader2 reader)
    {
        this.colorIndex = reader.readInt32();
        this.red = reader.readByte();
        this.green = reader.readByte();
        this.blue = reader.readByte();
        // The fourth byte is read only to keep the reader in step with the 8-byte layout, and its
        // value is dropped.
        reader.readByte();
    }

    @Override public void write(StreamWriter2 writer)
    {
        writer.writeInt32(this.colorIndex);
        writer.writeByte(this.red);
        writer.writeByte(this.green);
        writer.writeByte(this.blue);
        // The padding byte is always written as zero, so a non-zero byte from input does not
        // survive a round trip.
        writer.writeByte((byte)0);
    }

    @Override public int getSize()
    {
        // Must match write, which puts out 4 index bytes and 4 single bytes.
        return 8;
    }

    public final void setColorIndex(int value)
    {
        this.colorIndex = value;
    }

    public final byte getRed()
    {
        return this.red;
    }

    public final void setRed(byte value)
    {
        this.red = value;
    }

    public final byte getGreen()
    {
        return this.green;
    }

    public final void setGreen(byte value)
    {
        this.green = value;
    }

    public final byte getBlue()
    {
        return this.blue;
    }

    public final void setBlue(byte value)
    {
        this.blue = value;
    }
}
