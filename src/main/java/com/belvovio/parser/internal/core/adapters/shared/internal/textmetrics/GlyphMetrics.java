/*
 * Precomputes cumulative advance widths for every character of a string, so range widths and
 * line-break positions come from a prefix-sum array. Each character is looked up in the fallback
 * font's table first, then the primary font's, and otherwise gets a default width.
 */
package com.belvovio.parser.internal.core.adapters.shared.internal.textmetrics;

import com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec;
import com.belvovio.parser.internal.c.a.s.internal.fonttable.CharRange;
import com.belvovio.parser.internal.c.a.s.internal.fonttable.CharTable;
import com.belvovio.parser.internal.c.a.s.internal.fonttable.ParseSettings;
import com.belvovio.parser.internal.c.a.s.internal.fontfallback.FontFallback;
import com.belvovio.parser.internal.core.adapters.shared.ms.System.CharHelper;

public class GlyphMetrics implements TextMetrics {
    private final String text;
    private final GlyphMetrics.FontInfo primaryFont;
    private final GlyphMetrics.FontInfo fallbackFont;
    private final float[] glyphOffsets;

    public GlyphMetrics(String text, FontSpec primary, FontSpec fallback) {
        this.text = text;
        this.primaryFont = new GlyphMetrics.FontInfo(primary);
        this.fallbackFont = fallback != null ? new GlyphMetrics.FontInfo(fallback) : null;
        // glyphOffsets[i] is the width of the first i characters and glyphOffsets[0] is 0; e.g.
        // widths 5, 3, 4 give {0, 5, 8, 12}.
        this.glyphOffsets = new float[text.length() + 1];

        float total = 0.0F;
        // The integer cast truncates; e.g. ascent 1024 gives 20, halved to 10 for the one named
        // font.
        int descenderOffset = (int) (this.primaryFont.ascent / 512.0F * 10.0F);
        if (primary.getName().equals("Gulim")) {
            descenderOffset /= 2;
        }

        float boldCorrection = FontFallback.scaleFontUnits(this.primaryFont.size, this.primaryFont.ascent, descenderOffset);
        for (int i = 0; i < text.length(); i++) {
            float charWidth = this.getCharWidth(text.charAt(i));
            // Bold requested but only a regular face is available: widen each glyph
            if ((primary.getStyle() & 1) == 1 && primary.getFamily().getFace(primary.getStyle()).getStyleName().equals("Regular")) {
                charWidth += boldCorrection;
            }

            total += charWidth;
            this.glyphOffsets[i + 1] = total;
        }
    }

    @Override
    public float measureWidth(int fromIdx, int toIdx) {
        return this.glyphOffsets[toIdx] - this.glyphOffsets[fromIdx];
    }

    @Override
    public int findBreakIndex(int fromIdx, float availableWidth) {
        int length = this.text.length();
        for (int i = fromIdx; i < length; i++) {
            if (this.glyphOffsets[i + 1] - this.glyphOffsets[fromIdx] > availableWidth) {
                return i;
            }
        }

        return length;
    }

    private float getCharWidth(char ch) {
        CharRange charRange = null;
        // Tabs and identifier-ignorable characters have zero width.
        if (ch != '\t' && !Character.isIdentifierIgnorable(ch)) {
            if (this.fallbackFont != null && this.fallbackFont.glyphTable != null) {
                charRange = this.fallbackFont.glyphTable.findGlyph(ch);
                if (charRange != null) {
                    return this.computeGlyphWidth(this.fallbackFont.size, this.fallbackFont.ascent, charRange);
                }
            }

            if (this.primaryFont.glyphTable != null) {
                charRange = this.primaryFont.glyphTable.findGlyph(ch);
                if (charRange != null) {
                    return this.computeGlyphWidth(this.primaryFont.size, this.primaryFont.ascent, charRange);
                }
            }

            // Last resort: the fallback's default width, else the primary default, halved for
            // half-width characters.
            return this.fallbackFont != null ? this.fallbackFont.defaultWidth : (CharHelper.isHalfWidth(ch) ? this.primaryFont.defaultWidth / 2.0F : this.primaryFont.defaultWidth);
        } else {
            return 0.0F;
        }
    }

    private float computeGlyphWidth(float fontSize, float ascent, CharRange range) {
        // The range's last value is scaled from font units using the size and ascent.
        return FontFallback.scaleFontUnits(fontSize, ascent, range.getLast());
    }

    /**
     * Snapshot of one font face's size, ascent, character table and default width; the default
     * width is 0 when the face has no table.
     */
    private class FontInfo {
        private final float size;
        private final float ascent;
        private final CharTable glyphTable;
        private final float defaultWidth;

        public FontInfo(FontSpec font) {
            this.size = font.getNativeFont().getSize2D();
            ParseSettings ts = font.getFamily().getFace(font.getStyle());
            this.ascent = ts.getAscent();
            this.glyphTable = ts.getCharTable();
            this.defaultWidth = this.glyphTable != null
                ? GlyphMetrics.this.computeGlyphWidth(this.size, this.ascent, this.glyphTable.getDefaultGlyph())
                : 0.0F;
        }
    }
}
