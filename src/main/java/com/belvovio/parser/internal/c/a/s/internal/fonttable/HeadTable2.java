/*
 * Reads a font head table field by field from a BinaryReader positioned at its start. It rejects
 * an unknown version or magic number, and it exposes the three lowest macStyle bits as a style
 * value.
 */
package com.belvovio.parser.internal.c.a.s.internal.fonttable;

import com.belvovio.parser.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.parser.internal.text.util.BinaryReader;

public class HeadTable2 {
    public long version;
    public long fontRevision;
    public long checkSumAdjustment;
    public long magicNumber;
    public int flags;
    public int unitsPerEm;
    public short xMin;
    public short yMin;
    public short xMax;
    public short yMax;
    public int macStyle;
    public int lowestRecPPEM;
    public short fontDirectionHint;
    public short indexToLocFormat;
    public short glyphDataFormat;

    public HeadTable2(final BinaryReader binaryReader) {
        this.version = binaryReader.readInt64();
        // Only the low 32 bits are compared; any value other than 0x10000 throws
        // NotSupportedException before anything else is read.
        if ((this.version & 0xFFFFFFFFL) != 0x10000L) {
            throw new NotSupportedException("Unsupported font head version.");
        }
        this.fontRevision = binaryReader.readInt64();
        this.checkSumAdjustment = binaryReader.readInt64();
        this.magicNumber = binaryReader.readInt64();
        if ((this.magicNumber & 0xFFFFFFFFL) != 0x5F0F3CF5L) {
            throw new NotSupportedException("Unsupported font head magic number.");
        }
        this.flags = binaryReader.readUInt16();
        this.unitsPerEm = binaryReader.readUInt16();
        // These four 32-bit reads move past 16 bytes whose values are not kept.
        binaryReader.readInt32();
        binaryReader.readInt32();
        binaryReader.readInt32();
        binaryReader.readInt32();
        this.xMin = binaryReader.readInt16();
        this.yMin = binaryReader.readInt16();
        this.xMax = binaryReader.readInt16();
        this.yMax = binaryReader.readInt16();
        this.macStyle = binaryReader.readUInt16();
        this.lowestRecPPEM = binaryReader.readUInt16();
        this.fontDirectionHint = binaryReader.readInt16();
        this.indexToLocFormat = binaryReader.readInt16();
        this.glyphDataFormat = binaryReader.readInt16();
    }

    /**
     * Keeps bits 0, 1 and 2 of macStyle and drops the rest; for example, macStyle 0x0043 gives 1 |
     * 2 = 3.
     */
    public final int getStyle() {
        return 0x0 | (((this.macStyle & 0xFFFF & 0x1) != 0x0) ? 1 : 0) | (((this.macStyle & 0xFFFF & 0x2) != 0x0) ? 2 : 0) | (((this.macStyle & 0xFFFF & 0x4) != 0x0) ? 4 : 0);
    }

}
