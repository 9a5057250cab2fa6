package com.belvovio.parser;

/**
 * Defines parameters of image areas search.
 */
public class ImageAreaSearchOptions {

    /**
     * Gets the rectangle potentionally helping to search picture's region
     *
     * @return The {@link Rectangle} object
     */
    public Rectangle getRectangle() {
        // May be null when no rectangle was set.
        return this.rectangle;
    }

    /**
     * Sets the rectangle potentionally helping to search picture's region
     *
     * @param value The rectangle
     */
    public void setRectangle(Rectangle value) {
        this.rectangle = value;
    }

    /**
     * Null unless set; it only narrows the search when given.
     */
    private Rectangle rectangle;
}
