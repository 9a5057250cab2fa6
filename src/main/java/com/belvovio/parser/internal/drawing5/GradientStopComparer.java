/*
 * Equality and hashing for gradient stops, shared through INSTANCE. Two stops match when
 * MiscUtils.sameFloat accepts their positions and ColorFormatComparer.DEFAULT accepts their
 * colors.
 */
package com.belvovio.parser.internal.drawing5;

class GradientStopComparer extends ComparerBase<IGradientStop, GradientStopComparer>
{
	public static final GradientStopComparer INSTANCE = new GradientStopComparer();

	@Override
	protected boolean valuesEqual(IGradientStop val1, IGradientStop val2)
	{
		return com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils.sameFloat(val1.getPosition(), val2.getPosition()) &&
			ColorFormatComparer.DEFAULT.equals(val1.getColor(), val2.getColor());
	}

	@Override
	protected int computeHash(IGradientStop value)
	{
		// Combines the parts as (seed + positionHash) * 486187739 + colorHash in int arithmetic,
		// where overflow wraps silently.
		return (-324743029 + com.belvovio.parser.internal.drawing5.ms.System.FloatHelper.getHashCode(value.getPosition())) * 486187739
			+ ColorFormatComparer.DEFAULT.getHashCode(value.getColor());
	}
}
