/*
 * Reads an OS/2 table field by field from a reader placed at its start, and derives a style bit
 * set from fsSelection. Unsigned 16-bit fields are kept in ints and unsigned 32-bit fields in
 * longs, so none of them turns negative. The amount read depends on the version: 78 bytes for
 * version 0, 86 for version 1 and 96 for version 2 or later.
 */
package com.belvovio.parser.internal.c.a.s.internal.fonttable;

import com.belvovio.parser.internal.text.util.BinaryReader;

public class Os2Table {
    public int version;
    public short xAvgCharWidth;
    public int usWeightClass;
    public int usWidthClass;
    public int fsType;
    public short ySubscriptXSize;
    public short ySubscriptYSize;
    public short ySubscriptXOffset;
    public short ySubscriptYOffset;
    public short ySuperscriptXSize;
    public short ySuperscriptYSize;
    public short ySuperscriptXOffset;
    public short ySuperscriptYOffset;
    public short yStrikeoutSize;
    public short yStrikeoutPosition;
    public short sFamilyClass;
    public byte[] panose;
    public long ulUnicodeRange1;
    public long ulUnicodeRange2;
    public long ulUnicodeRange3;
    public long ulUnicodeRange4;
    public byte[] achVendId;
    public int fsSelection;
    public int usFirstCharIndex;
    public int usLastCharIndex;
    public short sTypoAscender;
    public short sTypoDescender;
    public short sTypoLineGap;
    public int usWinAscent;
    public int usWinDescent;
    public long ulCodePageRange1;
    public long ulCodePageRange2;
    public short sxHeight;
    public short sCapHeight;
    public int usDefaultChar;
    public int usBreakChar;
    public int usMaxContext;

    /**
     * Maps fsSelection bits onto a separate bit layout: bit value 1 sets 2, 2 sets 4, 16 sets 8
     * and 32 sets 1, and all other bits are ignored; e.g. fsSelection 33 gives 3.
     */
    public final int getStyleFlags() {
        int styleFlags = 0;
        if ((this.fsSelection & 1) != 0) {
            styleFlags |= 2;
        }
        if ((this.fsSelection & 2) != 0) {
            styleFlags |= 4;
        }
        if ((this.fsSelection & 16) != 0) {
            styleFlags |= 8;
        }
        if ((this.fsSelection & 32) != 0) {
            styleFlags |= 1;
        }
        return styleFlags;
    }

    public Os2Table(BinaryReader reader) {
        this.version = reader.readUInt16();
        this.xAvgCharWidth = reader.readInt16();
        this.usWeightClass = reader.readUInt16();
        this.usWidthClass = reader.readUInt16();
        this.fsType = reader.readUInt16();
        this.ySubscriptXSize = reader.readInt16();
        this.ySubscriptYSize = reader.readInt16();
        this.ySubscriptXOffset = reader.readInt16();
        this.ySubscriptYOffset = reader.readInt16();
        this.ySuperscriptXSize = reader.readInt16();
        this.ySuperscriptYSize = reader.readInt16();
        this.ySuperscriptXOffset = reader.readInt16();
        this.ySuperscriptYOffset = reader.readInt16();
        this.yStrikeoutSize = reader.readInt16();
        this.yStrikeoutPosition = reader.readInt16();
        this.sFamilyClass = reader.readInt16();
        // Both byte fields are read as raw arrays: 10 bytes here and 4 for achVendId.
        this.panose = reader.readBytes(10);
        // Each of the four range fields takes 4 bytes here.
        this.ulUnicodeRange1 = reader.readUInt32();
        this.ulUnicodeRange2 = reader.readUInt32();
        this.ulUnicodeRange3 = reader.readUInt32();
        this.ulUnicodeRange4 = reader.readUInt32();
        this.achVendId = reader.readBytes(4);
        this.fsSelection = reader.readUInt16();
        this.usFirstCharIndex = reader.readUInt16();
        this.usLastCharIndex = reader.readUInt16();
        this.sTypoAscender = reader.readInt16();
        this.sTypoDescender = reader.readInt16();
        this.sTypoLineGap = reader.readInt16();
        this.usWinAscent = reader.readUInt16();
        this.usWinDescent = reader.readUInt16();
        // Version 1 and later add the two code page ranges, 8 bytes in all; older tables leave
        // both at 0.
        if (this.version >= 1) {
            this.ulCodePageRange1 = reader.readUInt32();
            this.ulCodePageRange2 = reader.readUInt32();
        } else {
            this.ulCodePageRange2 = 0;
            this.ulCodePageRange1 = 0;
        }
        // Version 2 and later add five 16-bit fields, 10 bytes in all; for older versions these
        // keep their default of 0.
        if (this.version >= 2) {
            this.sxHeight = reader.readInt16();
            this.sCapHeight = reader.readInt16();
            this.usDefaultChar = reader.readUInt16();
            this.usBreakChar = reader.readUInt16();
            this.usMaxContext = reader.readUInt16();
        }
    }
}
