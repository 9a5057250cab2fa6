/*
 * Wraps an ObjectList of AddressEntry items behind both a typed Collection2 and an
 * UntypedCollection view, and each untyped call casts its argument and goes through the typed
 * method. Reads go straight to the list, while add, clear and remove first ask isReadOnly, which
 * returns true here, so they throw NotSupportedException2 before touching the list.
 */
package com.belvovio.parser.internal.network;

import com.belvovio.parser.internal.collections.Enumerator;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2;
import com.belvovio.parser.internal.common.shared.platform.internal.generic.Collection2;
import com.belvovio.parser.internal.common.shared.platform.internal.generic.Cursor;
import com.belvovio.parser.internal.common.shared.platform.internal.generic.ObjectList;
import com.belvovio.parser.internal.common.shared.platform.internal.generic.UntypedCollection;

import java.util.Iterator;

public class AddressEntryCollection implements Collection2<AddressEntry>, UntypedCollection
{
	private ObjectList<AddressEntry> items = new ObjectList<AddressEntry>();

	/**
	 * Protected, so instances come only from subclasses or from this package.
	 */
	protected AddressEntryCollection()
	{
	}

	public void add(AddressEntry value)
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

	public boolean contains(AddressEntry item)
	{
		return items.containsItem(item);
	}

	public void copyTo(AddressEntry[] array, int arrayIndex)
	{
		items.copyTo(array, arrayIndex);
	}

	public Cursor<AddressEntry> getEnumerator()
	{
		return items.getEnumerator();
	}

	public boolean remove(AddressEntry item)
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
	 * Hard-wired to true; because the method is not final, a subclass may override it to let the
	 * mutators reach the list.
	 */
	public boolean isReadOnly()
	{
		return true;
	}
	
	public AddressEntry get(int index)
	{
		return items.getItem(index);
	}
	
	@Override
	public boolean remove(Object item)
	{
		// A non-AddressEntry argument fails here with ClassCastException before the read-only
		// check runs.
		return remove((AddressEntry)item);
	}
	
	@Override
	public void copyTo(Object[] array, int arrayIndex)
	{
		// The array must be an AddressEntry[] at runtime; a plain Object[] throws
		// ClassCastException.
		copyTo((AddressEntry[])array, arrayIndex);
	}

	@Override
	public boolean contains(Object item)
	{
		return contains((AddressEntry)item);
	}

	@Override
	public void add(Object value)
	{
		add((AddressEntry)value);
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
