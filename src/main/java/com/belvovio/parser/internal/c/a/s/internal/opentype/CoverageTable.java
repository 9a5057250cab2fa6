package com.belvovio.parser.internal.c.a.s.internal.opentype;

/// <summary>
/// A class representing Coverage Table of Open type font.
/// </summary>
public class CoverageTable extends GlyphIndexTable {
    /// <summary>
    /// Initializes a new instance of the <see cref="CoverageTable"/> class.
    /// </summary>
    /// <param name="offset">The offset.</param>
    /// <param name="length">The length.</param>
    public CoverageTable(long offset, long length) {
        super(offset, length, "Coverage");
        registerFormats();
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="CoverageTable"/> class.
    /// </summary>
    /// <param name="offset">The offset.</param>
    public CoverageTable(long offset) {
        super(offset, "Coverage");
        registerFormats();
    }

    /// <summary>
    /// Determines whether the specified glyph has coverage.
    /// </summary>
    /// <param name="glyph">The glyph.</param>
    /// <returns>
    ///   <c>true</c> if the specified glyph has coverage; otherwise, <c>false</c>.
    /// </returns>
    public final boolean hasCoverage(GlyphId glyph) {
        // Lookup is by key equality, so the glyph must compare equal to the FontValue keys added
        // by the readers.
        return glyphIndexMap.containsKey(glyph);
    }

    /// <summary>
    /// Gets the coverage index.
    /// </summary>
    /// <param name="glyph">The glyph.</param>
    /// <returns>The coverage index.</returns>
    public final int getCoverageIndex(GlyphId glyph) {
        return getGlyphIndex(glyph);
    }

    /// <summary>
    /// Gets the coverage count.
    /// </summary>
    public final int getCount() {
        // This counts the map's keys, not the count field read from the data.
        return glyphIndexMap.getKeys().size();
    }

    /// <summary>
    /// Register subtable formats.
    /// </summary>
    private void registerFormats() {
        // Registers the readers for format 1 (glyph list) and format 2 (glyph ranges).
        setFormat1(new GlyphIndexTable.Format1Subtable() {
            @Override
            public String getDelegateId() {
                return
                        "Aspose.Fonts.TTF.Advanced_Typographic_Tables.TTFCoverageTable.LoadFormat1(Aspose.Fonts.TTF.Internals.Parsing.TTFFileReader)";
            }

            @Override
            public void read(BigEndianReader input) {
                readFormat1(input);
            }
        });
        setFormat2(new GlyphIndexTable.Format2Subtable() {
            @Override
            public String getDelegateId() {
                return
                        "Aspose.Fonts.TTF.Advanced_Typographic_Tables.TTFCoverageTable.LoadFormat2(Aspose.Fonts.TTF.Internals.Parsing.TTFFileReader)";
            }

            @Override
            public void read(BigEndianReader input) {
                readFormat2(input);
            }
        });
    }

    /// <summary>
    /// Reads as array of glyphs indices.
    /// </summary>
    /// <param name="reader">The reader.</param>
    private void readFormat1(BigEndianReader reader) {
        int count;
        int glyphId;

        // The coverage index is the glyph's place in the list: the list 5, 9, 20 maps glyph 9 to
        // index 1.
        count = reader.readUnsignedShort() & 0xFFFF;
        for (int i = 0; i < count; i++) {
            glyphId = reader.readUnsignedShort();
            addGlyph(new FontValue(glyphId & 0xFFFF), i);
        }
    }

    /// <summary>
    /// Reads as ranges
    /// </summary>
    /// <param name="reader">The reader.</param>
    private void readFormat2(BigEndianReader reader) {
        int rangeCount;
        int startGlyph;
        int endGlyph;
        int ci;

        // Each range holds a first glyph, an inclusive last glyph and the coverage index of the
        // first glyph. Range 10-12 at index 4 maps glyphs 10, 11, 12 to 4, 5, 6; a last glyph
        // below the first adds nothing.
        rangeCount = reader.readUnsignedShort() & 0xFFFF;
        for (int i = 0; i < rangeCount; i++) {
            startGlyph = reader.readUnsignedShort() & 0xFFFF;
            endGlyph = reader.readUnsignedShort() & 0xFFFF;
            ci = reader.readUnsignedShort() & 0xFFFF;
            for (int j = startGlyph; j < endGlyph + 1; j++) {
                addGlyph(new FontValue(j), ci + j - startGlyph);
            }
        }
    }
}
