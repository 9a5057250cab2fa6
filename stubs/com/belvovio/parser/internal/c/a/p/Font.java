package com.belvovio.parser.internal.c.a.p;

/**
 * Stand-in for the PDF engine's Font: the name of a PDFBox font.
 */
public final class Font
{
    private final String fontName;

    Font(String fontName)
    {
        this.fontName = fontName;
    }

    public String getFontName()
    {
        return fontName;
    }
}
