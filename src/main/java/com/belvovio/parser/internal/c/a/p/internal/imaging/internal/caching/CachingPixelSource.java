/*
 * Wraps a data loader as a pixel source and, on the first save or load call, copies the desired
 * area from that loader into a cached source built by setImage, then disposes the loader. Raw-data
 * queries go to the loader while it still exists and to the cached source afterwards. setImage
 * must run before any save, load or load-options call, because those use cachedSource directly.
 * The one-time copy is guarded by a lock with a null check of sourcePixelLoader before and after
 * taking it.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.caching;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.FilterExecutor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ImageSource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ImageProcessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.PixelSource;
import com.belvovio.parser.internal.c.a.p.internal.image.DisposableResource;
import com.belvovio.parser.internal.c.a.p.internal.image.Palette;
import com.belvovio.parser.internal.c.a.p.internal.image.DataLoader;
import com.belvovio.parser.internal.c.a.p.internal.image.PixelProcessor2;
import com.belvovio.parser.internal.c.a.p.internal.image.ByteRowSink;
import com.belvovio.parser.internal.c.a.p.internal.image.RawDataSource;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.RawDataSettings2;
import com.belvovio.parser.internal.c.a.p.internal.image.RasterImage4;
import com.belvovio.parser.internal.c.a.p.internal.lifecycle.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.conversion.TypeUtils;

// This pixel source acts as an intermediate cache fronting an existing source.
public class CachingPixelSource extends DisposableResource implements PixelSource
{
    /**
     * Separate instance filled from the constructor argument through CloneTo, so the cached area
     * is held apart from the caller's rectangle object.
     */
    private final Rectangle2 desiredArea = new Rectangle2();
    private final Object lock = new Object();
    private final ObjectItem cacheDataLoader;
    /**
     * Set to null once the copy has finished; that null is what switches getActiveSource and
     * cacheSourcePixels to the cached source.
     */
    private DataLoader sourcePixelLoader;
    private PixelSource cachedSource;

    public CachingPixelSource(ObjectItem cacheDataLoader, DataLoader sourcePixelLoader, Rectangle2 desiredArea)
    {
        if (cacheDataLoader == null)
        {
            throw new ArgumentNullException("cacheDataLoader");
        }

        if (sourcePixelLoader == null)
        {
            throw new ArgumentNullException("sourcePixelLoader");
        }

        // Zero or negative width or height is rejected, so the copy in cacheSourcePixels always
        // has a non-empty area.
        if (desiredArea.getWidth() <= 0 || desiredArea.getHeight() <= 0)
        {
            throw new ArgumentException("Desired area cannot be empty", "desiredArea");
        }

        this.cacheDataLoader = cacheDataLoader;
        this.sourcePixelLoader = sourcePixelLoader;
        desiredArea.CloneTo(this.desiredArea);
    }

    @Override
    public final boolean isRawDataAvailable()
    {
        return getActiveSource().isRawDataAvailable();
    }

    @Override
    public final RawDataSettings2 getRawDataSettings()
    {
        return getActiveSource().getRawDataSettings();
    }

    @Override
    public final Palette getLoadOptions()
    {
        // Goes straight to cachedSource even before the copy, so setImage must have been called
        // first.
        return cachedSource.getLoadOptions();
    }

    @Override
    public final void setLoadOptions(Palette value)
    {
        cachedSource.setLoadOptions(value);
    }

    private RawDataSource getActiveSource()
    {
        // The field is read once into a local so that a concurrent copy nulling it between the
        // test and the return cannot yield null.
        DataLoader loader = this.sourcePixelLoader;
        return loader != null ? loader : cachedSource;
    }

    public final void setImage(RasterImage4 image)
    {
        if (image == null)
        {
            throw new ArgumentNullException("image");
        }

        // cacheSourcePixels writes into this source, so it has to be set before the first save or
        // load.
        cachedSource = cacheDataLoader.createSource(image);
    }

    @Override
    public final void saveArgb32Pixels(Rectangle2 rectangle, int[] pixels)
    {
        // The copy runs first so that it cannot later overwrite the pixels saved here.
        cacheSourcePixels();
        cachedSource.saveArgb32Pixels(rectangle, pixels);
    }

    @Override
    public final void loadRawData(Rectangle2 area, RawDataSettings2 rawDataSettings, ByteRowSink destination)
    {
        cacheSourcePixels();
        // After cacheSourcePixels the loader is null, so this reads from the cached source.
        getActiveSource().loadRawData(area, rawDataSettings, destination);
    }

    @Override
    public final void loadPartialArgb32Pixels(Rectangle2 area, PixelProcessor2 destination)
    {
        cacheSourcePixels();
        cachedSource.loadPartialArgb32Pixels(area, destination);
    }

    @Override
    protected void releaseManagedResources()
    {
        // Disposes whichever of the loader and the cached source implement Disposable; after a
        // completed copy the loader is already null.
        Disposable d = TypeUtils.as(sourcePixelLoader, Disposable.class);
        if (d != null)
        {
            d.dispose();
        }

        d = TypeUtils.as(cachedSource, Disposable.class);
        if (d != null)
        {
            d.dispose();
        }

        super.releaseManagedResources();
    }

    private void cacheSourcePixels()
    {
        // Lock-free fast path for every call after the copy.
        if (sourcePixelLoader == null)
        {
            // noop, pixel source was already cached and destroyed
            return;
        }

        synchronized (lock)
        {
            // Checked again under the lock because another thread may have finished the copy while
            // this one waited.
            if (sourcePixelLoader == null)
            {
                // noop, pixel source has been just cached and destroyed
                return;
            }

            // Pairs the loader as input with an ImageSource over cachedSource as output, then
            // processes only desiredArea.
            FilterExecutor ev = new FilterExecutor(sourcePixelLoader, new ImageSource(cachedSource));
            ImageProcessor.process(desiredArea, ev);
            if (sourcePixelLoader instanceof Disposable)
            {
                ((Disposable) sourcePixelLoader).dispose();
            }
            // Cleared only after processing returns, so if the copy throws, the loader is kept and
            // the next call tries the copy again.
            sourcePixelLoader = null;
        }
    }
}
