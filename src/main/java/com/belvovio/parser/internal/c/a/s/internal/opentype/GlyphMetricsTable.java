/*
 * Holds a fixed 0x20-byte metrics block: a 32-bit fixed scale followed by fourteen unsigned 16-bit
 * fields at the offsets marked beside each read and write. readData parses the block and then
 * hands the reader to the lazy base class. readTable re-serializes the fields in the same order
 * only when this table owns its source; otherwise the base class handles it. One constructor
 * builds a new table with preset values for a TrueTypeFont, the other defers to data loaded lazily
 * from a source.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.imaging.io.MemoryStream2;

public class GlyphMetricsTable extends LazyTableData {
    /**
     * Read and written as a 32-bit fixed-point number; the new-table constructor presets it to 1.
     */
    private float scale;
    /**
     * This and the int fields below are filled by unsigned 16-bit reads, so a parsed table gives
     * each a value from 0 to 65535.
     */
    private int ascender;
    private int descender;

    private int lineGap;
    private int underlinePosition;
    private int underlineThickness;
    private int version;

    private int strikeoutSize;
    private int strikeoutPosition;
    private int weightClass;
    private int widthClass;
    private int xHeight;
    private int capHeight;
    private int maxAdvance;
    private int glyphCount;

    /**
     * Presets every field except ascender, which stays 0 until setAscender is called.
     */
    public GlyphMetricsTable(FontTables data, TrueTypeFont font){
        super(data, font);
        scale = 1f;
        version = 2;
        lineGap = 0x400;
        descender = 0x1000;
        weightClass = 0xff;
        widthClass = 0xff;
        capHeight = 0x2000;
        strikeoutSize = 0x10;
        xHeight = 0x1000;
        strikeoutPosition = 0xff;
        underlinePosition = 0xff;
        underlineThickness = 0xff;
        maxAdvance = 0xff;
        glyphCount = 0x1e;
    }

    /**
     * All fields, scale included, stay zero until readData runs.
     */
    public GlyphMetricsTable(FontDataSource source, long tableOffset, long tableLength, long tag) {
        super(source, tableOffset, tableLength, tag);
    }

    public final int getAscender() {
        return ascender;
    }

    public final void setAscender(int value) {
        ascender = value;
    }

    public final int getStrikeoutSize() {
        return strikeoutSize;
    }

    public final void setStrikeoutSize(int value) {
        strikeoutSize = value;
    }

    public final int getStrikeoutPosition() {
        return strikeoutPosition;
    }

    public final void setStrikeoutPosition(int value) {
        strikeoutPosition = value;
    }

    public final int getWeightClass() {
        return weightClass;
    }

    public final void setWeightClass(int value) {
        weightClass = value;
    }

    public final int getWidthClass() {
        return widthClass;
    }

    public final void setWidthClass(int value) {
        widthClass = value;
    }

    public final int getXHeight() {
        return xHeight;
    }

    public final void setXHeight(int value) {
        xHeight = value;
    }

    public final int getCapHeight() {
        return capHeight;
    }

    public final void setCapHeight(int value) {
        capHeight = value;
    }

    @Override
    public void readData(BigEndianReader reader) {
        // The block is read from the position equal to the table length, taken as unsigned 32-bit,
        // not from position zero.
        reader.seek(getLength() & 0xFFFFFFFFL);
        scale = reader.readFixed();        // 0x00
        ascender = reader.readUnsignedShort();          // 0x04
        descender = reader.readUnsignedShort();         // 0x06
        lineGap = reader.readUnsignedShort();              // 0x08
        underlinePosition = reader.readUnsignedShort();    // 0x0a
        underlineThickness = reader.readUnsignedShort();   // 0x0c
        version = reader.readUnsignedShort();              // 0x0e
        strikeoutSize = reader.readUnsignedShort();        // 0x10
        strikeoutPosition = reader.readUnsignedShort();    // 0x12
        weightClass = reader.readUnsignedShort();          // 0x14
        widthClass = reader.readUnsignedShort();           // 0x16
        xHeight = reader.readUnsignedShort();              // 0x18
        capHeight = reader.readUnsignedShort();            // 0x1a
        maxAdvance = reader.readUnsignedShort();           // 0x1c
        glyphCount = reader.readUnsignedShort();           // 0x1e
        // The base class reads only after the block, so it continues 0x20 bytes past the seek
        // position.
        super.readData(reader);
    }

    @Override
    public void readTable(byte[][] source, long[] psTags, long[] tableLengths) {
        if (isOwnsSource()) {
            MemoryStream2 ms = new MemoryStream2();
            try {
                BigEndianWriter writer = new BigEndianWriter(ms, true);
                try {
                    // Fields are written in exactly the order and at the offsets readData uses;
                    // changing one list without the other shifts every later field.
                    writer.writeFixed(scale);                  // 0x00
                    writer.writeUInt16(ascender);              // 0x04
                    writer.writeUInt16(descender);             // 0x06
                    writer.writeUInt16(lineGap);               // 0x08
                    writer.writeUInt16(underlinePosition);     // 0x0a
                    writer.writeUInt16(underlineThickness);    // 0x0c
                    writer.writeUInt16(version);               // 0x0e
                    writer.writeUInt16(strikeoutSize);         // 0x10
                    writer.writeUInt16(strikeoutPosition);     // 0x12
                    writer.writeUInt16(weightClass);           // 0x14
                    writer.writeUInt16(widthClass);            // 0x16
                    writer.writeUInt16(xHeight);               // 0x18
                    writer.writeUInt16(capHeight);             // 0x1a
                    writer.writeUInt16(maxAdvance);            // 0x1c
                    writer.writeUInt16(glyphCount);            // 0x1e
                    // writeTable runs while the writer and buffer are still open; the finally
                    // blocks dispose both afterwards, even when writing throws.
                    writeTable(writer, ms, source, psTags, tableLengths);
                } finally {
                    if (writer != null) {
                        writer.dispose();
                    }
                }
            } finally {
                if (ms != null) {
                    ms.dispose();
                }
            }
        } else {
            // Without ownership the fields are not serialized here, and the base class handles the
            // table.
            super.readTable(source, psTags, tableLengths);
        }
    }
}
