/*
 * Converts between a four-byte color entry and an int whose alpha is forced to 255. Reading takes
 * three color bytes and discards the fourth; writing emits the three color bytes followed by a
 * zero byte.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;

public final class RgbColorIo
{
	/**
	 * Reads RGB color
	 * 
	 * @param reader binary reader
	 * @return the color as ARGB
	 */
	public static int readRgbColor(BinaryReader reader)
	{
		// & 0xFF maps signed bytes to 0–255, and the first byte becomes bits 16–23: bytes 0x12,
		// 0x34, 0x56 give 0xFF123456.
		int rgb = (int) ((reader.readByte() & 0xFF));
		int rgb1 = (int) ((reader.readByte() & 0xFF));
		int rgb2 = (int) ((reader.readByte() & 0xFF));
		reader.readByte();
		
		// Always has opaque alpha
		return 
			255 << 24 |
			rgb << 16 |
			rgb1 << 8 |
			rgb2;
	}
	
	public static void writeRgbColor(BinaryWriter writer, int value)
	{
		// Emits bits 16–23, then 8–15, then 0–7, and drops the alpha, mirroring readRgbColor.
		writer.writeByte((byte) ((value >> 16) & 0xFF));
		writer.writeByte((byte) ((value >> 8) & 0xFF));
		writer.writeByte((byte) (value & 0xFF));
		writer.writeByte((byte) (0));
	}
	
	
	private RgbColorIo() {
	}
}
