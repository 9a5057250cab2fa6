/*
 * Handles 3-byte pixels. copyPixels copies raw bytes into the destination image's byte buffer
 * unchanged: in one block when the rectangle is the whole image without row padding, and otherwise
 * row by row. readPixel packs one pixel into an opaque ARGB integer.
 */
package com.belvovio.parser.internal.c.a.p.internal.pixel.writer;

import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.BitmapData2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException2;
import com.belvovio.parser.internal.c.a.p.internal.output.PixelWriter;
import com.belvovio.parser.internal.c.a.p.internal.raster.ByteReader;
import com.belvovio.parser.internal.c.a.p.internal.raster.PixelConverters;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class RgbRasterReader extends PixelUnlocker {

    private static final int BYTES_PER_PIXEL = 3;

    public RgbRasterReader(Bitmap3 bitmap, PixelWriter pixelWriter,
            BitmapData2 destData) {
        super(bitmap, pixelWriter, destData);
    }

    @Override
    protected void copyPixels() {
        final byte[] source = getSourceData();
        final byte[] target = ((DataBufferByte) getDataBuffer()).getData();
        final BufferedImage image = getImage();

        if (left == 0 && top == 0 && width == image.getWidth() && height == image.getHeight() && rowPadding == 0) {
            System.arraycopy(source, 0, target, 0, target.length);
        } else {
            // For example, image width 10, left 2, top 3 gives a first target offset of 2*3 + 3*30
            // = 96; each source row advances by width*3 + rowPadding.
            final int targetStride = image.getWidth() * BYTES_PER_PIXEL;
            final int sourceStride = width * BYTES_PER_PIXEL;
            for (int y = 0, targetLT = left * BYTES_PER_PIXEL + top * targetStride, sourceLT = 0; y < height; y++) {
                System.arraycopy(source, sourceLT, target, targetLT, sourceStride);
                targetLT += targetStride;
                sourceLT += rowPadding + sourceStride;
            }
        }
    }

    @Override
    protected PixelConverters.Converter createConverter() {
        throw new ArgumentException2("This method must not be called!");
    }

    @Override
    protected int readPixel(ByteReader reader) {
        int r = reader.readByte() & 0xFF;
        int g = reader.readByte() & 0xFF;
        // The first byte read lands in bits 0-7 and the third in bits 16-23; e.g. bytes
        // 0x11,0x22,0x33 give 0xFF332211.
        return (int) 0xFF000000 | ((reader.readByte() & 0xFF) << 16) | (g << 8) | r;
    }
}
