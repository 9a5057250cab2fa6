/*
 * Defines value equality and hashing for ElementPlacement keys. Two keys are equal when their
 * location, size and rotation match under MiscUtils.sameFloat and both alignments are identical.
 * The hash combines the same fields in the same order.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.drawing5.ms.System.EnumHelper;
import com.belvovio.parser.internal.drawing5.ms.System.FloatHelper;

class ListLevelKeyComparer extends ComparerBase<ElementPlacement, ListLevelKeyComparer>
{
	/**
	 * The class declares no fields of its own, so this one shared instance can serve every caller.
	 */
	public static final ListLevelKeyComparer INSTANCE = new ListLevelKeyComparer();

	@Override
	protected boolean keysEqual(ElementPlacement x, ElementPlacement y)
	{
		// The float fields use MiscUtils.sameFloat rather than ==, and the two alignments are
		// compared with ==.
		return MiscUtils.sameFloat(x.getLocation().horizontal, y.getLocation().horizontal) && MiscUtils.sameFloat(x.getLocation().vertical, y.getLocation().vertical) && MiscUtils.sameFloat(x.getSize().width, y.getSize().width) && MiscUtils.sameFloat(x.getSize().height, y.getSize().height) && MiscUtils.sameFloat(x.getRotation(), y.getRotation()) && x.getHorizontalAlign() == y.getHorizontalAlign() && x.getVerticalAlign() == y.getVerticalAlign();
	}

	@Override
	protected int hashKey(ElementPlacement obj)
	{
		// The fields are folded in with a fixed seed and multiplier; the products overflow and
		// wrap around, which Java int arithmetic allows without error.
		int result = (int)-324743029 + obj.getLocation().hashCode();
		result = (int)(result * 486187739) + obj.getSize().hashCode();
		result = (int)(result * 486187739) + FloatHelper.getHash(obj.getRotation());
		result = (int)(result * 486187739) + EnumHelper.toUnsignedInt(obj.getHorizontalAlign());
		return (int)(result * 486187739) + EnumHelper.toUnsignedInt(obj.getVerticalAlign());
	}
}
