package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p485;

/**
 * Holds the decoded values of a verified EVALUATION descriptor. Only ImageHeaderReader fills it,
 * and then width, height and scale are positive and data is non-empty.
 */
public class ImageHeader {
    protected byte[] data;
    protected byte[] table;
    protected int width;
    protected int height;
    protected float scale;
    protected int stride;
    protected int frameCount;

    /**
     * Gets the data.
     *
     * @return the data
     */
    public byte[] getData() {
        // Returns the stored array itself, not a copy.
        return data;
    }

    /**
     * Gets the table.
     *
     * @return the table
     */
    public byte[] getTable() {
        return table;
    }

    /**
     * Gets the width.
     *
     * @return the width
     */
    public int getWidth() {
        return width;
    }

    /**
     * Gets the height.
     *
     * @return the height
     */
    public int getHeight() {
        return height;
    }

    /**
     * Gets the scale.
     *
     * @return the scale
     */
    public float getScale() {
        return scale;
    }

    /**
     * Gets the stride.
     *
     * @return the stride
     */
    public int getStride() {
        return stride;
    }

    /**
     * Gets the frame count.
     *
     * @return the frame count
     */
    public int getFrameCount() {
        return frameCount;
    }
}
