/*
 * Typed list of StackEntry objects over CollectionBase's inner list; get_Item returns the same
 * casted item as getItem.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.drawing5.Collections.CollectionBase;

class SubtableCollection extends CollectionBase{
	public final StackEntry getItem(int index)
	{
		return (StackEntry)getInnerList().get_Item(index);
	}

	public void addItem5(StackEntry value)
	{
		getInnerList().addItem(value);
	}

	public SubtableCollection()
	{
	}

	@Override
	public Object get_Item(int index) {
		return getItem(index);
	}
}
