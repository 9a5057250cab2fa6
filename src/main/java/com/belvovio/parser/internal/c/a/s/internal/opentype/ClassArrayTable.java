package com.belvovio.parser.internal.c.a.s.internal.opentype;

/// <summary>
/// Class array table.
/// </summary>
public class ClassArrayTable extends GlyphClassTable {
    private int startGlyph;
    private int glyphCount;
    private int[] classValues;

    /// <summary>
    /// Initializes a new instance of the <see cref="ClassArrayTable"/> class.
    /// </summary>
    /// <param name="platformId">The platform id.</param>
    /// <param name="encodingId">The encoding id one.</param>
    public ClassArrayTable(int platformId, int encodingId, EntryTable parent) {
        super(platformId, encodingId, parent);
    }

    /// <summary>
    /// Reads the table of the specifed input.
    /// </summary>
    /// <param name="reader">The reader.</param>
    @Override
    public void read(BigEndianReader reader) {
        // two leading header values are skipped
        reader.readUnsignedShort();
        reader.readUnsignedShort();
        // Glyphs startGlyph to startGlyph + glyphCount - 1 each get one class value, in order.
        startGlyph = reader.readUnsignedShort();
        glyphCount = reader.readUnsignedShort();
        classValues = new int[glyphCount & 0xFFFF];
        for (int i = 0; i < (glyphCount & 0xFFFF); i++)
            classValues[i] = reader.readUnsignedShort();
        super.read(reader);
    }

    /// <summary>
    /// Gets the class of the specified glyph, or 0 when it is outside the array.
    /// </summary>
    @Override
    public int getGlyphClass(int pos) {
        // Example: startGlyph 10 and glyphCount 3 cover glyphs 10, 11 and 12; glyphs 9 and 13 get
        // class 0.
        if (pos < (startGlyph & 0xFFFF) || pos >= (startGlyph & 0xFFFF) + (glyphCount & 0xFFFF))
            return 0;
        return classValues[pos - (startGlyph & 0xFFFF)] & 0xFFFF;
    }
}
