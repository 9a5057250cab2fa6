/*
 * Splits a long array of items into fixed-size pages, whose backing arrays a PageManager from
 * PageManagerFactory holds and fills with a default value. The constructor derives the page size
 * from the buffer limit and the item size, then creates one Page2 per page. setLength grows or
 * shrinks that page array and hands it back to the manager. Bulk copies go through region
 * iterators: RegionIterator cuts an item range into per-page pieces, RegionPairIterator matches
 * two such sequences into equal-length pairs, and copyRegionPairs copies each pair under both
 * regions' locks.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.paged;

import com.belvovio.parser.internal.shaded.vendor.toolkit.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.shaded.vendor.toolkit.internal.imaging.internal.regions.Region2;
import com.belvovio.parser.internal.shaded.vendor.toolkit.internal.imaging.internal.regions.RegionCursor;
import com.belvovio.parser.internal.shaded.vendor.toolkit.internal.imaging.internal.regions.RegionPair;
import com.belvovio.parser.internal.shaded.vendor.toolkit.internal.imaging.internal.regions.ReadRegion;
import com.belvovio.parser.internal.shaded.vendor.toolkit.internal.imaging.internal.regions.WriteRegion;
import com.belvovio.parser.internal.shaded.vendor.toolkit.internal.imaging.internal.regions.RegionWithValue;
import com.belvovio.parser.internal.shaded.vendor.toolkit.internal.imaging.internal.paging.PageManager;
import com.belvovio.parser.internal.shaded.vendor.toolkit.internal.imaging.internal.paging.PageManagerFactory;
import com.belvovio.parser.internal.shaded.vendor.toolkit.internal.imaging.internal.sizes.ItemSizes;
import com.belvovio.parser.internal.shaded.vendor.toolkit.internal.imaging.internal.buffers.BufferSettings;
import com.belvovio.parser.internal.shaded.vendor.toolkit.internal.imaging.internal.utils.ArrayHelper2;
import com.belvovio.parser.internal.shaded.vendor.toolkit.internal.imaging.internal.utils.MathUtils;
import com.belvovio.parser.internal.shaded.vendor.toolkit.internal.imaging.internal.errors.ThrowHelper;
import com.belvovio.parser.internal.shaded.vendor.toolkit.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.shaded.vendor.toolkit.internal.system.Disposable;
import com.belvovio.parser.internal.shaded.vendor.toolkit.internal.collections.ResettableIterator;
import com.belvovio.parser.internal.shaded.vendor.toolkit.internal.collections.ObjectList;
import com.belvovio.parser.internal.shaded.vendor.toolkit.internal.collections.ResettableIterable;

import java.util.Arrays;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class PagedArray<T> implements Disposable {
    public final PageManager pageManager;
    /**
     * Items per page, set once in the constructor; setLength keeps it. splitIndex and the
     * subclasses use it to turn an item index into a page and an offset.
     */
    public final int pageSize;
    private Page2[] pages;
    private long length;

    /**
     * A null settings falls back to BufferSettings.defaults(). It throws when arraySize is
     * negative or when one item is larger than the maximum buffer size.
     */
    public PagedArray(long arraySize, BufferSettings settings, Class<?> storageType, Object defaultValue) {
        if (arraySize < 0)
            throw new ArgumentOutOfRangeException("arraySize", "array size is less than zero.");

        if (settings == null)
            settings = BufferSettings.defaults();

        int itemSize = ItemSizes.sizeOf(storageType);
        if (settings.getMaxBufferSize() < itemSize)
            throw new ArgumentOutOfRangeException("MaxBufferSize", "Maximum buffer size is less than item size.");

        this.length = arraySize;

        // Page size is as many items as fit in the maximum buffer, capped at the array length.
        // Example: a 4096 buffer with 4-byte items gives 1024; a 300-item array caps it at 300; an
        // empty array gives 0.
        int ps = settings.getMaxBufferSize() / itemSize;
        if (ps > length)
            ps = (int) length;

        pageSize = ps;

        // number of pages, rounded up for a partly filled last page
        int numPages = 0;
        // A zero page size only arises for an empty array, which then gets no pages. Example:
        // length 2500 with pageSize 1024 gives 2 full pages plus signum(452) = 1, so 3 pages.
        if (pageSize > 0)
            numPages = (int) (length / (long) pageSize + MathUtils.signum(length % pageSize));

        pages = new Page2[numPages];

        for (int i = 0; i < numPages; i++)
            pages[i] = new Page2();

        // The manager receives the same Page2 array and page size, and initialize then applies
        // defaultValue to it.
        pageManager = PageManagerFactory.create(storageType, settings, pages, pageSize);
        pageManager.initialize(defaultValue);
    }

    public final long getLength() {
        return length;
    }

    public final Object getStorageObject() {
        return pageManager.getStorageObject();
    }

    @Override
    public final void dispose() {
        // Disposes the manager first, then drops each page's data reference.
        pageManager.dispose();
        for (Page2 page : pages)
            page.setData(null);
    }

    public final void releasePages() {
        // Flushes the manager before clearing each page's data and dirty flag. If the manager
        // still is not empty afterwards, ThrowHelper.throwNotReleased() is called.
        pageManager.flush();

        for (Page2 page : pages) {
            page.setData(null);
            page.setDirty(false);
        }

        if (pageManager.isEmpty())
            return;

        ThrowHelper.throwNotReleased();
    }

    // splits an item index into its page index and the offset inside that page
    final void splitIndex(long index, int[] rpi, int[] rpix) {
        // The one-element arrays act as out-parameters. Example: pageSize 1024 and index 2500 give
        // page 2 and offset 452.
        rpi[0] = (int) (index / ((long) pageSize));
        rpix[0] = (int) (index % pageSize);
    }

    /**
     * The page size stays fixed; only the page count follows the new length.
     */
    public final void setLength(long newLength) {
        length = newLength;
        // This rounds up as in the constructor: pageSize 1024 and newLength 1025 give 1 +
        // signum(1) = 2 pages.
        long newNumPages = newLength / pageSize + MathUtils.signum(newLength % pageSize);
        if (newNumPages == pages.length)
            return;

        int oldNumPages = pages.length;
        // Arrays.copyOf truncates when shrinking and pads with nulls when growing, so the loop
        // fills only the new slots; existing pages keep their data.
        pages = Arrays.copyOf(pages, (int) newNumPages);
        for (int i = oldNumPages; i < newNumPages; i++)
            pages[i] = new Page2();

        // The manager must be given the new array object that copyOf returned.
        pageManager.setPages(pages);
    }

    /**
     * Valid indexes run from 0 to length - 1. The typed subclasses call this before computing a
     * page index.
     */
    void checkIndex(long itemIndex) {
        if (itemIndex < 0 || itemIndex >= length)
            throw new ArgumentOutOfRangeException("itemIndex", "item index is out of range.");
    }

    /**
     * Yields one region per touched page for an item range. It is its own iterator, so two loops
     * over it share one cursor unless reset is called.
     */
    private static class RegionIterator implements ResettableIterator, ResettableIterable<Region2> {
        private final long startItem;
        private final boolean forward;
        private final RegionCursor pageCursor;
        /**
         * Start page and in-page offset of the range, set once through splitIndex; reset moves the
         * cursor back here.
         */
        private int pageIndex = 0;
        private int offset = 0;
        /**
         * Items not yet covered by a returned region.
         */
        private long remaining;
        /**
         * Cursor for the next region; after the first region the offset is always 0.
         */
        private int nextPage;
        private int nextOffset;
        private Region2 currentRegion;


        public RegionIterator(PagedArray<?> array, long startItem, long remaining, boolean forward) {
            int[] pi = new int[]{pageIndex};
            int[] off = new int[]{offset};
            array.splitIndex(startItem, pi, off);
            pageIndex = pi[0];
            offset = off[0];
            // The startItem field receives the requested item count, which reset copies into
            // remaining.
            this.startItem = remaining;
            this.forward = forward;
            pageCursor = new RegionCursor(array);
            reset();
        }

        public final Region2 getCurrent() {
            if (currentRegion == null)
                throw new NoSuchElementException();

            return currentRegion;
        }

        @Override
        public final ResettableIterator<Region2> iterator() {
            return this;
        }

        @Override
        public final boolean hasNext() {
            // hasNext both builds the region and advances the cursor, so each next() must follow
            // exactly one hasNext(). Once nothing remains, currentRegion is cleared and getCurrent
            // throws.
            if (remaining <= 0) {
                currentRegion = null;
                return false;
            }

            // Each region runs to the end of its page or to the end of the range. Example:
            // pageSize 1024, start 1000, 100 items gives page 0 offset 1000 length 24, then page 1
            // offset 0 length 76.
            long length = (int) MathUtils.min(remaining, pageCursor.array.pageSize - nextOffset);
            // A forward value of true yields WriteRegion objects, and false yields ReadRegion
            // objects.
            if (forward)
                currentRegion = new WriteRegion(pageCursor, nextPage, nextOffset, length);
            else
                currentRegion = new ReadRegion(pageCursor, nextPage, nextOffset, length);

            nextPage++;
            nextOffset = 0;
            remaining -= length;
            return true;
        }

        @Override
        public final void reset() {
            this.remaining = startItem;
            this.nextPage = pageIndex;
            nextOffset = offset;
            currentRegion = null;
        }

        @Override
        public final void dispose() {
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public Object next() {
            return getCurrent();
        }
    }

    /**
     * Wraps a plain array object as a one-region sequence, so it can be paired with a paged
     * array's regions.
     */
    private static ResettableIterable<Region2> singleRegion(Object data, long offset, long length) {
        ObjectList<Region2> singleRegion = new ObjectList<>();
        singleRegion.add(new RegionWithValue(data, offset, length));
        return singleRegion;
    }

    // walks two region sequences together, cutting them into pieces of equal length
    private static class RegionPairIterator implements ResettableIterator, ResettableIterable<RegionPair> {
        private final ResettableIterator<Region2> firstIterator;
        private final ResettableIterator<Region2> secondIterator;
        private RegionPair currentPair;
        /**
         * The unconsumed remainder of the current region on each side; skip shortens it after each
         * pair.
         */
        private Region2 firstRegion;
        private Region2 secondRegion;
        private boolean finished = false;

        public RegionPairIterator(ResettableIterable<Region2> first, ResettableIterable<Region2> second) {
            firstIterator = first.iterator();
            secondIterator = second.iterator();
        }

        @Override
        public ResettableIterator<RegionPair> iterator() {
            return this;
        }

        public final RegionPair getCurrent() {
            if (finished)
                throw new NoSuchElementException();

            return currentPair;
        }

        @Override
        public final boolean hasNext() {
            // Only the first call pulls a region from both sides; later calls continue from the
            // remainders.
            if (currentPair == null) {
                if (!firstIterator.hasNext()) {
                    finished = true;
                    return false;
                }

                if (!secondIterator.hasNext()) {
                    finished = true;
                    return false;
                }

                firstRegion = (Region2) firstIterator.next();
                secondRegion = (Region2) secondIterator.next();
            }

            if (firstRegion == null || secondRegion == null) {
                finished = true;
                return false;
            }

            // A side whose remainder is used up moves on to its next region, and the end of that
            // side ends the pairing.
            if (firstRegion.length <= 0) {
                if (!firstIterator.hasNext()) {
                    firstRegion = null;
                    finished = true;
                    return false;
                }

                firstRegion = (Region2) firstIterator.next();
            }

            if (secondRegion.length <= 0) {
                if (!secondIterator.hasNext()) {
                    secondRegion = null;
                    finished = true;
                    return false;
                }

                secondRegion = (Region2) secondIterator.next();
            }

            // Example: first-side regions of 24 and 76 items against one second-side region of
            // 100. The first pair is 24 long and leaves 76 on the second side, which then pairs
            // with the 76-item region.
            long toBeCopied = MathUtils.min(firstRegion.length, secondRegion.length);

            currentPair = new RegionPair(firstRegion.take(toBeCopied), secondRegion.take(toBeCopied), toBeCopied);
            firstRegion = firstRegion.skip(toBeCopied);
            secondRegion = secondRegion.skip(toBeCopied);

            return true;
        }

        @Override
        public final void reset() {
            firstIterator.reset();
            secondIterator.reset();
            currentPair = null;
        }

        @Override
        public final void dispose() {
            firstIterator.dispose();
            secondIterator.dispose();
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public Object next() {
            return getCurrent();
        }
    }

    /**
     * Copies from each pair's first region into its second, locking first and then second for each
     * pair. Offsets and lengths are narrowed to int for ArrayHelper2.copy.
     */
    private static void copyRegionPairs(ResettableIterable<Region2> first, ResettableIterable<Region2> second) {
        Iterator<RegionPair> pairIterator = new RegionPairIterator(first, second).iterator();
        try {
            while (pairIterator.hasNext()) {
                RegionPair pair = pairIterator.next();
                synchronized (pair.first.getLock()) {
                    synchronized (pair.second.getLock()) {
                        ArrayHelper2.copy(pair.first.getData(), (int) pair.first.offset, pair.second.getData(), (int) pair.second.offset, (int) pair.length);
                    }
                }
            }
        } finally {
            // The iterator is disposed even when a copy throws.
            if (TypeUtils.isInstance(pairIterator, Disposable.class))
                ((Disposable) pairIterator).dispose();
        }
    }

    public static void copy(PagedArray<?> source, long sourceOffset, PagedArray<?> destination, long destinationOffset, long length) {
        // Source regions form the first side and destination regions the second, so length items
        // move from source to destination.
        ResettableIterable<Region2> sourceRegions = source.regions(sourceOffset, length, true);
        ResettableIterable<Region2> destinationRegions = destination.regions(destinationOffset, length, false);
        copyRegionPairs(sourceRegions, destinationRegions);
    }

    public final void copyFrom(long offset, Object output, long startIndex, long length) {
        // This array's regions form the first side, so items move from this array at offset into
        // output at startIndex.
        copyRegionPairs(regions(offset, length, true), singleRegion(output, startIndex, length));
    }

    public final void copyTo(long offset, Object input, long startIndex, long length) {
        // Here input forms the first side, so items move from input at startIndex into this array
        // at offset.
        copyRegionPairs(singleRegion(input, startIndex, length), regions(offset, length, false));
    }

    public final ResettableIterable<Region2> regions(long offset, long length, boolean forward) {
        // Each call returns a new iterator positioned at offset.
        return new RegionIterator(this, offset, length, forward);
    }
}
