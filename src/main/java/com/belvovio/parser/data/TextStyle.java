package com.belvovio.parser.data;

import java.util.Objects;

/**
 * The style of a text area: style name, font, font size, bold and italic.
 */
public final class TextStyle {
    private final String name;
    private final String fontFamily;
    private final double fontSize;
    private final boolean bold;
    private final boolean italic;

    public TextStyle(String name, String fontFamily, double fontSize, boolean bold, boolean italic) {
        this.name = name;
        this.fontFamily = fontFamily;
        this.fontSize = fontSize;
        this.bold = bold;
        this.italic = italic;
    }

    public String getName() {
        return name;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public double getFontSize() {
        return fontSize;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isItalic() {
        return italic;
    }

    /**
     * Two styles are equal when all five values are.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof TextStyle)) {
            return false;
        }
        TextStyle other = (TextStyle) obj;
        return Objects.equals(name, other.name) && Objects.equals(fontFamily, other.fontFamily)
                && fontSize == other.fontSize && bold == other.bold && italic == other.italic;
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, fontFamily, fontSize, bold, italic);
    }
}
