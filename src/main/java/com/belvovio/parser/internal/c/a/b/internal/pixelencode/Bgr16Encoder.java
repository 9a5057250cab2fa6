/*
 * Pixel16Encoder variant whose convertPixel maps each ARGB int through ColorConverter.toRgb565.
 * Its constructor is protected, so only subclasses or classes in the same package can create it.
 */
package com.belvovio.parser.internal.c.a.b.internal.pixelencode;

import com.belvovio.parser.internal.shared.drawing.awt.internal.locking.LockRegion;
import com.belvovio.parser.internal.graphics.render.ColorConverter;
import com.belvovio.parser.internal.text.sst.Bitmap2;

@Deprecated
public class Bgr16Encoder extends Pixel16Encoder
{
	protected Bgr16Encoder(Bitmap2 bitmap, LockRegion lock)
	{
		super(bitmap, lock);
	}

	@Override
	protected int convertPixel(int argbPixel)
	{
		return ColorConverter.toRgb565(argbPixel);
	}
}
