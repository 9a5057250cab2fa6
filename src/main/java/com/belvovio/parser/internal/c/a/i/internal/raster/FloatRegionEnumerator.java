/*
 * Turns a source sequence of float pixel buffers into buffers labelled with the part of a source
 * region each one covers. Matching region and buffer widths select a cursor that forwards every
 * chunk whole, tagged with the rows it fills. Different widths select a cursor that hands out one
 * region-wide row at a time from inside each chunk. Progress happens in hasNext, and next just
 * returns the last result. The cursor owns the source enumerator and forwards reset and dispose to
 * it.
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

public class FloatRegionEnumerator implements IGenericEnumerable<PixelRowBuffer<Float>>, IGenericEnumerator
{
    public FloatRegionEnumerator(Rectangle sourceRegion, Rectangle buffer, IGenericEnumerator<PixelRowBuffer<Float>> enumerator)
    {
        if (sourceRegion.getWidth() == buffer.getWidth())
            cursor = new SameWidthCursor(enumerator, sourceRegion.getLocation(), buffer);
        else
            cursor = new MixedWidthCursor(enumerator, sourceRegion, buffer);
    }

    private final CursorBase cursor;

    public final PixelRowBuffer<Float> getCurrent()
    {
        return cursor.getCurrent();
    }

    @Override
    public final IGenericEnumerator<PixelRowBuffer<Float>> iterator()
    {
        return this;
    }

    @Override
    public final boolean hasNext()
    {
        // Moving forward happens here rather than in next. A false result means the source has run
        // out of chunks.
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
        // Returns the item set by the last hasNext without moving. Before the first hasNext, or
        // after reset, this is null.
        return getCurrent();
    }

    //region FloatRegionEnumerator.CursorBase
    private static abstract class CursorBase implements IDisposable
    {
        protected CursorBase(IGenericEnumerator<PixelRowBuffer<Float>> enumerator, Point location)
        {
            this.enumerator = enumerator;
            // The start point is kept separate from position so that reset can return to it after
            // rows have been walked.
            location.CloneTo(origin);
            setPosition(location);
        }

        protected final IGenericEnumerator<PixelRowBuffer<Float>> enumerator;
        private final Point origin = new Point();

        private PixelRowBuffer<Float> current;

        public final PixelRowBuffer<Float> getCurrent()
        {
            return current;
        }

        protected final void setCurrent(PixelRowBuffer<Float> value)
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
            enumerator.reset();
        }

        @Override
        public final void dispose()
        {
            // Disposing the cursor disposes the source enumerator it was built with.
            enumerator.dispose();
        }
    }

    //endregion
    //region FloatRegionEnumerator.SameWidthCursor
    private static class SameWidthCursor extends CursorBase
    {
        public SameWidthCursor(IGenericEnumerator<PixelRowBuffer<Float>> enumerator, Point location, Rectangle buffer)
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

            PixelRowBuffer<Float> b = enumerator.next();
            int w = rect.getWidth();
            int h = (int) (b.length / w);
            setCurrent(new PixelRowBuffer<Float>(b.buffer, b.offset, b.length, new Rectangle(getPosition(), new Size(w, h))));
            setPosition(new Point(getPosition().getX(), getPosition().getY() + h));
            return true;
        }
    }
    //endregion

    //region FloatRegionEnumerator.MixedWidthCursor
    private static class MixedWidthCursor extends CursorBase
    {
        public MixedWidthCursor(IGenericEnumerator<PixelRowBuffer<Float>> enumerator, Rectangle region, Rectangle buffer)
        {
            super(enumerator, region.getLocation());
            region.CloneTo(rect);
            buffer.CloneTo(src);
            // A zero-height starting chunk ends exactly on the region's top row, which forces a
            // source fetch on the first advance.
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
            if (currentRect.getBottom() == getPosition().getY())
            {
                if (!enumerator.hasNext())
                    return false;

                // Chunk height in rows is its length divided by the source width, plus a part for
                // any remainder. For length 45, source width 10 and region width 4, this is 4 + (5
                // + 3) / 4 = 6.
                int len = (int) (enumerator.next().length / src.getWidth() + MathHelper.ceiling((enumerator.next().length % src.getWidth() + rect.getWidth() - 1) / rect.getWidth()));
                currentRect = new Rectangle(src.getX(), getPosition().getY(), src.getWidth(), len);
                // The first chunk is read from column 0. Later chunks are shifted by the region's
                // x minus the buffer's x.
                buffX = hasMoved ? rect.getX() - src.getX() : 0;
                hasMoved = true;
            }

            PixelRowBuffer<Float> b = enumerator.next();
            // The slice offset adds full chunk rows above the current row plus buffX. With chunk
            // top 0, width 10, row 2 and buffX 0, it is offset + 20, giving one region-wide row
            // labelled at the current position.
            setCurrent(new PixelRowBuffer<Float>(b.buffer, b.offset + (getPosition().getY() - currentRect.getY()) * currentRect.getWidth() + buffX, rect.getWidth(), new Rectangle(getPosition(), new Size(rect.getWidth(), 1))));
            setPosition(new Point(getPosition().getX(), getPosition().getY() + 1));
            return true;
        }

        @Override
        public void reset()
        {
            // Rebuilding the zero-height chunk and clearing hasMoved makes the next pass fetch its
            // first chunk again, with buffX back at 0.
            currentRect = new Rectangle(src.getX(), rect.getY(), src.getWidth(), 0);
            hasMoved = false;
            super.reset();
        }
    }
    //endregion
}
