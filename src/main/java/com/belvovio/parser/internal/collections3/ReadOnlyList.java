package com.belvovio.parser.internal.collections3;

import com.belvovio.parser.internal.c.a.e.system.collections.generic.IGenericEnumerator;
import com.belvovio.parser.internal.c.a.e.system.collections.generic.IGenericList;
import com.belvovio.parser.internal.c.a.e.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.e.system.exceptions.NotSupportedException;

/**
 * Represents a strongly typed read only list.
 * 
 * @param <T>
 *            The element type.
 */
public class ReadOnlyList<T> implements IGenericList<T> {

	/**
	 * Initializes a new instance of the class.
	 * 
	 * @param list
	 *            The list to wrap.
	 */
	public ReadOnlyList(IGenericList<T> list) {
		// Rejecting null here lets every member below delegate to the wrapped list without a
		// check.
		if (list == null) {
			throw new ArgumentNullException("list");
		}
		// Only the reference is kept, so changes made through the wrapped list show in this view.
		this.wrappedList = list;
	}

	/**
	 * The list to wrap.
	 */
	private IGenericList<T> wrappedList;

	// <summary>
	// Gets a value indicating whether the IList(Of T) is read-only.
	// </summary>
	// <value>true if the IList(Of T) is read-only; otherwise, false.</value>
	public boolean isReadOnly() {
		// Always true, matching the mutators in this class, which all throw.
		return true;
	}

	// <summary>
	// Throws a System.NotSupportedException.
	// </summary>
	public void clear() {
		// The mutators throw whatever the argument is, even on an empty list.
		throw new NotSupportedException();
	}

	// <summary>
	// Determines whether the ReadOnlyCollection(Of T) contains a specific
	// value.
	// </summary>
	// <param name="value">The object to locate in the IList(Of T).</param>
	// <returns>
	// true if the System.Object is found in the ReadOnlyCollection(Of
	// T); otherwise, false.
	// </returns>
	public boolean containsItem(T value) {
		return wrappedList.containsItem(value);
	}

	// <summary>
	// Throws a System.NotSupportedException.
	// </summary>
	// <param name="item">The item.</param>
	public void addItem(T item) {
		throw new NotSupportedException();
	}

	// <summary>
	// Throws a System.NotSupportedException.
	// </summary>
	// <param name="item">The item.</param>
	public boolean removeItem(T item) {
		throw new NotSupportedException();
	}

	// <summary>
	// Throws a System.NotSupportedException.
	// </summary>
	// <param name="index">The index.</param>
	// <param name="item">The item.</param>
	public void insertItem(int index, T item) {
		throw new NotSupportedException();
	}

	// <summary>
	// Gets the object at the specified index in the read-only list.
	// </summary>
	// <param name="index">The zero-based index of the item to retrieve.</param>
	// <returns>The value at the specified index in the read-only list.</returns>
	public T get_Item(int index) {
		// Range checks on index are left to the wrapped list.
		return (T) wrappedList.get_Item(index);
	}

	// <summary>
	// Gets the number of elements actually contained in the ReadOnlyCollection(Of
	// T).
	// </summary>
	// <value>
	// The number of elements actually contained in the
	// ReadOnlyCollection(Of T).
	// </value>
	public int size() {
		return wrappedList.size();
	}

	// <summary>
	// Determines the index of a specific item in the IList(Of T).
	// </summary>
	// <param name="value">The object to locate in the IList(Of T).</param>
	// <returns>The index of the item in the wrapped list.</returns>
	public int indexOfItem(T value) {
		return wrappedList.indexOfItem(value);
	}

	// <summary>
	// Returns an enumerator that iterates through the collection.
	// </summary>
	// <returns>
	// A System.Collections.Generic.IEnumerator(Of T) that can be used
	// to iterate through the collection.
	// </returns>
	public IGenericEnumerator<T> iterator() {
		// The enumerator comes straight from the wrapped list, and this view adds no guard to it.
		return wrappedList.iterator();
	}

	// <summary>
	// Copies the elements of the ReadOnlyCollection(Of T) to an Array,
	// starting at a particular Array index.
	// </summary>
	// <param name="array">
	// The one-dimensional Array that is the destination of the elements
	// copied from ReadOnlyCollection(Of T). The Array must have zero-based
	// indexing.
	// </param>
	// <param name="index">
	// The zero-based index in array at which copying starts.
	// </param>
	public void copyToTArray(T[] array, int index) {
		// Copying writes into the caller's array, not the wrapped list, so it is allowed.
		wrappedList.copyToTArray(array, index);
	}

	// <summary>
	// Throws a System.NotSupportedException.
	// </summary>
	// <value>The item.</value>
	public void set_Item(int index, T value) {
		// Throws like the other mutators, whatever index and value are.
		throw new NotSupportedException();
	}
}
