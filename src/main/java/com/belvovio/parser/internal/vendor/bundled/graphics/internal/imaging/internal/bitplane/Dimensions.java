/*
 * Holds a mutable width and height pair; in the bit-plane decoder's layout table, the width serves
 * as a starting row and the height as a row count.
 */
package com.belvovio.parser.internal.vendor.bundled.graphics.internal.imaging.internal.bitplane;

public class Dimensions
{
    private int height;

    private int width;

    public Dimensions(int width, int height)
    {
        this.setWidth(width);
        this.setHeight(height);
    }

    public int getHeight()
    {
        return height;
    }

    public void setHeight(int value)
    {
        if (this.height != value)
            this.height = value;
    }

    public int getWidth()
    {
        return width;
    }

    public void setWidth(int value)
    {
        if (this.width != value) this.width = value;
    }
}
