/*
 * Decodes a color record: flags int, alpha float and index int in that order, then an array chosen
 * by two flags, stored as the color value of the ColorRecord replacing blocks[0].
 */
package com.belvovio.parser.internal.c.a.s.internal.filters;

import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.c.a.s.internal.operations.RecordOperation;
import com.belvovio.parser.internal.c.a.s.internal.records4.ColorRecord;
import com.belvovio.parser.internal.c.a.s.internal.records4.RecordReader;
import com.belvovio.parser.internal.c.a.s.internal.records3.ListParser;
import com.belvovio.parser.internal.c.a.s.internal.records3.MatrixReader;
import com.belvovio.parser.internal.c.a.s.internal.records3.PointReader;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;

public class ShapeFillOperation extends RecordOperation
{

	@Override
	public boolean apply(RecordReader[] blocks, SeekableStream stream)
	{
		ColorRecord rec = new ColorRecord(blocks[0]);
		StreamReader2 reader = new StreamReader2(stream);
		rec.setColorFlags(reader.readInt());
		rec.setAlpha(reader.readFloat());
		// The index is the last fixed field and becomes the array reader's first argument, so it
		// must be read before the branch.
		rec.setColorIndex(reader.readInt());

		// Flag 11 beats flag 14 when both are set; with neither, points are read.
		if (rec.isFlag11Set())
			rec.setColorValue(ArrayHelper2.wrap((Object) MatrixReader.readMatrices(rec.getColorIndex(), reader)));
		else if (rec.isFlag14Set())
			rec.setColorValue(ArrayHelper2.wrap((Object) ListParser.readList(rec.getColorIndex(), reader)));
		else
			rec.setColorValue(ArrayHelper2.wrap((Object) PointReader.readPoints(rec.getColorIndex(), reader)));

		blocks[0] = rec;
		return true;
	}
}
