/*
 * Presents a list of g values as a list of java.util.Date, converting each element through
 * DateConverter in both directions while holding a reference to the wrapped list. Writes, removals
 * and iteration go straight to that list, so changes made through either view are shared.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.collections.generic.e;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.g;
import com.belvovio.parser.internal.c.a.e.s.exceptions.J;

import java.util.Date;

public class DateTimeListWrapper implements g<Date>
{
	/**
	 * Passes every iterator call to the wrapped iterator and converts only the values handed out
	 * by next.
	 */
	class DateIterator implements e
	{
		private final e<com.belvovio.parser.internal.c.a.e.s.g> source;

		public DateIterator(e<com.belvovio.parser.internal.c.a.e.s.g> source)
		{
			this.source = source;
		}

		@Override
		public boolean hasNext()
		{
			return source.hasNext();
		}

		@Override
		public void reset()
		{
			source.reset();
		}

		@Override
		public void remove()
		{
			source.remove();
		}

		@Override
		public void dispose()
		{
			source.dispose();
		}

		public Date nextDate()
		{
			return DateConverter.convert(source.next());
		}

		@Override
		public Object next()
		{
			return nextDate();
		}
	}

	private final g<com.belvovio.parser.internal.c.a.e.s.g> items;

	public DateTimeListWrapper(g<com.belvovio.parser.internal.c.a.e.s.g> instance)
	{
		items = instance;
	}

	@Override
	public void addItem(Date item)
	{
		items.addItem(DateConverter.convert(item));
	}

	@Override
	public void clear()
	{
		items.clear();
	}

	@Override
	public boolean containsItem(Date item)
	{
		com.belvovio.parser.internal.c.a.e.s.g compare = DateConverter.convert(item);

		// Compares each stored value, after bAY, with the converted argument instead of calling
		// the wrapped list's containsItem.
		for (com.belvovio.parser.internal.c.a.e.s.g date : items)
		{
			if (date.bAY().equals(compare))
				return true;
		}

		return false;
	}

	@Override
	public void copyToTArray(Date[] array, int arrayIndex)
	{
		throw new J();
	}

	@Override
	public boolean isReadOnly()
	{
		return items.isReadOnly();
	}

	@Override
	public boolean removeItem(Date item)
	{
		// Returns whatever the wrapped list reports for the converted value.
		return items.removeItem(DateConverter.convert(item));
	}

	@Override
	public int size()
	{
		return items.size();
	}

	@Override
	public e<Date> iterator()
	{
		return new DateIterator(items.iterator());
	}

	@Override
	public Date get_Item(int index)
	{
		// Index checks, and the exceptions they raise, come from the wrapped list.
		return DateConverter.convert(items.get_Item(index));

	}

	@Override
	public int indexOfItem(Date item)
	{
		return -1;
	}

	@Override
	public void insertItem(int index, Date item)
	{
		// An out-of-range index fails in the wrapped list, after the value has already been
		// converted.
		items.insertItem(index, DateConverter.convert(item));
	}

	@Override
	public void removeAt(int index)
	{
		items.removeAt(index);
	}

	@Override
	public void set_Item(int index, Date value)
	{
		items.set_Item(index, DateConverter.convert(value));
	}
}
