/*
 * Measures text in one Font2 at one size. The constructor converts the font's ascender, descender
 * and line height to the requested size once and caches them, while the width methods ask the font
 * on every call. In SMALL_CAPS mode, text is split by WordIterator into lower-case runs and other
 * runs, and each lower-case run is measured as upper-case text multiplied by scale. Pixel getters
 * convert the cached floats with MathHelper.toInt, and equals and hashCode both use all nine
 * fields.
 */
package com.belvovio.parser.internal.c.a.p.internal.textlayout2;

import com.belvovio.parser.internal.c.a.p.internal.font2.Font2;
import com.belvovio.parser.internal.c.a.p.internal.font2.FontHelper;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.support.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.support.StringUtil;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.FloatParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ShortHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

public class FontMetrics2 {
    private Font2 font;
    private float size;
    private int style;
    private float ascent;
    private float descent;
    private float height;
    private int kind;
    private short charSet;
    private float scale;

    /**
     * A null font throws before any field is set; ascent, descent and height are computed once,
     * from the size given here.
     */
    public FontMetrics2(float size, int style, Font2 trueTypeFont, int kind) {
        if (trueTypeFont == null) {
            throw new ArgumentNullException2("trueTypeFont");
        }

        font = trueTypeFont;
        this.size = size;
        this.style = style;

        ascent = trueTypeFont.measureGlyph(trueTypeFont.getAscender(), this.size);
        descent = trueTypeFont.measureGlyph(trueTypeFont.getDescender(), this.size);
        height = trueTypeFont.measureGlyph(trueTypeFont.getLineHeight(), this.size);

        this.kind = kind;
        // scale is set only for SMALL_CAPS and stays 0 otherwise. The two *1000 factors cancel in
        // the ratio: an x-height of 0.5 and a cap height of 0.7 give 550 / 700 ≈ 0.786. A cap
        // height of 0 makes scale infinite, or NaN if the x-height is also 0.
        if (kind == FontVariant.SMALL_CAPS) {
            // lower-case letters are drawn as scaled-down capitals
            float capHeight = FontHelper.getCapHeight(trueTypeFont) * 1000;
            float xHeight = (FontHelper.getXHeight(trueTypeFont) * 1000) * 1.1f;
            scale = xHeight / capHeight;
        }
    }

    public FontMetrics2(float size, int style, Font2 trueTypeFont) {
        this(size, style, trueTypeFont, FontVariant.NORMAL);
    }

    /**
     * Copies the font, size, style and vertical metrics only; kind, scale and charSet keep this
     * instance's values.
     */
    public void copyFrom(FontMetrics2 source) {
        font = source.font;
        size = source.size;
        style = source.style;
        ascent = source.ascent;
        descent = source.descent;
        height = source.height;
    }

    public Font2 getFont() {
        return font;
    }

    public int getStyle() {
        return style;
    }

    /**
     * Style is a bit set in which bit 0 is bold and bit 1 is italic, so style 3 reports both.
     */
    public boolean isBold() {
        return (style & 0x01) != 0;
    }

    public boolean isItalic() {
        return (style & 0x02) != 0;
    }

    public int getKind() {
        return kind;
    }

    public float getScale() {
        return scale;
    }

    public String getFamilyName() {
        return font.getFamilyName();
    }

    public float getSize() {
        return size;
    }

    /**
     * Only size changes: ascent, descent and height keep the values computed for the constructor's
     * size, while the width methods use the new one.
     */
    public void setSize(float value) {
        size = value;
    }

    public float getAscent() {
        return ascent;
    }

    public float getDescent() {
        return descent;
    }

    /**
     * Height minus the sum of ascent and descent, e.g. height 14, ascent 10 and descent 3 give a
     * leading of 1.
     */
    public float getLeading() {
        return getHeight() - getLineSpacing();
    }

    public float getLineSpacing() {
        return ascent + descent;
    }

    public int getLineSpacingPixels() {
        return getAscentPixels() + getDescentPixels();
    }

    /**
     * Each term is converted to int before the subtraction, so the result can differ from
     * converting getLeading() itself.
     */
    public int getLeadingPixels() {
        return getHeightPixels() - getLineSpacingPixels();
    }

    public short getCharSet() {
        return charSet;
    }

