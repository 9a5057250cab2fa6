/*
 * Declares page counting and per-page text extraction for a document.
 */
package com.belvovio.parser;

public interface IPageTextExtractor {

    int getPageCount();

    String extractPage(int pageNumber);
}
