package com.belvovio.parser.internal.c.a.b.internal.pixelencode;

import com.belvovio.parser.internal.shared.drawing.awt.internal.locking.LockRegion;
import com.belvovio.parser.internal.graphics.render.ColorConverter;
import com.belvovio.parser.internal.text.sst.Bitmap2;

@Deprecated
public class Rgb16Encoder extends Pixel16Encoder
{
	public Rgb16Encoder(Bitmap2 bitmap, LockRegion lock)
	{
		super(bitmap, lock);
	}
	
	/**
	 * Hands the pixel to the ColorConverter 1555 routine. Only the low 16 bits of the result reach
	 * the output.
	 */
	@Override
	protected int convertPixel(int argbPixel) 
	{
		return ColorConverter.toArgb1555(argbPixel);
	}
}
