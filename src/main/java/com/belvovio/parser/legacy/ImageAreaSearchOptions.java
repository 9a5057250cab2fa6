package com.belvovio.parser.legacy;

/**
 * Search options limited to a rectangle area.
 */
public class ImageAreaSearchOptions
{
    private Rectangle rectangle;

    public Rectangle getRectangle() {
        return rectangle;
    }

    public void setRectangle(Rectangle value) {
        rectangle = value;
    }
}
