/*
 * Wraps blocks[0] in a MatrixRecord, sets its value from ColorParser reading the stream, and
 * stores the record back in blocks[0].
 */
package com.belvovio.parser.internal.c.a.s.internal.filters;

import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.c.a.s.internal.operations.RecordOperation;
import com.belvovio.parser.internal.c.a.s.internal.records.MatrixRecord;
import com.belvovio.parser.internal.c.a.s.internal.records4.RecordReader;
import com.belvovio.parser.internal.c.a.s.internal.records3.ColorParser;

public class MatrixOperation extends RecordOperation
{

	@Override
	public boolean apply(RecordReader[] blocks, SeekableStream stream)
	{
		final MatrixRecord rec = new MatrixRecord(blocks[0]);
		// A fresh StreamReader2 is built over the stream for this single parse.
		rec.setValue(ColorParser.parse(new StreamReader2(stream)));
		blocks[0] = rec;
		return true;
	}
}
