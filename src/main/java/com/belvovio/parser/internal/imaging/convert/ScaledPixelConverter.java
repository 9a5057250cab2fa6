package com.belvovio.parser.internal.imaging.convert;

import com.belvovio.parser.internal.bitmap.RasterBitmap;
import com.belvovio.parser.internal.lib.image.core.internal.color.ColorModel2;
import com.belvovio.parser.internal.imaging2.BitmapLockInfo;
import com.belvovio.parser.internal.imaging.raster2.PixelIterator;
import com.belvovio.parser.internal.imaging.raster2.RasterCursor;
import com.belvovio.parser.internal.imaging.raster2.SampleCursor;
import com.belvovio.parser.internal.lib.image.core.internal.stream.StreamAdapter;

/**
 * Provides pixel reading support for formats with four 16-bit channels per
 * pixel, each stored low byte first.
 * <p>
 * The first and third channels are swapped when the pixel is written to the
 * raster.
 */
public abstract class ScaledPixelConverter extends AbstractDirectCopy {
    /**
     * Initializes a new instance of the {@link ScaledPixelConverter} class.
     *
     * @param image  The source image.
     * @param srcRect The source rectangle to read.
     * @param colorConverter The color converter.
     */
    protected ScaledPixelConverter(RasterBitmap image, BitmapLockInfo srcRect, ColorModel2 colorConverter) {
        super(image, srcRect, colorConverter);
    }

    /**
     * Returns the action that reads four 16-bit channels from the sample cursor and writes them to the raster cursor.
     */
    @Override
    protected PixelIterator.PixelAction createPixelAction() {
        return new PixelIterator.PixelAction() {
            @Override
            public void apply(RasterCursor raster, SampleCursor cursor) {
                // Eight reads per pixel, in source order: two bytes for each of four channels,
                // each channel low byte first.
                int v1 = cursor.readSample() & 0xff;
                int v2 = cursor.readSample() & 0xff;
                int v3 = cursor.readSample() & 0xff;
                int v4 = cursor.readSample() & 0xff;

                int v5 = cursor.readSample() & 0xff;
                int v6 = cursor.readSample() & 0xff;
                int v7 = cursor.readSample() & 0xff;
                int v8 = cursor.readSample() & 0xff;

                // Example: v1=0xCD, v2=0xAB gives r=0xABCD. Each value stays in 0..65535.
                int r = (v2 << 8) | v1;
                int g = (v4 << 8) | v3;
                int b = (v6 << 8) | v5;
                int a = (v8 << 8) | v7;

                // The first and third channels trade places here; the second and fourth keep their
                // positions.
                raster.writeSample(b);
                raster.writeSample(g);
                raster.writeSample(r);
                raster.writeSample(a);
            }
        };
    }

    /**
     * Combines {@code value} times 255 with {@code background} and scales the result down to 8 bits.
     */
    protected int scaleValue(int background, int value) {
        // Example: value 100, background 0 gives 25500; shifted right by 5 that is 796, above 255,
        // so the clamp branch is taken.
        int result = (value * 255) + background;
        // Only results whose shifted value passes 255 go through the clamp; all others are shifted
        // down by 32.
        if ((result >> 5) > 255) {
            return StreamAdapter.clampSample(result) & 0xff;
        }
        return (result >> 5) & 0xff;
    }
}
