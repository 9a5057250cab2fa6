package com.belvovio.parser.internal.tiff;

import com.belvovio.parser.internal.common.api.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.DecodeResult;

import java.awt.Color;

/**
 * Holds placement, size and colors for an image. No setter validates its input, so zero, negative
 * or NaN values are stored as given.
 */
public abstract class RasterImageOptions
{
    /**
     * The Horizontal position offset of image in the document.
     */
    private float horizontalOffset;

    /**
     * Gets the horizontal offset of image in the document.
     */
    public float getHorizontalOffset()
    {
        return this.horizontalOffset;
    }

    /**
     * Sets the horizontal offset of image in the document.
     *
     * @param horizontalOffset the horizontal offset
     */
    public void setHorizontalOffset(float horizontalOffset)
    {
        this.horizontalOffset = horizontalOffset;
    }

    /**
     * The Vertical position offset of image in the document.
     */
    private float verticalOffset;

    /**
     * Gets the vertical offset of image in the document.
     */
    public float getVerticalOffset()
    {
        return this.verticalOffset;
    }

    /**
     * Sets the Vertical offset of image in the document.
     *
     * @param verticalOffset the vertical offset
     */
    public void setVerticalOffset(float verticalOffset)
    {
        this.verticalOffset = verticalOffset;
    }

    /**
     * The size of the image will correspond to the width and height in figure.
     */
    private boolean autoSize;

    /**
     * Gets a value indicating whether size of image will correspond the size in figure.
     */
    public boolean isAutoSize()
    {
        return this.autoSize;
    }

    /**
     * Sets a value indicating whether size of image will correspond the size in figure.
     */
    public void setAutoSize(boolean autoSize)
    {
        this.autoSize = autoSize;
    }

    public float getWidth()
    {
        return this.width;
    }

    /**
     * The width of the image.
     */
    private float width;

    /**
     * Sets the width of image in the document.
     */
    public void setWidth(float width)
    {
        this.width = width;
    }

    /**
     * Gets the size of the image.
     */
    public DecodeResult getSize()
    {
        // A new object is built on each call, so changes made to the returned value are not
        // written back. Use setSize to change the size.
        return new DecodeResult(this.height, this.width);
    }

    /**
     * Sets the size of the image.
     */
    public void setSize(DecodeResult value)
    {
        // A null value throws NullPointerException on this line, before either field is changed.
        this.width = value.getWidth();
        this.height = value.getHeight();
    }

    public float getHeight()
    {
        return this.height;
    }

    /**
     * The height of the image.
     */
    private float height;

    /**
     * Sets the height of image in the document.
     */
    public void setHeight(float height)
    {
        this.height = height;
    }

    /**
     * The background color of the image.
     */
    private int backgroundColor = Color.WHITE.getRGB();

    /**
     * Gets the background color of the image.
     */
    public int getBackgroundColor()
    {
        return backgroundColor;
    }

    /**
     * Sets the background color of the image.
     */
    public void setBackgroundColor(int backgroundColor)
    {
        this.backgroundColor = backgroundColor;
    }

    /**
     * The foreground color of the image.
     */
    private int foregroundColor = Color.BLACK.getRGB();

    /**
     * Gets the foreground color of the image.
     */
    public int getForegroundColor()
    {
        return foregroundColor;
    }

    /**
     * Sets the foreground color of the image.
     */
    public void setForegroundColor(int foregroundColor)
    {
        this.foregroundColor = foregroundColor;
    }
}
