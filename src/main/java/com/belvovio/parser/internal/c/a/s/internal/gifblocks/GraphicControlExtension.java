/*
 * Holds and serializes a GIF graphic control extension: a packed flags byte, with transparency in
 * bit 0, user input in bit 1 and the disposal method from bit 2 up, plus a delay and a transparent
 * color index. Flags come either raw from a constructor or from packFlags. setTransparent flips
 * only bit 0 and reports a change, and writeTo writes the block in a fixed layout.
 */
package com.belvovio.parser.internal.c.a.s.internal.gifblocks;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.gif.ExtensionBlock;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.ms.System.BitConverter2;

public class GraphicControlExtension extends ExtensionBlock
{
	private byte packedFlags;
	private int delay;
	private byte transparentColorIndex;

	public GraphicControlExtension()
	{
	}

	/**
	 * Takes packedFlags as already encoded, without range checks.
	 */
	public GraphicControlExtension(byte packedFlags, int delay, byte transparentColorIndex)
	{
		this.packedFlags = packedFlags;
		this.delay = delay;
		this.transparentColorIndex = transparentColorIndex;
	}

	public GraphicControlExtension(int delay, boolean transparentFlag, byte transparentColorIndex, boolean userInputFlag, int disposalMethod)
	{
		this.packedFlags = packFlags(transparentFlag, userInputFlag, disposalMethod);
		this.delay = delay;
		this.transparentColorIndex = transparentColorIndex;
	}

	public byte getTransparentColorIndex()
	{
		return this.transparentColorIndex;
	}

	public boolean isTransparent()
	{
		return (ObjectCasts.toInt32(Byte.valueOf(this.packedFlags), 6) & 1) > 0;
	}

	/**
	 * Sets or clears bit 0 only, since the -2 mask keeps every other bit. setChanged(true) runs
	 * only when the byte really changes, so setting the same value twice marks nothing.
	 */
	public void setTransparent(boolean value)
	{
		// -2 = 0xFFFFFFFE
		byte newValue = value ? (byte) (ObjectCasts.toInt32(Byte.valueOf(this.packedFlags), 6) | 0x01) : (byte) (ObjectCasts.toInt32(Byte.valueOf(this.packedFlags), 6) & (-2));
		if (ObjectCasts.toInt32(Byte.valueOf(this.packedFlags), 6) != ObjectCasts.toInt32(Byte.valueOf(newValue), 6))
		{
			this.packedFlags = newValue;
			setChanged(true);
		}
	}

	/**
	 * Example: transparent, no user input and disposal 2 give 1 | (2 << 2) = 0x09. Values above 7
	 * are rejected because after the shift, 8 or more would spill past bit 4.
	 */
	public static byte packFlags(boolean transparentFlag, boolean userInputFlag, int disposalMethod)
	{
		byte baseFormat = (byte) 0;
		if (transparentFlag)
		{
			baseFormat = 1;
		}

		if (userInputFlag)
		{
			baseFormat = (byte) (ObjectCasts.toInt32(Byte.valueOf(baseFormat), 6) | 2);
		}

		byte disposalFormat = (byte) disposalMethod;
		if (ObjectCasts.toInt32(Byte.valueOf(disposalFormat), 6) > 7)
		{
			throw new ArgumentOutOfRangeException("disposalMethod", "The disposal method value is not supported.");
		}

		baseFormat = (byte) (ObjectCasts.toInt32(Byte.valueOf(baseFormat), 6) | ObjectCasts.toInt32(Byte.valueOf(ObjectCasts.toByte(Integer.valueOf((ObjectCasts.toInt32(Byte.valueOf(disposalFormat), 6) << 2)), 9)), 6));

		return baseFormat;
	}

	@Override
	public void writeTo(SeekableStream stream)
	{
		if (stream == null)
		{
			throw new ArgumentNullException("stream");
		}

		// Encode introducer and label
		stream.writeByte((byte) 33);
		stream.writeByte((byte) 0xf9);

		// Size of this block is fixed
		stream.writeByte((byte) 4);

		// Set flags
		stream.writeByte(this.packedFlags);

		// Write delay
		byte[] delayBytes = BitConverter2.GetBytes2(this.delay);
		stream.write(delayBytes, 0, delayBytes.length);

		// Write transparent color index
		stream.writeByte(this.transparentColorIndex);

		// The block is terminated by 0 length, so write block terminator
		stream.writeByte((byte) 0);
	}

}
