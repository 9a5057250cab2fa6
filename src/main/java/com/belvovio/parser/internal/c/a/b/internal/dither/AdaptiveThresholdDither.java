package com.belvovio.parser.internal.c.a.b.internal.dither;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;

public class AdaptiveThresholdDither extends Dither
{
	// Inner pixels become black when the mean of the pixel and its four neighbours is below 50, white otherwise.
	@Override
	protected byte ditherPixel(ByteBitmap2 image, int w, int h, int x, int y, boolean isBorderPixel)
	{
		// Borders and images under 3 pixels in either dimension keep their raw value, because the
		// five-point average needs a neighbour on every side.
		if (w < 3 || h < 3 || isBorderPixel)
		{
			return image.getPixel(x, y);
		}
		// The caller's border flag refers to grid cells, so image edges are checked too so that
		// x±1 and y±1 never fall outside the bitmap.
		if (x == 0 || y == 0 || x == image.width - 1 || y == image.height - 1)
		{
			return image.getPixel(x, y);
		}
		// Masking with 0xff treats bytes as 0..255; without it, bright pixels would count as
		// negative and drag the mean down.
		float value = ((float)(image.getPixel(x, y) & 0xff) +
				(image.getPixel(x + 1, y) & 0xff) +
				(image.getPixel(x - 1, y) & 0xff) +
				(image.getPixel(x, y + 1) & 0xff) +
				(image.getPixel(x, y - 1) & 0xff)) / 5f;
		// Black is 0 and white is -1, which reads as 255 once masked.
		return value < 50 ? (byte)0 : (byte)-1;
	}
}
