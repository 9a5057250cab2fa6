/*
 * Decodes pixels whose three colour components are stored as 16-bit little-endian values, six
 * bytes per pixel, by two routes. The visitor route copies the full 16-bit values into the raster
 * cursor in reversed order. readPixel instead narrows each value to 8 bits through JavaImageHelper
 * and packs the results into one opaque ARGB int.
 */
package com.belvovio.parser.internal.c.a.b.internal.pixelconvert;

import com.belvovio.parser.internal.c.a.b.internal.imaging.Context;
import com.belvovio.parser.internal.vendor.imaging.core.internal.ms.core.System.Drawing.Imaging.JavaImageHelper;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.raster.RasterCursor;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.raster.RasterRegion.SampleVisitor;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.raster.SampleStream;
import com.belvovio.parser.internal.text.sst.Bitmap2;
import com.belvovio.parser.internal.shared.drawing.awt.internal.locking.LockRegion;

/**
 * Decodes pixels stored as three 16-bit little-endian components in blue,
 * green, red order.
 * 
 */
public class ColorDecoder extends AbstractPixelLoader
{
    /**
     * Initializes a new instance.
     * 
     * @param image
     *            the image.
     * @param rect
     *            the rectangular area.
     * @param context
     *            the context.
     */
    public ColorDecoder(Bitmap2 image, LockRegion rect, Context context)
    {
        super(image, rect, context);
    }

    @Override
    protected SampleVisitor needsConversion()
    {
        return new SampleVisitor()
        {
            @Override
            public void visit(RasterCursor dst, SampleStream src)
            {
                int hi = 0;
                int lo = 0;
                int v0 = 0;
                int v1 = 0;
                int v2 = 0;

                // Each value is read low byte first. Masking with 0xFF removes any sign extension
                // from readByte, so the bytes 0x34 then 0x12 give 0x1234 rather than a negative
                // value.
                lo = src.readByte();
                lo &= 0xFF;
                hi = src.readByte();
                hi &= 0xFF;
                v0 = (hi << 8) | lo;
                lo = src.readByte();
                lo &= 0xFF;
                hi = src.readByte();
                hi &= 0xFF;
                v1 = (hi << 8) | lo;
                lo = src.readByte();
                lo &= 0xFF;
                hi = src.readByte();
                hi &= 0xFF;
                v2 = (hi << 8) | lo;

                // The samples are written in the reverse of the stream order, so the third stored
                // component reaches the cursor first.
                dst.writeSample(v2);
                dst.writeSample(v1);
                dst.writeSample(v0);
            }
        };
    }

    @Override
    protected int readPixel(SampleStream mem)
    {
        int r, g, b, hi, lo;
        int pixel = 0;

        lo = mem.readByte() & 0xFF;
        hi = mem.readByte() & 0xFF;
        // Masking the narrowed component to 0..255 keeps it from spilling into neighbouring
        // channels when it is shifted below.
        b = JavaImageHelper.as8BitColorComponent((hi << 8) | lo) & 0xFF;

        lo = mem.readByte() & 0xFF;
        hi = mem.readByte() & 0xFF;
        g = JavaImageHelper.as8BitColorComponent((hi << 8) | lo) & 0xFF;

        lo = mem.readByte() & 0xFF;
        hi = mem.readByte() & 0xFF;
        r = JavaImageHelper.as8BitColorComponent((hi << 8) | lo) & 0xFF;

        // Alpha is always 0xFF. Example: r=0x12, g=0x34, b=0x56 gives 0xFF123456.
        pixel = 0xFF000000 | (r << 16) | (g << 8) | b;

        return pixel;
    }
}
