/*
 * Reads and writes a color palette record: a 2-byte version, a 2-byte entry count, then one 4-byte
 * color per entry.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing2;

import java.awt.Color;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.io.BinaryIo;

public final class PaletteRecord
{
	int version;
	Color[] palette;

	/**
	 * Returns the number of bytes consumed, 4 + 4 per color.
	 */
	public int read(byte[] imgData, int offset)
	{
		int stp = offset;
		this.version = BinaryIo.readShort(imgData, offset); offset += 2;
		int paletteLen = BinaryIo.readShort(imgData, offset); offset += 2;
		this.palette = new Color[paletteLen];
		for (int i = 0; i < paletteLen; i++)
		{
			palette[i] = BinaryIo.readColor(imgData, offset);
			offset += 4;
		}
		return offset-stp;
	}

	/**
	 * The size is 4 plus 4 per color, so 16 colors give 68; with no palette it is 4.
	 */
	public int getSize()
	{
		return 4 + (palette != null ? palette.length*4 : 0);
	}

	/**
	 * Needs a non-null palette and returns the end offset.
	 */
	public int write(byte[] data, int offset)
	{
		BinaryIo.write(data, offset, (short)this.version); offset += 2;
		BinaryIo.write(data, offset, (short)this.palette.length); offset += 2;
		for (int i = 0; i < this.palette.length; i++)
		{
			BinaryIo.write(data, offset, this.palette[i]); offset += 4;
		}
		return offset;
	}
}
