/*
 * Treats two light rigs as equal when their direction and light type match, and builds the hash
 * from those same two fields. One shared instance is exposed for use.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;

class LightRigComparer extends ComparerBase<ILightRig, LightRigComparer>
{
	public static final LightRigComparer instance = new LightRigComparer();

	@Override
	protected boolean valuesEqual(ILightRig x, ILightRig y)
	{
		return x.getDirection() == y.getDirection() && x.getLightType() == y.getLightType();
	}

	@Override
	protected int computeHash(ILightRig obj)
	{
		// The hash uses only the fields valuesEqual compares, so equal rigs hash alike. The int
		// arithmetic wraps on overflow.
		return (-324743029 + EnumHelper.getHashCode(obj.getDirection())) * 486187739 + EnumHelper.getHashCode(obj.getLightType());
	}
}
