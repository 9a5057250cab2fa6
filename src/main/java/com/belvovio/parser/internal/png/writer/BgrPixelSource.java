/*
 * Feeds the pixels of an in-memory 3-byte BGR image to a PNG pixel consumer in RGB order. The
 * constructor sets up a ProcessingContext with the color space and a 24-bit RGB format, and
 * getCurrent returns it. process reorders the raster bytes in place, passes the whole array to the
 * handler, then restores the original order. Path drawing is refused.
 */
package com.belvovio.parser.internal.png.writer;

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

class BgrPixelSource implements PathHandler {
    private final BufferedImage image;
    private final ProcessingContext formats;

    public BgrPixelSource(BufferedImage bitmap, PngOptions options) {
        this.image = bitmap;
        this.formats = new ProcessingContext();
        this.formats.setBitsPerComponent(options.getColorSpace());
        this.formats.setCallback(PixelFormat2.getRgb24Bpp());
    }

    @Override
    public void drawPath(Rectangle2 rectangle, PaintHandler paintHandler) {
        throw new NotImplementedException("Aspose PNG load pixels is not supported");
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public ProcessingContext getCurrent() {
        return this.formats;
    }

    @Override
    public void process(Rectangle2 rectangle, ProcessingContext context, PixelHandler pixelHandler) {
        // getData returns the image's own backing array rather than a copy, so the swap below
        // changes the image itself until the finally block undoes it.
        byte[] data = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
        // Swap BGR->RGB
        for (int i = 0; i < data.length; i += 3) {
            byte temp = data[i];
            byte temp1 = data[i + 1];
            data[i] = data[i + 2];
            data[i + 1] = temp1;
            data[i + 2] = temp;
        }
        try {
            pixelHandler.render(rectangle, data, new Point2(), new Point2());
        } finally {
            // swap back
            for (int i = 0; i < data.length; i += 3) {
                byte temp = data[i];
                byte temp1 = data[i + 1];
                data[i] = data[i + 2];
                data[i + 1] = temp1;
                data[i + 2] = temp;
            }
        }
    }
}
