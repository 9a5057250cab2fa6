/*
 * Keeps a stack of byte-array views (array, offset, length), and only the top view can be read
 * through getByte and getLength. Popped Segment objects stay in the list and are reused by later
 * pushes. lastIndex marks the highest slot ever allocated and topIndex the current one.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.drawing5.Collections.ArrayList;
import com.belvovio.parser.internal.c.a.s.exceptions.IndexOutOfRangeException;

class ByteSegmentStack
{





	private int lastIndex = -1;
	private int topIndex = -1;

	public ByteSegmentStack()
	{
	}

	public ByteSegmentStack(byte[] data)
	{
		push(data);
	}

	public ByteSegmentStack(byte[] data, int offset, int length)
	{
		push(data, offset, length);
	}


	public final void push(byte[] data)
	{
		push(data, 0, data.length);
	}

	public final void push(byte[] data, int offset, int length)
	{
		// A Segment left behind by an earlier pop is reused before a new one is allocated.
		if (topIndex < lastIndex)
		{
			topIndex++;
		}
		else
		{
			topIndex++;
			lastIndex++;
			segments.addItem(new Segment());
		}
		currentSegment().data = data;
		currentSegment().offset = offset;
		currentSegment().length = length;
	}

	public final void pop()
	{
		// The check stops at index 0, so once something is pushed the bottom segment can never be
		// popped.
		if (topIndex > 0)
		{
			topIndex--;
		}
	}

	private ArrayList segments = new ArrayList();

	private Segment currentSegment()
	{
		return (Segment)segments.get_Item(topIndex);
	}

	public final long getLength()
	{
		return ((Segment)segments.get_Item(topIndex)).length;
	}

	public final byte getByte(int index)
	{
		// The index counts from the segment's offset, and reading at or past its length throws
		// IndexOutOfRangeException.
		if (index >= currentSegment().length)
		{
			throw new IndexOutOfRangeException();
		}
		return currentSegment().data[currentSegment().offset + index];
	}

	private static class Segment
	{
		public byte[] data;

		public int length;

		public int offset;
	}
}
