/*
 * Stateless grayscale effect reached through one shared instance; conversion is delegated to
 * GrayScale, and applying it to a slide changes nothing.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;

final class GrayScaleEffect implements IGrayScaleEffectiveData, EffectData, Copyable
{
	static final GrayScaleEffect INSTANCE = new GrayScaleEffect();
	
	private GrayScaleEffect()
	{	
	}
	
	@Override 
	public final PixelBuffer toGrayScale(PixelBuffer source)
	{
		return GrayScale.toGrayScale(source);
	}

	@Override 
	public final String getDisplayName()
	{
		// The name comes from the runtime type rather than a stored field.
		return ObjectUtils.getType(this).getName();
	}

	@Override 
	public final void applyTo(IBaseSlide slide, SlideRenderContext context)
	{
	}
}
