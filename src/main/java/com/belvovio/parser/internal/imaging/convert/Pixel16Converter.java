package com.belvovio.parser.internal.imaging.convert;

import com.belvovio.parser.internal.bitmap.RasterBitmap;
import com.belvovio.parser.internal.lib.image.core.internal.color.ColorModel2;
import com.belvovio.parser.internal.imaging2.BitmapLockInfo;
import com.belvovio.parser.internal.imaging.raster2.PixelIterator;
import com.belvovio.parser.internal.imaging.raster2.RasterCursor;
import com.belvovio.parser.internal.imaging.raster2.SampleCursor;

/**
 * Provides pixel reading support for 16-bit raster formats (two bytes per
 * pixel, low byte first).
 * <p>
 * The two-byte sample is combined into a single integer and written to the
 * raster.
 */
abstract class Pixel16Converter extends AbstractDirectCopy {
    /**
     * Initializes a new instance of the {@link Pixel16Converter} class.
     *
     * @param image  The source image.
     * @param srcRect The source rectangle to read.
     * @param colorConverter The color converter.
     */
    protected Pixel16Converter(RasterBitmap image, BitmapLockInfo srcRect, ColorModel2 colorConverter) {
        super(image, srcRect, colorConverter);
    }

    /**
     * Returns the action that reads a 16-bit pixel from the sample cursor and writes it to the raster cursor.
     */
    @Override
    protected PixelIterator.PixelAction createPixelAction() {
        return new PixelIterator.PixelAction() {
            @Override
            public void apply(RasterCursor raster, SampleCursor cursor) {
                raster.writeSample(readPixel(cursor));
            }
        };
    }

    /**
     * Combines two sequential source bytes into a single 16-bit pixel value.
     */
    @Override
    protected int readPixel(SampleCursor cursor) {
        // The low byte must be read before the high one; swapping these two reads would byte-swap
        // every pixel. Example: bytes 0x34 then 0x12 give 0x1234.
        int lowByte = cursor.readSample() & 0xFF;
        int highByte = cursor.readSample() & 0xFF;
        // Both bytes are masked to 0..255 first, so the result always stays in 0..65535 and never
        // goes negative.
        return (highByte << 8) | lowByte;
    }
}
