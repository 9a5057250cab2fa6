/*
 * Routes each convertLine call to one of two abstract conversions that subclasses supply.
 * onInitialize makes the choice once, picking convertAlternate when the source colour space equals
 * RGB565 and convertPlain otherwise. Until onInitialize runs the flag stays false, so the plain
 * path is used.
 */
package com.belvovio.parser.internal.pixelconvert2;

import com.belvovio.parser.internal.imaging.ColorModel2;

public abstract class ConditionalConverter extends SegmentList
{
	protected static final int channelCount = 2;

	private boolean useAlternate = false;

	@Override
	protected void convertLine(byte[] source, int sourceOffset, int sourceStride, int width, int height, byte[] dest, int destOffset, int destStride)
	{
		if (!useAlternate)
		{
			convertPlain(source, sourceOffset, sourceStride, width, height, dest, destOffset, destStride);
		}
		else
		{
			convertAlternate(source, sourceOffset, sourceStride, width, height, dest, destOffset, destStride);
		}
	}

	protected abstract void convertPlain(byte[] source, int sourceOffset, int sourceStride, int width, int height, byte[] dest, int destOffset, int destStride);

	protected abstract void convertAlternate(byte[] source, int sourceOffset, int sourceStride, int width, int height, byte[] dest, int destOffset, int destStride);

	@Override
	protected void onInitialize()
	{
		useAlternate = ColorModel2.equal(sourceColorSpace, ColorModel2.getRgb565());
	}
}
