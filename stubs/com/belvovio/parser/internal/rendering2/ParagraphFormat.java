package com.belvovio.parser.internal.rendering2;

/** Stand-in for the word-processing engine's paragraph formatting: the style (1-9 headings, 34 title, 0 other). */
public class ParagraphFormat
{
    private final int styleIdentifier;

    ParagraphFormat(int styleIdentifier)
    {
        this.styleIdentifier = styleIdentifier;
    }

    public int getStyleIdentifier()
    {
        return styleIdentifier;
    }

    public boolean isHeading()
    {
        return styleIdentifier >= 1 && styleIdentifier <= 9;
    }
}
