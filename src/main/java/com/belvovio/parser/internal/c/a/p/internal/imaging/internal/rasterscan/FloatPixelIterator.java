/*
 * Turns a stream of float source blocks into row bands of a selected rectangle. Each block is a
 * flat run of a raster whose row length is the width of bounds, and the cursor holds the raster
 * position reached so far. A hasNext call reuses the current block, fetching more as needed, and
 * lets FloatBufferSegment.fillFrom copy the data into the band until the band's bottom row is
 * filled. It then publishes the band and sets up the band below it, reusing its array. next only
 * returns that published band, so hasNext must come first, and the memory budget, at four bytes
 * per value, limits the band height.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rasterscan;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.memory.ArrayFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.memory.MemoryManager;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.memory.RawArray;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.DataBlock2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.helpers.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.Size2;
import com.belvovio.parser.internal.c.a.p.internal.collections.ResettableIterable;
import com.belvovio.parser.internal.c.a.p.internal.collections.ResettableIterator;

import java.util.Arrays;

/**
 * Serves as its own iterable, so iterating it twice requires reset in between.
 */
public class FloatPixelIterator implements ResettableIterator, ResettableIterable<DataBlock2<Float>> {
    /**
     * Rectangle to extract. Its top-left corner is the starting cursor, and its bottom edge sets
     * endPoint.
     */
    private final Rectangle2 region = new Rectangle2();
    /**
     * Layout of the raster the blocks come from; its width is the step between rows inside a
     * block.
     */
    private final Rectangle2 bounds = new Rectangle2();
    private final ResettableIterator<DataBlock2<Float>> tileSource;
    private final MemoryManager memoryManager;
    /**
     * Start of the row below the region; once the cursor equals it, the scan is finished.
     */
    private final Point2 endPoint;
    private final Point2 cursor = new Point2();
    private DataBlock2<Float> current;
    private FloatBufferSegment segment;
    /**
     * The current source block and, below, the next unread index in its array. They survive
     * between calls because one block may span a band boundary.
     */
    private DataBlock2<Float> pending;
    private int pendingOffset;

    public FloatPixelIterator(Rectangle2 selectedRegion, Rectangle2 bounds, ResettableIterator<DataBlock2<Float>> tileSource, MemoryManager memoryManager) {
        selectedRegion.CloneTo(this.region);
        bounds.CloneTo(this.bounds);
        this.tileSource = tileSource;
        this.memoryManager = memoryManager;
        this.region.getLocation().CloneTo(this.cursor);
        this.endPoint = new Point2(this.region.getLeft(), this.region.getBottom());
    }


    @Override
    public final ResettableIterator<DataBlock2<Float>> iterator() {
        return this;
    }

    @Override
    public final boolean hasNext() {
        if (Point2.op_Equality(this.cursor, this.endPoint)) {
            return false;
        }

        // Only the first call after construction or reset gets here: it pulls the first block and
        // allocates the band buffer.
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
            final int[] offset = new int[]{this.pendingOffset};
            // this.cursor is passed directly. fillFrom may move it to the band's first row while
            // skipping, and the returned position then replaces it.
            this.segment.fillFrom(this.cursor, (float[]) this.pending.array, offset, (int) (this.pending.end - (offset[0] - this.pending.start))).CloneTo(this.cursor);
            this.pendingOffset = offset[0];

            // The band is complete once the cursor has moved to or past its bottom.
            if (this.cursor.getY() >= this.segment.getRegion().getBottom()) {
                break;
            }

            // With no more blocks, the incomplete band is dropped and the cursor is set to
            // endPoint, so every later hasNext returns false.
            if (!this.tileSource.hasNext()) {
                this.endPoint.CloneTo(this.cursor);
                return false;
            }

            this.pending = this.tileSource.next();
            this.pendingOffset = (int) this.pending.start;
        }

        // Wraps the band's own array, which the next band reuses when it is the same height, so
        // the contents change on the next hasNext.
        this.current = new DataBlock2(this.segment.getData(), this.segment.getRegion());

        // Move on to the rows below, reusing the buffer and shrinking it for the last rows.
        if (this.segment.getRegion().getBottom() < this.endPoint.getY()) {
            // Example: a 10-row region read in 4-row bands gives bands at rows 0 and 4, then a
            // band of min(4, 10 - 8) = 2 rows at row 8.
            int nextHeight = MathUtils.min(this.segment.getRegion().getHeight(), this.endPoint.getY() - this.segment.getRegion().getBottom());
            float[] data = this.segment.getData();
            if (nextHeight < this.segment.getRegion().getHeight()) {
                // The final, shorter band gets a trimmed copy, so its array length matches its
                // height times its width.
                data = Arrays.copyOf(data, nextHeight * this.segment.getRegion().getWidth());
            }
            this.segment = new FloatBufferSegment(new Rectangle2(this.segment.getRegion().getX(), this.segment.getRegion().getY() + this.segment.getRegion().getHeight(), this.segment.getRegion().getWidth(), nextHeight), this.bounds, data);
        }

