/*
 * Holds a pair of HandlePosition values for X and Y, set once in the constructor, and formats them
 * as "X:…, Y:…". toString calls toString on both, so neither may be null.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;

final class PointPair
{
	private HandlePosition pointX;
	private HandlePosition pointY;

	PointPair(HandlePosition px, HandlePosition py)
	{
		pointX = px;
		pointY = py;
	}

	final HandlePosition getX()
	{
		return pointX;
	}

	final HandlePosition getY()
	{
		return pointY;
	}

	@Override
	public final String toString()
	{
		return MessageFormatter.format("X:{0}, Y:{1}", new Object[]{pointX.toString(), pointY.toString()});
	}
}
