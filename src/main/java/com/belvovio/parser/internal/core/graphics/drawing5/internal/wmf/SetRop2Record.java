/*
 * Sets the renderer's text alignment from a 16-bit flag value, which is either read from the data
 * or assembled from a StringFormat2's horizontal and line alignments.
 */
package com.belvovio.parser.internal.core.graphics.drawing5.internal.wmf;

import com.belvovio.parser.internal.c.a.s.internal.drawing.StringFormat2;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.render5.GraphicsRenderer;

/**
 * Value record that sets the renderer's text alignment; the value can be built from a string format's alignments.
 */
public final class SetRop2Record extends ShortValueRecord
{
	public SetRop2Record()
	{
	}

	public SetRop2Record(StringFormat2 format)
	{
		// A null format returns at once, leaving value 0. Alignment 1 adds 6, alignment 2 adds 2,
		// and any other alignment adds nothing but carries on.
		if (format != null)
			switch (format.getAlignment())
			{
			case 0:
				this.value |= 0;
				break;
			case 1:
				this.value |= 6;
				break;
			case 2:
				this.value |= 2;
				break;
			}
		else
			return;

		// Line alignment 1 adds 6 and 2 adds nothing; any value outside 0 to 2 returns before flag
		// 8 is set. For example, alignment 2 with line alignment 0 gives 2|8 = 10, and alignment 1
		// with line alignment 1 gives 6|6|8 = 14.
		switch (format.getLineAlignment())
		{
		case 0:
			this.value |= 0;
			break;
		case 1:
			this.value |= 6;
			break;
		case 2:
			break;
		default:
			return;
		}

		// Set only when the line alignment is 0, 1 or 2.
		this.value |= 8;
	}

	@Override
	public int getType()
	{
		return 302;
	}

	@Override
	public void play(GraphicsRenderer renderer, Metafile2 metafile, int dataLength) throws ParseException2
	{
		renderer.setTextAlign(value);
		super.play(renderer, metafile, dataLength);
	}
}
