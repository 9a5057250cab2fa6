/*
 * Shifts a colour's luminance by this effect's value while keeping its alpha, and writes itself to
 * the style output as a "lum" entry.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.Color2;
import com.belvovio.parser.internal.chart.render.internal.EffectBuilder;

final class LuminanceEffect extends EffectBase
{
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final Color2 apply(Color2 color)
	{
		EffectBuilder builder = new EffectBuilder(color);

		builder.adjustLuminance(getValue());

		// Alpha is copied from the input colour because only the RGB part passes through the
		// builder.
		return new Color2(
			color.getAlpha(),
			builder.toRgb());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final int getEffectType()
	{
		return 17;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final EffectBase createCopy()
	{
		return new LuminanceEffect();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void applyToRender(String psName, StyleWriter writer)
	{
		writeEffect("lum", psName, getValue(), writer);
	}
}
