/*
 * Stores a hue offset angle as a keyed color effect. normalize adds the offset, as a fraction of a
 * full turn, to the hue held in an EffectBuilder. equals and hashCode compare by the offset, and
 * writeTo writes the offset's value under a key built from the given prefix.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.EffectBuilder;
import com.belvovio.parser.internal.chart.render.internal.HashUtils;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.Color2;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;

class HueEffect extends AbstractKeyedValue
{
	private Angle hueOffset = new Angle();

	@Override
	public final Color2 normalize(Color2 b)
	{
		EffectBuilder wo = new EffectBuilder(b);
		// Degrees are turned into a fraction of a full turn before they are added, so an offset of
		// 90 degrees adds 0.25 to the builder's hue.
		wo.setHue(wo.getHue() + this.hueOffset.getDegrees() / 360.0);
		return new Color2(b.getLuminance(), wo.getSaturation());
	}

	@Override
	public final ColorStop copy()
	{
		HueEffect hm = new HueEffect();
		hm.hueOffset = this.hueOffset;
		return hm;
	}

	@Override
	public int hashCode() 
	{ 
		// The seed 14 is the hash when no offset is set; otherwise it is XORed with the hash of
		// the offset's value.
		int hash = 14;
		if (hueOffset != null)
		{
			hash ^= HashUtils.hash(hueOffset.getValue());
		}
		return hash; 
	}

	@Override
	public boolean equals(Object obj)
	{ 
		HueEffect hm;
		if ((hm = NodeUtils.as(obj, HueEffect.class)) != null)
		{
			// Two effects match only if both offsets are null or the offsets are sameAs each
			// other; even then, super.equals must also agree.
			if (this.hueOffset == null && hm.hueOffset == null)
			{
				// both nulls
			}
			else
			{
				if (this.hueOffset == null)
				{
					return false;
				}
				if (!this.hueOffset.sameAs(hm.hueOffset))
				{
					return false;
				}
			}

			if (super.equals(obj))
			{
				return true;
			}
		}
		return false; 
	}

	@Override
	public final void writeTo(String prefix, StyleWriter tv)
	{
		tv.write(MessageFormatter.format("{0}:hueOff", prefix), Qualifier.qualify(prefix, "val"), this.hueOffset.getValue());
	}

	@Override
	public final int getKey()
	{
		return 14;
	}

	public final void setHueOffset(Angle value)
	{
		this.hueOffset = value;
	}
}
