package com.belvovio.parser.internal.c.a.s.internal.pixel2;

import java.awt.image.BufferedImage;

public abstract class PixelWriter {
    public final int height;
    public final int width;
    protected final BufferedImage image;

    /**
     * image must be backed by a DataBufferByte; every subclass casts its buffer and writes rows
     * back to back.
     */
    protected PixelWriter(int width, int height, BufferedImage image) {
        this.width = width;
        this.height = height;
        this.image = image;
    }

    public void convert(byte[][] planes, int stride) {
        writeRows(planes, stride);
    }

    // planes holds one array per colour component; stride is the length of a source row.
    protected abstract void writeRows(byte[][] planes, int stride);
}
