/*
 * Supplies the bytes of a TYPE_4BYTE_ABGR image to a PNG encoder under the 32-bit RGBA pixel
 * format, with the header from the encoder options. decode rearranges the image's own backing
 * array around the row filter call and puts it back afterwards. Reading pixels as ints is not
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

class Rgba32Source implements ImageLoader {

    private final BufferedImage image;
    private final FrameFormat options;

    public Rgba32Source(BufferedImage image, EncoderOptions info) {
	this.image = image;
	this.options = new FrameFormat();
	this.options.setHeader(info.getHeader());
	this.options.setPixelFormat(ByteBuffer2.getRgba32());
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
	// The array is the image's live buffer, so the caller's image holds reordered bytes while the
	// filter runs.
	byte[] data = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
	// reverse the byte order of each pixel for the filter, then restore it
	for (int i = 0; i < data.length; i += 4) {
	    byte b = data[i];
	    byte g = data[i + 1];
	    byte r = data[i + 2];
	    byte a = data[i + 3];
	    data[i] = a;
	    data[i + 1] = r;
	    data[i + 2] = g;
	    data[i + 3] = b;
   	}
	try {
	    filter.processBytes(rect, data, new Point2(), new Point2());
	} finally {
	    // Reversal is its own inverse, and doing it in finally restores the caller's bytes even
	    // when the filter throws.
	    for (int i = 0; i < data.length; i += 4) {
		byte a = data[i];
		byte r = data[i + 1];
		byte g = data[i + 2];
		byte b = data[i + 3];
		data[i] = b;
		data[i + 1] = g;
		data[i + 2] = r;
		data[i + 3] = a;
	    }
	}
    }
}
