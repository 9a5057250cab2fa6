/*
 * Exposes an ObjectList of ProtocolStatistics through the typed Collection2 and the
 * UntypedCollection interfaces; each untyped method casts its argument and delegates to the typed
 * overload. Lookups, copying, size and enumeration read the list directly, while add, clear and
 * remove throw NotSupportedException2 whenever isReadOnly is true, which it is here.
 */
package com.belvovio.parser.internal.network;

import com.belvovio.parser.internal.collections.Enumerator;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2;
import com.belvovio.parser.internal.common.shared.platform.internal.generic.Collection2;
import com.belvovio.parser.internal.common.shared.platform.internal.generic.Cursor;
import com.belvovio.parser.internal.common.shared.platform.internal.generic.ObjectList;
import com.belvovio.parser.internal.common.shared.platform.internal.generic.UntypedCollection;

import java.util.Iterator;

public class StatisticsCollection implements Collection2<ProtocolStatistics>, UntypedCollection
{
	/**
	 * Starts empty; the class declares no constructor, so any caller can create one through the
	 * implicit public constructor.
	 */
	private ObjectList<ProtocolStatistics> items = new ObjectList<ProtocolStatistics>();

	public void add(ProtocolStatistics value)
	{
		if (isReadOnly())
		{
			throw new NotSupportedException2("The collection is read-only.");
		}
		items.addItem(value);
	}

	public void clear()
	{
		if (isReadOnly())
		{
			throw new NotSupportedException2("The collection is read-only.");
		}
		items.clear();
	}

	public boolean contains(ProtocolStatistics item)
	{
		return items.containsItem(item);
	}

	public void copyTo(ProtocolStatistics[] array, int arrayIndex)
	{
		items.copyTo(array, arrayIndex);
	}

	public Cursor<ProtocolStatistics> getEnumerator()
	{
		return items.getEnumerator();
	}

	public boolean remove(ProtocolStatistics item)
	{
		if (isReadOnly())
		{
			throw new NotSupportedException2("The collection is read-only.");
		}
		return items.removeItem(item);
	}

	public int size()
	{
		return items.size();
	}

	/**
	 * Returns true unconditionally; overriding it in a subclass is the only way the guarded
	 * mutators can reach the list.
	 */
	public boolean isReadOnly()
	{
		return true;
	}

	public ProtocolStatistics get(int index)
	{
		// Index checking is left to ObjectList.getItem.
		return items.getItem(index);
	}
	
	@Override
	public boolean remove(Object item)
	{
		return remove((ProtocolStatistics)item);
	}
	
	@Override
	public void copyTo(Object[] array, int arrayIndex)
	{
		copyTo((ProtocolStatistics[])array, arrayIndex);
	}

	@Override
	public boolean contains(Object item)
	{
		return contains((ProtocolStatistics)item);
	}

	@Override
	public void add(Object value)
	{
		// Casting first means a wrong-typed value raises ClassCastException rather than the
		// read-only error.
		add((ProtocolStatistics)value);
	}
	
	@Override
	public Enumerator getGenericEnumerator()
	{
		return getEnumerator();
	}

	@Override
	public Iterator iterator()
	{
		return getEnumerator();
	}
}
