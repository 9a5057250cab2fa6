/*
 * Supplies the palette-index bytes of a BufferedImage to a PNG encoder as an ImageLoader. The
 * constructor copies the header from the encoder options and picks an indexed pixel format from
 * their bit depth. decode hands the raster's backing byte array straight to the row filter, and
 * reading pixels as ints through readInto is not supported.
 */
package com.belvovio.parser.internal.c.a.b.internal.pngwriter;

import com.belvovio.parser.internal.cache.lookup.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.cache.lookup.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.FrameFormat;
import com.belvovio.parser.internal.cache.lookup.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Point2;
import com.belvovio.parser.internal.cache.lookup.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ByteRowFilter;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ImageLoader;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.IntPixelTransform;
import com.belvovio.parser.internal.cache.lookup.internal.tiff.EncoderOptions;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

class IndexedSource implements ImageLoader {

    private final BufferedImage image;
    private final FrameFormat options;

    IndexedSource(BufferedImage image, EncoderOptions info) {
	this.image = image;
	this.options = new FrameFormat();
	this.options.setHeader(info.getHeader());
	this.options.setPixelFormat(bitDepthFormat(info));
    }

    /**
     * Reads the stored bit depth as unsigned through & 0xff. For example, 4 yields the 4-bit
     * indexed format, while 3, 16 or any other value throws, so an unsupported depth fails as soon
     * as the source is built.
     */
    private ByteBuffer2 bitDepthFormat(EncoderOptions info) {
	switch (info.getBitDepth() & 0xff) {
	    case 1: return ByteBuffer2.getIndexed1();
	    case 2: return ByteBuffer2.getIndexed2();
	    case 4: return ByteBuffer2.getIndexed4();
	    case 8: return ByteBuffer2.getIndexed8();
	    default: throw new ArgumentOutOfRangeException2("bitDepth", "Must be one of (1, 2, 4, 8)");
	}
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
	// The raster must be byte-backed or the cast throws. The backing array itself is passed, not a
	// copy, with two fresh Point2 values as offsets.
	byte[] data = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
	filter.processBytes(rect, data, new Point2(), new Point2());
    }
}
