/*
 * Expands each 3-byte B,G,R source pixel into a 4-byte R,G,B,A destination pixel with alpha forced
 * to 0xFF. Source rows are spaced by the inherited sourceLineSize and destination rows by
 * destStride.
 */
package com.belvovio.parser.internal.pixelconvert2;

public class BgrToRgba extends SegmentList
{
	private static final byte alphaChannel = (byte) 0xFF;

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
				byte b = source[sx++];
				byte g = source[sx++];
				byte r = source[sx++];

				dest[destIx++] = r;
				dest[destIx++] = g;
				dest[destIx++] = b;
				dest[destIx++] = alphaChannel;
			}
		}
	}
}
