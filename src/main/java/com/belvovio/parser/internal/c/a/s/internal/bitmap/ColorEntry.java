/*
 * Holds one palette colour as four signed bytes and turns it into a drawing Color.
 */
package com.belvovio.parser.internal.c.a.s.internal.bitmap;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Color;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.Item;

public class ColorEntry extends Item
{

	private byte red;

	public final byte getRed()
	{
		return red;
	}

	public final void setRed(byte value)
	{
		red = value;
	}

	private byte green;

	public final byte getGreen()
	{
		return green;
	}

	public final void setGreen(byte value)
	{
		green = value;
	}

	private byte blue;

	public final byte getBlue()
	{
		return blue;
	}

	public final void setBlue(byte value)
	{
		blue = value;
	}

	private byte alpha;

	public final byte getAlpha()
	{
		return alpha;
	}

	public final void setAlpha(byte value)
	{
		alpha = value;
	}

	public final Color toColor()
	{
		// Each byte is masked with 0xFF so it reaches Color.fromRgb as a value from 0 to 255
		// rather than a negative one; a stored byte of -1 becomes 255, and -128 becomes 128.
		return Color.fromRgb(getAlpha() & 0xFF, getBlue() & 0xFF, getGreen() & 0xFF);
	}
}