        return true;
    }

    @Override
    public final void reset() {
        // Puts the cursor back at the region's top-left corner and clears the band and block
        // state. The source is rewound, and the next hasNext starts from its first block.
        this.region.getLocation().CloneTo(this.cursor);
        this.current = null;
        this.pending = null;
        this.segment = null;
        this.pendingOffset = 0;
        this.tileSource.reset();
    }

    @Override
    public final void dispose() {
        // Hands back the measured memory for this iterator before disposing the source.
        this.memoryManager.releaseMeasuredMemory(this);
        this.tileSource.dispose();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns the band the last true hasNext produced, or null before the first one; the scan
     * never advances here.
     */
    @Override
    public Object next() {
        return this.getCurrent();
    }


    private FloatBufferSegment createSegment() {
        RawArray segment = null;
        if (this.memoryManager.hasMemoryLimit()) {
            // Limit the segment height to the number of rows the memory budget allows (four bytes per float).
            long maxRowCount = this.memoryManager.measureMemory(this) / this.region.getWidth() / 4L;
            // Less than one row fits, so an exception is thrown instead of allocating an empty
            // band.
            if (maxRowCount == 0) {
                throw new OutOfMemoryException();
            }

            final int segmentHeight = (int) MathUtils.min(maxRowCount, this.region.getHeight());
            final int segmentWidth = this.region.getWidth();
            segment = ArrayFactory.getInstance(0).allocateArray(float.class, segmentWidth, segmentHeight);
        } else {
            segment = ArrayFactory.getInstance(0).allocateArray(float.class, this.region.getWidth(), this.region.getHeight());
        }

        // The band sits at the region's top-left corner and is sized from the allocated array.
        return new FloatBufferSegment(new Rectangle2(this.region.getLocation(), new Size2(segment.getWidth(), segment.getHeight())), this.bounds, (float[]) segment.getArray());
    }





    public final DataBlock2<Float> getCurrent() {
        return this.current;
    }

    /**
     * One band of the region held in a row-major float array and filled from raster runs described
     * by bufferBounds.
     */
    private static class FloatBufferSegment {
        private final Rectangle2 region = new Rectangle2();
        private final Rectangle2 bufferBounds = new Rectangle2();
        private final float[] data;

        public FloatBufferSegment(Rectangle2 region, Rectangle2 bufferBounds, float[] data) {
            region.CloneTo(this.region);
            bufferBounds.CloneTo(this.bufferBounds);
            this.data = data;
        }

        public final Rectangle2 getRegion() {
            return this.region;
        }

        public final float[] getData() {
            return this.data;
        }

        /**
         * Writes the part of a raster run that falls inside this band. The run starts at offset[0]
         * in buffer, at raster position cursor, and holds length elements. On return offset[0] has
         * moved past the elements used, and the result is the raster position that follows them.
         */
        public final Point2 fillFrom(Point2 cursor, float[] buffer, int[] offset, int length) {
            // Where the cursor lands after the whole run; this is returned when nothing in the run
            // belongs to the band.
            Point2 next = this.pointAt(cursor.Clone(), length).Clone();
            Point2 start = new Point2(this.region.getX(), MathUtils.max(cursor.getY(), this.region.getY()));
            // Skip the data lying above this segment.
            int startDistance = this.indexDistance(cursor.Clone(), start.Clone());
            // The run begins above the band, so the rows in between are skipped in the source.
            if (startDistance > 0) {
                offset[0] += startDistance;
                length -= startDistance;
                // The whole run lies above the band.
                if (length <= 0) {
                    return next;
                }
                start.CloneTo(cursor);
            }

            // The end point is the band's right edge on its last row, so the distance counts every
            // source element up to and including the band's last pixel.
            Point2 end = new Point2(this.region.getRight(), this.region.getBottom() - 1);
            int overallDistance = this.indexDistance(cursor.Clone(), end);
            // The cursor is already at or beyond the band's end.
            if (overallDistance <= 0) {
                return next;
            }

            // When band and raster rows are the same width, the band is one contiguous stretch of
            // the source.
            if (this.region.getWidth() == this.bufferBounds.getWidth()) {
                int end_length = MathUtils.min(length, overallDistance);
                System.arraycopy(buffer, offset[0], this.data, this.regionIndex(cursor.Clone()), end_length);
                offset[0] += end_length;
                return this.pointAt(cursor.Clone(), end_length);
            } else {
                // Rows differ in width: copy line by line.
                int bufferIndex = this.regionIndex(cursor.Clone());
                int bufferLineLength = this.bufferBounds.getWidth();
                int lineLength = this.region.getWidth();
                int consumedLength = 0;

                // Row by row, copies at most one band row from the source, then advances the
                // source by a raster row and the target by a band row. The loop ends when the run
                // or the band runs out.
                for (; length > 0 && overallDistance > 0; overallDistance -= bufferLineLength) {
                    int end_length = MathUtils.min(MathUtils.min(lineLength, overallDistance), length);
                    System.arraycopy(buffer, offset[0], this.data, bufferIndex, end_length);
                    // A final pass may consume less than a whole raster row, so only what remains
                    // of length is counted.
                    consumedLength += MathUtils.min(length, bufferLineLength);
                    offset[0] += bufferLineLength;
                    bufferIndex += lineLength;
                    length -= bufferLineLength;
                }
                return this.pointAt(cursor.Clone(), consumedLength);
            }
        }

        /**
         * Converts an advance of length elements from start into a raster point and wraps past the
         * region's right edge. Example: raster left 0 and width 10, region right 8, start (6, 2),
         * length 3 give (9, 2), which becomes (region left, 3).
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
         * Offset of point within this band's array.
         */
        private int regionIndex(Point2 point) {
            return (point.getY() - this.region.getTop()) * this.region.getWidth() + (point.getX() - this.region.getLeft());
        }

        /**
         * Offset of point in a row-major raster shaped like bufferBounds.
         */
        private int bufferIndex(Point2 point) {
            return (point.getY() - this.bufferBounds.getTop()) * this.bufferBounds.getWidth() + (point.getX() - this.bufferBounds.getLeft());
        }

        /**
         * The number of raster elements from start to end; it is negative when end comes first.
         */
        private int indexDistance(Point2 start, Point2 end) {
            return this.bufferIndex(end.Clone()) - this.bufferIndex(start.Clone());
        }
    }
}
