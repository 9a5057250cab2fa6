/*
 * Reads a selected rectangle of any element type out of a sequence of source blocks and returns it
 * as row bands. The blocks are flat runs of a raster whose row stride is the width of
 * segmentBounds, and the cursor tracks the raster position consumed. hasNext moves data block by
 * block into the current band through BufferSegment.fillFrom, stops when the band's last row is
 * written and exposes the band through getCurrent and next. It then moves the band down the
 * region, reusing its array. Band height is limited by the memory manager's budget divided by the
 * element size.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rasterscan;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.memory.ArrayFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.memory.MemoryManager;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.memory.RawArray;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typeinfo.ItemSizes;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.DataBlock2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.helpers.ArrayHelper2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.helpers.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.Size2;
import com.belvovio.parser.internal.c.a.p.internal.collections.ResettableIterable;
import com.belvovio.parser.internal.c.a.p.internal.collections.ResettableIterator;

import java.util.Arrays;

/**
 * The iterator is its own iterable, so a new pass over the same instance needs reset.
 */
public class TiledPixelIterator<T> implements ResettableIterator, ResettableIterable<DataBlock2<T>> {
    /**
     * Element class used both to size rows against the memory budget and to allocate band arrays.
     */
    Class elementType;
    /**
     * Rectangle being scanned. Its top-left corner seeds the cursor, and its bottom edge gives
     * endPoint.
     */
    private final Rectangle2 region = new Rectangle2();
    /**
     * Raster the blocks come from; its width is the step between rows in a block's array.
     */
    private final Rectangle2 segmentBounds = new Rectangle2();
    private final ResettableIterator<DataBlock2<T>> tileSource;
    private final MemoryManager memoryManager;
    /**
     * Start of the row just past the region. When the cursor equals it, hasNext returns false.
     */
    private final Point2 endPoint;
    private final Point2 cursor = new Point2();
    private DataBlock2<T> current;
    private BufferSegment<T> segment;
    /**
     * The block currently being read and, below, the array index of its first unread element. They
     * are kept between calls because a block may cover parts of two bands.
     */
    private DataBlock2<T> pending;
    private int pendingOffset;

    public TiledPixelIterator(Class elementType, Rectangle2 selectedRegion, Rectangle2 segmentBounds, ResettableIterator<DataBlock2<T>> tileSource, MemoryManager memoryManager) {
        this.elementType = elementType;
        selectedRegion.CloneTo(this.region);
        segmentBounds.CloneTo(this.segmentBounds);
        this.tileSource = tileSource;
        this.memoryManager = memoryManager;
        this.region.getLocation().CloneTo(this.cursor);
        this.endPoint = new Point2(this.region.getLeft(), this.region.getBottom());
    }


    @Override
    public final ResettableIterator<DataBlock2<T>> iterator() {
        return this;
    }

