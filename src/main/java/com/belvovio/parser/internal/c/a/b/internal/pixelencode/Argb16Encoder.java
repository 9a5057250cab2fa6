/*
 * Pixel16Encoder variant whose convertPixel maps each ARGB int through ColorConverter.toRgb555;
 * the base class then writes the low 16 bits of the result as two little-endian bytes per pixel.
 */
package com.belvovio.parser.internal.c.a.b.internal.pixelencode;

import com.belvovio.parser.internal.shared.drawing.awt.internal.locking.LockRegion;
import com.belvovio.parser.internal.graphics.render.ColorConverter;
import com.belvovio.parser.internal.text.sst.Bitmap2;

@Deprecated
public class Argb16Encoder extends Pixel16Encoder
{
	public Argb16Encoder(Bitmap2 bitmap, LockRegion lock) 
	{
		super(bitmap, lock);
	}

	@Override
	protected int convertPixel(int argbPixel) 
	{
		return ColorConverter.toRgb555(argbPixel);
	}
}
