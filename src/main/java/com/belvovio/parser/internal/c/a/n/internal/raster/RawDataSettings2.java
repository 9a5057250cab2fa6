/*
 * Mutable holder describing the layout of raw pixel data: color space, color model, bit depth,
 * palette, pixel format, row alignment and buffer length. RasterImage3.createSettings fills it in,
 * and createRawBuffer reads the buffer length and color space when sizing buffers.
 */
package com.belvovio.parser.internal.c.a.n.internal.raster;

import com.belvovio.parser.internal.vendor.imaging.core.internal.pixels.ColorPalette2;
import com.belvovio.parser.internal.vendor.imaging.core.internal.pixels.ImageSegment;
import com.belvovio.parser.internal.vendor.imaging.core.internal.pixels.PixelFormat;
import com.belvovio.parser.internal.vendor.imaging.core.system.exceptions.ArgumentNullException;

public class RawDataSettings2 {

	/**
	 * Only setColorSpace rejects null, yet the field is null until set, and createRawBuffer needs
	 * it for partial-width rows.
	 */
	private PixelFormat2 colorSpace;
	private ColorPalette2 colorModel;
	private int bitDepth;
	private ImageSegment palette;
	private PixelFormat pixelFormat;
	private int rowAlignment;
	/**
	 * Byte count of one full-width row as used by createRawBuffer; zero until set.
	 */
	private int bufferLength;



	public PixelFormat2 getColorSpace() {
		return colorSpace;
	}

	public void setColorSpace(PixelFormat2 value) {
		if (value == null) {
			throw new ArgumentNullException("value");
		}
		colorSpace = value;
	}

	public ColorPalette2 getColorModel() {
		return this.colorModel;
	}

	public void setColorModel(ColorPalette2 value) {
		this.colorModel = value;
	}

	public int getBitDepth() {
		return bitDepth;
	}

	public void setBitDepth(int value) {
		bitDepth = value;
	}

	public ImageSegment getPalette() {
		return palette;
	}

	public void setPalette(ImageSegment value) {
		palette = value;
	}

	public PixelFormat getPixelFormat() {
		return pixelFormat;
	}

	public void setPixelFormat(PixelFormat value) {
		pixelFormat = value;
	}

	public int getRowAlignment() {
		return rowAlignment;
	}

	public void setRowAlignment(int value) {
		rowAlignment = value;
	}

	public int getBufferLength() {
		return bufferLength;
	}

	public void setBufferLength(int value) {
		bufferLength = value;
	}

}
