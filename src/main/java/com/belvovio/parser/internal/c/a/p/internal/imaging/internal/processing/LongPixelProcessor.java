/*
 * Runs the palette pipeline for pixels stored as long values: a whole-rectangle check, an overlay
 * of any cached entry for the palette image, and the helper's processing of the array in place. It
 * then hands the array to the first delegate that is not itself a LongPixelProcessor. Only
 * process64 does work; the int[] overload always throws. The instance is attached to the palette
 * image through DisposableHelper when built and released from the helper before base cleanup.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing;

import com.belvovio.parser.internal.core.engine.platform.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.engine.platform.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.core.engine.platform.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p485.DisposableHelper;
import com.belvovio.parser.internal.core.engine.platform.internal.imaging.internal.caching.PixelCacheEntry;
import com.belvovio.parser.internal.core.engine.platform.internal.imaging.internal.utilities.GroupCodeFactory;
import com.belvovio.parser.internal.core.engine.platform.internal.imaging.internal.utilities.ObjectUtils;
import com.belvovio.parser.internal.core.engine.platform.internal.imaging.internal.utilities.StringUtils;
import com.belvovio.parser.internal.core.engine.platform.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.DisposableResource;
import com.belvovio.parser.internal.core.engine.platform.internal.graphics.PixelProcessor64;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.RasterImage4;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;

public class LongPixelProcessor extends DisposableResource
        implements PixelProcessor64
{
    private final PixelProcessor64 delegate;
    private final RasterImage4 palette;

    public LongPixelProcessor(RasterImage4 palette, PixelProcessor64 delegate)
    {
        this.delegate = delegate;
        this.palette = palette;
        // Called last so the palette image is already set when attaching.
        this.register();
    }

    @Override
    public void process(Rectangle2 rectangle, int[] pixels, Point2 start, Point2 end)
    {
        // The 32-bit entry point is rejected outright, with the runtime class name in the message,
        // so callers must use process64.
        throw new NotSupportedException(StringUtils.concat("The processor ", ObjectUtils.getType(this).getTypeName(), " doesn't work with 32-bit data."));
    }

    @Override
    public void process64(Rectangle2 rectangle, long[] pixels, Point2 start, Point2 end)
    {
        if (pixels == null)
            throw new ArgumentNullException("pixels");

        // start must equal the rectangle's location and end its (getRight(), getBottom()) point;
        // partial ranges are rejected.
        if (Point2.op_Inequality(start, rectangle.getLocation()))
            throw new ArgumentOutOfRangeException("start", "Start point should correspond to rectangle location. Other values currently not supported.");

        if (Point2.op_Inequality(end, new Point2(rectangle.getRight(), rectangle.getBottom())))
            throw new ArgumentOutOfRangeException("end", "End point should correspond to rectangle right bottom point. Other values currently not supported.");

        // An 8 by 2 rectangle needs at least 16 longs; extra entries are allowed.
        final int reqLen = rectangle.getWidth() * rectangle.getHeight();
        if (pixels.length < reqLen)
            throw new ArgumentOutOfRangeException("pixels",
                    StringUtils.concat("The pixels array cannot have less values than specified rectangle. Expected at least ", GroupCodeFactory.toText(reqLen), " integer values."));

        // check pixels loaded from cache
        PixelCacheEntry cacheEntry = PixelCacheManager.getEntry(this.palette, this.palette.hashCode() ^ PixelCacheManager.seed.hashCode());
        // The key is the palette image's hash XOR the seed's hash. A found entry fills pixels
        // first, then processPixels receives it, or null, together with the image's getPalette()
        // result.
        if (cacheEntry != null)
            cacheEntry.apply(rectangle, pixels);

        // process data
        DisposableHelper.getHelper(this).processPixels(this.palette, rectangle, pixels, this.palette.getPalette(), cacheEntry);

        // pass processed data next
        PixelProcessor64 next = this.delegate;

        // Walks past chained LongPixelProcessor delegates, which therefore do not process this
        // call; the delegate finally reached must not be null.
        while (TypeUtils.isInstanceOf(next, LongPixelProcessor.class))
        {
            next = ((LongPixelProcessor) TypeUtils.castTo(next, LongPixelProcessor.class)).delegate;
        }

        next.process64(rectangle, pixels, start, end);
    }

    @Override
    protected void releaseManagedResources() 
    {
        // Releases from the helper first, then lets the base class finish its own release.
        DisposableHelper.release(this);

        super.releaseManagedResources();

    }

    private void register()
    {
        DisposableHelper.attach(this, this.palette);
    }
}
