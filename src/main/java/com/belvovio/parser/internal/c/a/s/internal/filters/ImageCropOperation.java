/*
 * Decodes a fill record: ints for width and count, then an array of rectangles whose reader
 * depends on hasFillRows, stored in the FillSpec that replaces blocks[0].
 */
package com.belvovio.parser.internal.c.a.s.internal.filters;

import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.c.a.s.internal.operations.RecordOperation;
import com.belvovio.parser.internal.c.a.s.internal.records4.FillSpec;
import com.belvovio.parser.internal.c.a.s.internal.records4.RecordReader;
import com.belvovio.parser.internal.c.a.s.internal.records3.RectangleReader;
import com.belvovio.parser.internal.c.a.s.internal.records3.RectangleReaders;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;

public class ImageCropOperation extends RecordOperation
{

	@Override
	public boolean apply(RecordReader[] blocks, SeekableStream stream)
	{
		FillSpec rec = new FillSpec(blocks[0]);
		StreamReader2 reader = new StreamReader2(stream);
		rec.setFillWidth(reader.readInt());
		// The count read here, not the width, is passed to the rectangle reader, so the two ints
		// must stay in this order.
		rec.setFillCount(reader.readInt());

		// Both branches read rectangles; only the reader class differs.
		if (rec.hasFillRows())
			rec.setFillBrush(ArrayHelper2.wrap((Object) RectangleReaders.readRectangles(rec.getFillCount(), reader)));
		else
			rec.setFillBrush(ArrayHelper2.wrap((Object) RectangleReader.readRectangles(rec.getFillCount(), reader)));

		blocks[0] = rec;
		return true;
	}
}
