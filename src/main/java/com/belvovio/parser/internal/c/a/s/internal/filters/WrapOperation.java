/*
 * Replaces blocks[0] with a BrushOperand built from it without touching the stream, so no bytes
 * are consumed, and always returns true.
 */
package com.belvovio.parser.internal.c.a.s.internal.filters;

import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.operations.RecordOperation;
import com.belvovio.parser.internal.c.a.s.internal.records4.BrushOperand;
import com.belvovio.parser.internal.c.a.s.internal.records4.RecordReader;

public class WrapOperation extends RecordOperation
{

	@Override
	public boolean apply(RecordReader[] blocks, SeekableStream stream)
	{
		blocks[0] = new BrushOperand(blocks[0]);
		return true;
	}
}
