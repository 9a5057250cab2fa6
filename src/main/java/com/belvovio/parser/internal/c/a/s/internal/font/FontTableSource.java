/*
 * Reads an OS/2 font metrics table from a binary reader into public fields and turns its
 * fsSelection bits into a set of style flags. The constructor reads the fields strictly in table
 * order. The version decides how many trailing fields exist: the code page ranges from version 1
 * on, and five more fields from version 2 on.
 */
package com.belvovio.parser.internal.c.a.s.internal.font;

import com.belvovio.parser.internal.c.a.s.internal.comparison.BinaryReader;

/**
 * OS/2 table.
 * OS/2表.
 */
public class FontTableSource {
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
     * Gets the style flags based on internal values.
     * 根据内部值获取其样式flags.
     *
     * @return The style flags.
     */
    public final int getStyleFlags() {
        // Maps fsSelection bits to flags: bit 0 (1) to 2, bit 1 (2) to 4, bit 4 (16) to 8 and bit
        // 5 (32) to 1. For example, fsSelection 0x21 gives 2 | 1 = 3, and all other bits are
        // ignored.
        return (0) | (((fsSelection & 0xFFFF & 1) != 0) ? 2 : 0) | (((fsSelection & 0xFFFF & 2) != 0) ? 4 : 0) |
                (((fsSelection & 0xFFFF & 16) != 0) ? 8 : 0) | (((fsSelection & 0xFFFF & 32) != 0) ? 1 : 0);
    }

    /**
     * Initializes a new instance of this class.
     *
     * @param reader Binary reader.
     */
    public FontTableSource(BinaryReader reader) {
        version = reader.readUShort();
        xAvgCharWidth = reader.readShort();
        usWeightClass = reader.readUShort();
        usWidthClass = reader.readUShort();
        fsType = reader.readUShort();
        ySubscriptXSize = reader.readShort();
        ySubscriptYSize = reader.readShort();
        ySubscriptXOffset = reader.readShort();
        ySubscriptYOffset = reader.readShort();
        ySuperscriptXSize = reader.readShort();
        ySuperscriptYSize = reader.readShort();
        ySuperscriptXOffset = reader.readShort();
        ySuperscriptYOffset = reader.readShort();
        yStrikeoutSize = reader.readShort();
        yStrikeoutPosition = reader.readShort();
        sFamilyClass = reader.readShort();
        // The PANOSE block is a fixed 10 bytes and achVendId a fixed 4 bytes, both read as raw
        // bytes.
        panose = reader.readBytes(10);
        ulUnicodeRange1 = reader.readLong();
        ulUnicodeRange2 = reader.readLong();
        ulUnicodeRange3 = reader.readLong();
        ulUnicodeRange4 = reader.readLong();
        achVendId = reader.readBytes(4);
        fsSelection = reader.readUShort();
        usFirstCharIndex = reader.readUShort();
        usLastCharIndex = reader.readUShort();
        sTypoAscender = reader.readShort();
        sTypoDescender = reader.readShort();
        sTypoLineGap = reader.readShort();
        usWinAscent = reader.readUShort();
        usWinDescent = reader.readUShort();
        // A version 0 table ends after usWinDescent, so the code page ranges are set to 0 rather
        // than read.
        if ((version & 0xFFFF) >= 1) {
            ulCodePageRange1 = reader.readLong();
            ulCodePageRange2 = reader.readLong();
        } else {
            ulCodePageRange1 = 0;
            ulCodePageRange2 = 0;
        }
        // Below version 2 these five fields are not read and keep their default of 0.
        if ((version & 0xFFFF) >= 2) {
            sxHeight = reader.readShort();
            sCapHeight = reader.readShort();
            usDefaultChar = reader.readUShort();
            usBreakChar = reader.readUShort();
            usMaxContext = reader.readUShort();
        }
    }
}
