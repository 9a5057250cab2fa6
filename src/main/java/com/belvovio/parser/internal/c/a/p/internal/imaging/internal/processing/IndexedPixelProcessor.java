/*
 * Checks that a call covers one whole rectangle of 32-bit pixels, overlays any cached entry found
 * for the palette image, runs the helper's palette processing on the array in place, and then
 * passes the same array down the delegate chain. Directly chained IndexedPixelProcessor delegates
 * are skipped, so the first processor of any other type receives the call. Construction attaches
 * the instance to the palette image through DisposableHelper. Releasing managed resources releases
 * it from the helper before the base cleanup runs.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing;

import com.belvovio.parser.internal.core.engine.platform.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.engine.platform.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p485.DisposableHelper;
import com.belvovio.parser.internal.core.engine.platform.internal.imaging.internal.caching.PixelCacheEntry;
import com.belvovio.parser.internal.core.engine.platform.internal.imaging.internal.utilities.GroupCodeFactory;
import com.belvovio.parser.internal.core.engine.platform.internal.imaging.internal.utilities.StringUtils;
import com.belvovio.parser.internal.core.engine.platform.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.DisposableResource;
import com.belvovio.parser.internal.c.a.p.internal.image.PixelProcessor2;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.RasterImage4;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;

public class IndexedPixelProcessor extends DisposableResource
        implements PixelProcessor2
{
    private final PixelProcessor2 delegate;
    private final RasterImage4 palette;

    public IndexedPixelProcessor(RasterImage4 palette, PixelProcessor2 delegate)
    {
        this.delegate = delegate;
        this.palette = palette;
        // Runs after both fields are set, because attaching uses the palette image.
        this.register();
    }

    public final PixelProcessor2 getDelegate()
    {
        return this.delegate;
    }

    public final RasterImage4 getPalette()
    {
        return this.palette;
    }

    @Override
    public void process(Rectangle2 rectangle, int[] pixels, Point2 start, Point2 end)
    {
        if (pixels == null)
            throw new ArgumentNullException("pixels");

        // Only whole-rectangle calls are accepted: start must equal the rectangle's location and
        // end must equal the point (getRight(), getBottom()).
        if (Point2.op_Inequality(start, rectangle.getLocation()))
            throw new ArgumentOutOfRangeException("start", "Start point should correspond to rectangle location. Other values currently not supported.");

        if (Point2.op_Inequality(end, new Point2(rectangle.getRight(), rectangle.getBottom())))
            throw new ArgumentOutOfRangeException("end", "End point should correspond to rectangle right bottom point. Other values currently not supported.");

        // A 4 by 3 rectangle needs at least 12 values; longer arrays pass.
        final int reqLen = rectangle.getWidth() * rectangle.getHeight();
        if (pixels.length < reqLen)
            throw new ArgumentOutOfRangeException("pixels",
                    StringUtils.concat("The pixels array cannot have less values than specified rectangle. Expected at least ", GroupCodeFactory.toText(reqLen), " integer values."));

        // check pixels loaded from cache
        PixelCacheEntry cacheEntry = PixelCacheManager.getEntry(this.palette, this.palette.hashCode() ^ PixelCacheManager.seed.hashCode());
        // The cache key XORs the palette image's hash with the seed's hash. A found entry is
        // written into pixels before processPixels runs, and that entry, or null, is also passed
        // to processPixels along with the image's usable palette.
        if (cacheEntry != null)
            cacheEntry.apply(rectangle, pixels);

        // process data
        DisposableHelper.getHelper(this).processPixels(this.palette, rectangle, pixels, this.palette.getUsablePalette(), cacheEntry);

        // pass processed data next
        PixelProcessor2 next = this.delegate;

        // Skipped IndexedPixelProcessor delegates do not process this call, and a null reached at
        // the end of the walk makes the final call fail.
        while (TypeUtils.isInstanceOf(next, IndexedPixelProcessor.class))
        {
            next = ((IndexedPixelProcessor) TypeUtils.castTo(next, IndexedPixelProcessor.class)).delegate;
        }

        next.process(rectangle, pixels, start, end);
    }

    @Override
    protected void releaseManagedResources() 
    {
        DisposableHelper.release(this);

        super.releaseManagedResources();

    }

    private void register()
    {
        DisposableHelper.attach(this, this.palette);
    }
}
