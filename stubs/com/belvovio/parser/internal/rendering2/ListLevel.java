package com.belvovio.parser.internal.rendering2;

/** Stand-in for the word-processing engine's list level: number style 23 is a bullet, 0 arabic numbers. */
public class ListLevel
{
    static final int BULLET = 23, ARABIC = 0;
    private final int numberStyle;
    private final String numberFormat;

    ListLevel(int numberStyle, String numberFormat)
    {
        this.numberStyle = numberStyle;
        this.numberFormat = numberFormat == null || numberFormat.isEmpty() ? (numberStyle == BULLET ? "\u00b7" : "%1.") : numberFormat;
    }

    public int getNumberStyle()
    {
        return numberStyle;
    }

    public String getNumberFormat()
    {
        return numberFormat;
    }
}
