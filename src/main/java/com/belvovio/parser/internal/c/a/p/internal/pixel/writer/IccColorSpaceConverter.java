/*
 * Handles 4-byte pixels read as C, M, Y, K components. copyPixels moves the raw bytes into the
 * destination image's byte buffer unchanged. It copies in one block when the rectangle covers the
 * whole image without row padding, and otherwise one row at a time at the rectangle's offset.
 * readPixel instead converts a single pixel to opaque ARGB through the color space from
 * ColorSpaces.getCmyk().
 */
package com.belvovio.parser.internal.c.a.p.internal.pixel.writer;

import com.belvovio.parser.internal.c.a.p.internal.color.ColorSpaces;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.BitmapData2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException2;
import com.belvovio.parser.internal.c.a.p.internal.output.PixelWriter;
import com.belvovio.parser.internal.c.a.p.internal.raster.ByteReader;
import com.belvovio.parser.internal.c.a.p.internal.raster.PixelConverters;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class IccColorSpaceConverter extends PixelUnlocker {
    private static final int BYTES_PER_PIXEL = 4;

    /**
     * Set once when the object is built and used only by readPixel.
     */
    private ColorSpace colorSpace = ColorSpaces.getCmyk();

    public IccColorSpaceConverter(Bitmap3 bitmap, PixelWriter pixelWriter,
            BitmapData2 destData) {
        super(bitmap, pixelWriter, destData);
    }

    @Override
    protected void copyPixels() {
        final byte[] source = getSourceData();
        final byte[] target = ((DataBufferByte) getDataBuffer()).getData();
        final BufferedImage image = getImage();

        if (left == 0 && top == 0 && width == image.getWidth() && height == image.getHeight() && rowPadding == 0) {
            // Copies target.length bytes, so the source must hold at least that many.
            System.arraycopy(source, 0, target, 0, target.length);
        } else {
            final int targetStride = image.getWidth() * BYTES_PER_PIXEL;
            final int sourceStride = width * BYTES_PER_PIXEL;
            // Each source row advances by width*4 plus rowPadding, and each target row by the full
            // image width times 4.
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
        // Each byte is scaled to 0..1 as toRGB expects; e.g. 0xFF gives 1.0 and 0x80 about 0.502.
        float c = (reader.readByte() & 0xFF) / 255f;
        float m = (reader.readByte() & 0xFF) / 255f;
        float y = (reader.readByte() & 0xFF) / 255f;
        float k = (reader.readByte() & 0xFF) / 255f;
        float[] rgb = this.colorSpace.toRGB(new float[]{c, m, y, k});
        // The RGB floats are scaled back to 0..255 with truncation, and alpha is fixed at 0xFF.
        return (int) 0xFF000000 | ((int) (rgb[0] * 255f) << 16) | ((int) (rgb[1] * 255f) << 8) | (int) (rgb[2] * 255f);
    }
}
