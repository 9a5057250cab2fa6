/*
 * Parses the font head table from the reader's current position into public fields. It rejects any
 * version other than 0x10000 and any magic number other than the one the head table requires.
 * Fields are read in fixed table order, so the discarded reads must stay in place to keep later
 * fields aligned.
 */
package com.belvovio.parser.internal.c.a.s.internal.font;

import com.belvovio.parser.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.s.internal.comparison.BinaryReader;

public class FontHeader {
    public long version;
    public long fontRevision;
    public long checksumAdjustment;
    public long magicNumber;
    public int created;
    public int modified;
    public short xMin;
    public short yMin;
    public short xMax;
    public short yMax;
    public int macStyle;
    public int fontDirectionHint;
    public short lowestRecPpem;
    public short indexToLocFormat;
    public short glyphDataFormat;

    public FontHeader(BinaryReader reader) {
        version = reader.readLong();
        // Only the low 32 bits are compared, so anything readLong returns above them is ignored.
        if ((version & 0xFFFFFFFFL) != 0x10000) {
            throw new NotSupportedException("Unsupported font head version.");
        }

        fontRevision = reader.readLong();
        checksumAdjustment = reader.readLong();

        magicNumber = reader.readLong();
        if ((magicNumber & 0xFFFFFFFFL) != 0x5F0F3CF5) {
            throw new NotSupportedException("Unsupported font head magic number.");
        }

        created = reader.readUShort();
        modified = reader.readUShort();
        // Four ints are read and discarded, keeping xMin and the later fields at their positions.
        reader.readInt();
        reader.readInt();
        reader.readInt();
        reader.readInt();

        xMin = reader.readShort();
        yMin = reader.readShort();
        xMax = reader.readShort();
        yMax = reader.readShort();

        macStyle = reader.readUShort();
        fontDirectionHint = reader.readUShort();
        lowestRecPpem = reader.readShort();
        indexToLocFormat = reader.readShort();
        glyphDataFormat = reader.readShort();
    }

    public final int getMacStyle() {
        // Keeps only the low three style bits; macStyle 0x0009 gives 1, and 0x0007 gives 7.
        return (0 | (((macStyle & 0xFFFF & 0x00000001) != 0) ? 1 : 0) | (((macStyle & 0xFFFF & 0x00000002) != 0) ? 2 : 0) | (((0xFFFF & macStyle & 0x00000004) != 0) ? 4 : 0));
    }
}
