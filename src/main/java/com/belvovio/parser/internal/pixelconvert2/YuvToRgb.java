/*
 * Converts 4-byte Y,Cb,Cr,X pixels to 3-byte pixels in fixed point, using the inherited
 * lookupTable. The fourth source byte is skipped and no alpha byte is written.
 */
package com.belvovio.parser.internal.pixelconvert2;

public class YuvToRgb extends YCbCrConverterBase
{
	@Override
	protected void convertLine(byte[] source, int sourceOffset, int sourceStride, int width, int height, byte[] dest, int destOffset, int destStride)
	{
		for (int y = 0; y < height; y++)
		{
			int sourceIx = sourceOffset + sourceLineSize * y;
			int destIx = destOffset + destStride * y;
			int sx = sourceIx;

			for (int x = 0; x < width; x++)
			{
				// Masking with 0xFF keeps each sample in 0..255, so it stays inside its 256-entry
				// block.
				int yVal = source[sx++] & 0xFF;
				int cbVal = source[sx++] & 0xFF;
				int crVal = source[sx++] & 0xFF;
				sx++;

				// lookupTable holds 256-entry blocks of channel contributions, summed and shifted down by 16 bits
				dest[destIx++] = (byte) ((lookupTable[yVal + 0] + lookupTable[cbVal + 256] + lookupTable[crVal + 512]) >> 16);
				dest[destIx++] = (byte) ((lookupTable[yVal + 768] + lookupTable[cbVal + 1024] + lookupTable[crVal + 1280]) >> 16);
				dest[destIx++] = (byte) ((lookupTable[yVal + 1280] + lookupTable[cbVal + 1536] + lookupTable[crVal + 1792]) >> 16);
			}
		}
	}
}
