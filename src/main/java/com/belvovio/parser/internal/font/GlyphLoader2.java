/*
 * Reads the loca offsets for every glyph, plus one end offset, from the given table, then reads a
 * block of glyph bytes whose length comes from the last offset.
 */
package com.belvovio.parser.internal.font;

public class GlyphLoader2 {
    private final int[] locaOffsets;
    private final byte[] glyphData;
    private final int numGlyphs;
    private final SegmentMode table;
    private final short indexFormat;

    public GlyphLoader2(SegmentMode locaTable) {
        table = locaTable;
        // The glyph count is masked to an unsigned 16-bit value.
        numGlyphs = table.getNumGlyphs() & 0xffff;
        indexFormat = table.getIndexFormat();
        // Requests numGlyphs + 1 offsets, so 3 glyphs give 4 entries, the last of which marks the
        // end of the final glyph.
        locaOffsets = table.readLocaOffsets(indexFormat, numGlyphs + 1);
        glyphData = table.getGlyphReader().readBytes(locaOffsets[numGlyphs] - 1);
    }

    public final byte[] getGlyphData() {
        return glyphData;
    }
}
