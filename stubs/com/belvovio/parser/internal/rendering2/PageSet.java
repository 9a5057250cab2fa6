package com.belvovio.parser.internal.rendering2;

/** Stand-in for the word-processing engine's page selection for rendering: one 0-based page. */
public class PageSet
{
    final int pageIndex;

    public PageSet(int pageIndex)
    {
        this.pageIndex = pageIndex;
    }
}
