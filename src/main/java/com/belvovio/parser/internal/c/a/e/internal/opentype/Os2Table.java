/*
 * Parses a version-dependent table of font metrics and classification fields from an EndianReader
 * and turns its selection flags into a style bit set. Fields are read in a fixed order, and the
 * version read first decides whether the code page ranges and the height and character fields are
 * present.
 */
package com.belvovio.parser.internal.c.a.e.internal.opentype;

import com.belvovio.parser.internal.c.a.e.internal.support.EndianReader;

public class Os2Table {
    public int version;
    public short xAvgCharWidth;
    public int weightClass;
    public int widthClass;
    public int fsType;
    public short subscriptXSize;
    public short subscriptYSize;
    public short subscriptXOffset;
    public short subscriptYOffset;
    public short superscriptXSize;
    public short superscriptYSize;
    public short superscriptXOffset;
    public short superscriptYOffset;
    public short strikeoutSize;
    public short strikeoutPosition;
    public short familyClass;
    public byte[] panose;
    public long unicodeRange1;
    public long unicodeRange2;
    public long unicodeRange3;
    public long unicodeRange4;
    public byte[] vendorId;
    public int selectionFlags;
    public int firstCharIndex;
    public int lastCharIndex;
    public short typoAscender;
    public short typoDescender;
    public short typoLineGap;
    public int winAscent;
    public int winDescent;
    public long codePageRange1;
    public long codePageRange2;
    public short xHeight;
    public short capHeight;
    public int defaultChar;
    public int breakChar;
    public int maxContext;

    // Maps the selection flags onto the style bit set.
    public final int getStyleFlags() {
        // Each of four selection bits sets one style bit: 0x0001 gives 0x0002, 0x0002 gives
        // 0x0004, 0x0010 gives 0x0008, and 0x0020 gives 0x0001. For selectionFlags 0x0021 the
        // result is 0x0003, and all other bits are ignored.
        return 0b0 | (
            ((selectionFlags & 0xffff & 0x0001) != 0) ? 0x0002 : 0
        ) | (
            ((selectionFlags & 0xffff & 0x0002) != 0) ? 0x0004 : 0
        ) | (
            ((selectionFlags & 0xffff & 0x0010) != 0) ? 0x0008 : 0
        ) | (
            ((selectionFlags & 0xffff & 0x0020) != 0) ? 0x0001 : 0
        );
    }

    public Os2Table(EndianReader reader) {
        // The version read first gates the optional blocks at the end, and the masks below keep
        // only its low 16 bits.
        version = reader.readUnsignedShort();
        xAvgCharWidth = reader.readShort();
        weightClass = reader.readUnsignedShort();
        widthClass = reader.readUnsignedShort();
        fsType = reader.readUnsignedShort();
        subscriptXSize = reader.readShort();
        subscriptYSize = reader.readShort();
        subscriptXOffset = reader.readShort();
        subscriptYOffset = reader.readShort();
        superscriptXSize = reader.readShort();
        superscriptYSize = reader.readShort();
        superscriptXOffset = reader.readShort();
        superscriptYOffset = reader.readShort();
        strikeoutSize = reader.readShort();
        strikeoutPosition = reader.readShort();
        familyClass = reader.readShort();
        // panose takes ten raw bytes and vendorId takes four; their lengths are fixed, so every
        // later field depends on them.
        panose = reader.readBytes(10);
        unicodeRange1 = reader.readLong();
        unicodeRange2 = reader.readLong();
        unicodeRange3 = reader.readLong();
        unicodeRange4 = reader.readLong();
        vendorId = reader.readBytes(4);
        // Read unsigned, so the flags lie in 0 to 65535.
        selectionFlags = reader.readUnsignedShort();
        firstCharIndex = reader.readUnsignedShort();
        lastCharIndex = reader.readUnsignedShort();
        typoAscender = reader.readShort();
        typoDescender = reader.readShort();
        typoLineGap = reader.readShort();
        winAscent = reader.readUnsignedShort();
        winDescent = reader.readUnsignedShort();
        // Version 0 stops before the code page ranges, and both are then set to 0.
        if ((version & 0xffff) >= 1) {
            codePageRange1 = reader.readLong();
            codePageRange2 = reader.readLong();
        } else {
            codePageRange1 = 0L;
            codePageRange2 = 0L;
        }
        // Below version 2, xHeight, capHeight, defaultChar, breakChar and maxContext are not read
        // and keep Java's default of 0.
        if ((version & 0xffff) >= 2) {
            xHeight = reader.readShort();
            capHeight = reader.readShort();
            defaultChar = reader.readUnsignedShort();
            breakChar = reader.readUnsignedShort();
            maxContext = reader.readUnsignedShort();
        }
    }
}
