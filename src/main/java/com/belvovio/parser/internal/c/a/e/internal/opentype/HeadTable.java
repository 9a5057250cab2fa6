/*
 * Parses a font header table field by field from an EndianReader, rejecting unsupported versions
 * before reading anything else.
 */
package com.belvovio.parser.internal.c.a.e.internal.opentype;

import com.belvovio.parser.internal.c.a.e.internal.support.EndianReader;
import com.belvovio.parser.internal.components.core.mapi.system.exceptions.NotSupportedException;

public class HeadTable extends FontTable {
    public long version;
    public short fontRevisionHigh;
    public short fontRevisionLow;
    public short checksumHigh;
    public int checksumAdjustment;
    public short magicHigh;
    public short magicLow;
    public short flags;
    public short unitsPerEm;
    public short createdHigh;
    public short createdLow;
    public short modifiedHigh;
    public short modifiedLow;
    public short macStyle;
    public short lowestRecPpem;
    public short fontDirectionHint;
    public int glyphDataFormat;

    public HeadTable(EndianReader reader) {
        version = reader.readLong();

        // Only a version whose low 32 bits equal 65536 is accepted; any other value throws
        // NotSupportedException and no further fields are read.
        if ((version & 0xffffffffL) != 65536L) {
            throw new NotSupportedException("Unsupported font head version.");
        }

        fontRevisionHigh = reader.readShort();
        fontRevisionLow = reader.readShort();
        checksumHigh = reader.readShort();
        // Read unsigned, so the value lies in 0 to 65535 rather than going negative.
        checksumAdjustment = reader.readUnsignedShort();
        magicHigh = reader.readShort();
        magicLow = reader.readShort();
        flags = reader.readShort();
        unitsPerEm = reader.readShort();
        // Values read and discarded here and below still advance the reader; dropping any of these
        // reads would shift every later field.
        reader.readShort();
        reader.readShort();
        createdHigh = reader.readShort();
        createdLow = reader.readShort();
        reader.readShort();
        reader.readShort();
        modifiedHigh = reader.readShort();
        modifiedLow = reader.readShort();
        // xMin, yMin, xMax, yMax
        reader.readShort();
        reader.readShort();
        reader.readShort();
        reader.readShort();
        macStyle = reader.readShort();
        lowestRecPpem = reader.readShort();
        fontDirectionHint = reader.readShort();
        // indexToLocFormat
        reader.readShort();
        // Stored unsigned in 0 to 65535; it is the last value read, so the reader stops right
        // after it.
        glyphDataFormat = reader.readUnsignedShort();
    }
}
