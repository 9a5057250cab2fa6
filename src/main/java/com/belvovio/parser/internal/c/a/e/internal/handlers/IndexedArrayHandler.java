/*
 * Reads a float scale into a FloatListRecord wrapped around slot 0, then an int count. It
 * validates the count and reads that many points with the reader chosen by the record's flags,
 * storing the boxed result as the values.
 */
package com.belvovio.parser.internal.c.a.e.internal.handlers;

import com.belvovio.parser.internal.emf.records.RecordReader;
import com.belvovio.parser.internal.c.a.e.internal.emfplus.FloatPointArrayReader;
import com.belvovio.parser.internal.c.a.e.internal.emfplus.IntPointArrayReader;
import com.belvovio.parser.internal.c.a.e.internal.emfplus.PointArrayReader;
import com.belvovio.parser.internal.c.a.e.internal.model.FloatListRecord;
import com.belvovio.parser.internal.c.a.e.internal.model.Record;
import com.belvovio.parser.internal.shared.graphics.core.internal.binary.StreamReader2;
import com.belvovio.parser.internal.shared.graphics.core.system.Array;
import com.belvovio.parser.internal.shared.graphics.core.system.io.Stream;

public class IndexedArrayHandler extends RecordReader
{
	@Override
	public boolean readRecords(Record[] records, Stream stream)
	{
		FloatListRecord list = new FloatListRecord(records[0]);
		StreamReader2 reader = new StreamReader2(stream);
		list.setScale(reader.readFloat());
		int count = reader.readInt();
		// The bound uses the stream's current position. For a 50-byte stream at position 8, any
		// count above 42 fails, and a failure leaves slot 0 unchanged.
		if (count < 0 || count > stream.getLength() - stream.getPosition())
		{
			return false;
		}
		list.setCount(count);
		// isHidden takes priority over isEnabled; when neither is set, the points are read as
		// pairs.
		if (list.isHidden())
		{
			list.setValues(Array.boxing(IntPointArrayReader.readPoints(list.getCount(), reader)));
		}
		else if (list.isEnabled())
		{
			list.setValues(Array.boxing(FloatPointArrayReader.readPoints(list.getCount(), reader)));
		}
		else
		{
			list.setValues(Array.boxing(PointArrayReader.readPairs(list.getCount(), reader)));
		}
		records[0]=list;
		return true;
	}
}
