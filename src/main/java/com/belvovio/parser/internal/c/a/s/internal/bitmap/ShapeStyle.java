/*
 * Turns a pen-like record of flags, a Point2 width and an RgbQuad colour into a TextStyle. The low
 * four bits of flags pick the dash style, bits 8 to 11 the end cap and bits 12 to 15 the line
 * join, and the fill's x gives the width.
 */
package com.belvovio.parser.internal.c.a.s.internal.bitmap;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.c.a.s.internal.drawing.TextStyle;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.Item;

public class ShapeStyle extends Item
{

	private int flags;

	public final int getFlags()
	{
		return flags;
	}

	public final void setFlags(int value)
	{
		flags = value;
	}

	private Point2 fill;

	public final Point2 getFill()
	{
		return fill;
	}

	public final void setFill(Point2 value)
	{
		fill = value;
	}

	private RgbQuad line;

	public final RgbQuad getLine()
	{
		return line;
	}

	public final void setLine(RgbQuad value)
	{
		line = value;
	}

	public final TextStyle toTextStyle()
	{
		// If this record has no line, none of the other elements in this record
		// are used
		if ((getFlags() & 0xF) == 5)
		{
			return null;

		}

		// Once past the style-5 check, both line and fill must be set, or this method throws
		// NullPointerException.
		TextStyle pen = new TextStyle(getLine().toColor().toArgb());
		pen.setStartCap(2);

		if (getFlags() == 8)
		{
			Debug.writeRaw("Implement support for PS_ALTERNATE");
		}
		// The casts reduce to flags & 0xF, the style nibble; for flags 0x1102 it is 2.
		int flagsPenStyle = (int) ((int) (int) (getFlags() & 0xFFFF) & 0xF) & 0xFFFF;
		switch (flagsPenStyle)
		{
			case 0:
			{
				pen.setDashStyle(0);

				break;
			}

			case 1:
			{
				pen.setDashStyle(1);

				break;
			}

			case 2:
			{
				pen.setDashStyle(2);

				break;
			}

			case 3:
			{
				pen.setDashStyle(3);

				break;
			}

			case 4:
			{
				pen.setDashStyle(4);

				break;
			}

			// Style 6 gets the same dash style as style 0.
			case 6:
			{
				pen.setDashStyle(0);

				break;
			}
			// Styles 7 to 15 throw; style 5 never reaches this switch.
			default:
			{
				throw new ArgumentOutOfRangeException();
			}
		}

		// For 0x1102, masking with 0xF00 gives 0x100 (256), so the end cap is 1; values other than
		// 0, 256 and 512 leave the end cap unset.
		int flagEndCap = (int) ((int) (int) (getFlags() & 0xFFFF) & 0xF00) & 0xFFFF;
		switch (flagEndCap)
		{
			case 0:
			{
				pen.setEndCap(2);

				break;
			}

			case 256:
			{
				pen.setEndCap(1);

				break;
			}

			case 512:
			{
				pen.setEndCap(0);

				break;
			}
		}

		// For 0x1102, masking with 0xF000 gives 0x1000 (4096), so the line join is 1; other values
		// leave the join unset.
		int flagLineJoin = (int) ((int) (int) (getFlags() & 0xFFFF) & 0xF000) & 0xFFFF;
		switch (flagLineJoin)
		{
			case 0:
			{
				pen.setLineJoin(2);

				break;
			}

			case 4096:
			{
				pen.setLineJoin(1);

				break;
			}

			case 8192:
			{
				pen.setLineJoin(0);

				break;
			}
		}

		// A width of 0 is raised to 1 so the pen is never zero-width; any other x, negative values
		// included, is used as given.
		pen.setWidth(getFill().getX() == (short)0 ? 1f : getFill().getX());
		return pen;
	}
}
