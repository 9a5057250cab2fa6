package com.belvovio.parser.internal.c.a.p.internal.fonttables;

import com.belvovio.parser.internal.c.a.p.internal.xml.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.xml.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectDisposedException2;

/**
 * Reads a font header table field by field in the constructor and writes the same fields back in
 * the same order in write, so any added field must go in the same place in both methods. Only one
 * version value is accepted. Any other version makes the constructor throw
 * ObjectDisposedException2 before the remaining fields are read.
 */
public class HeadTable extends FontTable
{
    public long version; // uint32
    public short fontRevisionMajor;
    public short fontRevisionMinor;
    public short checksumAdjustment;
    public int flags; // uint16
    public short magicNumber;
    public short unitsPerEm;
    public short created;
    public short modified;
    public short xMin;
    public short yMin;
    public short xMax;
    public short yMax;
    public short macStyle;
    public short lowestRecPpem;
    public short fontDirectionHint;
    public int indexToLocFormat; // uint16

    public HeadTable(BinaryReader reader)
    {
        version = reader.readInt64();

        if ((version & 0xffffffffL) != 0x10000)
        {
            throw new ObjectDisposedException2("Unsupported font head version.");
        }
        fontRevisionMajor = reader.readInt16();
        fontRevisionMinor = reader.readInt16();
        checksumAdjustment = reader.readInt16();

        // Read with readUInt32 and masked to 16 bits on write, like indexToLocFormat.
        flags = reader.readUInt32();

        magicNumber = reader.readInt16();
        unitsPerEm = reader.readInt16();
        created = reader.readInt16();
        modified = reader.readInt16();
        xMin = reader.readInt16();
        yMin = reader.readInt16();
        xMax = reader.readInt16();
        yMax = reader.readInt16();
        macStyle = reader.readInt16();
        lowestRecPpem = reader.readInt16();
        fontDirectionHint = reader.readInt16();
        indexToLocFormat = reader.readUInt32();
    }

    @Override
    public void write(BinaryWriter writer)
    {
        writer.writeUInt32(version);
        writer.writeInt16(fontRevisionMajor);
        writer.writeInt16(fontRevisionMinor);
        writer.writeInt16(checksumAdjustment);

        writer.writeInt16((flags & 0xffff));

        writer.writeInt16(magicNumber);
        writer.writeInt16(unitsPerEm);
        writer.writeInt16(created);
        writer.writeInt16(modified);
        writer.writeInt16(xMin);
        writer.writeInt16(yMin);
        writer.writeInt16(xMax);
        writer.writeInt16(yMax);
        writer.writeInt16(macStyle);
        writer.writeInt16(lowestRecPpem);
        writer.writeInt16(fontDirectionHint);

        writer.writeInt16((indexToLocFormat & 0xffff));
    }
}
