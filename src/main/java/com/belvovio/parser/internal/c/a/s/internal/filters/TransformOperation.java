/*
 * Reads two floats, X then Y, into an OffsetPair built from blocks[0], and puts that pair back
 * into blocks[0]; it reads nothing else and returns true.
 */
package com.belvovio.parser.internal.c.a.s.internal.filters;

import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.c.a.s.internal.operations.RecordOperation;
import com.belvovio.parser.internal.c.a.s.internal.records4.OffsetPair;
import com.belvovio.parser.internal.c.a.s.internal.records4.RecordReader;

public class TransformOperation extends RecordOperation
{

	@Override
	public boolean apply(RecordReader[] blocks, SeekableStream stream)
	{
		OffsetPair rec = new OffsetPair(blocks[0]);
		StreamReader2 reader = new StreamReader2(stream);

		// X precedes Y in the stream, so these reads cannot be swapped.
		rec.setOffsetX(reader.readFloat());
		rec.setOffsetY(reader.readFloat());

		blocks[0] = rec;
		return true;
	}
}
