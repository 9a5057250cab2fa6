/*
 * Wraps a SoftEdge effect to expose its radius, compare instances by that radius and describe them
 * as the class name, a space and the radius.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.ms.System.DoubleHelper;
import com.belvovio.parser.internal.drawing5.ms.System.ObjectUtils;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

final class SoftEdgeEffectData extends GlyphMetrics2<SoftEdge> implements ISoftEdgeEffectiveData, EffectData, Copyable
{
	SoftEdgeEffectData(SoftEdge edge)
	{
		super(edge);
	}

	@Override
	public final double getRadius()
	{
		// A radius that referenceOrEquals matches against NaN is reported as 0, and equals and
		// describe both work from this reported value.
		if (!ObjectUtils.referenceOrEquals(effect.getRadius(), Double.NaN))
		{
			return effect.getRadius();
		}
		else
		{
			return 0;
		}
	}

	@Override
	public boolean equals(Object obj)
	{
		if (ObjectUtils.isSameReference(this, obj))
		{
			return true;
		}
		SoftEdgeEffectData other = ObjectCasts.castTo(obj, SoftEdgeEffectData.class);
		if (other == null)
		{
			return false;
		}
		return this.getRadius() == other.getRadius();
	}

	@Override
	public final PixelBuffer copyFormat(PixelBuffer copyNotes)
	{
		// The given buffer is returned unchanged; nothing is added to it.
		return copyNotes;
	}

	@Override
	public final String describe()
	{
		return StringHelper.concat(new Object[]{ObjectUtils.getType(this).getName(), ' ', DoubleHelper.toString(this.getRadius())});
	}
}
