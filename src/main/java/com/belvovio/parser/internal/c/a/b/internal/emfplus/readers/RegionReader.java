/*
 * Reads an int count, then that many floats through PrimitiveReader, with the same layout
 * RectReader reads.
 */
package com.belvovio.parser.internal.c.a.b.internal.emfplus.readers;

import com.belvovio.parser.internal.drawing.model.Weights;
import com.belvovio.parser.internal.reader.PrimitiveReader;
import com.belvovio.parser.internal.io.streams.ContextReader;

class RegionReader
{
	public static Weights readRegion(ContextReader reader)
	{
		Weights region = new Weights();

		region.setCount(reader.readInt());
		region.setValues(PrimitiveReader.readFloats(region.getCount(), reader));

		return region;
	}
}
