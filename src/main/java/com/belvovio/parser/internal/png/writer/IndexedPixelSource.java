/*
 * Hands the raw palette-index bytes of an indexed in-memory image to a PNG pixel consumer. The
 * constructor picks an indexed pixel format from the bit depth in the options and stores it, with
 * the color space, in a ProcessingContext that getCurrent returns. process passes the raster array
 * through unchanged, since index bytes have no channel order to fix. Path drawing is refused.
 */
package com.belvovio.parser.internal.png.writer;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.imageoptions.PngOptions;
import com.belvovio.parser.internal.render.callbacks.PathHandler;
import com.belvovio.parser.internal.render.callbacks.PaintHandler;
import com.belvovio.parser.internal.render.callbacks.PixelHandler;
import com.belvovio.parser.internal.c.a.s.internal.buffers.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.buffers.Point2;
import com.belvovio.parser.internal.c.a.s.internal.buffers.PixelFormat2;
import com.belvovio.parser.internal.c.a.s.internal.buffers.ProcessingContext;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

class IndexedPixelSource implements PathHandler {
    private final BufferedImage image;
    private final ProcessingContext formats;

    IndexedPixelSource(BufferedImage bitmap, PngOptions options) {
        this.image = bitmap;
        this.formats = new ProcessingContext();
        this.formats.setBitsPerComponent(options.getColorSpace());
        this.formats.setCallback(selectFormat(options));
    }

    private PixelFormat2 selectFormat(PngOptions options) {
        // getBitDepth yields a byte, so masking with 0xFF reads it as unsigned. For example, a
        // depth of 8 maps to the 8-bit indexed format, while 16 or any other value throws from the
        // constructor.
        switch (options.getBitDepth() & 0xFF) {
            case 1:
                return PixelFormat2.getIndexed1Bpp();
            case 2:
                return PixelFormat2.getIndexed2Bpp();
            case 4:
                return PixelFormat2.getIndexed4Bpp();
            case 8:
                return PixelFormat2.getIndexed8Bpp();
            default:
                throw new ArgumentOutOfRangeException("bitDepth", "Must be one of (1, 2, 4, 8)");
        }
    }

    @Override
    public void drawPath(Rectangle2 rectangle, PaintHandler paintHandler) {
        throw new NotImplementedException("Aspose PNG load pixels is not supported");
    }

    @Override
    public boolean isReady() {
        // The pixels come straight from an image already in memory, so no preparation step is
        // needed.
        return true;
    }

    @Override
    public ProcessingContext getCurrent() {
        return this.formats;
    }

    @Override
    public void process(Rectangle2 rectangle, ProcessingContext context, PixelHandler pixelHandler) {
        // The image's own buffer goes to the handler as it is.
        pixelHandler.render(rectangle, ((DataBufferByte) image.getRaster().getDataBuffer()).getData(),
                new Point2(), new Point2());
    }
}
