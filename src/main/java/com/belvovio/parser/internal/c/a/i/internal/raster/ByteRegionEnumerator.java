/*
 * Turns a source sequence of byte pixel buffers into buffers that are each labelled with the
 * rectangle they cover inside a source region. The constructor picks one of two cursors for the
 * whole pass. When the region and buffer widths match, each source chunk is passed on whole.
 * Otherwise each chunk is cut into one-row slices of the region's width. hasNext does the
 * advancing and next only returns what it produced, so callers must call hasNext before each next.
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

public class ByteRegionEnumerator implements IGenericEnumerable<PixelRowBuffer<Byte>>, IGenericEnumerator
{
	public ByteRegionEnumerator(Rectangle sourceRegion, Rectangle buffer, IGenericEnumerator<PixelRowBuffer<Byte>> enumerator)
	{
		// With equal widths, a chunk's elements map straight onto whole region rows, so no slicing
		// is needed. Any width difference sends every chunk through the row-by-row cursor.
		if (sourceRegion.getWidth() == buffer.getWidth())
			cursor = new SameWidthCursor(enumerator, sourceRegion.getLocation(), buffer);
		else
			cursor = new MixedWidthCursor(enumerator, sourceRegion, buffer);
	}

	private final CursorBase cursor;

	public final PixelRowBuffer<Byte> getCurrent()
	{
		return cursor.getCurrent();
	}

	@Override
	public final IGenericEnumerator<PixelRowBuffer<Byte>> iterator()
	{
		return this;
	}

	@Override
	public final boolean hasNext()
	{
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
		return getCurrent();
	}

	//region ByteRegionEnumerator.CursorBase
	private static abstract class CursorBase implements IDisposable
	{
		protected CursorBase(IGenericEnumerator<PixelRowBuffer<Byte>> enumerator, Point location)
		{
			this.enumerator = enumerator;
			location.CloneTo(origin);
			setPosition(location);
		}

		protected final IGenericEnumerator<PixelRowBuffer<Byte>> enumerator;
		private final Point origin = new Point();

		private PixelRowBuffer<Byte> current;

		public final PixelRowBuffer<Byte> getCurrent()
		{
			return current;
		}

		protected final void setCurrent(PixelRowBuffer<Byte> value)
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
			enumerator.dispose();
		}
	}

	//endregion
	//region ByteRegionEnumerator.SameWidthCursor
	private static class SameWidthCursor extends CursorBase
	{
		public SameWidthCursor(IGenericEnumerator<PixelRowBuffer<Byte>> enumerator, Point location, Rectangle buffer)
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

			PixelRowBuffer<Byte> b = enumerator.next();
			int w = rect.getWidth();
			// Number of rows the chunk holds: a 60-element chunk with width 20 gives h = 3. The
			// buffer is labelled 20 by 3 at the current position, and the following chunk is
			// placed 3 rows lower.
			int h = (int) (b.length / w);
			setCurrent(new PixelRowBuffer<Byte>(b.buffer, b.offset, b.length, new Rectangle(getPosition(), new Size(w, h))));
			setPosition(new Point(getPosition().getX(), getPosition().getY() + h));
			return true;
		}
	}
	//endregion

	//region ByteRegionEnumerator.MixedWidthCursor
	private static class MixedWidthCursor extends CursorBase
	{
		public MixedWidthCursor(IGenericEnumerator<PixelRowBuffer<Byte>> enumerator, Rectangle region, Rectangle buffer)
		{
			super(enumerator, region.getLocation());
			region.CloneTo(rect);
			buffer.CloneTo(src);
			// A zero height makes this chunk look used up at the region's first row, so the first
			// advance goes through the fetch branch.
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

				// Rows covered by the new chunk are the whole source-width rows plus a part for
				// the leftover elements. With length 101, source width 20 and region width 8, this
				// is 5 + (1 + 7) / 8 = 6.
				int len = (int) (enumerator.next().length / src.getWidth() + MathHelper.ceiling((enumerator.next().length % src.getWidth() + rect.getWidth() - 1) / rect.getWidth()));
				currentRect = new Rectangle(src.getX(), getPosition().getY(), src.getWidth(), len);
				buffX = hasMoved ? rect.getX() - src.getX() : 0;
				hasMoved = true;
			}

			PixelRowBuffer<Byte> b = enumerator.next();
			// Each row starts at the chunk offset, plus the rows already walked into the chunk
			// times the chunk width, plus buffX. With chunk top 10, width 20, current row 12 and
			// buffX 3, that is offset + 43. The slice is one row of region width.
			setCurrent(new PixelRowBuffer<Byte>(b.buffer, b.offset + (getPosition().getY() - currentRect.getY()) * currentRect.getWidth() + buffX, rect.getWidth(), new Rectangle(getPosition(), new Size(rect.getWidth(), 1))));
			setPosition(new Point(getPosition().getX(), getPosition().getY() + 1));
			return true;
		}

		@Override
		public void reset()
		{
			currentRect = new Rectangle(src.getX(), rect.getY(), src.getWidth(), 0);
			hasMoved = false;
			super.reset();
		}
	}
	//endregion
}
