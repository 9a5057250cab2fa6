package com.belvovio.parser.internal.c.a.b.internal.pixelconvert;

import com.belvovio.parser.internal.external.graphics.metafiles.internal.raster.RasterCursor;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.raster.RasterRegion.SampleVisitor;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.raster.SampleStream;
import com.belvovio.parser.internal.text.sst.Bitmap2;
import com.belvovio.parser.internal.shared.drawing.awt.internal.locking.LockRegion;

/**
 * Encodes pixels as 16-bit little-endian samples.
 * 
 */
public abstract class AbstractEncoder extends AbstractPackedDecoder
{
    /**
     * Initializes a new instance.
     * 
     * @param image
     *            the image.
     * @param rect
     *            the rectangular area.
     */
    protected AbstractEncoder(Bitmap2 image, LockRegion rect)
    {
        super(image, rect);
    }

    @Override
    protected SampleVisitor needsConversion()
    {
        return new SampleVisitor()
        {
            @Override
            public void visit(RasterCursor dst, SampleStream src)
            {
                // The sample is cut to 16 bits before encoding, so only its low two bytes are
                // written.
                short temp = (short) dst.readSample();
                encodePixel(temp, src);
            }
        };
    }

    @Override
    protected abstract int mapPixel(int pixel);

    /**
     * Encodes the int into stream, low byte first.
     * 
     * @param pixel
     *            the pixel value.
     * @param stream
     *            the stream.
     */
    @Override
    protected void encodePixel(int pixel, SampleStream stream)
    {
        // Low byte first: pixel 0x1234 is written as 0x34, then 0x12.
        stream.writeByte((byte) ((pixel >> 0) & 0xFF));
        stream.writeByte((byte) ((pixel >> 8) & 0xFF));
    }
}
