/*
 * Runs a row filter over a whole bounded image whose pixels may arrive in pieces. When a region
 * equals the filter bounds, filterRegion filters it at once and returns the output stream. Any
 * other region is copied into a lazily created cache that covers the bounds, and the method
 * returns null; flushPixels later filters the filled cache. Both paths go through
 * buildPixelStream, which hands the pixels to the subclass's processRows and maps each output
 * block through kernelConverter into a PixelBuffer.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.filters;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.delegates.Functions;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.linq.Enumerable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.IntArrayList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.PixelBuffer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.DataBlock2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.IntList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.PixelCache;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.iterables.ResettableIterable;
import com.belvovio.parser.internal.c.a.p.internal.filteroptions.FilterOptions;

public abstract class ConvolutionFilter2 extends ImageFilter {
    /**
     * Input buffer for partial regions. It stays null until the first region that differs from the
     * bounds, so flushPixels returns null if every region was whole.
     */
    private PixelCache cache;
    private final boolean multiPass = false;
    protected Functions.Func1<DataBlock2<Integer>, PixelBuffer> kernelConverter = new Functions.Func1<DataBlock2<Integer>, PixelBuffer>() {
        @Override
        public PixelBuffer invoke(DataBlock2<Integer> block) {
            return ConvolutionFilter2.toPixelData(block);
        }
    };

    protected ConvolutionFilter2(FilterOptions filterOptions) {
        super(filterOptions);
    }

    public final boolean isMultiPass() {
        return false;
    }

    protected final PixelCache getCache() {
        return this.cache;
    }

    public final ResettableIterable<PixelBuffer> filterRegion(Rectangle2 region, int[] inPixels) {
        if (Rectangle2.op_Equality(region, getBounds())) {
            IntList source = new IntArrayList(inPixels);
            return buildPixelStream(source);
        }
        // Bounds must be set before the first partial region, since createCache sizes the cache
        // from getBounds().
        if (this.cache == null) {
            this.cache = createCache();
        }
        int regionHeight = region.getHeight();
        int regionWidth = region.getWidth();
        int regionTop = region.getTop();
        int regionLeft = region.getLeft();
        int cacheTop = this.cache.getBounds().getTop();
        int cacheWidth = this.cache.getBounds().getWidth();
        int cacheLeft = this.cache.getBounds().getLeft();
        // A region spanning the cache's full width has contiguous rows, so one copy is enough:
        // with cache top 0 and width 100, a region at top 10 with height 5 lands at offset 1000 as
        // 500 pixels.
        if (regionLeft == cacheLeft && regionWidth == cacheWidth) {
            PixelCache.copyPixels(inPixels, 0L, this.cache, ((long) (regionTop - cacheTop)) * regionWidth, ((long) regionWidth) * regionHeight);
        } else {
            // Otherwise each row is copied on its own; with cache left 0, top 0 and width 100, row
            // 0 of a region at left 20 and top 3 goes to offset 320. The long casts keep large
            // offsets from overflowing int.
            for (int y = 0; y < regionHeight; y++) {
                PixelCache.copyPixels(inPixels, ((long) y) * regionWidth, this.cache, (((long) regionTop) + y - cacheTop) * cacheWidth + regionLeft - cacheLeft, regionWidth);
            }
        }
        return null;
    }

    public void prepare() {
    }

    public ResettableIterable<PixelBuffer> flushPixels() {
        return this.cache == null ? null : buildPixelStream(this.cache);
    }

    protected static PixelBuffer toPixelData(DataBlock2<Integer> buffer) {
        return new PixelBuffer(buffer.rect, buffer.getInts());
    }

    protected ResettableIterable<PixelBuffer> buildPixelStream(IntList inPixels) {
        // Each call allocates a fresh output cache, and processRows writes only to that cache.
        PixelCache cache = createCache();
        processRows(inPixels, cache.getBuffer());
        return Enumerable.from(Integer.TYPE, cache.allocateBuffer(true)).select(this.kernelConverter).withSource(cache);
    }

    /**
     * Subclasses provide the filtering, and this base version throws.
     */
    protected void processRows(IntList inPixels, IntList outPixels) {
        throw new NotImplementedException();
    }

    @Override
    protected void releaseManagedResources() {
        if (this.cache != null) {
            this.cache.dispose();
        }
        super.releaseManagedResources();
    }

    protected final PixelCache createCache() {
        return getColorMode().allocateIntBuffer(getBounds(), true);
    }
}
