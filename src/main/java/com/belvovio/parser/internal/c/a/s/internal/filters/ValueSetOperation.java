/*
 * Reads one int from the stream into a ClipOperand built from blocks[0], then replaces blocks[0]
 * with it; no other bytes are consumed and the result is always true.
 */
package com.belvovio.parser.internal.c.a.s.internal.filters;

import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.c.a.s.internal.operations.RecordOperation;
import com.belvovio.parser.internal.c.a.s.internal.records4.ClipOperand;
import com.belvovio.parser.internal.c.a.s.internal.records4.RecordReader;

public class ValueSetOperation extends RecordOperation
{

	@Override
	public boolean apply(RecordReader[] blocks, SeekableStream stream)
	{
		ClipOperand rec = new ClipOperand(blocks[0]);
		StreamReader2 reader = new StreamReader2(stream);
		rec.setValue(reader.readInt());

		blocks[0] = rec;
		return true;
	}
}
