/*
 * Rasterizes a 1-bit glyph bitmap into vector rectangles. traceOutline scans the bitmap row by row
 * and merges each horizontal run of set bits into one Segment. It hands each finished run to
 * drawSegment, which appends a closed rectangle to the canvas path. Between runs the working
 * segment is reset in place to the EMPTY sentinel, and any open run is closed at the end of each
 * row, so runs never span rows.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;

class BitmapOutlineTracer {

	private GlyphData canvas;
	private double scale;

	public BitmapOutlineTracer(GlyphData path, double scale)
	{
		this.canvas = path;
		this.scale = scale;
	}

	public final void traceOutline(GlyphTable.GlyphHeader header)
	{
		// Works on a copy so that growing or resetting this segment never changes the shared EMPTY
		// sentinel.
		Segment segment = Segment.EMPTY.copy();
		for (int y = 0; y < header.getXMax(); y++)
		{
			for (int x = 0; x < header.getYMin(); x++)
			{
				// Bits are packed row by row, most significant bit first; for bitIndex 10 the byte
				// is 1 and the mask is 1 << (7 - 2), which is 0x20.
				int bitIndex = (y * header.getYMin() + x);
				int octetIndex = ObjectCasts.toInt32(bitIndex / 8.0, 14);
				boolean isWhite = ((ObjectCasts.toInt32(header.getBitmap()[octetIndex], 6) & (1 << (7 - (bitIndex - octetIndex * 8)))) != 0);

				if (isWhite)
				{
					if (segment.isSentinel())
						segment = new Segment(x, y);
					else
						segment.length += 1;
				}
				else
				{
					if (!segment.isSentinel())
					{
						// A copy is drawn so the reset on the next line cannot alter the run being
						// drawn.
						drawSegment(header, segment.copy());
						Segment.EMPTY.copyTo(segment);
					}
				}
			}
			// Closes a run that reaches the last column, so it does not continue into the next
			// row.
			if (!segment.isSentinel())
			{
				drawSegment(header, segment.copy());
				Segment.EMPTY.copyTo(segment);
			}
		}
	}

	private void drawSegment(GlyphTable.GlyphHeader header, Segment seg)
	{
		double x0 = (seg.x + header.getYMax()) * scale;
		// length holds the run's last column, not a count: a run over columns 3 to 5 starts at 3
		// and grows to 5, and the extra scale unit added below makes the right edge cover column
		// 5.
		double x1 = (seg.length + header.getYMax()) * scale;
		// Reduces to (getMaxPoints() - seg.y) * scale, so rows further down the bitmap get smaller
		// y values.
		double y0 = (header.getXMax() - seg.y - (header.getXMax() - header.getMaxPoints())) * scale;
		// The five path entries trace a rectangle one scale unit tall and close it back at (x0,
		// y0).
		this.canvas.getSegments().getPath().add(new Vector2D(x0, y0));
		this.canvas.getSegments().getPath().add(new DoublePoint(x0, y0 + 1*scale));
		this.canvas.getSegments().getPath().add(new DoublePoint(x1 + 1*scale, y0 + 1*scale));
		this.canvas.getSegments().getPath().add(new DoublePoint(x1 + 1*scale, y0));
		this.canvas.getSegments().getPath().add(new ClosePath(x0, y0)/*Z*/);
	}

	private static class Segment extends ObservableBase
	{
		public static final Segment EMPTY = new Segment(-1, -1);

		public Segment()
		{
		}

		public Segment(int x, int y)
		{
			this.x = x;
			// length starts at x, so a run of a single pixel has matching start and end columns.
			length = this.x;
			this.y = y;
		}

		public final boolean isSentinel()
		{
			// A real run starts at column 0 or above, so only a reset segment matches EMPTY's (-1,
			// -1).
			return x == Segment.EMPTY.x && y == Segment.EMPTY.y;
		}

		public int x;
		public int length;
		public int y;

		public void copyTo(Segment w)
		{
				w.x = x;
				w.length = length;
				w.y = y;

		}

		public Segment copy()
		{
			Segment w = new Segment();
			copyTo(w);
			return w;
		}

		@Override
		public Object clone()
		{
			return copy();
		}

		private boolean sameAs(Segment w)
		{
			return (w.x == x) && (w.length == length) && (w.y == y);
		}


		@Override
		public boolean equals(Object obj)
		{
			if (ObjectUtils.isSameReference(null, obj))
			{
				return false;
			}
			if (ObjectUtils.isSameReference(this, obj))
			{
				return true;
			}
			if (!(obj instanceof Segment))
			{
				return false;
			}
			return sameAs((Segment)obj);
		}

		@Override
		public Object Clone()
		{
			return copy();
		}

		@Override
		public void CloneTo(Object o)
		{
			copyTo((Segment)o);
		}
	}
}
