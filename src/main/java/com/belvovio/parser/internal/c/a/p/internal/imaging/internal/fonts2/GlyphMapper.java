package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.DescriptorItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.FontDictionary;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.cmap.HighByteCmapTable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.cmap.SegmentCmapTable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.streams.DataStream;

/**
 * Class maps characters to glyph indexes of a font.
 */
public class GlyphMapper {
    /**
     * Gets glyph indexes.
     */
    private final DescriptorItem glyphIndexMap;
    /**
     * Characters to glyph indexes.
     */
    private final DescriptorItem charIndexMap = new DescriptorItem();

    /**
     * Gets the font the mapper is based on.
     */
    private final OpenTypeFont font;
    private final boolean simpleMode;

    /**
     * Italic fonts and forceInit pre-fill the character map from the cmap table. Otherwise
     * character U+FFFF is mapped first, which puts its glyph at slot 0 if it has a nonzero width.
     */
    public GlyphMapper(OpenTypeFont font, boolean forceInit, boolean simpleMode) {
        this.glyphIndexMap = new DescriptorItem();
        this.font = font;
        this.simpleMode = simpleMode;
        if (font.getItalic() || forceInit) {
            this.initializeMappings();
        } else {
            // This reserves the first mapped slot before any real text characters are mapped.
            this.getGlyphIndex('\uffff');
        }
    }

    public GlyphMapper(OpenTypeFont font, boolean havePredefinedMappings) {
        this(font, havePredefinedMappings, false);
    }

    /**
     * Register specified glyph, which may not have associated characters.
     *
     * @param glyphIndex Glyph index to register.
     */
    public final void registerGlyph(int glyphIndex) {
        // Registers the glyph under itself, whereas getGlyphIndex assigns consecutive slots.
        // Mixing the two can make a slot number collide with a raw index.
        this.glyphIndexMap.put(glyphIndex, glyphIndex);
    }

    /**
     * Get glyph index for the specified character.
     *
     * @param ch Character to map to a glyph.
     */
    public int getGlyphIndex(char ch) {
        Object cachedIndex = this.charIndexMap.get(ch);
        int targetIndex;
        if (cachedIndex != null) {
            targetIndex = TypeUtils.castTo(cachedIndex, int.class).intValue();
        } else {
            DwgObject outline = this.font.getCmap().getGlyphOrDefault(ch);
            // Zero-width glyphs are skipped, except for combining marks (768 to 879) and
            // characters in the 2304 to 2388 range; skipped characters are not cached, so they are
            // looked up again on every call.
            if (outline.getWidth() == 0 && (ch < 768 || ch > 879 && ch < 2304 || ch > 2388)) {
                return -1;
            }

            cachedIndex = this.glyphIndexMap.get(outline.getIndex());
            if (cachedIndex != null) {
                targetIndex = TypeUtils.castTo(cachedIndex, int.class).intValue();
            } else {
                // New glyphs take the next slot in first-use order, so characters that share a
                // glyph share a slot.
                targetIndex = this.glyphIndexMap.size();
                this.glyphIndexMap.put(outline.getIndex(), targetIndex);
            }

            this.charIndexMap.put(ch, targetIndex);
        }

        return targetIndex;
    }

    /**
     * Writes out all gliphs in index order to the given stream.
     *
     * @param stream    Stream to copy glyphs to.
     * @param embedFont True, if only the subset of the font is used.
     */
    public void writeGlyphs(DataStream stream, boolean embedFont) {
        this.writeGlyphs(stream, embedFont, false);
    }

    public void writeGlyphs(DataStream stream, boolean embedFont, boolean closePath) {
        BooleanItem writer = new BooleanItem();
        // An italic font in simple mode writes the whole font, ignoring the mappings and both
        // flags.
        if (this.font.getItalic() && this.simpleMode) {
            writer.write(this.font, stream);
        } else {
            writer.write(this.font, this.charIndexMap, this.glyphIndexMap, stream, embedFont, closePath);
        }
    }

    /**
     * Gets font glyph data.
     *
     * @return Glyph index to outline.
     */
    public FontDictionary getGlyphMap() {
        BooleanItem builder = new BooleanItem();
        return builder.collect(this.font, this.glyphIndexMap, this.font.getUnitsPerEm());
    }

    /**
     * Gets character to glyph index map.
     *
     * @return Character to index mapper.
     */
    public DescriptorItem getCharCache() {
        return charIndexMap;
    }

    /**
     * Gets the font the mapper is based on.
     */
    public OpenTypeFont getFont() {
        return this.font;
    }

    /**
     * These entries store raw glyph indices in charIndexMap, without adding them to glyphIndexMap,
     * so cached results for these characters are raw indices rather than slots.
     */
    private void initializeMappings() {
        SegmentCmapTable startSet = TypeUtils.cast(this.font.getFontHeader().getTable(), SegmentCmapTable.class);
        if (startSet != null) {
            int segCount = startSet.getSegCount();
            int[] startCodes = startSet.getStartCodes();
            int[] endCodes = startSet.getEndCodes();

            for (int i = 0; i < segCount; ++i) {
                int start = startCodes[i];

                for (int end = endCodes[i]; start <= end; ++start) {
                    char ch = (char) start;
                    DwgObject glyph = this.font.getCmap().getGlyphOrDefault((char) start);
                    this.charIndexMap.put(ch, glyph.getIndex());
                }
            }
        } else {
            HighByteCmapTable mapper = TypeUtils.cast(this.font.getFontHeader().getTable(), HighByteCmapTable.class);
            if (mapper != null) {
                // The loop stops before U+FFFF, so that character is never pre-mapped here.
                for (char ch = 0; ch < '\uffff'; ++ch) {
                    int glyphIndex = mapper.getGlyphId(ch);
                    this.charIndexMap.put(ch, glyphIndex);
                }
            }
        }
    }
}
