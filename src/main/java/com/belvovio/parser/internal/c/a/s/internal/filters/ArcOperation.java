/*
 * Decodes a pattern record: reads an int width, then an array chosen by the record's flags, and
 * puts the typed PatternSpec back into blocks[0] for the caller.
 */
package com.belvovio.parser.internal.c.a.s.internal.filters;

import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.c.a.s.internal.operations.RecordOperation;
import com.belvovio.parser.internal.c.a.s.internal.records4.PatternSpec;
import com.belvovio.parser.internal.c.a.s.internal.records4.RecordReader;
import com.belvovio.parser.internal.c.a.s.internal.records3.ListParser;
import com.belvovio.parser.internal.c.a.s.internal.records3.MatrixReader;
import com.belvovio.parser.internal.c.a.s.internal.records3.PointReader;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;

public class ArcOperation extends RecordOperation
{

	@Override
	public boolean apply(RecordReader[] blocks, SeekableStream stream)
	{
		PatternSpec rec = new PatternSpec(blocks[0]);
		StreamReader2 reader = new StreamReader2(stream);
		// The width is read first and reused as the array reader's first argument, so this read
		// must precede the branch.
		rec.setPatternWidth(reader.readInt());

		// The row flag is tested first, so when both flags are set the matrix form wins over the
		// list form.
		if (rec.hasPatternRows())
			rec.setPatternBrush(ArrayHelper2.wrap((Object) MatrixReader.readMatrices(rec.getPatternWidth(),
					reader)));
		else if (rec.hasPattern())
			rec.setPatternBrush(ArrayHelper2.wrap((Object) ListParser.readList(rec.getPatternWidth(),
					reader)));
		else
			rec.setPatternBrush(ArrayHelper2.wrap((Object) PointReader.readPoints(rec.getPatternWidth(),
					reader)));

		blocks[0] = rec;
		return true;
	}
}
