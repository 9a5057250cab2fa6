/*
 * Parses a gradient record's body: an angle, start and end indices and a stop count, then that
 * many stops, read as float points when the gradient is enabled and as pairs otherwise. The
 * gradient is built from records[0] and replaces it in the array.
 */
package com.belvovio.parser.internal.c.a.e.internal.handlers;

import com.belvovio.parser.internal.emf.records.RecordReader;
import com.belvovio.parser.internal.c.a.e.internal.emfplus.FloatPointArrayReader;
import com.belvovio.parser.internal.c.a.e.internal.emfplus.PointArrayReader;
import com.belvovio.parser.internal.c.a.e.internal.model.GradientRecord2;
import com.belvovio.parser.internal.c.a.e.internal.model.Record;
import com.belvovio.parser.internal.shared.graphics.core.internal.binary.StreamReader2;
import com.belvovio.parser.internal.shared.graphics.core.system.Array;
import com.belvovio.parser.internal.shared.graphics.core.system.io.Stream;

public class ArrayBlockHandler extends RecordReader
{
	@Override
	public boolean readRecords(Record[] records, Stream stream)
	{
		GradientRecord2 gradient = new GradientRecord2(records[0]);
		StreamReader2 reader = new StreamReader2(stream);
		gradient.setAngle(reader.readFloat());
		gradient.setStartIndex(reader.readInt());
		gradient.setEndIndex(reader.readInt());
		int count = reader.readInt();
		// A negative count, or one above the stream's remaining length, is rejected before any
		// stop is read, and records[0] is left unchanged.
		if (count < 0 || count > stream.getLength() - stream.getPosition())
		{
			return false;
		}
		gradient.setCount(count);
		if (gradient.isEnabled())
		{
			gradient.setStops(Array.boxing(FloatPointArrayReader.readPoints(gradient.getCount(), reader)));
		}
		else
		{
			gradient.setStops(Array.boxing(PointArrayReader.readPairs(gradient.getCount(), reader)));
		}
		// The caller gets the parsed gradient only through this slot.
		records[0]=gradient;
		return true;
	}
}
