/*
 * Pixel16Encoder variant that turns each ARGB pixel into a gray level and returns the
 * DEFAULT_256_COLORS entry for that level.
 */
package com.belvovio.parser.internal.c.a.b.internal.pixelencode;

import com.belvovio.parser.internal.shared.drawing.awt.internal.locking.LockRegion;
import com.belvovio.parser.internal.text.sst.Bitmap2;
import com.belvovio.parser.internal.c.a.b.internal.imaging.ColorPalette2;

@Deprecated
public class Grayscale16Encoder extends Pixel16Encoder
{
	public Grayscale16Encoder(Bitmap2 bitmap, LockRegion lock)
	{
		super(bitmap, lock);
	}
	
	@Override
	protected int convertPixel(int argbPixel)
	{
		int alpha = (argbPixel >> 24) & 0xff;
		int red = (argbPixel >> 16) & 0xff;
		int green = (argbPixel >> 8) & 0xff;
		int blue = (argbPixel & 0xff);

		// The rounded mean of the three channels is always between 0 and 255, so the palette index
		// stays in range; red 255 with green and blue 0 gives 85.
		int gray = Math.round(((float)(red + green + blue)) / 3f);
		return ColorPalette2.DEFAULT_256_COLORS[gray];
	}
}
