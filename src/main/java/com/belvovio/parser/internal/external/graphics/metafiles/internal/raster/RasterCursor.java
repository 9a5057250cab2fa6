/*
 * Keeps a linear index into a BufferedImage's data buffer so a rectangular region can be read or
 * written element by element. This assumes rows are stored back to back, with getNumDataElements
 * elements per pixel.
 */
package com.belvovio.parser.internal.external.graphics.metafiles.internal.raster;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;

public class RasterCursor {
	public RasterCursor(int x, int y, int width, int height, BufferedImage image) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.image = image;
		this.raster = this.image.getRaster();
		this.dataBuffer = raster.getDataBuffer();
		this.position = computeOffset();
		this.stride = computeStride();
	}
	
	/**
	 * Each call moves one data element, so a pixel of three elements needs three calls.
	 */
	public void writeSample(int data) {
		dataBuffer.setElem(position++, data);
	}
	
	public int readSample() {
		return dataBuffer.getElem(position++);
	}
	
	public void skipSample() {
		position += stride;
	}
	
	private int computeOffset() {
		// For example, x 2 and y 3 in a 10-pixel-wide image with 3 elements per pixel give (2 +
		// 30) * 3 = 96.
		return (x + y*image.getWidth()) * raster.getNumDataElements();
    }
	
	private int computeStride() {
		// Number of elements between the end of the region's row and its start on the next row.
		// For example, image width 10, region width 4 and 3 elements give 18.
		return (image.getWidth() - width) * raster.getNumDataElements();
	}
	
	private int x, y;
	private int width, height;
	private BufferedImage image;
	private Raster raster;
	private DataBuffer dataBuffer;
	private int position;
	private int stride;
}
