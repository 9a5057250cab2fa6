/*
 * Maps each 4-byte colour to a palette index and packs several indices into each byte, high bits
 * first. Indices above maxIndex are replaced by depth. For each row, shift starts at position and
 * drops by bitsPerDestPixel per pixel. The byte is written out and cleared when it is full or at
 * the end of the row.
 */
package com.belvovio.parser.internal.pixelconvert2;

public class ThresholdPacker extends PackedPaletteConverter
{
	private byte bitBuffer;

	@Override
	protected void unpackRow(byte[] source, int sourceOffset, int sourceStride, int width, int height, byte[] dest, int destOffset, int destStride, int position)
	{
		for (int y = 0; y < height; y++)
		{
			int sourceIx = sourceOffset + sourceLineSize * y;
			int destIx = y * destStride + destOffset;
			int shift = position;

			for (int x = 0; x < width; x++)
			{
				int sx = bytesPerRow * x + sourceIx;
				byte b0 = source[sx++];
				byte b1 = source[sx++];
				byte b2 = source[sx++];
				byte b3 = source[sx];
				int col = (b3 & 0xFF) << 24 | (b2 & 0xFF) << 16 | (b1 & 0xFF) << 8 | b0 & 0xFF;

				int index = palette.findIndex(col);

				if (index > maxIndex)
				{
					index = depth;
				}

				bitBuffer = (byte) ((int)bitBuffer & 0xFF | (byte) (index << shift) & 0xFF);
				shift -= bitsPerDestPixel;

				// Flush the packed byte when it is full or the row ends
				if (shift < 0 || x + 1 == width)
				{
					shift = shiftBits;
					dest[destIx++] = bitBuffer;
					bitBuffer = 0;
				}
			}
		}
	}
}
