/*
 * Record type 2021 holding one signed 32-bit count, read and written as a single int, so size is
 * always 4 bytes.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamWriter2;

public class SlideAtomCount extends AtomRecord
{
	public SlideAtomCount()
	{
		getHeader().setType(2021);
		// A new record starts at zero.
		count = 0;
	}

	private int count;

	@Override
	protected void read(StreamReader2 reader)
	{
		count = reader.readInt32();
	}

	@Override
	public void write(StreamWriter2 writer)
	{
		writer.writeInt32(count);
	}

	@Override
	public int size()
	{
		return 4;
	}

	public final int getCount()
	{
		return count;
	}

	public final void setCount(int value)
	{
		count = value;
	}
}
