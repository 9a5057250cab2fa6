/*
 * Compares soft-edge effects by radius alone, and is meant to be used through the shared INSTANCE.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;

/**
 * Represents {@link ISoftEdge} 'value' equality comparer.
 */
class SoftEdgeComparer extends ComparerBase<ISoftEdge, SoftEdgeComparer>
{
	public static final SoftEdgeComparer INSTANCE = new SoftEdgeComparer();

	@Override
	protected boolean isEqual(ISoftEdge left, ISoftEdge right) 
	{
		// Two radii count as equal exactly when MiscUtils.sameFloat says so.
		return MiscUtils.sameFloat(left.getRadius(), right.getRadius());
	}

	@Override
	protected int hashOf(ISoftEdge obj) 
	{
		// The hash is built from the radius alone, offset by a fixed constant.
		return -324743029 + DoubleHelper.getHash(obj.getRadius());
	}
}
