package com.belvovio.parser.options;

import java.util.List;

/**
 * What is known about a parsed document.
 */
public interface IDocumentInfo {
    FileType getFileType();

    int getPageCount();

    /**
     * The page count of the raw text mode, which may be smaller than the page count.
     */
    int getRawPageCount();

    /**
     * The size in bytes.
     */
    long getSize();

    /**
     * Each PageInfo has a zero-based index, so it is one less than the preview page number.
     */
    List<PageInfo> getPages();
}
