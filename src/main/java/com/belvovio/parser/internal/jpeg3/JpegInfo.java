/*
 * Mutable holder for the metadata gathered while scanning a JPEG's marker segments up to the start
 * of scan. JpegParser.readJpegInfo fills it through the setters as markers are met, and readImage
 * then copies every field except the frame table into an ImageInfo. A field whose segment never
 * appears keeps its default of zero or null.
 */
package com.belvovio.parser.internal.jpeg3;

import com.belvovio.parser.internal.imaging.common.port.internal.buffers.ImageDataBuffer;
import com.belvovio.parser.internal.decoding2.HuffmanTable2;
import com.belvovio.parser.internal.decoding2.JfifHeader;
import com.belvovio.parser.internal.decoding2.SegmentDecoder;
import com.belvovio.parser.internal.exif.ExifData2;

public class JpegInfo {
	/**
	 * Width and height are stored as unsigned 16-bit values taken from the frame table, so they
	 * range from 0 to 65535.
	 */
	private int width;
	private int height;
	/**
	 * Holds the color space code that the parser stores: 0, 1, 3, 4 or 5. Code 2 is folded into 1
	 * before it is set.
	 */
	private int colorSpace;
	private SegmentDecoder components;
	/**
	 * Image data and aux data are set together, and only when the frame reader still has bytes
	 * left; otherwise both stay null.
	 */
	private ImageDataBuffer imageData;
	private ImageDataBuffer auxData;
	private JfifHeader jfifHeader;
	private ExifData2 exifData;
	private String comment;
	/**
	 * Holds the frame table read at the SOF marker; readImage does not copy it into the ImageInfo
	 * it builds.
	 */
	private HuffmanTable2 frameHeader;

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getColorSpace() {
		return colorSpace;
	}

	public void setColorSpace(int colorSpace) {
		this.colorSpace = colorSpace;
	}

	public SegmentDecoder getComponents() {
		return components;
	}

	public void setComponents(SegmentDecoder components) {
		this.components = components;
	}

	public ImageDataBuffer getImageData() {
		return imageData;
	}

	public void setImageData(ImageDataBuffer imageData) {
		this.imageData = imageData;
	}

	public ImageDataBuffer getAuxData() {
		return auxData;
	}

	public void setAuxData(ImageDataBuffer auxData) {
		this.auxData = auxData;
	}

	public JfifHeader getJfifHeader() {
		return jfifHeader;
	}

	public void setJfifHeader(JfifHeader jfifHeader) {
		this.jfifHeader = jfifHeader;
	}

	public ExifData2 getExifData() {
		return exifData;
	}

	public void setExifData(ExifData2 exifData) {
		this.exifData = exifData;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public HuffmanTable2 getFrameHeader() {
		return frameHeader;
	}

	public void setFrameHeader(HuffmanTable2 frameHeader) {
		this.frameHeader = frameHeader;
	}
}
