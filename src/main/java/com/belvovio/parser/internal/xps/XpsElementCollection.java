package com.belvovio.parser.internal.xps;

import java.util.ArrayList;
import java.util.List;

/// <summary>
/// Base collection.
/// </summary>
abstract public class XpsElementCollection<T extends XpsBaseElement> extends XpsBaseElement
{
	private List<T> items = new ArrayList<T>();

	/// <summary>
	/// Creates a new instance of the <see cref="XpsElementCollection{T}"/> class.
	/// </summary>
	XpsElementCollection(XpsDocumentContext parent)
	{	
		super(parent);
	}

	List<T> getItems() 
	{
		return items;
	}

	/**
	 * Adds deep copies bound to this collection's context rather than sharing the other
	 * collection's elements.
	 */
	@SuppressWarnings("unchecked")
	void addAllFrom(XpsElementCollection<T> other)
	{
		for (XpsBaseElement o : other.items)
		{
			addItem((T)o.copy(true, context));
		}
	}

	/// <summary>
	/// Appends an object to the end of the collection.
	/// </summary>
	/// <param name="item">The element to be appended.</param>
	/// <returns>The appended element.</returns>
	public T addItem(T item)
	{
		checkNotDisposed();
		item.checkNotDisposed();
		// The limit check uses the size after adding. Outside nested or compatibility mode, a
		// fifth item throws IndexOutOfBoundsException.
		context.checkDepthLimit(getCount() + 1);
		items.add(item);
		return item;
	}

	/// <summary>
	/// Removes an element from the collection.
	/// </summary>
	/// <param name="item">The element to be removed.</param>
	/// <returns>The removed element.</returns>
	public T removeItem(T item)
	{
		checkNotDisposed();
		item.checkNotDisposed();
		items.remove(item);
		return item;
	}

	/// <summary>
	/// Inserts an element into the collection at the specified index.
	/// </summary>
	/// <param name="index">The zero-based index at which element should be inserted.</param>
	/// <param name="item">The element to insert.</param>
	/// <returns>An inserted element.</returns>
	public T insertItem(int index, T item)
	{
		checkNotDisposed();
		item.checkNotDisposed();
		context.checkDepthLimit(getCount() + 1);
		// Inserting at index getCount() is allowed and appends the item.
		if (index < 0 || index > getCount())
			throw new IndexOutOfBoundsException("Index out of range: " + index + ".");
		items.add(index, item);
		return item;
	}

	/// <summary>
	/// Removes the element at the specified index of the collection.
	/// </summary>
	/// <param name="index">The zero-based index of the element to remove.</param>
	/// <returns>The removed element.</returns>
	public T removeItemAt(int index)
	{
		checkNotDisposed();
		// Checks the limit with the raw index, not index plus one as getItem does.
		context.checkDepthLimit(index);
		if (index < 0 || index >= getCount())
			throw new IndexOutOfBoundsException("Index out of range: " + index + ".");
		T item = items.get(index);
		items.remove(index);
		return item;
	}

	@Override
	void applyTo(XpsVisitor visitor)
	{
		for (XpsBaseElement item : items)
			item.applyTo(visitor);
	}

	public T getItem(int index)
	{
		checkNotDisposed();
		// Reading index 4 or beyond also counts as exceeding the limit when processing is at top
		// level.
		context.checkDepthLimit(index + 1);
		return items.get(index);
	}

	public int getCount()
	{
		checkNotDisposed();
		return items.size();
	}

	@Override
	void close()
	{
		for (T item : items)
		{
			item.close();
		}
		super.close();
	}
}
