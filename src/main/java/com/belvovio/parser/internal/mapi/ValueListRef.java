/*
 * Refers to one entry of a ValueTable by index. It reads the entry's AttributeValue children,
 * resolves them to StoredValue through the table, and tracks the entry's reference count through
 * addRef and release.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.ObjectHelper;
import com.belvovio.parser.internal.shared.email.mapi.system.Struct;

class ValueListRef extends Struct
{
	public ValueListRef()
	{
	}

	ValueListRef(ValueTable table, int index)
	{
		this.table = table;
		this.index = index;
	}

	ValueTable table;
    int index;

	final AttributeValue createNode()
	{
		return new AttributeValue((byte) 4, index);
	}

	final int getIndex()
	{
		return index;
	}

	/**
	 * Reads values.length of the entry at index, so index must still address a stored entry.
	 */
	final int getChildCount()
	{
		return table.entries[index].values.length;
	}

	final AttributeValue getChild(int i)
	{
		return table.entries[index].values[i];
	}

	final StoredValue getChildValue(int i)
	{
		return table.getValue(table.entries[index].values[i].copy());
	}

	// Integer.MAX_VALUE marks an entry that is never reference counted
	final void addRef()
	{
		if (table.entries[index].refCount != Integer.MAX_VALUE)
		{
			table.entries[index].refCount++;
		}
	}

	final void release()
	{
		// Decrements the count and, when it reaches zero, passes a duplicate to table.releaseList.
		// The duplicate is taken before index becomes -1, so the table receives the real index.
		// Example: two references at count 2 each release, and only the second triggers
		// releaseList. index is reset even when the count stays above zero, so this reference no
		// longer addresses the entry.
		if (table.entries[index].refCount != Integer.MAX_VALUE && --table.entries[index].refCount == 0)
		{
			table.releaseList(duplicate());
		}
		index = -1;
	}

	public void copyTo(ValueListRef me)
	{
		me.table = this.table;
		me.index = this.index;
	}

	public ValueListRef duplicate()
	{
		ValueListRef clone = new ValueListRef();
		copyTo(clone);
		return clone;
	}

	@Override
	public Object clone()
	{
		return (ValueListRef) duplicate();
	}

	private boolean isSameRef(ValueListRef me)
	{
		return ObjectHelper.areEqual(me.table, this.table) && me.index == this.index;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + this.index;
		result = prime * result + ((this.table == null) ? 0 : this.table.hashCode());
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
		if (!(obj instanceof ValueListRef))
		{
			return false;
		}
		return isSameRef((ValueListRef) obj);
	}

	@Override
	public Object Clone()
	{
		return (Object) duplicate();
	}

	@Override
	public void CloneTo(Object dst)
	{
		copyTo((ValueListRef) dst);
	}
}
