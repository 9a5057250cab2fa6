/*
 * Describes an image's placement, dimensions and local color table, and writes them as four 16-bit
 * values followed by one packed flags byte. The flags byte starts from the size code of the local
 * color table, and the interlace and sort bits are added on top. sizeCode is also used by
 * BlockHeader. The copy, clone and equality members work field by field over all seven fields.
 */
package com.belvovio.parser.internal.c.a.s.internal.gif3;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.binary.BitUtils;
import com.belvovio.parser.internal.c.a.s.internal.binary.UInt16Writer;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;

public class ImageDescriptor extends ObservableBase
{
	public int left;

	public int top;

	public int width;

	public int height;

	public boolean interlaced;

	public boolean sortFlag;

	public int localColorSize;

	public final void write(SeekableStream stream)
	{
		// Top, left, width and height
		UInt16Writer.writeUInt16(stream, this.left & 0xFFFF);
		UInt16Writer.writeUInt16(stream, this.top & 0xFFFF);
		UInt16Writer.writeUInt16(stream, this.width & 0xFFFF);
		UInt16Writer.writeUInt16(stream, this.height & 0xFFFF);

		// Flags
		byte flags = sizeCode(this.localColorSize);
		// Interlacing sets bit 0x40 and sorting sets 0x20, so a 16-color interlaced table gives
		// 0x83 | 0x40 = 0xC3.
		if (interlaced)
		{
			flags |= 0x40;
		}
		if (sortFlag)
		{
			flags |= 0x20;
		}
		stream.writeByte(flags);
	}

	/**
	 * Maps a color table size to its packed code: zero gives 0, otherwise 0x80 plus the bit length
	 * of (size minus one) minus one, e.g. 256 gives 0x87, and 16 gives 0x83.
	 */
	public static byte sizeCode(int colorTableSize)
	{
		// Sizes above 256 cannot be encoded in the three-bit field and are rejected, as are
		// negative sizes.
		if (colorTableSize < 0 || colorTableSize > 256)
		{
			throw new ArgumentOutOfRangeException("size");
		}

		byte code = 0;
		// Size zero leaves the code at 0, so neither the table-present bit 0x80 nor any size bits
		// are set.
		if (colorTableSize > 0)
		{
			// Math.max treats size 1 like size 2: 1 becomes 2 - 1 = 1, whose bit length 1 gives
			// field 0 and code 0x80. Size 3 gives 2, bit length 2, field 1 and code 0x81.
			code |= (byte)((BitUtils.bitLength(Math.max(colorTableSize, 2) - 1) - 1) & 7);
			code |= 0x80;
		}
		return code;
	}

	public void copyTo(ImageDescriptor target)
	{
		target.left = this.left;
		target.top = this.top;
		target.width = this.width;
		target.height = this.height;
		target.interlaced = this.interlaced;
		target.sortFlag = this.sortFlag;
		target.localColorSize = this.localColorSize;
	}

	public ImageDescriptor copy()
	{
		ImageDescriptor target = new ImageDescriptor();
		copyTo(target);
		return target;
	}

	@Override
	public Object clone()
	{
		return copy();
	}

	private boolean equalsFields(ImageDescriptor otherValue)
	{
		return (otherValue.left == this.left)
			&& (otherValue.top == this.top)
			&& (otherValue.width == this.width)
			&& (otherValue.height == this.height)
			&& (otherValue.interlaced == this.interlaced)
			&& (otherValue.sortFlag == this.sortFlag)
			&& (otherValue.localColorSize == this.localColorSize);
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
		if (!(obj instanceof ImageDescriptor))
		{
			return false;
		}

		return equalsFields((ImageDescriptor)obj);
	}

	@Override
	public Object Clone()
	{
		return copy();
	}

	@Override
	public void CloneTo(Object target)
	{
		copyTo((ImageDescriptor)target);
	}
}
