package com.belvovio.parser.options;

/**
 * A page of a document: its zero-based index and its size.
 */
public final class PageInfo {
    private final int pageIndex;
    private final int width;
    private final int height;

    /**
     * pageIndex counts from 0, so it is one less than the PageRenderInfo page number.
     */
    public PageInfo(int pageIndex, int width, int height) {
        this.pageIndex = pageIndex;
        this.width = width;
        this.height = height;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
