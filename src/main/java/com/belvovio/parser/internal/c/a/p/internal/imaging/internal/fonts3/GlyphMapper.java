/*
 * Maps characters to glyphs of an OpenTypeFont and hands the result to FontSubsetBuilder for
 * output. glyphCache maps characters to indices. glyphIndices maps font glyph IDs to compact
 * indices, handed out in first-use order. Characters must be registered through getGlyphIndex, or
 * the constructor's cmap scan, before draw or getGlyphs, because those pass the maps on as they
 * are.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts3;

import com.belvovio.parser.internal.common.adapted.port.internal.imaging.internal.dictionaries.FontDictionary;
import com.belvovio.parser.internal.common.adapted.port.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.cmap2.CmapEncoding;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.cmap2.CmapFormat4;
import com.belvovio.parser.internal.common.adapted.port.internal.imaging.internal.fontutils.CmapWriter;
import com.belvovio.parser.internal.common.adapted.port.internal.io.DataStream;

public class GlyphMapper {

    private final CmapWriter glyphCache = new CmapWriter();
    private final CmapWriter glyphIndices = new CmapWriter();

    private final OpenTypeFont font;

    /**
     * When set and the font has a post table, drawWithOptions writes the whole font instead of a
     * subset.
     */
    private boolean noCmap;


    public GlyphMapper(OpenTypeFont font, boolean useMAC) {
        this(font, useMAC, false);
    }

    public GlyphMapper(OpenTypeFont font, boolean useMAC, boolean noCmap) {
        this.font = font;
        this.noCmap = noCmap;
        // Without a post table and with useMAC off, the maps start from a single lookup of 0xFFFF.
        // Otherwise the whole cmap is loaded into glyphCache, whose values are then raw glyph IDs,
        // while glyphIndices is left empty.
        if (!this.font.hasPostTable() && !useMAC) {
            getGlyphIndex((char) 0xFFFF);
        } else
            initGlyphMap();
    }


    /**
     * A new glyph ID gets the next free compact index, which is the current size of glyphIndices.
     * For example, 'A' on glyph 36 gets 0, 'B' on glyph 37 gets 1, and a later character also on
     * glyph 36 reuses 0. A zero-width character outside 768..879 returns -1 and is not cached, so
     * each later call queries the metrics again.
     */
    public final int getGlyphIndex(char c) {
        int glyphIndex;

        Object obj = glyphCache.get(c);
        if (obj != null) {
            glyphIndex = TypeUtils.cast(obj, int.class);
        } else {
            GlyphEntry ge = font.getHorizontalMetrics().getEntry(c);
            // Zero-width glyphs are skipped unless they are combining diacritical marks
            if (ge.getWidth() == 0 && (c < 768 || c > 879)) {
                return -1;
            }
            obj = glyphIndices.get(ge.getGlyphId());
            if (obj != null) {
                glyphIndex = TypeUtils.cast(obj, int.class);
            } else {
                glyphIndex = glyphIndices.getCount();
                glyphIndices.put(ge.getGlyphId(), Integer.valueOf(glyphIndex));
            }
            glyphCache.put(c, Integer.valueOf(glyphIndex));
        }
        return glyphIndex;
    }

    public final void draw(DataStream stream, boolean italic) {
        drawWithOptions(stream, italic, false);
    }

    public final void drawWithOptions(DataStream stream, boolean italic, boolean vertical) {
        FontSubsetBuilder hb = new FontSubsetBuilder();
        if(font.hasPostTable() && noCmap){
            hb.writeFont(font, stream);
        }
        else
            hb.writeSubset(font, glyphCache, glyphIndices, stream, italic, vertical);
    }

    public final FontDictionary getGlyphs() {
        FontSubsetBuilder hrb = new FontSubsetBuilder();
        return hrb.createGlyphTable(font, glyphIndices, font.getAscender());
    }


    public final CmapWriter getGlyphCache() {
        return glyphCache;
    }

    public final OpenTypeFont getFont() {
        return font;
    }

    /**
     * A format 4 subtable is walked segment by segment, with end codes inclusive. Any other
     * CmapEncoding subtable is asked for every code from 0 through 0xFFFE. A subtable of neither
     * type leaves the cache untouched.
     */
    private void initGlyphMap() {
        CmapFormat4 cmap = TypeUtils.as(font.getCmapTable().getSubtable(), CmapFormat4.class);
        if (cmap != null) {
            int num = cmap.getSegmentCount();
            int[] startCodes = cmap.getStartCodes();
            int[] endCodes = cmap.getEndCodes();

            for (int ind = 0; ind < num; ind++) {
                int start = startCodes[ind];
                int end = endCodes[ind];
                for (int i = start; i <= end; i++) {
                    char key = (char) i;
                    GlyphEntry entry = font.getHorizontalMetrics().getEntry(key);
                    glyphCache.put(key, entry.getGlyphId());
                }
            }
        } else {
            CmapEncoding encoding = TypeUtils.as(font.getCmapTable().getSubtable(), CmapEncoding.class);
            if (encoding != null) {
                char key;
                for (key = 0; key < (char) 0xFFFF; key++) {
                    int glyphId = encoding.getGlyphId(key);
                    glyphCache.put(key, glyphId);

                }
            }
        }
    }
}
