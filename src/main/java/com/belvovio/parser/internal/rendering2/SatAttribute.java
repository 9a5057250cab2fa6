/*
 * Color transform that sets a color's saturation to this attribute's value through EffectBuilder
 * and writes itself as a "sat" attribute; getTypeCode returns 23 and createCopy returns a fresh
 * instance.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.Color2;
import com.belvovio.parser.internal.chart.render.internal.EffectBuilder;

final class SatAttribute extends ColorValue
{
	@Override
	public final Color2 applyTransform(Color2 color)
	{
		EffectBuilder builder = new EffectBuilder(color);
		builder.setSaturation(this.getValue());
		// Alpha is taken from the input color and combined with the builder's RGB result.
		return new Color2(color.getAlpha(), builder.toRgb());
	}

	@Override
	public final int getTypeCode()
	{
		return 23;
	}

	@Override
	protected final ColorValue createCopy()
	{
		return new SatAttribute();
	}

	@Override
	public final void writeAttribute(
		String namespace, StyleWriter writer)
	{
		this.writeValueAttribute("sat", namespace, this.getValue(), writer);
	}
}
