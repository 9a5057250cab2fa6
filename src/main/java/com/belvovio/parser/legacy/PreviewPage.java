package com.belvovio.parser.legacy;

/**
 * The information about the page of the document.
 */
public class PreviewPage {
    private double width;
    private double height;
    private boolean isEmpty;

    /**
     * The width of the page of the document.
     */
    public double getWidth() {
        return width;
    }

    private void setWidth(double value) {
        width = value;
    }

    /**
     * The height of the page of the document.
     */
    public double getHeight() {
        return height;
    }

    private void setHeight(double value) {
        height = value;
    }

    /**
     * A page created this way is not marked empty.
     */
    PreviewPage(double width, double height) {
        this(width, height, false);
    }

    /**
     * Width and height are in the unit reported by the owning handler.
     */
    PreviewPage(double width, double height, boolean isEmpty) {
        this.setWidth(width);
        this.setHeight(height);
        this.setEmpty(isEmpty);
    }

    private void setEmpty(boolean value) {
        isEmpty = value;
    }
}
