/*
 * A list of g values with Date accessors that wrap the raw g accessors, converting with g.f on the
 * way in and g.E on the way out. Stored items pass through bAZ in the copy constructor, setRawItem
 * and both addRange overloads. Equality ignores order: two collections are equal when they hold
 * the same values the same number of times.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.ht.b;
import com.belvovio.parser.internal.c.a.e.s.collections.objectmodel.a_2;
import com.belvovio.parser.internal.c.a.e.s.g;

public class DateCollection extends a_2<g>
{
	DateCollection()
	{

	}

	/**
	 * Lets the copy constructor take null and copy from an empty collection instead.
	 */
	private DateCollection nonNull(DateCollection collection)
	{
		if (collection == null)
		{
			return new DateCollection();
		}
		else
		{
			return collection;
		}
	}

	DateCollection(DateCollection collection)
	{
		for (g dateTime : nonNull(collection))
		{
			// Each copied item goes through bAZ before it is stored.
			get_Items().addItem(dateTime.bAZ());
		}
	}

	g getRawItem(int i)
	{
		return super.get_Item(i);
	}

	void setRawItem(int i, g value)
	{
		super.set_Item(i, value.bAZ());
	}

	public java.util.Date getItem(int index)
	{
		return g.E(getRawItem(index));
	}

	public void setItem(int index, java.util.Date value)
	{
		setRawItem(index, g.f(value));
	}

	public void add_Item(java.util.Date value)
	{
		addItem(g.f(value));
	}

	public void addRange(Iterable c)
	{
		for (Object o : c)
		{
			if (o instanceof java.util.Date)
			{
				get_Items().addItem(g.f((java.util.Date) o));
			}
			else
			{
				// Any element that is not a Date is cast to g, so other element types throw
				// ClassCastException.
				get_Items().addItem(((g) o).bAZ());
			}
		}
	}

	public void addRange(a_2 c)
	{
		for (Object o : c)
		{
			if (o instanceof java.util.Date)
			{
				get_Items().addItem(g.f((java.util.Date) o));
			}
			else
			{
				get_Items().addItem(((g) o).bAZ());
			}
		}
	}

	public void sort()
	{
		com.belvovio.parser.internal.c.a.e.s.collections.a_2.b(getIList()).sort();
	}

	public boolean equals(DateCollection other)
	{
		if (com.belvovio.parser.internal.c.a.e.i.b.g.b(null, other))
			return false;
		if (com.belvovio.parser.internal.c.a.e.i.b.g.b(this, other))
			return true;
		if (size() != other.size())
			return false;

		// Works on a copy of other so each matched item can be removed, letting every element
		// match at most once; for example [d1, d1] against [d1, d2] fails on the second d1.
		DateCollection collection = new DateCollection(other);

		for (int i = 0; i < size(); i++)
		{
			boolean isEquals = false;
			for (int j = 0; j < collection.size(); j++)
			{
				if (get_Item(i).equals(collection.get_Item(j).bAZ()))
				{
					isEquals = true;
					collection.removeAt(j);
					break;
				}
			}

			if (!isEquals)
				return false;
		}

		return true;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (com.belvovio.parser.internal.c.a.e.i.b.g.b(null, obj))
			return false;
		if (com.belvovio.parser.internal.c.a.e.i.b.g.b(this, obj))
			return true;
		// The cast below runs only after this type comparison with DateCollection passes.
		if (com.belvovio.parser.internal.c.a.e.i.b.g.av(obj) != b.p(DateCollection.class))
			return false;
		return equals((DateCollection) obj);
	}

	@Override
	public int hashCode()
	{
		return 0;
	}
}
