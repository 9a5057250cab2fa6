/*
 * Reads nothing; it calls seek on the stream with blocks[0]'s other value and origin argument 1,
 * leaves blocks untouched and returns true.
 */
package com.belvovio.parser.internal.c.a.s.internal.filters;

import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.operations.RecordOperation;
import com.belvovio.parser.internal.c.a.s.internal.records4.RecordReader;

public final class SeekToOffsetOperation extends RecordOperation
{

	@Override
	public boolean apply(RecordReader[] blocks, SeekableStream stream)
	{
		stream.seek(blocks[0].getOtherValue(), 1);
		return true;
	}
}
