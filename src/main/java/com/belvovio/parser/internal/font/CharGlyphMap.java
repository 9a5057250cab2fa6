/*
 * Gives each requested character a compact glyph index, in the order characters are first asked
 * for. It then hands the filled caches to FontReader, either to write the shaped font or to build
 * a key map. getGlyphIndex fills both caches, so characters that share a font glyph id also share
 * one index. In restricted or lazy mode the constructor instead fills the char cache from the
 * font's format 4 or format 2 cmap. Those prefilled entries are raw glyph ids, and getGlyphIndex
 * later returns them as they are.
 */
package com.belvovio.parser.internal.font;

import com.belvovio.parser.internal.cmap.CmapFormat2;
import com.belvovio.parser.internal.cmap.CmapFormat4;
import com.belvovio.parser.internal.collections.KeyMap;
import com.belvovio.parser.internal.fonts.CodeList;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.common.shared.base.internal.util.TypeUtils;

/**
 * Maps the characters of a font to glyph indices and writes the shaped font.
 */
public class CharGlyphMap {
    /**
     * Maps a char code to its assigned compact index, or to a raw glyph id when buildCharCache
     * filled it.
     */
    private final CodeList charCache = new CodeList();
    /**
     * Maps a font glyph id to its compact index; its size before each insert is the next index, so
     * indices run 0, 1, 2 in order of first use.
     */
    private final CodeList glyphCache = new CodeList();
    private final FontFace font;
    private boolean symbolic;

    public CharGlyphMap(FontFace font, boolean lazy, boolean symbolic) {
        this.font = font;
        this.symbolic = symbolic;
        // Restricted or lazy fonts get their char cache prefilled from the cmap; otherwise only
        // U+FFFF is looked up, which takes index 0 unless its glyph has zero advance.
        if (this.font.isRestricted() || lazy) {
            buildCharCache();
        } else {
            // Register the highest character code in the glyph map
            getGlyphIndex(Character.MAX_VALUE);
        }
    }

    public CharGlyphMap(FontFace font, boolean lazy) {
        this(font, lazy, false);
    }

    /**
     * Looks up the char cache first, then the glyph cache, and only then assigns a new index. For
     * example, 'A' with glyph id 36 gets index 0 and 'a' with glyph id 68 gets index 1; a later
     * char also on glyph 36 reuses index 0 and adds only a char cache entry.
     */
    public final int getGlyphIndex(char c)
    {
        Object cached;
        int glyphIndex;

        if ((cached = charCache.get(c)) != null) {
            glyphIndex = TypeUtils.unbox(cached, int.class).intValue();
        } else {
            CharMapEntry entry = font.getGlyphCache().getGlyphOrDefault(c);
            // Glyphs without advance are skipped unless they are combining diacritical marks
            if (entry.getAdvance() == 0 && (c < '\u0300' || c > '\u036f')) {
                // Nothing is cached for a skipped char, so each later call asks the font's glyph
                // cache again; combining marks U+0300 to U+036F are kept even with zero advance.
                return -1;
            }

            if ((cached = glyphCache.get(entry.getGlyphId())) != null) {
                glyphIndex = TypeUtils.unbox(cached, int.class).intValue();
                charCache.put(c, glyphIndex);
            } else {
                // Taking the size before the put is what makes the new index equal to the count of
                // glyphs seen so far.
                glyphIndex = glyphCache.size();
                glyphCache.put(entry.getGlyphId(), glyphIndex);
                charCache.put(c, glyphIndex);
            }
        }
        return glyphIndex;
    }

    public final void applyShaping(AbstractStream stream, boolean compact) {
        applyShaping(stream, compact, false);
    }

    public final void applyShaping(AbstractStream stream, boolean compact, boolean lazy) {
        FontReader fontReader = new FontReader();

        // A restricted symbolic font is written whole, without the caches, so compact and lazy
        // have no effect here.
        if (this.font.isRestricted() && this.symbolic) {
            fontReader.write(
                    this.font,
                    stream);
        } else {
            fontReader.write(
                    this.font,
                    charCache,
                    glyphCache,
                    stream,
                    compact,
                    lazy
            );
        }
    }

    /**
     * The key map is built from glyphCache as it stands, so it covers only characters requested
     * before this call.
     */
    public final KeyMap createShaper() {
        FontReader fontReader = new FontReader();
        return fontReader.buildKeyMap(
                font,
                glyphCache,
                font.getGlyphIdMap()
        );
    }

    public final CodeList getCharCache() {
        return charCache;
    }

    public final FontFace getFont() {
        return font;
    }

    /**
     * A format 4 table is preferred; format 2 is tried only when no format 4 is found, and with
     * neither the cache stays empty.
     */
    private void buildCharCache() {
        CmapFormat4 format4 = TypeUtils.as(font.getTableDirectory().getTables(), CmapFormat4.class);
        if (format4 != null) {
            int segCount = format4.getSegmentCount();
            for (int i = 0; i < segCount; i++) {
                int start = format4.getStartCodes()[i];
                int end = format4.getEndCodes()[i];
                // r is an int, so a segment ending at 0xFFFF stops; a char counter would wrap to 0
                // and never end.
                for (int r = start; r <= end; r++) {
                    char c = (char) r;
                    CharMapEntry entry = font.getGlyphCache().getGlyphOrDefault(c);
                    charCache.put(c, entry.getGlyphId());
                }
            }
        } else {
            CmapFormat2 format2 = TypeUtils.as(font.getTableDirectory().getTables(), CmapFormat2.class);
            if (format2 != null) {
                // Scan for every character code.
                for (char i = 0; i < Character.MAX_VALUE; i++) {
                    int glyph = format2.getGlyphIndex(i);
                    charCache.put(i, glyph);
                }
            }
        }
    }
}
