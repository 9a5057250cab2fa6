package com.belvovio.parser.options;

/**
 * The page that is about to be rendered: its 1-based number and its size.
 */
public final class PageRenderInfo {
    private final int pageNumber;
    private final int width;
    private final int height;

    /**
     * pageNumber counts from 1, so the page with PageInfo index 2 is number 3.
     */
    public PageRenderInfo(int pageNumber, int width, int height) {
        this.pageNumber = pageNumber;
        this.width = width;
        this.height = height;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
