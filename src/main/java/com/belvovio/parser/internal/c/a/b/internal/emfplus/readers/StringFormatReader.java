/*
 * Reads two floats into the x and y of a point.
 */
package com.belvovio.parser.internal.c.a.b.internal.emfplus.readers;

import com.belvovio.parser.internal.drawing.model.Point2D2;
import com.belvovio.parser.internal.io.streams.ContextReader;

public class StringFormatReader
{
	public static Point2D2 readStringFormat(ContextReader reader)
	{
		Point2D2 stringFormat = new Point2D2();
		stringFormat.setX(reader.readFloat());
		stringFormat.setY(reader.readFloat());

		return stringFormat;
	}
}
