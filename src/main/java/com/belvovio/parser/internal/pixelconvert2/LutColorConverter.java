/*
 * Turns 3-byte Y,Cb,Cr pixels into 4-byte pixels with an opaque last byte. It works by table
 * lookup, using the colour buffer and offset tables inherited from YCbCrConverter instead of
 * per-pixel multiplication.
 */
package com.belvovio.parser.internal.pixelconvert2;

import com.belvovio.parser.internal.shared.graphics.engine.internal.operators.Operators;

public class LutColorConverter extends YCbCrConverter
{
	@Override
	protected void convertLine(byte[] source, int sourceOffset, int sourceStride, int width, int height, byte[] dest, int destOffset, int destStride)
	{
		int yOff = colorBuffer.getOffset();
		byte[] buff = colorBuffer.getBuffer();
		int sx;

		for (int y = 0; y < height; y++)
		{
			int sourceIx = sourceOffset + sourceLineSize * y;
			int destIx = destStride * y + destOffset;
			sx = sourceIx;

			for (int x = 0; x < width; x++)
			{
				int yVal = source[sx++];
				int cbVal = source[sx++];
				int crVal = source[sx++];

				// Each output byte is read from the colour buffer at its offset plus luma plus a
				// chroma-dependent offset taken from the tables.
				dest[destIx++] = buff[yOff + (yVal & 0xFF) + cbToGreenTable[crVal & 0xFF]];
				dest[destIx++] = buff[yOff + (yVal & 0xFF) + Operators.shiftRight(crToGreenTable[cbVal & 0xFF] + cbToBlueTable[crVal & 0xFF], 16)];
				dest[destIx++] = buff[yOff + (yVal & 0xFF) + crToRedTable[cbVal & 0xFF]];
				dest[destIx++] = (byte) 0xFF;
			}
		}
	}
}
