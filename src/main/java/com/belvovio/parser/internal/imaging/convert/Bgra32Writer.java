package com.belvovio.parser.internal.imaging.convert;

import com.belvovio.parser.internal.bitmap.RasterBitmap;
import com.belvovio.parser.internal.imaging2.BitmapLockInfo;
import com.belvovio.parser.internal.imaging.raster2.PixelIterator;
import com.belvovio.parser.internal.imaging.raster2.RasterCursor;
import com.belvovio.parser.internal.imaging.raster2.SampleCursor;

/**
 * Block reader that writes 32-bit-per-pixel rows in BGRA byte order.
 * <p>
 * Each pixel is stored as the blue, green, red and alpha bytes.
 */
public class Bgra32Writer extends AbstractBlockReader {
    /**
     * Initializes a new instance of the {@link Bgra32Writer} class.
     *
     * @param image  The source image.
     * @param srcRect The source rectangle to read.
     */
    public Bgra32Writer(RasterBitmap image, BitmapLockInfo srcRect) {
        super(image, srcRect);
    }

    /**
     * Returns the pixel iterator action that writes pixels to the destination sample cursor.
     */
    @Override
    protected PixelIterator.PixelAction createPixelAction() {
        return new PixelIterator.PixelAction() {
            @Override
            public void apply(RasterCursor raster, SampleCursor cursor) {
                // Pixels are passed through without going through mapPixel.
                int val = raster.readSample();
                writePixel(val, cursor);
            }
        };
    }

    /**
     * Writes the pixel into the destination sample cursor as blue, green, red and alpha bytes.
     */
    @Override
    protected void writePixel(int mappedPixel, SampleCursor output) {
        // The source int is read as ARGB. Example: 0x80112233 writes 0x33, 0x22, 0x11, 0x80.
        byte a = (byte) ((mappedPixel >> 24) & 0xff);
        byte r = (byte) ((mappedPixel >> 16) & 0xff);
        byte g = (byte) ((mappedPixel >> 8) & 0xff);
        byte b = (byte) (mappedPixel & 0xff);

        output.writeSample(b);
        output.writeSample(g);
        output.writeSample(r);
        output.writeSample(a);
    }

    /**
     * Returns the source pixel unchanged.
     */
    @Override
    protected int mapPixel(int pixel) {
        return pixel;
    }
}
