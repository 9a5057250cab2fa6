/*
 * Turns a source sequence of short pixel buffers into buffers tagged with their place in a source
 * region. The constructor compares widths once. A match forwards each chunk whole, tagged with the
 * rows it fills; a mismatch hands out one region-wide row at a time, cut from inside each chunk.
 * hasNext is the step that moves, while next returns the latest result unchanged. Reset and
 * dispose go through the cursor to the source enumerator it holds.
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

public class ShortRegionEnumerator implements IGenericEnumerable<PixelRowBuffer<Short>>, IGenericEnumerator
{
    public ShortRegionEnumerator(Rectangle sourceRegion, Rectangle buffer, IGenericEnumerator<PixelRowBuffer<Short>> enumerator)
    {
        // Equal widths mean every chunk already holds whole region rows. Any difference sends all
        // chunks through row-by-row slicing.
        if (sourceRegion.getWidth() == buffer.getWidth())
            cursor = new SameWidthCursor(enumerator, sourceRegion.getLocation(), buffer);
        else
            cursor = new MixedWidthCursor(enumerator, sourceRegion, buffer);
    }

    private final CursorBase cursor;

    public final PixelRowBuffer<Short> getCurrent()
    {
        return cursor.getCurrent();
    }

    @Override
    public final IGenericEnumerator<PixelRowBuffer<Short>> iterator()
    {
        return this;
    }

    @Override
    public final boolean hasNext()
    {
        // Moving forward is done here rather than in next. A false result ends iteration once the
        // source has nothing left.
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
        // Returns what the last hasNext produced, without moving. It is null before the first
        // hasNext or right after reset.
        return getCurrent();
    }

    //region ShortRegionEnumerator.CursorBase
    private static abstract class CursorBase implements IDisposable
    {
        protected CursorBase(IGenericEnumerator<PixelRowBuffer<Short>> enumerator, Point location)
        {
            this.enumerator = enumerator;
            location.CloneTo(origin);
            setPosition(location);
        }

        protected final IGenericEnumerator<PixelRowBuffer<Short>> enumerator;
        private final Point origin = new Point();

        private PixelRowBuffer<Short> current;

        public final PixelRowBuffer<Short> getCurrent()
        {
            return current;
        }

        protected final void setCurrent(PixelRowBuffer<Short> value)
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
            setPosition(origin);
            current = null;
            // Restarting the source as well keeps the cursor's position and the source's chunks in
            // step for the next pass.
            enumerator.reset();
        }

        @Override
        public final void dispose()
        {
            enumerator.dispose();
        }
    }

    //endregion
    //region ShortRegionEnumerator.SameWidthCursor
    private static class SameWidthCursor extends CursorBase
    {
        public SameWidthCursor(IGenericEnumerator<PixelRowBuffer<Short>> enumerator, Point location, Rectangle buffer)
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

            PixelRowBuffer<Short> b = enumerator.next();
            int w = rect.getWidth();
            // Rows in the chunk: 50 elements at width 10 give h = 5. The buffer is labelled 10 by
            // 5, and the next chunk begins 5 rows down.
            int h = (int) (b.length / w);
            setCurrent(new PixelRowBuffer<Short>(b.buffer, b.offset, b.length, new Rectangle(getPosition(), new Size(w, h))));
            setPosition(new Point(getPosition().getX(), getPosition().getY() + h));
            return true;
        }
    }
    //endregion

    //region ShortRegionEnumerator.MixedWidthCursor
    private static class MixedWidthCursor extends CursorBase
    {
        public MixedWidthCursor(IGenericEnumerator<PixelRowBuffer<Short>> enumerator, Rectangle region, Rectangle buffer)
        {
            super(enumerator, region.getLocation());
            region.CloneTo(rect);
            buffer.CloneTo(src);
            // An empty first chunk whose bottom sits on the region's top row forces the first
            // advance to fetch from the source.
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
            // Reached when the rows of the current chunk are used up. Only at that point is a new
            // chunk taken from the source.
            if (currentRect.getBottom() == getPosition().getY())
            {
                if (!enumerator.hasNext())
                    return false;

                // Chunk height is whole source-width rows plus a part for any remainder. Length
                // 61, source width 12 and region width 6 give 5 + (1 + 5) / 6 = 6.
                int len = (int) (enumerator.next().length / src.getWidth() + MathHelper.ceiling((enumerator.next().length % src.getWidth() + rect.getWidth() - 1) / rect.getWidth()));
                currentRect = new Rectangle(src.getX(), getPosition().getY(), src.getWidth(), len);
                // Column shift is 0 for the first chunk, and the region's x minus the buffer's x
                // for every later one.
                buffX = hasMoved ? rect.getX() - src.getX() : 0;
                hasMoved = true;
            }

            PixelRowBuffer<Short> b = enumerator.next();
            // Row start equals chunk offset plus rows into the chunk times chunk width plus buffX.
            // Chunk top 8, width 12, row 9 and buffX 1 give offset + 13.
            setCurrent(new PixelRowBuffer<Short>(b.buffer, b.offset + (getPosition().getY() - currentRect.getY()) * currentRect.getWidth() + buffX, rect.getWidth(), new Rectangle(getPosition(), new Size(rect.getWidth(), 1))));
            setPosition(new Point(getPosition().getX(), getPosition().getY() + 1));
            return true;
        }

        @Override
        public void reset()
        {
            currentRect = new Rectangle(src.getX(), rect.getY(), src.getWidth(), 0);
            // Clearing hasMoved lets the next pass read its first chunk from column 0 again.
            hasMoved = false;
            super.reset();
        }
    }
    //endregion
}
