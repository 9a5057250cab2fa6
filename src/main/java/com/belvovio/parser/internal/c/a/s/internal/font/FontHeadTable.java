/*
 * Parses a font header table from a BinaryReader into public fields and writes them back through
 * write. The constructor rejects a bad version before reading anything else, then reads the
 * remaining fields one after another. The field order in the constructor and in write must
 * therefore stay the same for a read-then-write round trip to reproduce the table.
 */
package com.belvovio.parser.internal.c.a.s.internal.font;

import com.belvovio.parser.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.s.internal.comparison.BinaryReader;
import com.belvovio.parser.internal.c.a.s.internal.util.BinaryWriter;

public class FontHeadTable extends FontTable
{

    public long version;
    public short fontRevisionMajor;
    public short fontRevisionMinor;
    public short   checkSumAdjustment;
    public int   magicNumber;
    public short   flags;

    public short  unitsPerEm;

    public short createdHigh;

    public short createdLow;

    public short modifiedHigh;

    public short modifiedLow;

    public short xMin;

    public short yMin;

    public short xMax;

    public short yMax;

    public short  macStyle;

    public int  lowestRecPpem;

    public FontHeadTable(BinaryReader reader)
    {
        this.version = reader.readLong();
        // Only the low 32 bits are compared, so 0x10000 in those bits passes whatever the higher
        // bits hold. On failure nothing past the version is read.
        if ((this.version & 0xFFFFFFFFL) != 0x10000)
            throw new NotSupportedException("Unsupported font head version.");
        this.fontRevisionMajor = reader.readShort();
        this.fontRevisionMinor = reader.readShort();
        this.checkSumAdjustment = reader.readShort();
        // magicNumber and lowestRecPpem are read unsigned into ints, so values up to 65535 keep
        // their magnitude. write masks both with 0xFFFF before writing them as unsigned 16-bit
        // values.
        this.magicNumber = reader.readUShort();
        this.flags = reader.readShort();
        this.unitsPerEm = reader.readShort();
        this.createdHigh = reader.readShort();
        this.createdLow = reader.readShort();
        this.modifiedHigh = reader.readShort();
        this.modifiedLow = reader.readShort();
        this.xMin = reader.readShort();
        this.yMin = reader.readShort();
        this.xMax = reader.readShort();
        this.yMax = reader.readShort();
        this.macStyle = reader.readShort();
        this.lowestRecPpem = reader.readUShort();
    }

    @Override
    public void write(BinaryWriter writer)
    {
        writer.writeUInt32(this.version);
        writer.writeInt16(this.fontRevisionMajor);
        writer.writeInt16(this.fontRevisionMinor);
        writer.writeInt16(this.checkSumAdjustment);
        writer.writeUInt16(this.magicNumber & 0xFFFF);
        writer.writeInt16(this.flags);
        writer.writeInt16(this.unitsPerEm);
        writer.writeInt16(this.createdHigh);
        writer.writeInt16(this.createdLow);
        writer.writeInt16(this.modifiedHigh);
        writer.writeInt16(this.modifiedLow);
        writer.writeInt16(this.xMin);
        writer.writeInt16(this.yMin);
        writer.writeInt16(this.xMax);
        writer.writeInt16(this.yMax);
        writer.writeInt16(this.macStyle);
        writer.writeUInt16(this.lowestRecPpem & 0xFFFF);
    }
}
