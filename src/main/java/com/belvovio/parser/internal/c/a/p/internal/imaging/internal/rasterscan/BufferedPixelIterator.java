/*
 * Walks the sub-regions that a primitive array yields for the region iterator's x and y offsets
 * and flipX flag. For each one it pins the region's backing array and hands the region iterator a
 * data block built by the subclass. moveNext first releases and unpins the previous region, then
 * fetches, pins and wraps the next, so this class keeps at most one array pinned at a time.
 * Subclasses supply createBuffer and releaseBuffer. reset unpins and rewinds the source, and
 * resource release disposes the source and unpins.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rasterscan;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.regions.Region2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.errors.ThrowHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.DataBlock2;
import com.belvovio.parser.internal.imaging.internal.primitivearrays.PrimitiveArray;
import com.belvovio.parser.internal.c.a.p.internal.interop.Pinning;
import com.belvovio.parser.internal.c.a.p.internal.collections.ResettableIterator;

public abstract class BufferedPixelIterator<T> extends PixelIteratorBase<T>
{
    private final PrimitiveArray factory;
    private final ResettableIterator<Region2> sourceIterator;
    /**
     * Array pinned for the current region, or null; unpinCurrent checks it, so calling it again
     * does nothing.
     */
    private Object pinned;
    private boolean hasPending;
    private Region2 currentRegion;

    protected BufferedPixelIterator(PrimitiveArray factory, RegionIterator<T> region)
    {
        super(region);
        this.factory = factory;
        this.sourceIterator = this.factory.subArray(region.xOffset, region.yOffset, region.flipX).iterator();
    }

    @Override
    public final boolean moveNext()
    {
        // releaseBuffer runs before unpinning so the subclass can still work on the region's array
        // while it stays pinned.
        if (hasPending)
        {
            releaseBuffer(currentRegion);
            unpinCurrent();

            if (!this.factory.isReadOnly())
            {
                ThrowHelper.throwNotSupported();
            }
        }

        hasPending = sourceIterator.hasNext();
        if (hasPending)
        {
            currentRegion = sourceIterator.next();
            setPinned(currentRegion.getArray());
            regionIterator.setCurrent(createBuffer(currentRegion));
        }

        return hasPending;
    }

    @Override
    public void reset()
    {
        unpinCurrent();
        // With hasPending cleared, the next moveNext does not call releaseBuffer for the region
        // that was current before the reset.
        hasPending = false;
        regionIterator.setCurrent(null);
        sourceIterator.reset();
    }

    @Override
    protected void releaseManagedResources()
    {
        sourceIterator.dispose();
        super.releaseManagedResources();
    }

    @Override
    protected void releaseUnmanagedResources()
    {
        unpinCurrent();
        super.releaseUnmanagedResources();
    }

    protected abstract DataBlock2<T> createBuffer(Region2 region);

    protected abstract void releaseBuffer(Region2 region);

    private void setPinned(Object value)
    {
        Pinning.pin(value);
        pinned = value;
    }

    private void unpinCurrent()
    {
        if (pinned != null)
        {
            Pinning.unpin(pinned);
            pinned = null;
        }
    }
}
