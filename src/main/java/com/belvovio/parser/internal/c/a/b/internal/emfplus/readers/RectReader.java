/*
 * Reads an int count, then that many floats through PrimitiveReader.
 */
package com.belvovio.parser.internal.c.a.b.internal.emfplus.readers;

import com.belvovio.parser.internal.drawing.model.Samples;
import com.belvovio.parser.internal.reader.PrimitiveReader;
import com.belvovio.parser.internal.io.streams.ContextReader;

class RectReader
{
	public static Samples readRect(ContextReader reader)
	{
		Samples rect = new Samples();

		rect.setCount(reader.readInt());
		rect.setValues(PrimitiveReader.readFloats(rect.getCount(), reader));

		return rect;
	}
}
