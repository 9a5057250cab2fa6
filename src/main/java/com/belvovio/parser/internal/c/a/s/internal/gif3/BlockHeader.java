/*
 * Holds a block's position, flags and size, and writes them as a fixed seven-byte record: two
 * 16-bit coordinates, a packed size code, the flags byte and a trailing zero byte. The size code
 * is computed by ImageDescriptor.sizeCode. The copy, clone and equality members all work field by
 * field over the same four fields.
 */
package com.belvovio.parser.internal.c.a.s.internal.gif3;

import com.belvovio.parser.internal.c.a.s.internal.binary.UInt16Writer;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;

public class BlockHeader extends ObservableBase
{
	public int left;

	public int top;

	public byte flags;

	public int size;

	public final void write(SeekableStream stream)
	{
		// Masking keeps only the low 16 bits, so out-of-range coordinates wrap, e.g. a left of
		// 65537 is written as 1.
		UInt16Writer.writeUInt16(stream, this.left & 0xFFFF);
		UInt16Writer.writeUInt16(stream, this.top & 0xFFFF);

		// A size outside 0..256 makes sizeCode throw after the four coordinate bytes are already
		// on the stream; size 256 writes 0x87.
		stream.writeByte(ImageDescriptor.sizeCode(this.size));
		stream.writeByte(this.flags);
		stream.writeByte((byte) 0);
	}

	public void copyTo(BlockHeader target)
	{
		target.left = this.left;
		target.top = this.top;
		target.flags = this.flags;
		target.size = this.size;
	}

	public BlockHeader copy()
	{
		BlockHeader target = new BlockHeader();
		copyTo(target);
		return target;
	}

	@Override
	public Object clone()
	{
		return copy();
	}

	private boolean equalsFields(BlockHeader otherValue)
	{
		return (otherValue.left == this.left)
			&& (otherValue.top == this.top)
			&& (otherValue.flags == this.flags)
			&& (otherValue.size == this.size);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (ObjectUtils.isSameReference(null, obj))
		{
			return false;
		}
		if (ObjectUtils.isSameReference(this, obj))
		{
			return true;
		}
		if (!(obj instanceof BlockHeader))
		{
			return false;
		}

		return equalsFields((BlockHeader)obj);
	}

	@Override
	public Object Clone()
	{
		return copy();
	}

	@Override
	public void CloneTo(Object target)
	{
		// A target that is not a BlockHeader fails the cast with ClassCastException.
		copyTo((BlockHeader)target);
	}
}
