/*
 * Wraps a font definition that supplies a name and a glyph mapping but no glyph outlines: each of
 * the three glyph retrieval methods throws UnsupportedFontException.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

public class MetricFont extends FontProgram {
    public MetricFont(FontDefinition fontDefinition) {
        super(fontDefinition);
    }

    @Override
    public FontProgram2 getGlyphs() {
        throw new UnsupportedFontException("Metric font doesn't support glyphs retrieval");
    }

    @Override
    public GlyphInfo getGlyphMapping() {
        return super.getGlyphMapping();
    }

    @Override
    public String getName() {
        // This requires the font renderer to be a LayoutMetrics; any other renderer type causes a
        // ClassCastException.
        return ((LayoutMetrics) getFontRenderer()).getFontName();
    }

    @Override
    public GlyphGeometry getGlyphByName(String name) {
        throw new UnsupportedFontException("Metric font doesn't support glyphs retrieval");
    }

    @Override
    public GlyphGeometry getGlyph(FontValue2 code) {
        throw new UnsupportedFontException("Metric font doesn't support glyphs retrieval");
    }
}
