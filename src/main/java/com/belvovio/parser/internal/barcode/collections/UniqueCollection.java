package com.belvovio.parser.internal.barcode.collections;

import com.belvovio.parser.internal.shaded.barcode.engine.internal.util.Collection2;
import com.belvovio.parser.internal.shaded.barcode.engine.internal.util.Cursor;
import com.belvovio.parser.internal.shaded.barcode.engine.internal.util.ObjectList;
import com.belvovio.parser.internal.collections.Enumerator;

import java.util.Iterator;

/*
	<summary>
	Collection unique items storage.
</summary>
	<typeparam name="T">Item type.</typeparam>
*/
public final class UniqueCollection<T> implements Collection2<T>, Cursor<T>
{

	private final ObjectList<T> items = new ObjectList<T>();

	private Cursor<T> current;

	private Cursor<T> currentCursor()
	{
		if (current == null)
		{
			current = items.listCursor();
		}
		return current;
	}

	/*
		<summary>
		Gets the number of elements contained in the collection.
	</summary>
		<returns>The number of elements contained in the collection.</returns>
	*/
	public int size()
	{
		return items.size();
	}

	/*
		<summary>
		Adds an object to the sequence unless it is already present.
	</summary>
		<param name="item">The object to be added to the sequence.</param>
	*/
	public boolean add(T item)
	{
		// Duplicates are found with a linear search, so each add costs O(n).
		if (items.containsItem(item))
		{
			return false;
		}
		items.addItem(item);
		return true;
	}

	public void remove2(T item)
	{
		if (items.containsItem(item))
		{
			items.removeItem(item);
		}
	}

	/*
		<summary>
		Returns the element of a sequence at a specified index.
	</summary>
		<param name="index">The zero-based index of the element to be returned.</param>
		<returns>The element of the sequence at the specified position.</returns>
	*/
	public T get(int index)
	{
		return items.getItem(index);
	}

	@Override
	public int hashCode()
	{
		return items.hashCode();
	}

	@Override
	public void clear()
	{
		items.clear();
	}

	@Override
	public boolean equals(Object obj)
	{
		return obj instanceof UniqueCollection ? items.equals(((UniqueCollection<?>) obj).items) : items.equals(obj);
	}

	@Override
	public boolean hasNext()
	{
		return currentCursor().hasNext();
	}

	@Override
	public void removeCurrent()
	{
		currentCursor().removeCurrent();
	}

	@Override
	public T next()
	{
		return currentCursor().next();
	}

	@Override
	public Cursor<T> cursor()
	{
		return items.listCursor();
	}

	/**
	 * Removal through the iterator interface is not allowed. Use remove2 or a cursor's
	 * removeCurrent.
	 */
	@Override
	public void remove()
	{
		throw new UnsupportedOperationException();
	}
	
	@Override
	public Enumerator enumerate()
	{
		return this.cursor();
	}

	@Override
	public Iterator<T> iterator()
	{
		return this.cursor();
	}
}
