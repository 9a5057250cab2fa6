/*
 * Ordered list with a cursor index on the current item, -1 for none; inserts and removals shift
 * the cursor so it keeps its item, and get requires a current item.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.ListHelper;

import java.util.ArrayList;

final class CursorList<T> implements Cloneable
{
	private ArrayList<T> items;

	private int cursor;

	public CursorList()
	{
		items = new ArrayList<T>();
		cursor = -1;
	}

	/**
	 * Puts the item at the cursor slot, ahead of the current one, then bumps the cursor so it
	 * stays on that item: [a,b] at 1 becomes [a,x,b] at 2. On an empty list it appends and the
	 * cursor stays -1.
	 */
	public final void insertAfterCursor(T item)
	{
		if (items.size() == 0)
			addAfterCursor(item);
		else
		{
			checkCursor();
			items.add(cursor, item);
			cursor++;
		}
	}

	final void addAfterCursor(T item)
	{
		// Also true on an empty list, where the cursor is -1; the cursor itself is not moved.
		if (cursor == items.size() - 1)
			ListHelper.add(items, item);
		else
			items.add(cursor + 1, item);
	}

	final void removeCurrent()
	{
		checkCursor();
		Object current = items.get(cursor);
		items.remove(current);
		// Steps back when the last slot was removed, so removing from a one-item list leaves -1.
		if (cursor > items.size() - 1)
			cursor--;
	}

	final int getIndex()
	{
		return cursor;
	}

	final int getCount()
	{
		return items.size();
	}

	final T get(int index)
	{
		checkCursor();
		return items.get(index);
	}

	final boolean moveTo(T item)
	{
		int i;
		if ((i = items.indexOf(item)) == -1)
			return false;

		cursor = i;

		return true;
	}

	private void checkCursor()
	{
		if ((cursor < 0) || (cursor >= items.size()))
			throw new IllegalStateException("There is no current object.");
	}
}
