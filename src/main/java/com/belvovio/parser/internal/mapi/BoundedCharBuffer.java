package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.ArrayCopier;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.Array;

class BoundedCharBuffer extends CharSource implements CharWriter
{
	private final int capacity;
	private char[] buffer;
	
	/**
		Constructs a buffer with a capacity of 32768 characters.
	*/
	public BoundedCharBuffer()
	{
		this(32 * 1024);
	}
	
	/**
		Constructs the <c>BoundedCharBuffer</c> instance.
		@param capacity The maximal capacity of the buffer, in characters.
	*/
	public BoundedCharBuffer(int capacity)
	{
		this.capacity = capacity;
	}
	
	private int reserve(int count)
	{
		// Never allocate more than set capacity.
		if (this.size + count > this.capacity)
		{
			count = this.capacity - this.size;
		}
		if (count > 0)
		{
			if (this.buffer == null)
			{
				this.buffer = new char[count + 1];
			}
			else if (this.buffer.length > this.size + count)
			{
			}
			else
			{
				char[] oldBuffer = this.buffer;
				// Double the capacity of the current buffer.
				int newLength = ((this.size + count) * 2);
				if (newLength > this.capacity)
				{
					newLength = this.capacity;
				}
				this.buffer = new char[newLength + 1];
				if (this.size > 0)
				{
					ArrayCopier.blockCopy(Array.boxing(oldBuffer), 0, Array.boxing(this.buffer), 0, this.size * 2);
				}
			}
		}
		return count;
	}
	
	@Override
	public boolean readSegment(char[][] segment, int[] start, int[] position, int[] end)
	{
		// Whole buffer is available at once.
		if (segment[0] == null)
		{
			segment[0] = this.buffer;
			start[0] = 0;
			end[0] = this.size;
			position[0] = 0;
			if (end[0] != 0) // A non-empty buffer has been returned.
			{
				return true;
			}
		}
		
		// We either get no buffer and we were called again, or we returned an empty buffer.
		// In both cases we're done.
		this.endReached = true;
		return true;
	}
	
	@Override
	public int terminateAt(int position, int hint)
	{
		// Insert an unicode zero
		this.buffer[position] = '\0';
		return position;
	}
	
	@Override
	public void advance(int count)
	{
	}
	
	// Resets the buffer to make it readable/writable again. Doesn't release the buffer.
	public final void reset()
	{
		this.size = 0;
		this.endReached = false;
	}
	
	// Appends a single code point to the buffer if there is room for it.
	@Override
	public final void appendCodePoint(int codePoint)
	{
		// Code points beyond the BMP take a surrogate pair.
		if (codePoint > 0xFFFF)
		{
			int reserved = this.reserve(2);
			if (reserved > 0)
			{
				this.buffer[this.size] = CharUtils.highSurrogate(codePoint);
				this.buffer[this.size + 1] = CharUtils.lowSurrogate(codePoint);
				this.size += reserved;
				this.buffer[this.size] = '\0';
			}
		}
		else
		{
			int reserved = this.reserve(1);
			if (reserved > 0)
			{
				this.buffer[this.size++] = (char)codePoint;
				this.buffer[this.size] = '\0';
			}
		}
	}
	
	// Appends as much of a string as fits into the buffer.
	public final void appendString(String text)
	{
		int reserved = this.reserve(text.length());
		if (reserved > 0)
		{
			StringHelper.copyTo(text, 0, this.buffer, this.size, reserved);
			this.size += reserved;
			this.buffer[this.size] = '\0';
		}
	}
	
	// Appends as much of a part of a character array as fits into the buffer.
	@Override
	public final void append(char[] chars, int offset, int count)
	{
		int reserved = this.reserve(count);
		if (reserved > 0)
		{
			ArrayCopier.blockCopy(Array.boxing(chars), offset * 2, Array.boxing(this.buffer), this.size * 2, reserved * 2);
			this.size += reserved;
			this.buffer[this.size] = '\0';
		}
	}
	
	public final boolean isEmpty()
	{
		return this.size == 0;
	}
	
	@Override
	public final boolean isFull()
	{
		return this.size >= this.capacity;
	}
}
