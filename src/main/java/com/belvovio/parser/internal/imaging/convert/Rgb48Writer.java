/*
 * Emits pixels as blue, then green, then red in two ways. The pixel action copies three samples
 * from the raster cursor as 16-bit values, low byte first. writePixel instead splits a packed RGB
 * int into bytes and expands each one through encodeByte. Alpha bits of a packed pixel are
 * dropped.
 */
package com.belvovio.parser.internal.imaging.convert;

import com.belvovio.parser.internal.bitmap.RasterBitmap;
import com.belvovio.parser.internal.imaging2.BitmapLockInfo;
import com.belvovio.parser.internal.imaging.raster2.PixelIterator;
import com.belvovio.parser.internal.imaging.raster2.RasterCursor;
import com.belvovio.parser.internal.imaging.raster2.SampleCursor;

/**
 * Writes pixels as 48 bits per pixel in BGR order, each channel low byte first.
 */
public class Rgb48Writer extends AbstractByteEncoder {

    public Rgb48Writer(RasterBitmap image, BitmapLockInfo srcRect) {
        super(image, srcRect);
    }

    @Override
    protected PixelIterator.PixelAction createPixelAction() {
        return new PixelIterator.PixelAction() {
            @Override
            public void apply(RasterCursor raster, SampleCursor cursor) {
                // The raster cursor is read in red, green, blue order; only the low 16 bits of
                // each sample reach the output.
                int r = raster.readSample();
                int g = raster.readSample();
                int b = raster.readSample();

                cursor.writeSample((byte) (b & 0xff));
                cursor.writeSample((byte) ((b >> 8) & 0xff));

                cursor.writeSample((byte) (g & 0xff));
                cursor.writeSample((byte) ((g >> 8) & 0xff));

                cursor.writeSample((byte) (r & 0xff));
                cursor.writeSample((byte) ((r >> 8) & 0xff));
            }
        };
    }

    @Override
    protected void writePixel(int mappedPixel, SampleCursor output) {
        byte r = (byte) ((mappedPixel >> 16) & 0xff);
        byte g = (byte) ((mappedPixel >> 8) & 0xff);
        byte b = (byte) (mappedPixel & 0xff);

        byte[] chunk;

        // The chunk length comes from encodeByte, so the number of samples per pixel depends on
        // it.
        chunk = encodeByte(b);
        for (byte sample : chunk) {
            output.writeSample(sample);
        }

        chunk = encodeByte(g);
        for (byte sample : chunk) {
            output.writeSample(sample);
        }

        chunk = encodeByte(r);
        for (byte sample : chunk) {
            output.writeSample(sample);
        }
    }
}
