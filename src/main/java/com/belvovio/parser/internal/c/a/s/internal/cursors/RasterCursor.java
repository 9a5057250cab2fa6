/*
 * Walks an image's data buffer one sample element at a time over a rectangular region, starting at
 * its top-left pixel and jumping over the rest of each image row.
 */
package com.belvovio.parser.internal.c.a.s.internal.cursors;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;

public class RasterCursor {

    private int offsetX;
    private int offsetY;
    private int width;
    private int height;
    private BufferedImage image;
    private Raster raster;
    private DataBuffer dataBuffer;
    private int index;
    private int lineSkip;

    public RasterCursor(int offsetX, int offsetY, int width, int height, BufferedImage image) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.width = width;
        this.height = height;
        this.image = image;
        this.raster = image.getRaster();
        this.dataBuffer = raster.getDataBuffer();

        index = startIndex();
        lineSkip = rowPadding();
    }

    private int startIndex() {
        // Assumes pixel-interleaved rows exactly image width long: with image width 100, 3
        // elements per pixel and offset (10, 2), start is (10 + 200) * 3 = 630.
        return (offsetX + offsetY * image.getWidth()) * raster.getNumDataElements();
    }

    private int rowPadding() {
        // With region width 50 a row consumes 150 elements and skipRow adds 150 more, landing on
        // the next image row 300 elements on.
        return (image.getWidth() - width) * raster.getNumDataElements();
    }

    public void setSample(int sample) {
        dataBuffer.setElem(index++, sample);
    }

    public int getSample() {
        return dataBuffer.getElem(index++);
    }

    public void skipRow() {
        index += lineSkip;
    }

}
