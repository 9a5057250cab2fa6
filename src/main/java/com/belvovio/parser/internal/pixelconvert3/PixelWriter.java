package com.belvovio.parser.internal.pixelconvert3;

import java.awt.image.BufferedImage;

/**
 * Base for writers that copy planar source samples, one array per channel, into the byte buffer of
 * a BufferedImage, interleaving channels per pixel.
 */
public abstract class PixelWriter {

    public final int height;
    public final int width;

    protected final BufferedImage image;

    protected PixelWriter(int width, int height, BufferedImage image) {
        this.width = width;
        this.height = height;
        this.image = image;
    }

    public void write(byte[][] rows, int stride) {
        writeRows(rows, stride);
    }

    /**
     * Writes the source samples into the image buffer.
     *
     * @param rows   source planes, one per color channel
     * @param stride number of samples per source row
     */
    protected abstract void writeRows(byte[][] rows, int stride);
}