    @Override
    public final boolean hasNext() {
        if (Point2.op_Equality(this.cursor, this.endPoint)) {
            return false;
        }

        // Only the first call after construction or reset fetches the first block and allocates
        // the band array.
        if (this.pending == null) {
            if (!this.tileSource.hasNext()) {
                return false;
            }

            this.pending = this.tileSource.next();
            this.pendingOffset = (int) this.pending.start;
            this.segment = this.createSegment();
        }

        // Feed source blocks into the segment until it is filled down to its bottom row.
        while (true) {
            // The offset is wrapped in an array so fillFrom can advance it. The length passed is
            // the block's end less the elements already consumed since its start.
            final int[] offset = new int[]{this.pendingOffset};
            this.segment.fillFrom(this.cursor, (T[]) this.pending.array, offset, (int) (this.pending.end - (offset[0] - this.pending.start))).CloneTo(this.cursor);
            this.pendingOffset = offset[0];

            // Reaching the band's bottom means all its rows have been filled.
            if (this.cursor.getY() >= this.segment.getRegion().getBottom()) {
                break;
            }

            // The blocks ran out before the band was full. The unfinished band is not published,
            // and moving the cursor to endPoint ends the scan for good.
            if (!this.tileSource.hasNext()) {
                this.endPoint.CloneTo(this.cursor);
                return false;
            }

            this.pending = this.tileSource.next();
            this.pendingOffset = (int) this.pending.start;
        }

        // The block handed to callers shares its array with the next band of equal height, so its
        // contents must be used before the next hasNext call.
        this.current = new DataBlock2(this.segment.getData(), this.segment.getRegion());

        // Move on to the rows below, reusing the buffer and shrinking it for the last rows.
        if (this.segment.getRegion().getBottom() < this.endPoint.getY()) {
            // Example: for a region with rows 0 to 7 and 3-row bands, bands start at rows 0 and 3,
            // then a band of min(3, 8 - 6) = 2 rows starts at row 6.
            int nextHeight = MathUtils.min(this.segment.getRegion().getHeight(), this.endPoint.getY() - this.segment.getRegion().getBottom());
            T[] data = this.segment.getData();
            if (nextHeight < this.segment.getRegion().getHeight()) {
                // Arrays.copyOf keeps the array's runtime component type, so the trimmed array is
                // still a T[].
                data = (T[]) Arrays.copyOf(data, nextHeight * this.segment.getRegion().getWidth());
            }
            this.segment = new BufferSegment(new Rectangle2(this.segment.getRegion().getX(), this.segment.getRegion().getY() + this.segment.getRegion().getHeight(), this.segment.getRegion().getWidth(), nextHeight), this.segmentBounds, data);
        }

        return true;
    }

    @Override
    public final void reset() {
        // Starts the scan over from the region's top-left corner. The next hasNext reads the
        // source again from its first block and allocates a new band.
        this.region.getLocation().CloneTo(this.cursor);
        this.current = null;
        this.pending = null;
        this.segment = null;
        this.pendingOffset = 0;
        this.tileSource.reset();
    }

