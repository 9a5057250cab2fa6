/*
 * Holds a font's OS/2 metrics table as typed fields, filled in one of three ways: the first
 * constructor sets a built-in default set of metrics, the second leaves them for readData to read
 * from the owner's data, and copyFrom takes them from another table. readTable serializes the
 * fields back in readData's order when this table owns its source, and otherwise leaves the work
 * to the base class. The version field decides which optional blocks readData reads and readTable
 * writes, so it must agree with the fields a caller expects to round-trip.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.imaging.io.MemoryStream2;

// The OS/2 table contains metric values used by Windows.
public class OS2Table extends LazyTableData {
    // OS/2 and Windows Metrics table version
    private int version;

    /**
     * Fields read with readInt16 are kept as short and written back with writeInt16, so they cover
     * -32768 to 32767.
     */
    private short xAvgCharWidth; // Weighted average character width

    /**
     * Fields read with readUnsignedShort, like this one, are held in int so values above 32767
     * stay positive; writeUInt16 writes them back as two bytes.
     */
    private int usWeightClass; // Visual weight (degree of blackness or
    // thickness of strokes)

    private int usWidthClass; // Visual width (relative to other fonts in the
    // same family)
    private int fsType; // Font type
    private short ySubscriptXSize;
    private short ySubscriptYSize;
    private short ySubscriptXOffset;
    private short ySubscriptYOffset;
    private short ySuperscriptXSize;
    private short ySuperscriptYSize;
    private short ySuperscriptXOffset;
    private short ySuperscriptYOffset;
    private short yStrikeoutSize; // stroke width
    private short yStrikeoutPosition; // position above baseline
    private short sFamilyClass; // IBM font class
    /**
     * The fixed array lengths match the byte counts readData reads into them and readTable writes
     * back, 10 for panose and 4 for achVendId.
     */
    private byte[] panose = new byte[10];
    /**
     * Each element holds one unsigned 32-bit value from readUInt32, which is why long is used;
     * four of them make up the 128 bits of ranges.
     */
    private long[] ulUnicodeRange = new long[4];
    private byte[] achVendId = new byte[4]; // Vendor id
    private int fsSelection;
    /**
     * usFirstCharIndex and usLastCharIndex are unsigned 16-bit values, so data read into them
     * ranges from 0 to 65535.
     */
    private int usFirstCharIndex; // First unicode index
    private int usLastCharIndex;
    private short sTypoAscender;
    private short sTypoDescender;
    private short sTypoLineGap;
    private int usWinAscent;
    private int usWinDescent;
    /**
     * Two unsigned 32-bit code page values, present in the data only from version 1 on.
     */
    private long[] ulCodePageRange = new long[2];
    private short sxHeight; // Height of lowercase 'x'
    private short sCapHeight; // Height of uppercase letters
    private int usDefaultChar;
    private int usBreakChar; // Break character
    private int usMaxContext; // Maximum context

    // Creates a table filled with default metrics.
    public OS2Table(FontTables owner, TrueTypeFont source) {
        super(owner, source);
        // Version 3 passes both the version-1 and the version-2 checks in readTable, so every
        // field set here is serialized.
        version = 0x0003;
        fsSelection = 0x0040;
        fsType = 8;
        sCapHeight = 0;
        sFamilyClass = 0;
        sTypoAscender = 1434;
        sTypoDescender = (short) -410;
        sTypoLineGap = 205;
        sxHeight = 1024;
        usBreakChar = 32;
        usDefaultChar = 0;
        usFirstCharIndex = 32;
        usLastCharIndex = 64258;
        usMaxContext = 0;
        usWeightClass = 400;
        usWidthClass = 5;
        usWinAscent = 1716;
        usWinDescent = 418;
        xAvgCharWidth = 1072;
        yStrikeoutPosition = 530;
        yStrikeoutSize = 102;
        ySubscriptXOffset = 0;
        ySubscriptXSize = 1434;
        ySubscriptYOffset = 283;
        ySubscriptYSize = 1331;
        ySuperscriptXOffset = 0;
        ySuperscriptXSize = 1434;
        ySuperscriptYOffset = 977;
        ySuperscriptYSize = 1331;
        // ulUnicodeRange[2] and [3] are not set and keep the zero from array creation. The same
        // holds for the panose bytes other than 0 and 2 and for all four achVendId bytes.
        ulCodePageRange[0] = 0;
        ulCodePageRange[1] = 0;
        ulUnicodeRange[0] = 0;
        ulUnicodeRange[1] = 0;
        panose[0] = 0x02;
        panose[2] = 0x05;
    }

    // Creates a table that is read from the owner's data.
    public OS2Table(ParseNode owner, long offset, long length, long checkSum) {
        // Scalar fields stay at Java's zero defaults until readData fills them, while the array
        // fields are already allocated by their initializers.
        super(owner, offset, length, checkSum);
    }

    // The average width of all characters.
    public final short getXAvgCharWidth() {
        return xAvgCharWidth;
    }

    public final void setXAvgCharWidth(short value) {
        xAvgCharWidth = value;
    }

    // The weight of the font

    public final int getUsWeightClass() {
        return usWeightClass;
    }

    public final void setUsWeightClass(int value) {
        usWeightClass = value;
    }

    // The width of the font

    public final int getUsWidthClass() {
        return usWidthClass;
    }

    public final void setUsWidthClass(int value) {
        usWidthClass = value;
    }

    // Font embedding rights.

    public final int getFsType() {
        return fsType;
    }

    public final void setFsType(int value) {
        fsType = value;
    }

    // Recommended subscript horizontal font size in
    // EmUnits.

    public final short getYSubscriptXSize() {
        return ySubscriptXSize;
    }

    public final void setYSubscriptXSize(short value) {
        ySubscriptXSize = value;
    }

    // Recommended subscript vertical font size in
    // EmUnits.

    public final short getYSubscriptYSize() {
        return ySubscriptYSize;
    }

    public final void setYSubscriptYSize(short value) {
        ySubscriptYSize = value;
    }

    // Recommended horizontal subscript font X offset in
    // EmUnits.

    public final short getYSubscriptXOffset() {
        return ySubscriptXOffset;
    }

    public final void setYSubscriptXOffset(short value) {
        ySubscriptXOffset = value;
    }

    // Recommended vertical subscript font Y offset in
    // EmUnits.

    public final short getYSubscriptYOffset() {
        return ySubscriptYOffset;
    }

    public final void setYSubscriptYOffset(short value) {
        ySubscriptYOffset = value;
    }

    // Recommended horizontal superscript font size.

    public final short getYSuperscriptXSize() {
        return ySuperscriptXSize;
    }

    public final void setYSuperscriptXSize(short value) {
        ySuperscriptXSize = value;
    }

    // Recommended vertical superscript font size.

    public final short getYSuperscriptYSize() {
        return ySuperscriptYSize;
    }

    public final void setYSuperscriptYSize(short value) {
        ySuperscriptYSize = value;
    }

    // Recommended superscript font X coordinate offset.

    public final short getYSuperscriptXOffset() {
        return ySuperscriptXOffset;
    }

    public final void setYSuperscriptXOffset(short value) {
        ySuperscriptXOffset = value;
    }

    // Recommended superscript font Y coordinate offset.

    public final short getYSuperscriptYOffset() {
        return ySuperscriptYOffset;
    }

    public final void setYSuperscriptYOffset(short value) {
        ySuperscriptYOffset = value;
    }

    // Strikeout width in EmUnits.

    public final short getYStrikeoutSize() {
        return yStrikeoutSize;
    }

    public final void setYStrikeoutSize(short value) {
        yStrikeoutSize = value;
    }

    // Recommended vertical strikeout position relative to
    // baseline in EmUnits.

    public final short getYStrikeoutPosition() {
        return yStrikeoutPosition;
    }

    public final void setYStrikeoutPosition(short value) {
        yStrikeoutPosition = value;
    }

    // PANOSE data.

    public final byte[] getPanose() {
        // Returns the internal array, so writing to it changes this table and what readTable
        // serializes; the same holds for getUlUnicodeRange and getAchVendId.
        return panose;
    }

    // 128-bit OpenType character ranges.

    public final long[] getUlUnicodeRange() {
        return ulUnicodeRange;
    }

    // 4 character tag identifying the vendor.

    public final byte[] getAchVendId() {
        return achVendId;
    }

    // Font selection flags.

    public final int getFsSelection() {
        return fsSelection;
    }

    public final void setFsSelection(int value) {
        fsSelection = value;
    }

    // The minimum Unicode index in this font.

    public final int getUsFirstCharIndex() {
        return usFirstCharIndex;
    }

    public final void setUsFirstCharIndex(int value) {
        usFirstCharIndex = value;
    }

    // The maximum Unicode index in the font.

    public final int getUsLastCharIndex() {
        return usLastCharIndex;
    }

    public final void setUsLastCharIndex(int value) {
        usLastCharIndex = value;
    }

    // The typographic ascender for this font.

    public final short getSTypoAscender() {
        return sTypoAscender;
    }

    public final void setSTypoAscender(short value) {
        sTypoAscender = value;
    }

    // The typographic descender for this font.

    public final short getSTypoDescender() {
        return sTypoDescender;
    }

    public final void setSTypoDescender(short value) {
        sTypoDescender = value;
    }

    // The typographic line gap for this font.

    public final short getSTypoLineGap() {
        return sTypoLineGap;
    }

    public final void setSTypoLineGap(short value) {
        sTypoLineGap = value;
    }

    // The ascender metric for Windows.

    public final int getUsWinAscent() {
        return usWinAscent;
    }

    public final void setUsWinAscent(int value) {
        usWinAscent = value;
    }

    // The descender metric for Windows.

    public final int getUsWinDescent() {
        return usWinDescent;
    }

    public final void setUsWinDescent(int value) {
        usWinDescent = value;
    }

    // The x-height value for this font.

    public final short getSxHeight() {
        return sxHeight;
    }

    public final void setSxHeight(short value) {
        sxHeight = value;
    }

    // The CAP height value for this font.

    public final short getSCapHeight() {
        return sCapHeight;
    }

    public final void setSCapHeight(short value) {
        sCapHeight = value;
    }

    /**
     * version is not copied, so the target keeps its own version, and readTable on it writes the
     * optional blocks that version selects. panose and achVendId are assigned by reference, so
     * both tables then share those arrays, while the two range arrays are copied element by
     * element.
     */
    public final void copyFrom(OS2Table source) {
        xAvgCharWidth = source.xAvgCharWidth;
        usWeightClass = source.usWeightClass;
        usWidthClass = source.usWidthClass;
        fsType = source.fsType;
        ySubscriptXSize = source.ySubscriptXSize;
        ySubscriptYSize = source.ySubscriptYSize;
        ySubscriptXOffset = source.ySubscriptXOffset;
        ySubscriptYOffset = source.ySubscriptYOffset;
        ySuperscriptXSize = source.ySuperscriptXSize;
        ySuperscriptYSize = source.ySuperscriptYSize;
        ySuperscriptXOffset = source.ySuperscriptXOffset;
        ySuperscriptYOffset = source.ySuperscriptYOffset;
        yStrikeoutSize = source.yStrikeoutSize;
        yStrikeoutPosition = source.yStrikeoutPosition;
        sFamilyClass = source.sFamilyClass;
        panose = source.panose;
        ulUnicodeRange[0] = source.ulUnicodeRange[0];
        ulUnicodeRange[1] = source.ulUnicodeRange[1];
        ulUnicodeRange[2] = source.ulUnicodeRange[2];
        ulUnicodeRange[3] = source.ulUnicodeRange[3];
        achVendId = source.achVendId;
        fsSelection = source.fsSelection;
        usFirstCharIndex = source.usFirstCharIndex;
        usLastCharIndex = source.usLastCharIndex;
        sTypoAscender = source.sTypoAscender;
        sTypoDescender = source.sTypoDescender;
        sTypoLineGap = source.sTypoLineGap;
        usWinAscent = source.usWinAscent;
        usWinDescent = source.usWinDescent;
        ulCodePageRange[0] = source.ulCodePageRange[0];
        ulCodePageRange[1] = source.ulCodePageRange[1];
        ulCodePageRange[0] = source.ulCodePageRange[0];
        ulCodePageRange[1] = source.ulCodePageRange[1];
        sxHeight = source.sxHeight;
        sCapHeight = source.sCapHeight;
        usDefaultChar = source.usDefaultChar;
        usBreakChar = source.usBreakChar;
        usMaxContext = source.usMaxContext;
    }

    // Reads the table fields; which fields are present depends on the version.
    @Override
    public void readData(BigEndianReader reader) {
        // The reader is placed at the value getLength() returns before the version is read. Field
        // order and widths below must match the write order in readTable for the data to
        // round-trip.
        reader.seek(0xFFFFFFFFL & getLength());
        version = reader.readUnsignedShort();
        // The masked version is never negative, so this block is read for every version.
        if ((version & 0xFFFF) >= 0) {
            xAvgCharWidth = reader.readInt16();
            usWeightClass = reader.readUnsignedShort();
            usWidthClass = reader.readUnsignedShort();
            fsType = reader.readUnsignedShort();
            ySubscriptXSize = reader.readInt16();
            ySubscriptYSize = reader.readInt16();
            ySubscriptXOffset = reader.readInt16();
            ySubscriptYOffset = reader.readInt16();
            ySuperscriptXSize = reader.readInt16();
            ySuperscriptYSize = reader.readInt16();
            ySuperscriptXOffset = reader.readInt16();
            ySuperscriptYOffset = reader.readInt16();
            yStrikeoutSize = reader.readInt16();
            yStrikeoutPosition = reader.readInt16();
            sFamilyClass = reader.readInt16();
            reader.readInto(10, panose, 0);
            ulUnicodeRange[0] = reader.readUInt32();
            ulUnicodeRange[1] = reader.readUInt32();
            ulUnicodeRange[2] = reader.readUInt32();
            ulUnicodeRange[3] = reader.readUInt32();
            reader.readInto(4, achVendId, 0);
            fsSelection = reader.readUnsignedShort();
            usFirstCharIndex = reader.readUnsignedShort();
            usLastCharIndex = reader.readUnsignedShort();
            sTypoAscender = reader.readInt16();
            sTypoDescender = reader.readInt16();
            sTypoLineGap = reader.readInt16();
            usWinAscent = reader.readUnsignedShort();
            usWinDescent = reader.readUnsignedShort();
        }

        if ((version & 0xFFFF) >= 1) {
            ulCodePageRange[0] = reader.readUInt32();
            ulCodePageRange[1] = reader.readUInt32();
        } else {
            // A version-0 table has no code page data, so both values are cleared rather than kept
            // from earlier state.
            ulCodePageRange[0] = ulCodePageRange[1] = 0;
        }

        // Below version 2 these five fields are not read and keep whatever they held before, which
        // is zero in a table made by the reading constructor.
        if ((version & 0xFFFF) >= 2) {
            sxHeight = reader.readInt16();
            sCapHeight = reader.readInt16();
            usDefaultChar = reader.readUnsignedShort();
            usBreakChar = reader.readUnsignedShort();
            usMaxContext = reader.readUnsignedShort();
        }

        // The base class readData runs only after all of this table's version-dependent fields
        // have been taken from the reader.
        super.readData(reader);
    }

    @Override
    public void readTable(byte[][] result, long[] offsets, long[] lengths) {
        // Only a table that owns its source is rebuilt from its fields; otherwise the base class
        // produces the output.
        if (isOwnsSource()) {
            if ((version & 0xFFFF) >= 0) {
                MemoryStream2 ms = new MemoryStream2();
                BigEndianWriter w = new BigEndianWriter(ms, true);
                try {
                    // Each field is written with the same width and sign as readData reads it:
                    // short fields as signed 16-bit, int fields as unsigned 16-bit, and range
                    // values as unsigned 32-bit.
                    w.writeUInt16(version);
                    w.writeInt16(xAvgCharWidth);
                    w.writeUInt16(usWeightClass);
                    w.writeUInt16(usWidthClass);
                    w.writeUInt16(fsType);
                    w.writeInt16(ySubscriptXSize);
                    w.writeInt16(ySubscriptYSize);
                    w.writeInt16(ySubscriptXOffset);
                    w.writeInt16(ySubscriptYOffset);
                    w.writeInt16(ySuperscriptXSize);
                    w.writeInt16(ySuperscriptYSize);
                    w.writeInt16(ySuperscriptXOffset);
                    w.writeInt16(ySuperscriptYOffset);
                    w.writeInt16(yStrikeoutSize);
                    w.writeInt16(yStrikeoutPosition);
                    w.writeInt16(sFamilyClass);
                    w.writeBytes(panose);
                    w.writeLongAsUInt32(ulUnicodeRange[0]);
                    w.writeLongAsUInt32(ulUnicodeRange[1]);
                    w.writeLongAsUInt32(ulUnicodeRange[2]);
                    w.writeLongAsUInt32(ulUnicodeRange[3]);
                    w.writeBytes(achVendId);
                    w.writeUInt16(fsSelection);
                    w.writeUInt16(usFirstCharIndex);
                    w.writeUInt16(usLastCharIndex);
                    w.writeInt16(sTypoAscender);
                    w.writeInt16(sTypoDescender);
                    w.writeInt16(sTypoLineGap);
                    w.writeUInt16(usWinAscent);
                    w.writeUInt16(usWinDescent);
                    // The optional blocks use the same version checks as readData: a version-1
                    // table gets the code page values, and only version 2 or above gets the five
                    // trailing fields.
                    if ((version & 0xFFFF) >= 1) {
                        w.writeLongAsUInt32(ulCodePageRange[0]);
                        w.writeLongAsUInt32(ulCodePageRange[1]);
                    }

                    if ((version & 0xFFFF) >= 2) {
                        w.writeInt16(sxHeight);
                        w.writeInt16(sCapHeight);
                        w.writeUInt16(usDefaultChar);
                        w.writeUInt16(usBreakChar);
                        w.writeUInt16(usMaxContext);
                    }

                    // The built stream is passed to writeTable together with the caller's result,
                    // offsets and lengths arrays. The finally block disposes the writer even when
                    // a write fails.
                    writeTable(w, ms, result, offsets, lengths);
                } finally {
                    if (w != null) {
                        w.dispose();
                    }
                }
            } else {
                super.readTable(result, offsets, lengths);
            }
        } else {
            super.readTable(result, offsets, lengths);
        }
    }
}