    public float getHeight() {
        return height;
    }

    public int getHeightPixels() {
        return MathHelper.toInt(height);
    }

    public int getAscentPixels() {
        return MathHelper.toInt(ascent);
    }

    public int getDescentPixels() {
        return MathHelper.toInt(descent);
    }

    public void setCharSet(short charSet) {
        this.charSet = charSet;
    }

    public float measureString(String text) {
        if (kind == FontVariant.NORMAL) {
            return font.measureString(text, size);
        }

        return measureSubstring(text, 0, text.length());
    }

    /**
     * For NORMAL, the font measures the range directly. Otherwise, widths are summed in
     * thousandths and divided at the end: for "Ab", with "A" at 7, "B" at 8 and scale 0.8, the sum
     * is 7000 + 6400 = 13400, giving 13.4. For a kind that is neither NORMAL nor SMALL_CAPS, scale
     * is 0, so lower-case runs add nothing.
     */
    public float measureSubstring(String text, int startIndex, int count) {
        if (kind == FontVariant.NORMAL) {
            return font.measureString(text, startIndex, count, size);
        }

        float result = 0;
        // Each hasNext call yields one maximal run of same-case characters from the selected
        // range.
        WordIterator iterator = new WordIterator(StringHelper.substring(text, startIndex, count));
        while (iterator.hasNext()) {
            if (!iterator.current().isLower()) {
                result += font.measureString(iterator.current().getText(), size) * 1000;
            } else {
                WordIterator.Token token = iterator.current();
                result += font.measureString(StringHelper.toUpper(token.getText()), size) * 1000 * scale;
            }
        }

        return result / 1000f;
    }

    /**
     * Only a lower-case character in SMALL_CAPS mode is upper-cased and scaled; the *1000 and
     * /1000f cancel apart from float rounding.
     */
    public float measureChar(char c) {
        if (kind == FontVariant.SMALL_CAPS && CharHelper.isLower(c)) {
            char upperChar = CharHelper.toUpper(c);
            return font.measureChar(upperChar, size) * 1000 * scale / 1000f;
        }

        return font.measureChar(c, size);
    }

    /**
     * The height here is ascent plus descent, not the cached line height.
     */
    public SizeF2 measureBounds(String text) {
        return new SizeF2(measureString(text), getLineSpacing());
    }

    public int charWidthPixels(char character) {
        return MathHelper.toInt(measureChar(character));
    }

    public int stringWidthPixels(String text) {
        return MathHelper.toInt(measureString(text));
    }

    public static boolean isDefaultFamily(String familyName) {
        return StringUtil.areEqual(familyName, "Microsoft Sans Serif");
    }

    /**
     * Compares all nine fields, with the float fields compared through FloatParser.equal.
     */
    protected boolean equalsMetrics(FontMetrics2 other) {
        return ObjectHelper.equals(font, other.font)
                && FloatParser.equal(size, other.size)
                && style == other.style
                && FloatParser.equal(ascent, other.ascent)
                && FloatParser.equal(descent, other.descent)
                && FloatParser.equal(height, other.height)
                && kind == other.kind
                && charSet == other.charSet
                && FloatParser.equal(scale, other.scale);
    }

    @Override
    public boolean equals(Object obj) {
        FontMetrics2 value = TypeHelper.cast(obj, FontMetrics2.class);
        if (ObjectHelper.referenceEquals(null, value)) {
            return false;
        }

        if (ObjectHelper.referenceEquals(this, value)) {
            return true;
        }

        return equalsMetrics(value);
    }

    @Override
    public int hashCode() {
        // Folds the same nine fields with the multiplier 397 and XOR, in the order equalsMetrics
        // checks them.
        int result = (font != null ? font.hashCode() : 0);
        result = (result * 397) ^ FloatParser.hash(size);
        result = (result * 397) ^ style;
        result = (result * 397) ^ FloatParser.hash(ascent);
        result = (result * 397) ^ FloatParser.hash(descent);
        result = (result * 397) ^ FloatParser.hash(height);
        result = (result * 397) ^ kind;
        result = (result * 397) ^ ShortHelper.hash(charSet);
        result = (result * 397) ^ FloatParser.hash(scale);
        return result;
    }
}
