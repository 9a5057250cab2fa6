/*
 * Base for converters that take one sample array per channel and write them into a BufferedImage.
 * The convert method forwards to the subclass's convertRows, and each subclass reads width samples
 * per row, then advances by stride, so stride is expected to be at least width.
 */
package com.belvovio.parser.internal.c.a.e.internal.colorconvert;

import java.awt.image.BufferedImage;

abstract public class ColorConverter {

    final public int width;

    final public int height;

    protected final BufferedImage image;

    protected ColorConverter(int width, int height, BufferedImage image) {
        this.width = width;
        this.height = height;
        this.image = image;
    }

    public void convert(byte[][] rows, int stride) {
        convertRows(rows, stride);
    }

    protected abstract void convertRows(byte[][] rows, int stride);
}
