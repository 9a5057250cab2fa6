/*
 * Wraps slot 0 as a PointRecord2 and fills it with two floats from the stream, X first and then Y.
 * Swapping the two reads would swap the coordinates.
 */
package com.belvovio.parser.internal.c.a.e.internal.handlers;

import com.belvovio.parser.internal.emf.records.RecordReader;
import com.belvovio.parser.internal.c.a.e.internal.model.PointRecord2;
import com.belvovio.parser.internal.c.a.e.internal.model.Record;
import com.belvovio.parser.internal.shared.graphics.core.internal.binary.StreamReader2;
import com.belvovio.parser.internal.shared.graphics.core.system.io.Stream;

public class PairBlockHandler extends RecordReader
{
	@Override
	public boolean readRecords(Record[] records, Stream stream)
	{
		PointRecord2 point = new PointRecord2(records[0]);
		StreamReader2 reader = new StreamReader2(stream);
		point.setX(reader.readFloat());
		point.setY(reader.readFloat());
		records[0]=point;
		return true;
	}
}
