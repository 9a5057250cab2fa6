/*
 * Turns a source sequence of integer pixel buffers into buffers tagged with the rectangle each
 * covers within a source region. One of two cursors is chosen at construction. With equal region
 * and buffer widths, chunks go through whole and are labelled with as many rows as they hold.
 * Otherwise every chunk is split into single rows of region width, located by row index and a
 * column shift. Callers drive it with hasNext, which advances, then next, which only reads. Reset
 * and dispose pass through to the source.
 */
package com.belvovio.parser.internal.c.a.i.internal.raster;

import com.belvovio.parser.internal.buffer.internal.window.PixelRowBuffer;
import com.belvovio.parser.internal.c.a.i.Point;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.c.a.i.Size;
import com.belvovio.parser.internal.core.api.imaging.internal.helpers.MathHelper;
import com.belvovio.parser.internal.core.api.imaging.system.IDisposable;
import com.belvovio.parser.internal.core.api.imaging.system.collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.core.api.imaging.system.collections.Generic.IGenericEnumerator;

public class IntegerRegionEnumerator implements IGenericEnumerable<PixelRowBuffer<Integer>>, IGenericEnumerator
{
    public IntegerRegionEnumerator(Rectangle sourceRegion, Rectangle buffer, IGenericEnumerator<PixelRowBuffer<Integer>> enumerator)
    {
        if (sourceRegion.getWidth() == buffer.getWidth())
            cursor = new SameWidthCursor(enumerator, sourceRegion.getLocation(), buffer);
        else
            cursor = new MixedWidthCursor(enumerator, sourceRegion, buffer);
    }

    private final CursorBase cursor;

    public final PixelRowBuffer<Integer> getCurrent()
    {
        return cursor.getCurrent();
    }

    @Override
    public final IGenericEnumerator<PixelRowBuffer<Integer>> iterator()
    {
        return this;
    }

    @Override
    public final boolean hasNext()
    {
        // Advancing happens here, not in next. False means no further chunk could be taken from
        // the source.
        return cursor.advance();
    }

    @Override
    public final void reset()
    {
        cursor.reset();
    }

    @Override
    public final void dispose()
    {
        cursor.dispose();
    }

    @Override
    public void remove()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next()
    {
        // Gives back the item produced by the last hasNext without moving. It is null before the
        // first hasNext or after reset.
        return getCurrent();
    }

    //region IntegerRegionEnumerator.CursorBase
    private static abstract class CursorBase implements IDisposable
    {
        protected CursorBase(IGenericEnumerator<PixelRowBuffer<Integer>> enumerator, Point location)
        {
            this.enumerator = enumerator;
            location.CloneTo(origin);
            setPosition(location);
        }

        protected final IGenericEnumerator<PixelRowBuffer<Integer>> enumerator;
        private final Point origin = new Point();

        private PixelRowBuffer<Integer> current;

        public final PixelRowBuffer<Integer> getCurrent()
        {
            return current;
        }

        protected final void setCurrent(PixelRowBuffer<Integer> value)
        {
            current = value;
        }

        private Point position = new Point();

        protected final Point getPosition()
        {
            return position;
        }

        protected final void setPosition(Point value)
        {
            position = value.Clone();
        }

        public abstract boolean advance();

        public void reset()
        {
            // Position returns to the starting point, the last item is dropped and the source
            // restarts, so a new pass repeats the same sequence.
            setPosition(origin);
            current = null;
            enumerator.reset();
        }

        @Override
        public final void dispose()
        {
            enumerator.dispose();
        }
    }

    //endregion
    //region IntegerRegionEnumerator.SameWidthCursor
    private static class SameWidthCursor extends CursorBase
    {
        public SameWidthCursor(IGenericEnumerator<PixelRowBuffer<Integer>> enumerator, Point location, Rectangle buffer)
        {
            super(enumerator, location);
            buffer.CloneTo(rect);
        }

        private final Rectangle rect = new Rectangle();

        @Override
        public boolean advance()
        {
            if (!enumerator.hasNext())
                return false;

            PixelRowBuffer<Integer> b = enumerator.next();
            int w = rect.getWidth();
            // Rows in this chunk: length 80 with width 16 gives h = 5. The chunk is labelled 16 by
            // 5, and the position moves down by 5 rows.
            int h = (int) (b.length / w);
            setCurrent(new PixelRowBuffer<Integer>(b.buffer, b.offset, b.length, new Rectangle(getPosition(), new Size(w, h))));
            setPosition(new Point(getPosition().getX(), getPosition().getY() + h));
            return true;
        }
    }
    //endregion

    //region IntegerRegionEnumerator.MixedWidthCursor
    private static class MixedWidthCursor extends CursorBase
    {
        public MixedWidthCursor(IGenericEnumerator<PixelRowBuffer<Integer>> enumerator, Rectangle region, Rectangle buffer)
        {
            super(enumerator, region.getLocation());
            region.CloneTo(rect);
            buffer.CloneTo(src);
            // Zero height puts this chunk's bottom on the region's top row, so the first advance
            // must fetch a chunk.
            currentRect = new Rectangle(src.getX(), rect.getY(), src.getWidth(), 0);
        }

        private final Rectangle src = new Rectangle();
        private final Rectangle rect = new Rectangle();
        private Rectangle currentRect;
        private boolean hasMoved;
        private int buffX;

        @Override
        public boolean advance()
        {
            // True once every row of the current chunk has been handed out; only then is a new
            // chunk requested from the source.
            if (currentRect.getBottom() == getPosition().getY())
            {
                if (!enumerator.hasNext())
                    return false;

                // Row count for the new chunk is full source-width rows plus a part for the
                // leftover elements. Length 101, source width 20 and region width 8 give 5 + (1 +
                // 7) / 8 = 6.
                int len = (int) (enumerator.next().length / src.getWidth() + MathHelper.ceiling((enumerator.next().length % src.getWidth() + rect.getWidth() - 1) / rect.getWidth()));
                currentRect = new Rectangle(src.getX(), getPosition().getY(), src.getWidth(), len);
                // The first chunk starts at column 0. Every later chunk is read shifted by the
                // region's x minus the buffer's x.
                buffX = hasMoved ? rect.getX() - src.getX() : 0;
                hasMoved = true;
            }

            PixelRowBuffer<Integer> b = enumerator.next();
            // Slice start is the chunk offset plus the rows walked into the chunk times the chunk
            // width, plus buffX. Chunk top 4, width 12, row 6 and buffX 2 give offset + 26.
            setCurrent(new PixelRowBuffer<Integer>(b.buffer, b.offset + (getPosition().getY() - currentRect.getY()) * currentRect.getWidth() + buffX, rect.getWidth(), new Rectangle(getPosition(), new Size(rect.getWidth(), 1))));
            setPosition(new Point(getPosition().getX(), getPosition().getY() + 1));
            return true;
        }

        @Override
        public void reset()
        {
            // Restoring the empty first chunk and clearing hasMoved makes the next pass fetch from
            // the start with buffX 0.
            currentRect = new Rectangle(src.getX(), rect.getY(), src.getWidth(), 0);
            hasMoved = false;
            super.reset();
        }
    }
    //endregion
}