    @Override
    public final void dispose() {
        // Gives back the memory measured for this iterator, then disposes the source.
        this.memoryManager.releaseMeasuredMemory(this);
        this.tileSource.dispose();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns what the last successful hasNext produced without moving on; it is null before any
     * band exists.
     */
    @Override
    public Object next() {
        return this.getCurrent();
    }


    private BufferSegment<T> createSegment() {
        RawArray segment = null;
        if (this.memoryManager.hasMemoryLimit()) {
            // Limit the segment height to the number of rows the memory budget allows.
            long maxRowCount = this.memoryManager.measureMemory(this) / this.region.getWidth() / ItemSizes.sizeOf(this.elementType);
            // Not even one row fits the budget.
            if (maxRowCount == 0) {
                throw new OutOfMemoryException();
            }

            final int segmentHeight = (int) MathUtils.min(maxRowCount, this.region.getHeight());
            final int segmentWidth = this.region.getWidth();
            segment = ArrayFactory.getInstance(0).allocateArray(this.elementType, segmentWidth, segmentHeight);
        } else {
            segment = ArrayFactory.getInstance(0).allocateArray(this.elementType, this.region.getWidth(), this.region.getHeight());
        }

        // The band starts at the region's top-left corner, with its size taken from the allocated
        // array.
        return new BufferSegment(new Rectangle2(this.region.getLocation(), new Size2(segment.getWidth(), segment.getHeight())), this.segmentBounds, (T[]) segment.getArray());
    }





    public final DataBlock2<T> getCurrent() {
        return this.current;
    }

    /**
     * One band of the region in a row-major T array, filled from runs whose positions are given in
     * bufferBounds coordinates.
     */
    private static class BufferSegment<T> {
        private final Rectangle2 region = new Rectangle2();
        private final Rectangle2 bufferBounds = new Rectangle2();
        private final T[] data;

        public BufferSegment(Rectangle2 region, Rectangle2 bufferBounds, T[] data) {
            region.CloneTo(this.region);
            bufferBounds.CloneTo(this.bufferBounds);
            this.data = data;
        }

        public final Rectangle2 getRegion() {
            return this.region;
        }

        public final T[] getData() {
            return this.data;
        }

        /**
         * Copies the band's share of a run of length elements into data. The run starts at
         * offset[0] in buffer and at raster point cursor. offset[0] is moved past the elements
         * used, and the raster point just after them is returned.
         */
        public final Point2 fillFrom(Point2 cursor, T[] buffer, int[] offset, int length) {
            // Where the cursor would be after the whole run; this is the result whenever nothing
            // is copied.
            Point2 next = this.pointAt(cursor, length);
            Point2 start = new Point2(this.region.getX(), MathUtils.max(cursor.getY(), this.region.getY()));
            // Skip the data lying above this segment.
            int startDistance = this.indexDistance(cursor, start);
            // Source elements before the band's first row are skipped, and the cursor jumps to
            // that row's left edge.
            if (startDistance > 0) {
                offset[0] += startDistance;
                length -= startDistance;
                if (length <= 0) {
                    return next;
                }
                start.CloneTo(cursor);
            }

            // The band's right edge on its last row, so the distance covers everything up to the
            // band's last element.
            Point2 end = new Point2(this.region.getRight(), this.region.getBottom() - 1);
            int overallDistance = this.indexDistance(cursor, end);
            // Nothing of the band is left at or after the cursor.
            if (overallDistance <= 0) {
                return next;
            }

            // With band rows as wide as raster rows, the band data is one contiguous stretch of
            // the source.
            if (this.region.getWidth() == this.bufferBounds.getWidth()) {
                int end_length = MathUtils.min(length, overallDistance);
                ArrayHelper2.copy(buffer, offset[0], this.data, this.regionIndex(cursor), end_length);
                offset[0] += end_length;
                return this.pointAt(cursor, end_length);
            } else {
                // Rows differ in width: copy line by line.
                int bufferIndex = this.regionIndex(cursor);
                int bufferLineLength = this.bufferBounds.getWidth();
                int lineLength = this.region.getWidth();
                int consumedLength = 0;

                // Each pass copies one band-wide row from the source. It then skips a full raster
                // row in the source and one band row in the target, shrinking length and
                // overallDistance by a raster row.
                for (; length > 0 && overallDistance > 0; overallDistance -= bufferLineLength) {
                    int end_length = MathUtils.min(MathUtils.min(lineLength, overallDistance), length);
                    ArrayHelper2.copy(buffer, offset[0], this.data, bufferIndex, end_length);
                    // On the final pass only the remaining length is counted, so the returned
                    // point matches the data actually consumed.
                    consumedLength += MathUtils.min(length, bufferLineLength);
                    offset[0] += bufferLineLength;
                    bufferIndex += lineLength;
                    length -= bufferLineLength;
                }
                return this.pointAt(cursor, consumedLength);
            }
        }

        /**
         * Moves start length elements along raster rows and wraps at the region's right edge. For
         * example, raster left 0 and width 10, region right 8, start (6, 2) and length 3 give i =
         * 9 and (9, 2), which wraps to (region left, 3).
         */
        private Point2 pointAt(Point2 start, int length) {
            Point2 result;
            int i = start.getX() - this.bufferBounds.getLeft() + length;
            result = new Point2(this.bufferBounds.getLeft() + i % this.bufferBounds.getWidth(), start.getY() + i / this.bufferBounds.getWidth());
            if (result.getX() >= this.region.getRight()) {
                result = new Point2(this.region.getLeft(), result.getY() + 1);
            }

            return result;
        }

        /**
         * Position of point in this band's data array.
         */
        private int regionIndex(Point2 point) {
            return (point.getY() - this.region.getTop()) * this.region.getWidth() + (point.getX() - this.region.getLeft());
        }

        /**
         * Position of point in a row-major raster laid out like bufferBounds.
         */
        private int bufferIndex(Point2 point) {
            return (point.getY() - this.bufferBounds.getTop()) * this.bufferBounds.getWidth() + (point.getX() - this.bufferBounds.getLeft());
        }

        /**
         * Raster elements from start to end, computed from their raster indices.
         */
        private int indexDistance(Point2 start, Point2 end) {
            return this.bufferIndex(end) - this.bufferIndex(start);
        }
    }
}
