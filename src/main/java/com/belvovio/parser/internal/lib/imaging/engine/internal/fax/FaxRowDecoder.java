/*
 * Writes the two-color runs of decoded lines into an int pixel buffer, limited to a rectangle.
 * addRun records each run's length in the inherited runs array and, once changes has reached
 * bottom, paints the part of the run that lies between right and rightEdge. reset moves to the
 * next line. endRow closes a line and fills the rest of the area with a given color. fillRow hands
 * in a new buffer and replays a partly decoded line from its saved runs. The state shared by these
 * methods is changes (the line counter), run (the position in the line) and pos (the buffer write
 * index).
 */
package com.belvovio.parser.internal.lib.imaging.engine.internal.fax;

import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;

public class FaxRowDecoder extends RunCursor
{
	private final int bottom;
	private final int right;
	private final int rightEdge;

	public FaxRowDecoder(Rectangle2 bounds, int stride, int row, boolean startsWhite)
	{
		super(stride, startsWhite);
		this.rowLength = stride;
		this.bottom = bounds.getBottom();
		this.right = bounds.getRight();
		this.rightEdge = bounds.getRightEdge();
		// The row argument seeds changes; the row field is the output buffer, which stays null
		// until fillRow, so hasMore fails before then.
		this.changes = row;
		this.fillColor = this.colors[0];
	}

	private final int rowLength;

	private int changes;
	private int run;
	private int width;

	private int[] row;
	private Rectangle2 rowBounds = new Rectangle2();
	private int pos;
	private int fillColor;

	public boolean isRowStart()
	{
		return this.run == 0;
	}

	public boolean isRunEnd()
	{
		return this.run >= this.rowLength;
	}

	public boolean hasMore()
	{
		return this.pos < this.row.length;
	}

	public int getChanges()
	{
		return this.changes;
	}

	public void fillRow(int[] row, Rectangle2 rowBounds)
	{
		this.row = row;
		rowBounds.copyTo(this.rowBounds);
		this.pos = 0;
		fillRemainder();

		// Replays the runs already recorded for a line cut at the right edge: with right 4, runs 3
		// and 5 and run 8, the first run ends before 4 and is skipped, then 4 pixels of colors[1]
		// are written, and the walk stops when the run total reaches 8.
		if (this.changes == rowBounds.getBottom() && run > rowBounds.getRight())
		{
			int prevWidth = rowBounds.getRight();
			int i = 0;
			int offset = 0;
			int limit = this.row.length - pos;
			for (int runCount = 0, j = 0; j < runs.length; j++)
			{
				final int runWidth = this.runs[j];
				final int newWidth = offset + runWidth;
				if (runWidth > 0 && newWidth > prevWidth)
				{
					int n = MathHelper.min(newWidth - prevWidth, limit);
					int color = colors[i];
					for (int p = 0; p < n; p++)
					{
						this.row[this.pos++] = color;
					}
					limit -= n;
					if ((limit <= 0))
					{
						break;
					}

					prevWidth = newWidth;
				}

				// The color flips for every run slot, including zero-length ones.
				i++;
				if (i == 2)
				{
					i = 0;
				}
				offset = newWidth;

				runCount += runWidth;
				if (runCount == this.run)
				{
					break;
				}
			}
		}
	}

	public void reset()
	{
		// The line counter advances and the run slots are zeroed, so the next line records from
		// index 0 with the first color.
		this.changes++;
		this.run = 0;
		this.color = 0;
		this.runs = new int[this.runs.length];
		this.index = 0;
	}

	public void endRow(int h, int eolColor)
	{
		this.runs[this.index] += this.rowLength - this.run;

		this.fillColor = eolColor;
		// h becomes the line limit that fillRemainder fills toward with eolColor.
		this.width = h;
		fillRemainder();
	}

	public void addRun(int run)
	{
		// The recorded length is clamped to the space left in the line, while run below advances
		// by the full length.
		this.runs[this.index] += MathHelper.min(run, this.rowLength - this.run);

		if (run > 0)
		{
			if (this.changes >= this.bottom)
			{
				// Pixels go only where the run overlaps the span from right to rightEdge, capped
				// by buffer space: with right 10, rightEdge 20, run 5 and length 8, that is 3
				// pixels.
				int va = MathHelper.min(run + this.run, this.rightEdge);
				int vb = MathHelper.max(this.run, this.right);
				int rl = MathHelper.min(this.row.length - this.pos, va - vb);

				if (rl > 0)
				{
					int colorValue = this.colors[this.color];

					int count = this.pos + rl;
					for (; this.pos < count; this.pos++)
					{
						this.row[this.pos] = colorValue;
					}
				}
			}

			this.run += run;
		}
	}

	private void fillRemainder()
	{
		// Does nothing until endRow sets width above changes. With bottom 0, right 0, rightEdge 8,
		// width 3 and an empty 24-slot buffer, all 24 pixels are filled, and changes 3 with run 0
		// is pulled back to the end of the last line.
		if (this.changes < this.width)
		{
			int bottom = this.rowBounds.getBottom() ;

			int cnt = MathHelper.min((this.width - bottom) *
							(this.rightEdge - this.right) - this.pos,
					this.row.length - this.pos);


			for (int i = 0; i < cnt; i++)
			{
				this.row[this.pos++] = this.fillColor;
			}

			this.changes = this.pos / (this.rightEdge - this.right) + bottom;
			this.run = this.pos % (this.rightEdge - this.right) + this.rowBounds.getRight();

			if (this.run == 0 && this.width == this.changes)
			{
				this.changes--;
				this.run = this.rowLength;
				this.fillColor = this.colors[0];
			}
		}
	}
}
