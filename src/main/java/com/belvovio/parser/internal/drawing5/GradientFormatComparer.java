/*
 * Compares gradient formats by value, for use through one shared instance. Two formats are equal
 * when tile flip, direction, shape, the scaled flag, the linear angle (via sameFloat) and the stop
 * collection all match. The hash combines the same fields, so formats that compare equal on the
 * exact fields hash alike.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;

class GradientFormatComparer extends ComparerBase<IGradientFormat, GradientFormatComparer>
{
	/**
	 * Created once in the static block; the comparer holds no state, so one instance serves every
	 * caller.
	 */
	public static final GradientFormatComparer instance;

	static
	{
		instance = new GradientFormatComparer();
	}


	@Override
	protected boolean isEqual(IGradientFormat left, IGradientFormat right)
	{
		return left.getTileFlip() == right.getTileFlip() &&
				left.getGradientDirection() == right.getGradientDirection() &&
				MiscUtils.sameFloat(left.getLinearGradientAngle(), right.getLinearGradientAngle()) &&
				left.getLinearGradientScaled() == right.getLinearGradientScaled() &&
				left.getGradientShape() == right.getGradientShape() &&
				GradientStopCollectionComparer.instance.equals(left.getGradientStops(), right.getGradientStops());
	}

	@Override
	protected int getHashCode(IGradientFormat obj)
	{
		// Starts from a fixed seed; each later field multiplies the running value and adds its own
		// hash. int overflow wraps silently in Java.
		int hashRET = -324743029;

		hashRET = hashRET + EnumHelper.toUnsignedInt(obj.getTileFlip());
		hashRET = (hashRET * 486187739) + EnumHelper.toUnsignedInt(obj.getGradientDirection());
		hashRET = (hashRET * 486187739) + FloatHelper.hashFloat(obj.getLinearGradientAngle());
		hashRET = (hashRET * 486187739) + EnumHelper.hashBoolean(obj.getLinearGradientScaled());
		hashRET = (hashRET * 486187739) + EnumHelper.toUnsignedInt(obj.getGradientShape());

		// Stops are hashed by the same comparer used for equality, keeping hash and equality
		// consistent for them.
		hashRET = (hashRET * 486187739) + GradientStopCollectionComparer.instance.hashOf(obj.getGradientStops());
		return hashRET;

	}
}
