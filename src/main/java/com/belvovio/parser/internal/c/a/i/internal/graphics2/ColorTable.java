/*
 * Reads and writes a color table laid out as a 16-bit flags value, a 16-bit color count, then 4
 * bytes per color, using ByteConverter2. getSize gives the same byte length that writeTo produces,
 * so a caller can size the buffer before writing.
 */
package com.belvovio.parser.internal.c.a.i.internal.graphics2;

import com.belvovio.parser.internal.imaging.core.metafile.internal.util.ByteConverter2;

import java.awt.Color;

public final class ColorTable {
	int flags;
	Color[] colors;

	/**
	 * Returns the number of bytes consumed (4 plus 4 per color), not the end offset. A negative
	 * count read from the short makes the array allocation throw NegativeArraySizeException.
	 */
	public int readFrom(byte[] pbData, int offset) {
		int startOffset = offset;

		this.flags = ByteConverter2.readShort(pbData, offset);
		offset += 2;

		int colorCount = ByteConverter2.readShort(pbData, offset);
		offset += 2;
		this.colors = new Color[colorCount];
		for (int i = 0; i < colorCount; ++i) {
			this.colors[i] = ByteConverter2.readColor(pbData, offset);
			offset += 4;
		}

		return offset - startOffset;
	}

	public int getSize() {
		return 2 + 2 + (this.colors != null ? this.colors.length : 0) * 4;
	}

	/**
	 * Returns the offset just past the written data, unlike readFrom, which returns a length.
	 */
	public int writeTo(byte[] pbData, int offset) {
		ByteConverter2.writeShort(pbData, offset, (short) this.flags);
		offset += 2;
		ByteConverter2.writeShort(pbData, offset, (short) this.colors.length);
		offset += 2;
		for (int i = 0; i < this.colors.length; ++i) {
			ByteConverter2.writeColor(pbData, offset, this.colors[i]);
			offset += 4;
		}

		return offset;
	}

}
