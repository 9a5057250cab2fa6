/*
 * Turns a stream of short source blocks, each a row-major run of pixels over sourceRect, into
 * blocks of whole rows covering currentRegion. Each hasNext call fills a ShortScanBuffer band
 * through fillRow, taking further source blocks until the band reaches its bottom. It then exposes
 * the band as current and sets up a buffer for the rows that follow. next returns current without
 * advancing. When the MemoryManager has a limit, it bounds the band height, and dispose releases
 * that measurement before disposing the source.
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

public class ShortPixelIterator implements ResettableIterator, ResettableIterable<DataBlock2<Short>> {

    private final MemoryManager owner;
    private final com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2 currentRegion = new Rectangle2();
    /**
     * Next pixel to write, in sourceRect's coordinates; it begins at currentRegion's top-left.
     */
    private final com.belvovio.parser.internal.c.a.p.internal.image.Point2 position = new Point2();
    private final ResettableIterator<DataBlock2<Short>> sourceIterator;
    private final Rectangle2 sourceRect = new Rectangle2();
    /**
     * Point just below the region's last row at its left edge; equality with position marks the
     * end of iteration.
     */
    private final com.belvovio.parser.internal.c.a.p.internal.image.Point2 endPoint;
    private DataBlock2<Short> current;
    private DataBlock2<Short> sourceItem;
    /**
     * Position in sourceItem's array of the next pixel to read.
     */
    private int offset;
    private ShortPixelIterator.ShortScanBuffer buffer;

    public ShortPixelIterator(Rectangle2 currentRegion, Rectangle2 sourceRectangle, ResettableIterator<DataBlock2<Short>> sourceIterator, MemoryManager owner)
    {
        currentRegion.CloneTo(this.currentRegion);
        sourceRectangle.CloneTo(this.sourceRect);
        this.sourceIterator = sourceIterator;
        this.owner = owner;

        this.currentRegion.getLocation().CloneTo(position);
        this.endPoint = new Point2(this.currentRegion.getLeft(), this.currentRegion.getBottom());
    }

    public final DataBlock2<Short> getCurrent()
    {
        return current;
    }

    @Override
    public final ResettableIterator<DataBlock2<Short>> iterator()
    {
        return this;
    }

    @Override
    public final boolean hasNext()
    {
        // Nothing is left: every row was produced, or the source was exhausted before.
        if (Point2.op_Equality(position, endPoint))
        {
            return false;
        }

        // Lazy start: read the first source block and allocate the first band, or stop if the
        // source is empty.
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
            // The one-element array lets fillRow report how far it read.
            int[] offsetRef = new int[] {offset};
            // Items left in the block: end minus what was already read since start, e.g. start 0,
            // end 50 and offset 20 leave 30.
            Point2 nextPosition = buffer.fillRow(position, (short[])sourceItem.array, offsetRef,
                    (int)(sourceItem.end - (offsetRef[0] - sourceItem.start)));
            nextPosition.CloneTo(position);
            offset = offsetRef[0];
            // The band is done once position reaches its bottom; until then the block was
            // exhausted and the next one is needed.
            if (position.getY() >= buffer.getOutRect().getBottom())
            {
                break;
            }

            if (!sourceIterator.hasNext())
            {
                // A source that stops mid-band drops the partial band and moves position to
                // endPoint so every later call returns false.
                endPoint.CloneTo(position);
                return false;
            }

            sourceItem = sourceIterator.next();
            offset = (int)sourceItem.start;
        }

        // The block refers to the buffer's own pixel array, not a copy.
        current = new DataBlock2<Short>(buffer.getPixels(), buffer.getOutRect().Clone());

        // prepare the buffer for the next block.
        if (buffer.getOutRect().getBottom() < endPoint.getY())
        {
            // Height for the next band: unchanged, or the rows still missing, e.g. height 10,
            // bottom 20 and endPoint y 25 give 5 rows.
            int rows = MathUtils.min(buffer.getOutRect().getHeight(), (endPoint.getY() - buffer.getOutRect().getBottom()));
            short[] pixels = buffer.getPixels();
            // Only a shorter last band gets a trimmed copy; otherwise the array of the block just
            // returned is refilled on the next call.
            if (rows < buffer.getOutRect().getHeight())
            {
                pixels = (short[])Arrays.copyOf(pixels, rows * buffer.getOutRect().getWidth());
            }

            // Next band: directly below, same x and width.
            buffer = new ShortScanBuffer(new Rectangle2(buffer.getOutRect().getX(), (buffer.getOutRect().getY() + buffer.getOutRect().getHeight()), buffer.getOutRect().getWidth(), rows), sourceRect, pixels);
    }

        return true;
}

    @Override
    public final void reset()
    {
        // Back to the region's top-left; endPoint is never changed, so it stays valid.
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

    private ShortScanBuffer createBuffer()
    {
        RawArray pixels;
        if (owner.hasMemoryLimit())
        {
            // Rows that fit the budget, taking the measured value as bytes at 2 per short, e.g.
            // 2000 for width 100 gives 10 rows.
            long rowCount = owner.measureMemory(this) / currentRegion.getWidth() / 2l;
            if (rowCount == 0)
            {
                // The budget cannot hold a single row.
                throw new OutOfMemoryException();
            }

            // Clamped to the region's height.
            rowCount = MathUtils.min(rowCount, currentRegion.getHeight());

            pixels = ArrayFactory.getFactory(0).allocate(short.class, currentRegion.getWidth(), (int)rowCount);
    }
        else
        {
            // Without a limit, the band spans the whole region.
            pixels = ArrayFactory.getFactory(0).allocate(short.class, currentRegion.getWidth(), currentRegion.getHeight());
    }

        // The band is placed at the region's top-left with the allocated size.
        return new ShortScanBuffer(new Rectangle2(currentRegion.getLocation(), new Size2(pixels.getWidth(), pixels.getHeight())),
            sourceRect, (short[])(short[]) pixels.getArray());
}

    @Override
    public void remove()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next()
    {
        // Returns what hasNext prepared; does not move on.
        return getCurrent();
    }

    /**
     * A band, outRect, lying within srcRect; pixels stores it row by row with outRect's width as
     * stride.
     */
    private static class ShortScanBuffer
    {
        private final Rectangle2 outRect = new Rectangle2();
        private final Rectangle2 srcRect = new Rectangle2();
        private final short[] pixels;

        public ShortScanBuffer(Rectangle2 out, Rectangle2 srcRect, short[] pixels)
        {
            out.CloneTo(this.outRect);
            srcRect.CloneTo(this.srcRect);
            this.pixels = pixels;
        }

        public final Rectangle2 getOutRect()
        {
            return outRect;
        }

        public final short[] getPixels()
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
        public final Point2 fillRow(Point2 position, short[] source, int[] offset, int count)
        {
            // Default answer: where position ends after count pixels, used on the early returns.
            Point2 nextPosition = advancePoint(position.Clone(), count).Clone();

            // Left edge of the band row at or below position.
            Point2 position2 = new Point2(outRect.getX(), MathUtils.max(position.getY(), outRect.getY()));

            // first of all skip the source pixels that lie above outRect.
            int distance = distanceBetween(position.Clone(), position2.Clone());
            // Source pixels above the band are skipped, e.g. srcRect at (0,0) width 8, position
            // (0,1) and band top 4 skip 24.
            if (distance > 0)
            {
                offset[0] += distance;
                count -= distance;

                // All remaining pixels of the block lie above the band.
                if (count <= 0)
                {
                    return nextPosition;
        }

                position2.CloneTo(position);
    }

            // number of source pixels remaining up to the end of outRect.
            int remainingRect = distanceBetween(position.Clone(), new Point2(outRect.getRight(), (outRect.getBottom() - 1)));
            // Nothing of the band is left after position.
            if (remainingRect <= 0)
            {
                return nextPosition;
        }

            // Equal widths make the band one contiguous run in the source, so a single copy fills
            // it.
            if (outRect.getWidth() == srcRect.getWidth())
            {
                int copyCount = MathUtils.min(count, remainingRect);
                System.arraycopy(source, offset[0], pixels, indexOfOutPoint(position.Clone()), copyCount);
                offset[0] += copyCount;

                nextPosition = advancePoint(position.Clone(), copyCount);
                return nextPosition;
    }

            // Otherwise copy one band row per pass and step the source by a whole source row;
            // result totals the source pixels used.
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
         * Advances point by offsetValue source pixels with wrap at srcRect's width, e.g. left 0,
         * width 8, (6,1) plus 4 gives (2,2); landing at or past the band's right edge moves to the
         * band's left on the next row.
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
         * Offset of a point within pixels, with the band's width as stride.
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
         * Row-major distance in source pixels from first to second; negative if second is earlier.
         */
        private int distanceBetween(Point2 first, Point2 second)
        {
            return indexOfSrcPoint(second.Clone()) - indexOfSrcPoint(first.Clone());
}
    }
}
