package com.belvovio.parser.internal.c.a.p.facades;

/**
 * Stand-in for the PDF engine's Bookmark facade: one outline item as PdfBookmarkEditor reads it from
 * Apache PDFBox (level and page number from 1, the destination's left and top in PDF user space).
 */
public final class Bookmark
{
    private final String title;
    private final int level;
    private final int pageNumber;
    private final int pageDisplayLeft;
    private final int pageDisplayTop;

    Bookmark(String title, int level, int pageNumber, int pageDisplayLeft, int pageDisplayTop)
    {
        this.title = title;
        this.level = level;
        this.pageNumber = pageNumber;
        this.pageDisplayLeft = pageDisplayLeft;
        this.pageDisplayTop = pageDisplayTop;
    }

    public String getTitle()
    {
        return title;
    }

    public int getLevel()
    {
        return level;
    }

    public int getPageNumber()
    {
        return pageNumber;
    }

    public int getPageDisplay_Left()
    {
        return pageDisplayLeft;
    }

    public int getPageDisplay_Top()
    {
        return pageDisplayTop;
    }
}
