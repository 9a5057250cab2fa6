/*
 * Collects AttributeValue entries for a ValueTable in a growable array. takeItems hands them out
 * as an exact-size array, and clearItems releases them back to the table. Both reset count and
 * keep the backing array for reuse. copyTo and duplicate make builders share the same items array.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.ObjectHelper;
import com.belvovio.parser.internal.shared.email.mapi.system.Array;
import com.belvovio.parser.internal.shared.email.mapi.system.Struct;

import java.util.Arrays;

class ValueListBuilder extends Struct
{
	public ValueListBuilder()
	{
	}

	ValueListBuilder(ValueTable table)
	{
		this.table = table;
		this.items = null;
		this.count = 0;
	}

	ValueTable table;

	AttributeValue[] items;
    int count;

	final int getCount()
	{
		return count;
	}

	final AttributeValue getItem(int i)
	{
		return items[i];
	}

	final void addItem(AttributeValue defaultAttribute)
	{
		// Capacity starts at 4 and doubles when full, copying the first count entries: a fifth
		// value grows 4 to 8, and a ninth grows 8 to 16. The value is written into the element at
		// count with copyTo, and count then moves on.
		if (items == null)
		{
			items = (AttributeValue[])Array.unboxing(Array.createInstance(TypeHelper.typeOf(AttributeValue.class), 4));
		}
		else if (count == items.length)
		{
			AttributeValue[] old = items;
			items = (AttributeValue[])Array.unboxing(Array.createInstance(TypeHelper.typeOf(AttributeValue.class), count * 2));
			Array.copy(Array.boxing(old), 0, Array.boxing(items), 0, count);
		}
		defaultAttribute.copyTo(items[count++]);
	}

	final AttributeValue[] takeItems()
	{
		// Returns null when empty. Otherwise the caller gets the first count entries, and unlike
		// clearItems the builder does not free them.
		if (count == 0)
		{
			return null;
		}
		AttributeValue[] resp = (AttributeValue[])Array.unboxing(Array.createInstance(TypeHelper.typeOf(AttributeValue.class), count));
		Array.copy(Array.boxing(items), 0, Array.boxing(resp), 0, count);
		count = 0;
		return resp;
	}

	final void clearItems()
	{
		for (int i = 0; i < count; i++)
		{
			// Only entries that hold a value are passed, as copies, to table.freeValue.
			if (items[i].hasValue())
			{
				table.freeValue(items[i].copy());
			}
		}
		count = 0;
	}

	public void copyTo(ValueListBuilder me)
	{
		me.table = this.table;
		me.items = this.items;
		me.count = this.count;
	}

	public ValueListBuilder duplicate()
	{
		ValueListBuilder clone = new ValueListBuilder();
		copyTo(clone);
		return clone;
	}

	@Override
	public Object clone()
	{
		return (ValueListBuilder) duplicate();
	}

	/**
	 * Equality compares table and items with ObjectHelper.areEqual and count directly, while
	 * hashCode hashes the array contents.
	 */
	private boolean isSameList(ValueListBuilder me)
	{
		return ObjectHelper.areEqual(me.table, this.table) && ObjectHelper.areEqual(me.items, this.items) && me.count == this.count;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.table == null) ? 0 : this.table.hashCode());
		result = prime * result + Arrays.hashCode(this.items);
		result = prime * result + this.count;
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		assert (obj != null);
		if (ObjectHelper.referenceEquals(null, obj))
		{
			return false;
		}
		if (ObjectHelper.referenceEquals(this, obj))
		{
			return true;
		}
		if (!(obj instanceof ValueListBuilder))
		{
			return false;
		}
		return isSameList((ValueListBuilder) obj);
	}

	@Override
	public Object Clone()
	{
		return (Object) duplicate();
	}

	@Override
	public void CloneTo(Object dst)
	{
		copyTo((ValueListBuilder) dst);
	}
}
