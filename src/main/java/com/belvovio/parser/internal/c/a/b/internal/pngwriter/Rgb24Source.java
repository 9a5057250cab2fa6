/*
 * Supplies the bytes of a TYPE_3BYTE_BGR image to a PNG encoder in RGB order, under the 24-bit RGB
 * pixel format with the header from the encoder options. decode reorders the image's own backing
 * array in place around the row filter call instead of copying it. Reading pixels as ints is not
 * supported.
 */
package com.belvovio.parser.internal.c.a.b.internal.pngwriter;

import com.belvovio.parser.internal.cache.lookup.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.cache.lookup.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.FrameFormat;
import com.belvovio.parser.internal.cache.lookup.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Point2;
import com.belvovio.parser.internal.cache.lookup.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ByteRowFilter;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ImageLoader;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.IntPixelTransform;
import com.belvovio.parser.internal.cache.lookup.internal.tiff.EncoderOptions;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

class Rgb24Source implements ImageLoader {

    private final BufferedImage image;
    private final FrameFormat options;

    public Rgb24Source(BufferedImage image, EncoderOptions info) {
	this.image = image;
	this.options = new FrameFormat();
	this.options.setHeader(info.getHeader());
	this.options.setPixelFormat(ByteBuffer2.getRgb24());
    }

    @Override
    public void readInto(Rectangle2 rect, IntPixelTransform segments) {
        throw new NotImplementedException2("Aspose PNG load pixels is not supported");
    }

    @Override
    public boolean isReady() {
	return true;
    }

    @Override
    public FrameFormat getFormat() {
	return options;
    }

    @Override
    public void decode(Rectangle2 rect, FrameFormat format, ByteRowFilter filter) {
	// This is the image's live buffer, so the swap below changes the caller's image until the
	// finally block runs.
	byte[] data = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
	// swap BGR to RGB for the filter, then restore it
	for (int i = 0; i < data.length; i += 3) {
	    byte b = data[i];
	    byte g = data[i + 1];
	    byte r = data[i + 2];
	    data[i] = r;
	    data[i + 1] = g;
	    data[i + 2] = b;
	}
	try {
	    filter.processBytes(rect, data, new Point2(), new Point2());
	} finally {
	    // Running in finally restores the original order even if the filter throws; the swap is
	    // its own inverse.
	    for (int i = 0; i < data.length; i += 3) {
		byte r = data[i];
		byte g = data[i + 1];
		byte b = data[i + 2];
		data[i] = b;
		data[i + 1] = g;
		data[i + 2] = r;
	    }
	}
    }
}
