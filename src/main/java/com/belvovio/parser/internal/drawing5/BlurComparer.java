/*
 * Provides equality and hashing for IBlur values through one shared instance, comparing the grow
 * flags exactly and the radii through MiscUtils.sameDouble.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.BooleanHelper;
import com.belvovio.parser.internal.drawing5.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;

class BlurComparer extends ComparerBase<IBlur, BlurComparer>
{
	public static final BlurComparer instance = new BlurComparer();

	@Override
	protected boolean valuesEqual(IBlur x, IBlur y)
	{
		return x.getGrow() == y.getGrow()
			&& MiscUtils.sameDouble(x.getRadius(), y.getRadius());
	}

	@Override
	protected int computeHash(IBlur blur)
	{
		// Seeds the hash with the grow flag, then multiplies before adding the radius hash, so the
		// two fields are weighted differently; int overflow simply wraps.
		int hashCode = -324743029 + BooleanHelper.getHash(blur.getGrow());
		hashCode = hashCode * 486187739 + DoubleHelper.getHash(blur.getRadius());
		return hashCode;
	}

}
