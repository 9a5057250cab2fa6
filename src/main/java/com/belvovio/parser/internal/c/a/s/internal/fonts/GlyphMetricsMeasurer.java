package com.belvovio.parser.internal.c.a.s.internal.fonts;

import com.belvovio.parser.internal.c.a.s.internal.fonts4.FillStyle;
import com.belvovio.parser.internal.c.a.s.internal.fonts4.Glyph;
import com.belvovio.parser.internal.c.a.s.ms.System.CharHelper;

/// <summary>
/// Provides the glyph metrics measuring of the text.
/// </summary>
/// <seealso cref="TextMeasurer2" />
public abstract class GlyphMetricsMeasurer implements TextMeasurer2 {
    private final TextRunCollection fontFace;
    private final TextStyle style;

    /// <summary>
    /// Initializes a new instance of the <see cref="GlyphMetricsMeasurer" /> class.
    /// </summary>
    /// <param name="fontFace">The font face.</param>
    /// <param name="style">The current text style.</param>
    protected GlyphMetricsMeasurer(TextRunCollection fontFace, TextStyle style) {
        this.fontFace = fontFace;
        this.style = style;
    }

    /// <summary>
    /// Gets the scale from font units to pixels.
    /// </summary>
    /// <returns>The pixels per font unit.</returns>
    protected final float getScale() {
        return this.style.fontSize / this.fontFace.getFontStyle().getUnitsPerEm();
    }

    /// <summary>
    /// Measures the kerning.
    /// </summary>
    /// <param name="prev">The previous glyph.</param>
    /// <param name="next">The next glyph.</param>
    /// <returns>The kerning in pixels.</returns>
    @Override
    public final float measureKerning(char prev, char next) {
        FillStyle kerning = this.fontFace.findRunPair(this.findGlyph(prev), this.findGlyph(next));

        if (kerning == null)
            return 0;

        return kerning.getKerning() * this.getScale();
    }

    public final float charWidth(char ch) {
        Glyph glyph = this.findGlyph(ch);

        if (glyph.hasAdvance())
            return glyph.getAdvance() * this.getScale();

        return this.style.fontSize;
    }

    /// <summary>
    /// Measures the specified string.
    /// </summary>
    /// <param name="text">The line of text.</param>
    /// <returns>The string width.</returns>
    @Override
    public final float measureString(String text) {
        float width = 0;

        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);

            width += this.charWidth(ch);

            if (i > 0)
                width -= this.measureKerning(text.charAt(i - 1), ch);
        }

        return width;
    }

    protected final Glyph findGlyph(char ch) {
        String name = CharHelper.toString(ch);

        Glyph glyph = this.fontFace.findByName(name);

        if (glyph == null)
            glyph = this.fontFace.getLayout();

        return glyph;
    }
}
