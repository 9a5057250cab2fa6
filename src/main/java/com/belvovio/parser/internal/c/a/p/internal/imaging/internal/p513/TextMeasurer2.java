/*
 * Measures text widths and vertical metrics for one OpenTypeFont at a given size. The constructor
 * scales the font's ascent, descent and line gap once, and the pixel getters convert those stored
 * floats through MathHelper.toInt. fontKind picks the measuring path: kind 1 hands whole strings
 * to the font, while other kinds walk character runs. Kind 2 also scales symbol glyphs by
 * scaleFactor, which is computed only for that kind and stays 0 otherwise.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p511.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p511.ArgumentValidator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p558.CharHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p558.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts2.FontHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts2.OpenTypeFont;

public class TextMeasurer2 {

    private OpenTypeFont font;

    private float size;

    private int style;

    private float ascent;

    private float descent;

    private float lineHeight;

    private final int fontKind;

    private short weight;

    private float scaleFactor;

    /**
     * Ascent, descent and line height are scaled from the size given here, and setSize later does
     * not recompute them.
     */
    public TextMeasurer2(float size, int style, OpenTypeFont trueTypeFont, int fontKind) {
        if (trueTypeFont == null) {
            throw new ArgumentNullException("trueTypeFont");
        }

        this.font = trueTypeFont;
        this.size = size;
        this.style = style;
        this.ascent = font.toScaledValue(font.getAscent(), this.size);
        this.descent = font.toScaledValue(font.getDescent(), this.size);
        this.lineHeight = font.toScaledValue(font.getLineGap(), this.size);
        this.fontKind = fontKind;

        if (fontKind == 2) {

            // Calculate how to fit symbol glyph into symbol run
            float fontAscent = FontHelper.getAscentRatio(font) * 1000;
            float fontDescent = FontHelper.getDescentRatio(font) * 1000;

            // Compares a height 10% above the font's descent with its ascent, both taken as ratios
            // times 1000. Example: a descent ratio of 0.2 and an ascent ratio of 0.8 give 200,
            // then 220, over 800, so scaleFactor is 0.275.
            float baseCharHeight = fontDescent + (0.1f * fontDescent);
            this.scaleFactor = baseCharHeight / fontAscent;
        }
    }

    public TextMeasurer2(float size, int style, OpenTypeFont trueTypeFont) {
        this(size, style, trueTypeFont, 1);
    }

    /**
     * Copies the font, size, style and the three scaled metrics; fontKind, weight and scaleFactor
     * keep this instance's own values.
     */
    public void copyFrom(TextMeasurer2 rs) {
        this.font = rs.font;
        this.size = rs.size;
        this.style = rs.style;

        this.ascent = rs.ascent;
        this.descent = rs.descent;

        this.lineHeight = rs.lineHeight;
    }

    public OpenTypeFont getFont() {
        return font;
    }

    public int getStyle() {
        return style;
    }

    /**
     * Style is a bit set in which bit 1 marks bold and bit 2 marks italic, so style 3 is both.
     */
    public boolean isBold() {
        return (style & 1) != 0;
    }

    public boolean isItalic() {
        return (style & 2) != 0;
    }

    public int getFontKind() {
        return fontKind;
    }

    public float getScaleFactor() {
        return scaleFactor;
    }

    public String getFontName() {
        return font.getFamilyName();
    }

    public float getSize() {
        return size;
    }
    public void setSize(float value) {
        this.size = value;
    }

    public float getAscent() {
        return ascent;
    }

    public float getDescent() {
        return descent;
    }

    public float getTextHeight() {

        return ascent + descent;
    }

    public int getAscentPixels() {
        return MathHelper.toInt(ascent);
    }

    public int getDescentPixels() {
        return MathHelper.toInt(descent);
    }

    public int getCombinedPixels() {
        return getAscentPixels() + getDescentPixels();
    }

    /**
     * Converts line height, ascent and descent to pixels separately before subtracting. Because
     * lineHeight comes from the font's line gap, the result is negative when that gap is smaller
     * than ascent plus descent.
     */
    public int getLeading() {
        return getLineHeightPixels() - getCombinedPixels();
    }

    public int getLineHeightPixels() {
        return MathHelper.toInt(lineHeight);
    }

    public float getLineHeight() {
        return lineHeight;
    }

    public short getWeight() {
        return weight;
    }
    public void setWeight(short value) {
        this.weight = value;
    }

    public float measureChar(char ch) {

        // Mappable characters are measured by their mapped base char and then scaled. The *1000
        // and /1000 cancel, so a width of 10 with scaleFactor 0.275 gives 2.75.
        if (fontKind == 2 && CharHelper.isMappable(ch)) {
            char mappedChar = CharHelper.mapToBase(ch);

            float charWidth = font.measureChar(mappedChar, size);
            return charWidth * 1000 * scaleFactor / 1000;
        } else {
            return font.measureChar(ch, size);
        }
    }

    /**
     * Outside kind 1, the whole string goes through measureRange, so a null text throws
     * NullPointerException from length().
     */
    public float measure(String text) {
        if (fontKind == 1) {
            return font.measureWidth(text, size);
        } else {
            return measureRange(text, 0, text.length());
        }
    }

    public float measureRange(String text, int startIndex, int length) {
        if (fontKind == 1) {
            return font.measureText(text, startIndex, length, size);
        } else {
            // Widths accumulate in thousandths and are divided once at the end. Plain runs add the
            // unscaled width of the run's char, while symbol runs multiply by scaleFactor, which
            // is 0 unless fontKind is 2.
            float width = 0;
            RunIterator runIterator = new RunIterator(StringUtils.textRuns(text, startIndex, length));
            while (runIterator.hasNext()) {
                RunIterator.Run run = runIterator.nextRun();
                if (!run.isSymbolRun()) {
                    width += font.measureChar(run.getChar(), size) * 1000;
                } else {
                    width += font.measureWidth(StringUtils.charToString(run.getChar()), size) * 1000 * scaleFactor;
                }
            }
            return width / 1000;
        }
    }

    /**
     * The height is ascent plus descent and does not depend on the text.
     */
    public SizeF2 measureSize(String text) {
        float width = measure(text);
        return new SizeF2(width, getTextHeight());
    }

    public int getCharWidth(char ch) {
        return MathHelper.toInt(measureChar(ch));
    }

    public int getStringWidth(String s) {
        return MathHelper.toInt(measure(s));
    }

    public static boolean isMicrosoftSansSerif(String family) {
        return ArgumentValidator.stringEquals(family, "Microsoft Sans Serif");
    }
}
