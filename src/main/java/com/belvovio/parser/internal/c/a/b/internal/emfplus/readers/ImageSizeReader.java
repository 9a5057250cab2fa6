/*
 * Reads two ints into the x and y of a point.
 */
package com.belvovio.parser.internal.c.a.b.internal.emfplus.readers;

import com.belvovio.parser.internal.drawing.model.Point2;
import com.belvovio.parser.internal.io.streams.ContextReader;

class ImageSizeReader
{
	public static Point2 readSize(ContextReader reader)
	{
		Point2 imageSize = new Point2();
		imageSize.setX(reader.readInt());
		imageSize.setY(reader.readInt());
		return imageSize;
	}
}
