package com.belvovio.parser.internal.streams2;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.errors.DecodeException;
import com.belvovio.parser.internal.c.a.s.internal.imaging.FrameLoader;

/**
 * Wraps a FrameLoader and, when clipping is on, rewrites partial-width strips into full-width rows
 * of the target bounds. It fills skipped rows with zeroed bytes so the wrapped decoder always
 * receives contiguous rows from the top.
 */
public class InterlacedProcessor extends DisposableObject2 implements FrameLoader
{
    private final com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2 bounds = new com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2();
    private com.belvovio.parser.internal.c.a.s.internal.drawing.Point2 offset = new com.belvovio.parser.internal.c.a.s.internal.drawing.Point2();
    private boolean clipEnabled = false;
    private int bytesPerPixel = 0;
    private int currentBottom = 0;
    private int passHeight = -1;
    private FrameLoader decoder;

    public InterlacedProcessor(RasterImage2 image, GraphicsState2 state, final com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2 region, FrameLoader decoder, boolean clip)
    {
        com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2 imageBounds = image.getBounds().copy();
        // The offset is the image origin minus the region origin, and it is added to every
        // incoming region in decode.
        int dx = imageBounds.getX() - region.getX();
        int dy = imageBounds.getY() - region.getY();
        offset = new com.belvovio.parser.internal.c.a.s.internal.drawing.Point2(dx, dy);
        region.copyTo(bounds);

        // Clipping is turned off when the region covers the whole image, since no rewriting is
        // needed then.
        this.clipEnabled = imageBounds.equals(region.copy()) ? false : clip;
        setTarget(image, region.copy(), decoder, state);
    }

    public InterlacedProcessor(RasterImage2 image, GraphicsState2 state, final com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2 region, FrameLoader decoder)
    {
        this(image, state, region.copy(), decoder, false);
    }

    @Override
    public final void decode(final com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2 region, byte[] rawData, final com.belvovio.parser.internal.c.a.s.internal.drawing.Point2 srcIndex, final com.belvovio.parser.internal.c.a.s.internal.drawing.Point2 dstIndex)
    {
        region.setX(region.getX() + offset.getX());
        region.setY(region.getY() + offset.getY());
        if (this.clipEnabled)
        {
            // The byte count per pixel is inferred from the first chunk, e.g. 300 bytes for a
            // 10x10 region gives 3. It assumes the data holds exactly width*height pixels.
            this.bytesPerPixel = rawData.length / (region.getWidth() * region.getHeight());
            beginPass(region.copy());
            decodeRegion(region.copy(), rawData, srcIndex.copy(),
                dstIndex.copy());
        }
        else
        {
            decoder.decode(region.copy(), rawData, srcIndex.copy(), dstIndex.copy());
        }
    }

    @Override
    protected void releaseManagedResources()
    {
        // The decoder is released only when it is a BitmapData2; other loaders are left to their
        // owner.
        if (ObjectCasts.isInstanceOf(decoder, BitmapData2.class))
        {
            ((BitmapData2) decoder).release();
            decoder = null;
        }
        super.releaseManagedResources();
    }

    private void beginPass(final com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2 region)
    {
        // The first region's width is taken as the fixed pass width. Any later chunk with a
        // different width throws.
        if (this.passHeight < 0)
        {
            this.passHeight = region.getWidth();
        }
        else if (this.passHeight != region.getWidth())
        {
            throw new DecodeException("Support only interlaced processing.");
        }

        // Any gap above the incoming region is filled with a zeroed strip, so currentBottom
        // reaches region.Y before decodeRegion checks it.
        if (this.currentBottom < region.getY())
        {
            skipRegion(new com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2(0, this.currentBottom, this.bounds.getWidth(), region.getY() - this.currentBottom).copy());
        }
    }

    private void decodeRegion(final com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2 region, byte[] rawData, final com.belvovio.parser.internal.c.a.s.internal.drawing.Point2 srcIndex,
        final com.belvovio.parser.internal.c.a.s.internal.drawing.Point2 dstIndex)
    {
        // Chunks must arrive in top-to-bottom order with no overlap, or decoding fails.
        if (this.currentBottom != region.getY())
        {
            throw new DecodeException("Incorrect current bottom.");
        }

        if (region.getWidth() < this.bounds.getWidth())
        {
            // A narrow strip is widened to the full bounds width. Each source row is copied at the
            // column offset, and the remaining bytes stay zero.
            Rectangle2 h1 = new Rectangle2(0, this.currentBottom, bounds.getWidth(), region.getHeight());
            byte[] processingRawData = new byte[h1.getWidth() * h1.getHeight() * this.bytesPerPixel];
            int srcOffset = region.getX() * this.bytesPerPixel;
            int srcStep = region.getWidth() * this.bytesPerPixel;
            int dstStep = (this.bounds.getWidth() - region.getRight()) * this.bytesPerPixel;
            int dstIndexi = 0;
            int srcPosition = 0;
            for (int i = 0; i < region.getHeight(); i++)
            {
                dstIndexi += srcOffset;
                System.arraycopy(rawData, srcPosition, processingRawData, dstIndexi, srcStep);
                dstIndexi += srcStep + dstStep;
                srcPosition += srcStep;
            }
            decoder.decode(h1.copy(), processingRawData, h1.getLocation().copy(), new Point2(h1.getRight(), h1.getBottom()));
        }
        else
        {
            decoder.decode(region.copy(), rawData, srcIndex.copy(), dstIndex.copy());
        }

        // Advance the cursor so the next chunk must start directly below this one.
        this.currentBottom += region.getHeight();
    }

    private void skipRegion(final com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2 region)
    {
        byte[] rawData = new byte[region.getWidth() * region.getHeight() * this.bytesPerPixel];
        decoder.decode(region.copy(), rawData, region.getLocation().copy(), new Point2(region.getRight(), region.getBottom()));
        this.currentBottom += region.getHeight();
    }

    private void setTarget(RasterImage2 image2, final com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2 destinationRectangle2, FrameLoader decoder2, com.belvovio.parser.internal.streams2.GraphicsState2 state)
    {
        this.decoder = decoder2;
    }
}
