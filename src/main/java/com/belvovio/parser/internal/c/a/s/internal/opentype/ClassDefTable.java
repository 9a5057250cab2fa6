/*
 * Builds a glyph-to-class map from a class definition table. The constructor installs two loaders:
 * one reads a start glyph followed by a run of class values, and the other reads glyph ranges that
 * share one class. Each loader adds every listed glyph through addGlyph. getGlyphClass looks a
 * glyph up and treats any unlisted glyph as class 0.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

/**
 * Class definition table
 */
public class ClassDefTable extends GlyphIndexTable {
    public ClassDefTable(long offset, long length) {
        super(offset, length, "ClassDef");
        setFormat1(new Format2Subtable() {

            @Override
            public String getDelegateId() {
                return "Aspose.Fonts.TTF.Advanced_Typographic_Tables.TTFClassDefTable.LoadFormat1(Aspose.Fonts.TTF.Internals.Parsing.TTFFileReader)";
            }

            @Override
            public void load(BigEndianGlyphReader reader) {
                readFormat1(reader);
            }

        });
        setFormat2(new Format1Subtable() {

            @Override
            public String getDelegateId() {
                return "Aspose.Fonts.TTF.Advanced_Typographic_Tables.TTFClassDefTable.LoadFormat2(Aspose.Fonts.TTF.Internals.Parsing.TTFFileReader)";
            }

            @Override
            public void load(BigEndianGlyphReader reader) {
                readFormat2(reader);
            }

        });
    }

    public final int getGlyphClass(FontValue2 id) {
        int result = getGlyphIndex(id);
        return result == -1 ? 0 : result;
    }

    private void readFormat1(BigEndianGlyphReader reader) {
        int start = reader.readUnsignedShort();
        int count = reader.readUnsignedShort() & 0xffff;
        for (int i = 0; i < count; ++i) {
            // Glyph ids wrap at 16 bits, so start 65535 with count 2 yields glyphs 65535 and 0.
            int glyph = ((start & 0xffff) + i) & 0xffff;
            int classId = reader.readUnsignedShort() & 0xffff;
            addGlyph(new GlyphId(glyph & 0xffff), classId);
        }
    }

    private void readFormat2(BigEndianGlyphReader reader) {
        int count = reader.readUnsignedShort() & 0xffff;
        for (int i = 0; i < count; ++i) {
            int start = reader.readUnsignedShort() & 0xffff;
            int end = reader.readUnsignedShort() & 0xffff;
            int classId = reader.readUnsignedShort() & 0xffff;
            // The end is inclusive, and end + 1 is computed as an int, so a range ending at 65535
            // still terminates. A range whose end is below its start adds nothing.
            for (int glyph = start; glyph < end + 1; ++glyph) {
                addGlyph(new GlyphId(glyph), classId);
            }
        }
    }
}
