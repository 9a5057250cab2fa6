/*
 * A plain mutable holder for a text run's font size, line spacing, italic flag, font name and
 * family, and indent. It has no validation and no derived values.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.textformat;

public final class TextRunStyle {

    /**
     * The fields start at Java's defaults: 0 for size, line spacing and indent, false for italic,
     * and null for both names until they are set.
     */
    private int fontSize;
    private int lineSpacing;
    private boolean italic;
    private String fontName;
    private String fontFamily;
    private int indent;

    public final int getFontSize() {
        return fontSize;
    }

    public final void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }


    public final int getLineSpacing() {
        return lineSpacing;
    }

    public final void setLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
    }


    public final boolean isItalic() {
        return italic;
    }

    public final void setItalic(boolean italic) {
        this.italic = italic;
    }


    public final String getFontName() {
        return fontName;
    }

    public final void setFontName(String fontName) {
        this.fontName = fontName;
    }


    public final String getFontFamily() {
        return fontFamily;
    }

    public final void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }


    public final int getIndent() {
        return indent;
    }

    public final void setIndent(int indent) {
        this.indent = indent;
    }


}
