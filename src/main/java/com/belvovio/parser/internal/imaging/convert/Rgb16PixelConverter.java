/*
 * Reads pixels made of three 16-bit little-endian values, six bytes per pixel. hasAlpha writes the
 * full 16-bit values to the raster as three elements. readArgb narrows each value to eight bits
 * and packs an opaque int.
 */
package com.belvovio.parser.internal.imaging.convert;

import com.belvovio.parser.internal.bitmap.RasterBitmap;
import com.belvovio.parser.internal.vendor.core.imaging.internal.color.ColorModel2;
import com.belvovio.parser.internal.imaging2.BitmapLockInfo;
import com.belvovio.parser.internal.imaging.raster2.PixelIterator;
import com.belvovio.parser.internal.imaging.raster2.RasterCursor;
import com.belvovio.parser.internal.imaging.raster2.SampleCursor;
import com.belvovio.parser.internal.vendor.core.imaging.internal.stream.StreamAdapter;

public class Rgb16PixelConverter  extends AbstractDirectCopy {

    public Rgb16PixelConverter(RasterBitmap bitmap, BitmapLockInfo info, ColorModel2 colorModel2) {
        super(bitmap, info, colorModel2);
    }

    @Override
    protected PixelIterator.PixelAction hasAlpha() {
        return new PixelIterator.PixelAction() {

            @Override
            public void apply(RasterCursor rasterCursor, SampleCursor sampleCursor) {
                int rl = sampleCursor.readSample() & 0xff;
                int rh = sampleCursor.readSample() & 0xff;
                int gl = sampleCursor.readSample() & 0xff;
                int gh = sampleCursor.readSample() & 0xff;
                int bl = sampleCursor.readSample() & 0xff;
                int bh = sampleCursor.readSample() & 0xff;
                // The low byte comes first, so bytes 0x34,0x12 give 0x1234.
                int r = (rh << 8) | rl;
                int g = (gh << 8) | gl;
                int b = (bh << 8) | bl;
                // Elements go out in reverse of the read order, third value first, so the raster
                // receives three elements per pixel.
                rasterCursor.writeSample(b);
                rasterCursor.writeSample(g);
                rasterCursor.writeSample(r);
            }
        };
    }

    @Override
    protected int readArgb(SampleCursor sampleCursor) {
        int rl = sampleCursor.readSample() & 0xff;
        int rh = sampleCursor.readSample() & 0xff;
        int gl = sampleCursor.readSample() & 0xff;
        int gh = sampleCursor.readSample() & 0xff;
        int bl = sampleCursor.readSample() & 0xff;
        int bh = sampleCursor.readSample() & 0xff;
        int r = (rh << 8) | rl;
        int g = (gh << 8) | gl;
        int b = (bh << 8) | bl;
        // Each 16-bit value is narrowed with StreamAdapter.to8Bit and then masked to a single
        // byte.
        r = StreamAdapter.to8Bit(r) & 0xff;
        g = StreamAdapter.to8Bit(g) & 0xff;
        b = StreamAdapter.to8Bit(b) & 0xff;
        // The first value read ends up in the lowest byte and the third in bits 16 to 23, with
        // alpha fixed at 0xff.
        return 0xff000000 | b << 16 | g << 8 | r;
    }
}
