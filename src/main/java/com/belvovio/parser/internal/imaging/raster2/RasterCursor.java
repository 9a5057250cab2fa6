/*
 * Walks a rectangular region of a BufferedImage's DataBuffer one data element at a time. It starts
 * at the region's top-left corner and jumps over the rest of the image row on skipRow. Rows are
 * taken to be exactly image width times elements per pixel long.
 */
package com.belvovio.parser.internal.imaging.raster2;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;

public class RasterCursor {

    private int x, y;
    private int width, height;
    private BufferedImage image;
    private Raster raster;
    private DataBuffer dataBuffer;
    private int offset;
    private int rowSkip;


    public RasterCursor(int x, int y, int width, int height, BufferedImage image) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.image = image;
        this.raster = this.image.getRaster();
        this.dataBuffer = this.raster.getDataBuffer();
        this.offset = computeOffset();
        this.rowSkip = computeRowSkip();
    }

    /**
     * The offset is counted in data elements; for example, x=10 and y=2 in a 100-wide image with 3
     * elements per pixel give (10+200)*3 = 630.
     */
    private int computeOffset() {
        return (this.x + this.y * this.image.getWidth()) * this.raster.getNumDataElements();
    }

    private int computeRowSkip() {
        // In that image a width of 50 gives 150, so after 150 written elements skipRow lands on
        // the next row at x.
        return (this.image.getWidth() - this.width) * this.raster.getNumDataElements();
    }

    public void writeSample(int value) {
        // Writes and reads advance the same offset, so mixing them moves one shared position.
        this.dataBuffer.setElem(this.offset++, value);
    }

    public int readSample() {
        return this.dataBuffer.getElem(this.offset++);
    }


    public void skipRow() {
        this.offset += this.rowSkip;
    }
}
