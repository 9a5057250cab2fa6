/*
 * Reorders three-byte blue, green, red pixels into four-byte red, green, blue, alpha pixels row by
 * row, with the source stepped by sourceLineSize and the destination by destSize.
 */
package com.belvovio.parser.internal.pixelconvert2;

/**
 * The type Bgr to argb converter.
 */
public class BgrToArgbConverter extends ColorConverter
{
	@Override
	protected void convertLine(byte[] source, int sourceOffset, int xOffset, int width, int height, byte[] dest, int destOffset, int destSize)
	{
		for (int y = 0; y < height; y++)
		{
			int oldIndex = sourceOffset + (y * this.sourceLineSize);
			int newIndex = destOffset + (y * destSize);
			int index = oldIndex;
			for (int x = 0; x < width; x++)
			{
				byte blue = source[index++];
				byte green = source[index++];
				byte red = source[index++];
				dest[newIndex++] = red;
				dest[newIndex++] = green;
				dest[newIndex++] = blue;
				// The byte -1 is 0xFF, so every output pixel is fully opaque.
				dest[newIndex++] = -1;
			}
		}
	}

}
