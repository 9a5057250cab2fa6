/*
 * Decodes a border record: an int width, then one rectangle read by one of two readers chosen by
 * hasBorderRows, with a copy handed to the BorderSpec that replaces blocks[0].
 */
package com.belvovio.parser.internal.c.a.s.internal.filters;

import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.c.a.s.internal.operations.RecordOperation;
import com.belvovio.parser.internal.c.a.s.internal.records4.BorderSpec;
import com.belvovio.parser.internal.c.a.s.internal.records4.RecordReader;
import com.belvovio.parser.internal.c.a.s.internal.records3.RectangleReader;
import com.belvovio.parser.internal.c.a.s.internal.records3.RectangleReaders;

public class BrushSetupOperation extends RecordOperation
{

	@Override
	public boolean apply(RecordReader[] blocks, SeekableStream stream)
	{
		BorderSpec rec = new BorderSpec(blocks[0]);
		StreamReader2 reader = new StreamReader2(stream);
		rec.setBorderWidth(reader.readInt());

		// Only a single rectangle is read here, not an array, so no count is taken from the stream
		// before it.
		if (rec.hasBorderRows())
			rec.copyBorderColorTo(RectangleReaders.readRectangle(reader)
					.copy());
		else
			rec.copyBorderColorTo(RectangleReader.readRectangle(reader)
					.copy());

		blocks[0] = rec;
		return true;
	}
}
