/*
 * Reads three ints into width, height and depth, in that order.
 */
package com.belvovio.parser.internal.c.a.b.internal.emfplus.readers;

import com.belvovio.parser.internal.drawing.model.Dimensions;
import com.belvovio.parser.internal.io.streams.ContextReader;

public class PenReader
{
	public static Dimensions readPen(ContextReader reader)
	{
		Dimensions penSize = new Dimensions();
		penSize.setWidth(reader.readInt());
		penSize.setHeight(reader.readInt());
		penSize.setDepth(reader.readInt());

		return penSize;
	}
}
