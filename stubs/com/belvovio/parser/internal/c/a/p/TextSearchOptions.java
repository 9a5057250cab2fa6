package com.belvovio.parser.internal.c.a.p;

/**
 * Stand-in for the PDF engine's TextSearchOptions: whether a phrase is a regular expression, the
 * rectangle a TextAbsorber reads from, and whether text off the page is left out.
 */
public final class TextSearchOptions
{
    private final boolean regularExpressionUsed;
    private boolean limitToPageBounds;
    private Rectangle rectangle;

    public TextSearchOptions(boolean isRegularExpressionUsed)
    {
        this.regularExpressionUsed = isRegularExpressionUsed;
    }

    boolean isRegularExpressionUsed()
    {
        return regularExpressionUsed;
    }

    boolean isLimitToPageBounds()
    {
        return limitToPageBounds;
    }

    public void setLimitToPageBounds(boolean value)
    {
        limitToPageBounds = value;
    }

    Rectangle getRectangle()
    {
        return rectangle;
    }

    public void setRectangle(Rectangle value)
    {
        rectangle = value;
    }
}
