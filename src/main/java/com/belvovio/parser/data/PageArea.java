package com.belvovio.parser.data;

/**
 * Base class of the areas found on a document page.
 */
public abstract class PageArea {
    private final Page page;
    private final Rectangle rectangle;

    protected PageArea(Page page, Rectangle rectangle) {
        this.page = page;
        this.rectangle = rectangle;
    }

    /**
     * The page that holds the area; null when the area belongs to no page.
     */
    public Page getPage() {
        return page;
    }

    public Rectangle getRectangle() {
        return rectangle;
    }
}
