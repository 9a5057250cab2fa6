/*
 * Reads colors stored as four floats each, either one at a time or as a counted array. Each
 * color's floats fill x, y, width and height in that order.
 */
package com.belvovio.parser.internal.c.a.b.internal.emfplus.readers;

import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.thirdparty.graphics.metafiles.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.RectangleF2;
import com.belvovio.parser.internal.io.streams.ContextReader;

public class ColorTableReader
{
	public static RectangleF2 readColor(ContextReader reader)
	{
		RectangleF2 rgbaFloat = new RectangleF2();
		rgbaFloat.setX(reader.readFloat());
		rgbaFloat.setY(reader.readFloat());
		rgbaFloat.setWidth(reader.readFloat());
		rgbaFloat.setHeight(reader.readFloat());

		return rgbaFloat;
	}

	public static RectangleF2[] readColorArray(int count, ContextReader reader)
	{
		// The array is built through ArrayUtils with the requested count, and the loop runs over
		// its actual length.
		final RectangleF2[] array = (RectangleF2[])ArrayUtils
				.toJava(ArrayUtils.createInstance(TypeUtils.getType(RectangleF2.class), count));
		for (int i = 0; i < array.length; i++)
		{
			final RectangleF2 rgbaFloat = new RectangleF2(
					reader.readFloat(),
					reader.readFloat(),
					reader.readFloat(),
					reader.readFloat());

			// Copies the values into the element already held at index i rather than storing the
			// new object, so each slot must already hold an instance.
			rgbaFloat.copyTo(array[i]);
		}

		return array;
	}
}
