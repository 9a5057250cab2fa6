package com.belvovio.parser.legacy;

/**
 * Extracts text page by page, addressed by page index.
 */
public interface IPageTextExtractor
{
    int getPageCount();

    String extractPage(int pageIndex);
}
