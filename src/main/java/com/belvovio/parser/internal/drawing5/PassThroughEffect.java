/*
 * Supplies one shared, stateless effect. Its pixel transform is delegated to
 * AlphaFloor.applyEffect, and applying it to a slide does nothing.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectExt;

final class PassThroughEffect implements IAlphaFloorEffectiveData, EffectData, Copyable
{
	static final PassThroughEffect INSTANCE = new PassThroughEffect();

	private PassThroughEffect()
	{
	}

	@Override
	public final PixelBuffer transform(PixelBuffer image)
	{
		return AlphaFloor.applyEffect(image);
	}

	@Override
	public final String getName()
	{ return ObjectExt.getType(this).getName(); }

	/**
	 * This is a no-op. Only transform does work for this effect.
	 */
	@Override
	public final void apply(IBaseSlide slide, SlideRenderContext context)
	{
	}
}
