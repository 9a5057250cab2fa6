/*
 * Decodes a PathRecord2 from slot 0. It reads four ints (point count, segment count, limit and
 * flag count), then flag-count shorts as types, then point pairs, then optional text. Bits of the
 * segment count steer the middle steps, and the limit field decides whether text is read.
 */
package com.belvovio.parser.internal.c.a.e.internal.handlers;

import com.belvovio.parser.internal.emf.records.RecordReader;
import com.belvovio.parser.internal.c.a.e.internal.emfplus.ColorMatrixReader;
import com.belvovio.parser.internal.c.a.e.internal.emfplus.PointArrayReader;
import com.belvovio.parser.internal.c.a.e.internal.model.PathRecord2;
import com.belvovio.parser.internal.c.a.e.internal.model.Record;
import com.belvovio.parser.internal.shared.graphics.core.internal.binary.StreamReader2;
import com.belvovio.parser.internal.c.a.e.internal.readers.PrimitiveArrayReader;
import com.belvovio.parser.internal.shared.graphics.core.system.io.Stream;

public class SubBlockHandler extends RecordReader
{
	@Override
	public boolean readRecords(Record[] records, Stream stream)
	{
		PathRecord2 path = new PathRecord2(records[0]);
		StreamReader2 reader = new StreamReader2(stream);
		path.setPointCount(reader.readInt());
		path.setSegmentCount(reader.readInt());
		path.setLimit(reader.readInt());
		path.setFlagCount(reader.readInt());
		path.setTypes(PrimitiveArrayReader.readShorts(path.getFlagCount(), reader));
		// When bit 0 of the segment count is set, the types pass through encodeShorts. For
		// example, a segment count of 5 sets bits 0 and 2.
		if ((path.getSegmentCount() & 1) == 1)
		{
			path.setTypes(PrimitiveArrayReader.encodeShorts(path.getTypes()));
		}
		// This local limit is the number of pairs to read and is separate from the record's limit
		// field. It is 1 when bit 2 (value 4) is set and the flag count otherwise, so a segment
		// count of 5 reads one pair while 2 reads flag-count pairs.
		int limit = 1;
		if ((path.getSegmentCount() & 4) != 4)
		{
			limit = path.getFlagCount();
		}
		path.setPoints(PointArrayReader.readPairs(limit, reader));
		// Text is read only when the stored limit field equals exactly 1.
		if (path.getLimit() == 1)
		{
			path.setText(ColorMatrixReader.read(reader));
		}
		records[0]=path;
		return true;
	}
}
