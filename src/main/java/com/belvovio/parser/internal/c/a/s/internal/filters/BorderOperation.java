/*
 * Decodes a layout record: two ints, width then columns, followed by a list or point array driven
 * by the columns value, stored in a ShapeLayout that replaces blocks[0].
 */
package com.belvovio.parser.internal.c.a.s.internal.filters;

import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.c.a.s.internal.operations.RecordOperation;
import com.belvovio.parser.internal.c.a.s.internal.records4.RecordReader;
import com.belvovio.parser.internal.c.a.s.internal.records4.ShapeLayout;
import com.belvovio.parser.internal.c.a.s.internal.records3.ListParser;
import com.belvovio.parser.internal.c.a.s.internal.records3.PointReader;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;

public class BorderOperation extends RecordOperation
{

	@Override
	public boolean apply(RecordReader[] blocks, SeekableStream stream)
	{
		ShapeLayout rec = new ShapeLayout(blocks[0]);
		StreamReader2 reader = new StreamReader2(stream);

		rec.setLayoutWidth(reader.readInt());
		// Columns, not width, is passed to the array reader below; both ints must be read in this
		// order to match the stream.
		rec.setLayoutColumns(reader.readInt());

		// Without the row flag, points are read.
		if (rec.hasLayoutRows())
			rec.setLayoutBrush(ArrayHelper2.wrap((Object) ListParser.readList(rec.getLayoutColumns(),
					reader)));
		else
			rec.setLayoutBrush(ArrayHelper2.wrap((Object) PointReader.readPoints(rec.getLayoutColumns(),
					reader)));

		blocks[0] = rec;
		return true;
	}
}
