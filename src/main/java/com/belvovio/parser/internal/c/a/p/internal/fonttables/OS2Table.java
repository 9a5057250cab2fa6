package com.belvovio.parser.internal.c.a.p.internal.fonttables;

import com.belvovio.parser.internal.c.a.p.internal.xml.BinaryReader;

// * The 'OS/2' table.
public class OS2Table {
    //<summary>
    //Version number of the OS/2 table.
    //</summary>
    public int version;
    //<summary>
    //The average weighted escapement, in font design units.
    //</summary>
    public short averageCharWidth;
    //<summary>
    //The weight class.
    //</summary>
    public int weightClass;
    //<summary>
    //The width class.
    //</summary>
    public int widthClass;
    //<summary>
    //Flag indicating how this font can be embedded.
    //</summary>
    public int embeddingType;
    //<summary>
    //The size of the subscript horizontal font em size.
    //</summary>
    public short subscriptXSize;
    //<summary>
    //The size of the subscript vertical font em size.
    //</summary>
    public short subscriptYSize;
    //<summary>
    //The size of the subscript horizontal offset from the current baseline.
    //</summary>
    public short subscriptXOffset;
    //<summary>
    //The size of the subscript vertical offset from the current baseline.
    //</summary>
    public short subscriptYOffset;
    //<summary>
    //The size of the superscript horizontal font em size.
    //</summary>
    public short superscriptXSize;
    //<summary>
    //The size of the superscript vertical font em size.
    //</summary>
    public short superscriptYSize;
    //<summary>
    //The size of the superscript horizontal offset from the current baseline.
    //</summary>
    public short superscriptXOffset;
    //<summary>
    //The size of the superscript vertical offset from the current baseline.
    //</summary>
    public short superscriptYOffset;
    //<summary>
    //The size of the strikeout stroke.
    //</summary>
    public short strikeoutSize;
    //<summary>
    //The position of the strikeout stroke relative to the baseline.
    //</summary>
    public short strikeoutPosition;
    //<summary>
    //Classification of font-family design.
    //</summary>
    public short familyClass;
    //<summary>
    //Panose classification number.
    //</summary>
    public byte[] panose;
    //<summary>
    //Unicode coverage.
    //</summary>
    public long unicodeRange1;
    public long unicodeRange2;
    public long unicodeRange3;
    public long unicodeRange4;
    //<summary>
    //The four-character identifier for the vendor of the given type face.
    //</summary>
    public byte[] vendorId;
    //<summary>
    //Font selection flags
    //</summary>
    public int selectionFlags;
    //<summary>
    //The minimum Unicode index in this font.
    //</summary>
    public int firstCharIndex;
    //<summary>
    //The maximum Unicode index in this font.
    //</summary>
    public int lastCharIndex;
    //<summary>
    //The typographic ascender.
    //</summary>
    public short typoAscender;
    //<summary>
    //The typographic descender.
    //</summary>
    public short typoDescender;
    //<summary>
    //The typographic line gap.
    //</summary>
    public short typoLineGap;
    //<summary>
    //The Windows ascender.
    //</summary>
    public int winAscent;
    //<summary>
    //The Windows descender.
    //</summary>
    public int winDescent;
    //<summary>
    //Code page character range.
    //</summary>
    public long codePageRange1;
    public long codePageRange2;
    //<summary>
    //The distance between the baseline and the approximate height of non-ascending lowercase letters measured in
    //FUnits.
    //</summary>
    public short xHeight;
    //<summary>
    //The distance between the baseline and the approximate height of uppercase letters measured in FUnits.
    //</summary>
    public short capHeight;
    //<summary>
    //The default character.
    //</summary>
    public int defaultChar;
    //<summary>
    //The break character.
    //</summary>
    public int breakChar;
    //<summary>
    //The maximum lookup context length.
    //</summary>
    public int maxContext;

    /**
     * Fields are read in the fixed 'OS/2' order; later blocks are read only when the low 16 bits
     * of the version allow them.
     */
    public OS2Table(BinaryReader reader) {
        version = reader.readUInt32();
        averageCharWidth = reader.readInt16();
        weightClass = reader.readUInt32();
        widthClass = reader.readUInt32();
        embeddingType = reader.readUInt32();
        subscriptXSize = reader.readInt16();
        subscriptYSize = reader.readInt16();
        subscriptXOffset = reader.readInt16();
        subscriptYOffset = reader.readInt16();
        superscriptXSize = reader.readInt16();
        superscriptYSize = reader.readInt16();
        superscriptXOffset = reader.readInt16();
        superscriptYOffset = reader.readInt16();
        strikeoutSize = reader.readInt16();
        strikeoutPosition = reader.readInt16();
        familyClass = reader.readInt16();
        panose = reader.readBytes(10);
        unicodeRange1 = reader.readInt64();
        // Version 0 stores a single unicode range field; the next three are read only from version
        // 1 on.
        if (((version & 0xffff)) > 0) {
            unicodeRange2 = reader.readInt64();
            unicodeRange3 = reader.readInt64();
            unicodeRange4 = reader.readInt64();
        }
        vendorId = reader.readBytes(4);
        selectionFlags = reader.readUInt32();
        firstCharIndex = reader.readUInt32();
        lastCharIndex = reader.readUInt32();
        typoAscender = reader.readInt16();
        typoDescender = reader.readInt16();
        typoLineGap = reader.readInt16();
        winAscent = reader.readUInt32();
        winDescent = reader.readUInt32();
        // Version 0 ends after winDescent, so the code page ranges and later fields stay 0.
        if (((version & 0xffff)) <= 0)
            return;
        codePageRange1 = reader.readInt64();
        codePageRange2 = reader.readInt64();
        // Version 1 ends after the code page ranges; xHeight through maxContext are read only from
        // version 2.
        if (((version & 0xffff)) <= 1)
            return;
        xHeight = reader.readInt16();
        capHeight = reader.readInt16();
        defaultChar = reader.readUInt32();
        breakChar = reader.readUInt32();
        maxContext = reader.readUInt32();
    }

    /**
     * Maps selection flags to style bits: bit 0 gives 2, bit 1 gives 4, bit 4 gives 8, bit 5 gives
     * 1. Example: selectionFlags 0x21 gives 3.
     */
    public int getStyleFlags() {
        int flags = 0;
        if ((selectionFlags & 0xffff & 1) != 0)
            flags |= 2;
        if ((selectionFlags & 0xffff & 2) != 0)
            flags |= 4;
        if ((selectionFlags & 0xffff & 0x10) != 0)
            flags |= 8;
        if ((selectionFlags & 0xffff & 0x20) != 0)
            flags |= 1;
        return flags;
    }
}
