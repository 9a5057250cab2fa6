/*
 * Stores PointD2 values in a list presized from the given capacity. addItem stores a copy of each
 * point, while getItem returns the stored instance itself.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry2;

import com.belvovio.parser.internal.core.shared.runtime.Collections.Generic.List;

final class PointList {

	private List<PointD2> items;

	public final int getCount()
	{
		return items.size();
	}

	public final PointD2 getItem(int index)
	{
		return items.get_Item(index);
	}

	public PointList(int capacity)
	{
		items = new List<PointD2>(capacity);
	}

	public final void addItem(PointD2 p1)
	{
		items.addItem(p1.copy());
	}
}
