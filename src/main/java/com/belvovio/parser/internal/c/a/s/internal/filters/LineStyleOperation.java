/*
 * Decodes line properties: a float width, an int dash style, then an array chosen by two flags,
 * stored as the line color of the LineProperties that replaces blocks[0].
 */
package com.belvovio.parser.internal.c.a.s.internal.filters;

import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.c.a.s.internal.operations.RecordOperation;
import com.belvovio.parser.internal.c.a.s.internal.records4.LineProperties;
import com.belvovio.parser.internal.c.a.s.internal.records4.RecordReader;
import com.belvovio.parser.internal.c.a.s.internal.records3.ListParser;
import com.belvovio.parser.internal.c.a.s.internal.records3.MatrixReader;
import com.belvovio.parser.internal.c.a.s.internal.records3.PointReader;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;

public class LineStyleOperation extends RecordOperation
{

	@Override
	public boolean apply(RecordReader[] blocks, SeekableStream stream)
	{
		LineProperties rec = new LineProperties(blocks[0]);
		StreamReader2 reader = new StreamReader2(stream);

		rec.setLineWidth(reader.readFloat());
		// The dash style int doubles as the first argument of the array reader below, so it must
		// be read before the branch.
		rec.setDashStyle(reader.readInt());

		// Flag 11 is tested before flag 14, so with both set the matrix form is read; with
		// neither, points.
		if (rec.isFlag11Set())
			rec.setLineColor(ArrayHelper2.wrap((Object) MatrixReader.readMatrices(rec.getDashStyle(),
					reader)));
		else if (rec.isFlag14Set())
			rec.setLineColor(ArrayHelper2.wrap((Object) ListParser.readList(rec.getDashStyle(),
					reader)));
		else
			rec.setLineColor(ArrayHelper2.wrap((Object) PointReader.readPoints(rec.getDashStyle(),
					reader)));

		blocks[0] = rec;
		return true;
	}
}
