/*
 * Regroups a stream of int source blocks, each a run of pixels in row-major order over sourceRect,
 * into bands of whole rows that cover currentRegion. hasNext does the work: it feeds the current
 * source block to IntScanBuffer.fillRow and pulls further blocks until the band is full. It then
 * publishes the band as current and prepares a buffer for the rows below. next only returns
 * current, so hasNext must be called before each next. Band height is capped by the MemoryManager
 * budget when one is set, and dispose returns the measured memory and disposes the source.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rasterscan;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.memory.ArrayFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.memory.MemoryManager;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.memory.RawArray;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.DataBlock2;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.Size2;
import com.belvovio.parser.internal.c.a.p.internal.collections.ResettableIterable;
import com.belvovio.parser.internal.c.a.p.internal.collections.ResettableIterator;

import java.util.Arrays;

public class IntPixelIterator implements ResettableIterator, ResettableIterable<DataBlock2<Integer>> {

    private final MemoryManager owner;
    private final com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2 currentRegion = new Rectangle2();
    /**
     * Next pixel to fill, in the same coordinates as sourceRect; it starts at currentRegion's
     * top-left corner.
     */
    private final com.belvovio.parser.internal.c.a.p.internal.image.Point2 position = new Point2();
    private final ResettableIterator<DataBlock2<Integer>> sourceIterator;
    private final Rectangle2 sourceRect = new Rectangle2();
    /**
     * Left edge on the row just below currentRegion; position reaches it once every row is filled,
     * and it is copied into position when the source runs dry.
     */
    private final com.belvovio.parser.internal.c.a.p.internal.image.Point2 endPoint;
    private DataBlock2<Integer> current;
    private DataBlock2<Integer> sourceItem;
    /**
     * Index into sourceItem's array of the next unread pixel.
     */
    private int offset;
    /**
     * Band being filled; a new one is built after each published band.
     */
    private IntPixelIterator.IntScanBuffer buffer;

    public IntPixelIterator(Rectangle2 currentRegion, Rectangle2 sourceRectangle, ResettableIterator<DataBlock2<Integer>> sourceIterator, MemoryManager owner)
    {
        currentRegion.CloneTo(this.currentRegion);
        sourceRectangle.CloneTo(this.sourceRect);
        this.sourceIterator = sourceIterator;
        this.owner = owner;

        this.currentRegion.getLocation().CloneTo(position);
        this.endPoint = new Point2(this.currentRegion.getLeft(), this.currentRegion.getBottom());
    }

    public final DataBlock2<Integer> getCurrent()
    {
        return current;
    }

    @Override
    public final ResettableIterator<DataBlock2<Integer>> iterator()
    {
        return this;
    }

    @Override
    public final boolean hasNext()
    {
        // All rows are filled, or the source ran out earlier, so there are no further blocks.
        if (Point2.op_Equality(position, endPoint))
        {
            return false;
        }

        // On the first call after construction or reset, an empty source ends iteration at once;
        // otherwise the first block is read and the first band allocated.
        if (sourceItem == null)
        {
            if (!sourceIterator.hasNext())
            {
                return false;
            }

            sourceItem = sourceIterator.next();
            offset = (int)sourceItem.start;

            buffer = createBuffer();
        }

        while (true)
        {
            // Passed as a one-element array so fillRow can advance the offset for the caller.
            int[] offsetRef = new int[] {offset};
            // The count is the block's end minus the items already read, e.g. start 0, end 100 and
            // offset 40 give 60.
            Point2 nextPosition = buffer.fillRow(position, (int[])sourceItem.array, offsetRef,
                    (int)(sourceItem.end - (offsetRef[0] - sourceItem.start)));
            nextPosition.CloneTo(position);
            offset = offsetRef[0];
            // Reaching the band's bottom means the band is full; otherwise the block was used up
            // and the next one is read.
            if (position.getY() >= buffer.getOutRect().getBottom())
            {
                break;
            }

            if (!sourceIterator.hasNext())
            {
                // When the source ends mid-band, the partial band is not published, and position
                // is parked at endPoint so later calls return false at once.
                endPoint.CloneTo(position);
                return false;
            }

            sourceItem = sourceIterator.next();
            offset = (int)sourceItem.start;
        }

        // current shares the buffer's pixel array rather than copying it.
        current = new DataBlock2<Integer>(buffer.getPixels(), buffer.getOutRect());

        // prepare the buffer for the next block.
        if (buffer.getOutRect().getBottom() < endPoint.getY())
        {
            // The next band keeps the same height unless fewer rows remain, e.g. height 16, bottom
            // 32 and endPoint y 40 give 8 rows.
            int rows = MathUtils.min(buffer.getOutRect().getHeight(), (endPoint.getY() - buffer.getOutRect().getBottom()));
            int[] pixels = buffer.getPixels();
            // At full height the same array is reused, so the next hasNext overwrites the pixels
            // of the block just published; only a shorter last band gets a truncated copy.
            if (rows < buffer.getOutRect().getHeight())
            {
                pixels = (int[])Arrays.copyOf(pixels, rows * buffer.getOutRect().getWidth());
            }

            // The new band sits directly below the old one, with the same x and width.
            buffer = new IntScanBuffer(new Rectangle2(buffer.getOutRect().getX(), (buffer.getOutRect().getY() + buffer.getOutRect().getHeight()), buffer.getOutRect().getWidth(), rows), sourceRect, pixels);
        }

        return true;
    }

    @Override
    public final void reset()
    {
        // Rewinds to the region's top-left corner; endPoint is never changed, so it needs no
        // reset.
        currentRegion.getLocation().CloneTo(position);

        current = null;
        sourceItem = null;
        buffer = null;
        offset = 0;

        sourceIterator.reset();
    }

    @Override
    public final void dispose()
    {
        this.owner.releaseMeasuredMemory(this);
        sourceIterator.dispose();
    }

    private IntScanBuffer createBuffer()
    {
        RawArray pixels;
        if (owner.hasMemoryLimit())
        {
            // Rows that fit the budget, treating the measured value as bytes at 4 per int, e.g.
            // 40000 for width 100 gives 100 rows.
            long rowCount = owner.measureMemory(this) / currentRegion.getWidth() / 4l;
            if (rowCount == 0)
            {
                // Not even one full row fits the budget.
                throw new OutOfMemoryException();
            }

            // Never more rows than the region has.
            rowCount = MathUtils.min(rowCount, currentRegion.getHeight());

            pixels = ArrayFactory.getFactory(0).allocate(int.class, currentRegion.getWidth(), (int)rowCount);
        }
        else
        {
            // With no limit, one band covers the whole region.
            pixels = ArrayFactory.getFactory(0).allocate(int.class, currentRegion.getWidth(), currentRegion.getHeight());
    }
        // The band starts at the region's top-left and takes the allocated width and height.
        return new IntScanBuffer(new Rectangle2(currentRegion.getLocation(), new Size2(pixels.getWidth(), pixels.getHeight())),
            sourceRect, (int[])(int[])pixels.getArray());
}

    @Override
    public void remove()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next()
    {
        // Does not advance; hasNext has already built current.
        return getCurrent();
    }

    /**
     * One band of rows, outRect, inside the source rectangle srcRect; pixels holds the band
     * row-major with outRect's width as stride.
     */
    private static class IntScanBuffer
    {
        private final Rectangle2 outRect = new Rectangle2();
        private final Rectangle2 srcRect = new Rectangle2();
        private final int[] pixels;

        public IntScanBuffer(Rectangle2 out, Rectangle2 srcRect, int[] pixels)
        {
            out.CloneTo(this.outRect);
            srcRect.CloneTo(this.srcRect);
            this.pixels = pixels;
        }

        public final Rectangle2 getOutRect()
        {
            return outRect;
        }

        public final int[] getPixels()
        {
            return pixels;
        }

        /**
         * Fill row of current buffer with srcRect from {source}.
         * region {out} should be inside region {srcRect}.
         *
         * @param position Start position.
         * @param source Source array.
         * @param offset Offset in {source}; offset will be increased.
         * @param count Count items in {source}.
         * @return Position of the first next pixel.
         */
        public final Point2 fillRow(Point2 position, int[] source, int[] offset, int count)
        {
            // Fallback result: the position after all count pixels, returned when nothing is
            // copied.
            Point2 nextPosition = advancePoint(position.Clone(), count).Clone();

            // Start of the first band row at or below position.
            Point2 position2 = new Point2(outRect.getX(), MathUtils.max(position.getY(), outRect.getY()));

            // first of all skip the source pixels that lie above outRect.
            int distance = distanceBetween(position.Clone(), position2.Clone());
            // distance counts source pixels in row-major order, e.g. srcRect left 0, top 0, width
            // 10, position (0,2) and band top 5 skip 30 pixels.
            if (distance > 0)
            {
                offset[0] += distance;
                count -= distance;

                // The block ends above the band.
                if (count <= 0)
                {
                    return nextPosition;
                }

                position2.CloneTo(position);
            }

            // number of source pixels remaining up to the end of outRect.
            int remainingRect = distanceBetween(position.Clone(), new Point2(outRect.getRight(), (outRect.getBottom() - 1)));
            // Position is already at or past the band's last pixel.
            if (remainingRect <= 0)
            {
                return nextPosition;
            }

            // Band and source share a width, so the band's pixels are contiguous in the source and
            // one copy is enough.
            if (outRect.getWidth() == srcRect.getWidth())
            {
                int copyCount = MathUtils.min(count, remainingRect);
                System.arraycopy(source, offset[0], pixels, indexOfOutPoint(position), copyCount);
                offset[0] += copyCount;

                nextPosition = advancePoint(position, copyCount);
                return nextPosition;
            }

            // For a narrower band, each pass copies at most one band row, then steps the source by
            // a full source row and the output by a band row; result counts the source pixels
            // consumed.
            int result = 0;
            int index = indexOfOutPoint(position.Clone());
            int srcWidth = srcRect.getWidth();
            int outWidth = outRect.getWidth();
            while ((count > 0) &&
                    (remainingRect > 0))
            {
                System.arraycopy(source,
                        offset[0],
                        pixels,
                        index,
                        MathUtils.min(MathUtils.min(outWidth, remainingRect), count));

                result += MathUtils.min(count, srcWidth);
                offset[0] += srcWidth;
                count -= srcWidth;
                index += outWidth;
                remainingRect -= srcWidth;
            }

            nextPosition = advancePoint(position.Clone(), result);
            return nextPosition;
        }

        /**
         * Moves point forward by offsetValue source pixels, wrapping at srcRect's width, e.g. left
         * 0, width 10, (7,2) plus 5 gives (2,3); a result at or past the band's right edge jumps
         * to the band's left on the next row.
         */
        private Point2 advancePoint(Point2 point, int offsetValue)
        {
            int shifted = (point.getX() - srcRect.getLeft()) + offsetValue;
            int x = srcRect.getLeft() + (shifted % srcRect.getWidth());
            int y = point.getY() + (shifted / srcRect.getWidth());

            Point2 nextPoint = new Point2(x, y);
            if (nextPoint.getX() >= outRect.getRight())
            {
                nextPoint = new Point2(outRect.getLeft(), (nextPoint.getY() + 1));
            }
            return nextPoint;
        }

        /**
         * Index of a point in pixels, using the band's width as stride.
         */
        private int indexOfOutPoint(Point2 point)
        {
            return ((point.getY() - outRect.getTop()) * outRect.getWidth()) + (point.getX() - outRect.getLeft());
        }

        private int indexOfSrcPoint(Point2 point)
        {
            return ((point.getY() - srcRect.getTop()) * srcRect.getWidth()) + (point.getX() - srcRect.getLeft());
        }

        /**
         * Number of source pixels from first to second in row-major order; negative when second
         * comes first.
         */
        private int distanceBetween(Point2 first, Point2 second)
        {
            return indexOfSrcPoint(second.Clone()) - indexOfSrcPoint(first.Clone());
        }
    }
}
