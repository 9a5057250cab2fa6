/*
 * Builds a value object from a Font and its Document that captures what affects rendered text:
 * name, charset, family, style flags, resolved color, size and vertical alignment. The private
 * constructor leaves fromFont as the class's only factory. equals and hashCode compare the
 * captured fields, so two separately built keys for the same look can serve as one map key.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.Color2;
import com.belvovio.parser.internal.chart.render.internal.FloatUtil;
import com.belvovio.parser.internal.chart.render.internal.FontMap;
import com.belvovio.parser.internal.chart.render.internal.HashUtils;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;

class FontKey {
    private int charset;
    private int underline;
    private boolean bold;
    private boolean italic;
    private boolean strikeThrough;
    private boolean outline;
    private boolean shadow;
    private Color2 color;
    private int family;
    private double size;
    private int verticalAlignment;
    private String colorName;
    private String fontName;

    /**
     * Charset starts at -1, and fromFont replaces it with the value FontMap derives from the
     * font's locale id.
     */
    private FontKey() {
        this.charset = -1;
    }

    static FontKey fromFont(Font font, Document document) {
        // When the document has no FontInfo for this font name, family keeps its default of 0.
        FontInfo info = document.getFontInfos().get(font.getName());
        FontKey fontKey = new FontKey();
        fontKey.fontName = font.getName();
        fontKey.charset = FontMap.getCharset(font.getLocaleId());
        fontKey.bold = font.getBold();
        fontKey.italic = font.getItalic();
        fontKey.underline = FontKey.underlineStyle(font.getUnderline());
        // Single and double strikethrough both set the one flag.
        fontKey.strikeThrough = font.getStrikeThrough() || font.getDoubleStrikeThrough();
        fontKey.outline = font.getOutline();
        fontKey.shadow = font.getShadow();
        // A theme color other than -1 is resolved against the document theme from three theme
        // components. Otherwise the font's raw color is used unchanged.
        if (font.getThemeColor() != -1) {
            fontKey.color = NumberListParser.fromTheme(font.getThemeComponent(500), font.getThemeComponent(520), font.getThemeComponent(510), document.getTheme());
        } else {
            fontKey.color = font.getRawColor();
        }
        if (info != null) {
            fontKey.family = info.getFamily();
        }
        fontKey.size = font.getSize();
        fontKey.verticalAlignment = font.getVerticalAlignment();
        return fontKey;
    }

    @Override
    public boolean equals(Object obj) {
        // The null test comes first so that getClass below never runs on null. The identity test
        // then short-circuits self-comparison.
        if (NodeUtils.sameReference(null, obj)) {
            return false;
        }
        if (NodeUtils.sameReference(this, obj)) {
            return true;
        }
        // Requires the exact class, so an instance of any subclass is never equal to a FontKey.
        if (obj.getClass() != FontKey.class) {
            return false;
        }
        FontKey fontKey = (FontKey)obj;
        // Every captured field must match. The one exception is size, which counts as equal within
        // 0.01, so 11.004 and 11.0 match.
        return MessageFormatter.equal(fontKey.fontName, this.fontName) && fontKey.charset == this.charset && fontKey.family == this.family && fontKey.bold == this.bold && fontKey.italic == this.italic && fontKey.underline == this.underline && fontKey.strikeThrough == this.strikeThrough && fontKey.outline == this.outline && fontKey.shadow == this.shadow && Color2.equalColors(fontKey.color, this.color) && FloatUtil.approxEquals(fontKey.size, this.size, 0.01) && fontKey.verticalAlignment == this.verticalAlignment && MessageFormatter.equal(fontKey.colorName, this.colorName);
    }

    @Override
    public int hashCode() {
        // Combines the fields in the same order as equals. Each step multiplies the running hash
        // by 397 and XORs in the next field's hash, and a null name, color or colorName
        // contributes 0.
        int hc = this.fontName != null ? this.fontName.hashCode() : 0;
        hc = hc * 397 ^ this.charset;
        hc = hc * 397 ^ this.family;
        hc = hc * 397 ^ HashUtils.hash(this.bold);
        hc = hc * 397 ^ HashUtils.hash(this.italic);
        hc = hc * 397 ^ this.underline;
        hc = hc * 397 ^ HashUtils.hash(this.strikeThrough);
        hc = hc * 397 ^ HashUtils.hash(this.outline);
        hc = hc * 397 ^ HashUtils.hash(this.shadow);
        hc = hc * 397 ^ (this.color != null ? this.color.hashCode() : 0);
        hc = hc * 397 ^ HashUtils.hash(this.size);
        hc = hc * 397 ^ this.verticalAlignment;
        hc = hc * 397 ^ (this.colorName != null ? this.colorName.hashCode() : 0);
        return hc;
    }

    /**
     * Reduces the font's underline code to three values: 0 stays 0, codes 3 and 43 become 2, and
     * every other code, including negative ones, becomes 1.
     */
    private static int underlineStyle(int underline) {
        switch (underline) {
            case 0: {
                return 0;
            }
            case 3:
            case 43: {
                return 2;
            }
        }
        return 1;
    }

    final String getName() {
        return this.fontName;
    }

    final int getCharset() {
        return this.charset;
    }

    final int getFamily() {
        return this.family;
    }

    final boolean getBold() {
        return this.bold;
    }

    final boolean getItalic() {
        return this.italic;
    }

    final int getUnderline() {
        return this.underline;
    }

    final boolean isStrikeThrough() {
        return this.strikeThrough;
    }

    final boolean getOutline() {
        return this.outline;
    }

    final boolean getShadow() {
        return this.shadow;
    }

    final Color2 getColor() {
        return this.color;
    }

    final double getSize() {
        return this.size;
    }

    final int getVerticalAlignment() {
        return this.verticalAlignment;
    }
}
