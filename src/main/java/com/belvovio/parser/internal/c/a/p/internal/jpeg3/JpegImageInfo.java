/*
 * Holds what JpegReader.parseJpeg gathers before the first scan so that readImage can build a
 * JpegImage2 from it.
 */
package com.belvovio.parser.internal.c.a.p.internal.jpeg3;

import com.belvovio.parser.internal.c.a.p.internal.exif.ExifData;
import com.belvovio.parser.internal.c.a.p.internal.imagedata.ImageDataWrapper;
import com.belvovio.parser.internal.jpeg.core.FrameHeader;
import com.belvovio.parser.internal.c.a.p.internal.jpegcore.ImageDecoder;
import com.belvovio.parser.internal.jpeg.core.ImageMetadata;

public class JpegImageInfo {
	private int width;
	private int height;
	/**
	 * Colour-space code set by parseJpeg: 0 grayscale, 1 YCbCr (or CMYK with four components), 3
	 * RGB, 4 YCCK and 5 YCC. Code 2 is folded into 1, so 2 is never stored.
	 */
	private int colorType;
	/**
	 * Set only when a SOF0, SOF1 or SOF2 segment is read. readImage calls setImage on it, so it
	 * has to be non-null by then.
	 */
	private ImageDecoder decoder;
	/**
	 * This and thumbnail are set only when the frame buffer is non-empty. Otherwise both stay
	 * null.
	 */
	private ImageDataWrapper imageData;
	private ImageDataWrapper thumbnail;
	private ImageMetadata jfif;
	private ExifData exif;
	private String comment;
	private FrameHeader frameInfo;

	public int getWidth() {
		return width;
	}

	public void setWidth(int value) {
		width = value;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int value) {
		height = value;
	}

	public int getColorType() {
		return colorType;
	}

	public void setColorType(int value) {
		colorType = value;
	}

	public ImageDecoder getDecoder() {
		return decoder;
	}

	public void setDecoder(ImageDecoder value) {
		decoder = value;
	}

	public ImageDataWrapper getImageData() {
		return imageData;
	}

	public void setImageData(ImageDataWrapper value) {
		imageData = value;
	}

	public ImageDataWrapper getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(ImageDataWrapper value) {
		thumbnail = value;
	}

	public ImageMetadata getJfif() {
		return jfif;
	}

	public void setJfif(ImageMetadata value) {
		jfif = value;
	}

	public ExifData getExif() {
		return exif;
	}

	public void setExif(ExifData value) {
		exif = value;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String value) {
		comment = value;
	}

	public FrameHeader getFrameInfo() {
		return frameInfo;
	}

	public void setFrameInfo(FrameHeader value) {
		frameInfo = value;
	}
}
