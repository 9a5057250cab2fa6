/*
 * Parses the fields of a font header table from a BinaryReader in one fixed sequence. It rejects
 * the data unless the version and magic number match, and it exposes the three low style bits of
 * macStyle.
 */
package com.belvovio.parser.internal.c.a.p.internal.fonttables;

import com.belvovio.parser.internal.c.a.p.internal.xml.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectDisposedException;

// * The 'head' table.
public class FontHeaderTable {
    public long version;
    public long fontRevision;
    public long checksumAdjustment;
    public long magicNumber;
    public int flags;
    public int unitsPerEm;
    public short xMin;
    public short yMin;
    public short xMax;
    public short yMax;
    public int macStyle;
    public int lowestRecPpem;
    public short fontDirectionHint;
    public short indexToLocFormat;
    public short glyphDataFormat;

    public FontHeaderTable(BinaryReader reader) {
        version = reader.readInt64();
        // Only the low 32 bits are compared, and they must equal 0x00010000, built here as 1 <<
        // 16. A mismatch throws before any later field is read.
        if ((version & 0xffffffffL) != ((((1) << 16) | 0)))
            throw new ObjectDisposedException("Unsupported font head version.");
        fontRevision = reader.readInt64();
        checksumAdjustment = reader.readInt64();
        magicNumber = reader.readInt64();
        if ((magicNumber & 0xffffffffL) != 0x5f0f3cf5)
            throw new ObjectDisposedException("Unsupported font head magic number.");
        flags = reader.readUInt32();
        unitsPerEm = reader.readUInt32();
        // The created and modified timestamps are each consumed as two int reads and discarded,
        // which keeps the reader aligned for the bounding box that follows.
        reader.readInt(); // created;
        reader.readInt();
        reader.readInt(); // modified;
        reader.readInt();
        xMin = reader.readInt16();
        yMin = reader.readInt16();
        xMax = reader.readInt16();
        yMax = reader.readInt16();
        macStyle = reader.readUInt32();
        lowestRecPpem = reader.readUInt32();
        fontDirectionHint = reader.readInt16();
        indexToLocFormat = reader.readInt16();
        glyphDataFormat = reader.readInt16();
    }

    public int getMacStyleFlags() {
        // Keeps only bits 1, 2 and 4 of the low 16 bits, in their original positions. For example,
        // macStyle 0x0007 or 0x0107 gives 7, and 0x0008 gives 0.
        int flags = 0;
        if ((macStyle & 0xffff & 1) != 0)
            flags |= 1;
        if ((macStyle & 0xffff & 2) != 0)
            flags |= 2;
        if ((macStyle & 0xffff & 4) != 0)
            flags |= 4;
        return flags;
    }
}
