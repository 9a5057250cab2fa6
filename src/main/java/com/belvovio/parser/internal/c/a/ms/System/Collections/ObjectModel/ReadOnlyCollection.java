/*
 * Wraps a list given at construction and presents it as a list that cannot be changed through the
 * wrapper. Reads such as size, indexing, search, copying and iteration are forwarded to the
 * wrapped list. Every member that would add, insert, remove, replace or clear throws
 * NotSupportedException. Changes made to the wrapped list by code that holds it show through this
 * wrapper.
 */
package com.belvovio.parser.internal.c.a.ms.System.Collections.ObjectModel;

import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.parser.internal.c.a.ms.System.NotSupportedException;
import com.belvovio.parser.internal.c.a.ms.System.DisposableAttribute;

/// <summary>
/// Provides the base class for a read-only generic collection.
/// </summary>
/// <typeparam name="T">
/// The type of the elements.
/// </typeparam>
@DisposableAttribute
public class ReadOnlyCollection<T> implements IGenericList<T>
{

    /// <summary>
    /// Gets the list containing the elements of the collection.
    /// </summary>
    private IGenericList<T> list;

    /// <summary>
    /// Initializes a new instance of the ReadOnlyCollection&lt;T&gt; class that is a read-only wrapper
    /// around the specified list.
    /// </summary>
    public ReadOnlyCollection(IGenericList<T> list)
    {
        // Refusing null here lets every forwarding method below dereference list without its own
        // check.
        if (list == null)
        {
            throw new ArgumentNullException("list");
        }
        this.list = list;
    }

    @Override
    public void addItem(T item)
    {
        throw new NotSupportedException();
    }

    @Override
    public void clear()
    {
        throw new NotSupportedException();
    }

    @Override
    public boolean containsItem(T value)
    {
        return list.containsItem(value);
    }

    @Override
    public void copyToTArray(T[] array, int index)
    {
        list.copyToTArray(array, index);
    }

    @Override
    public IGenericEnumerator<T> iterator()
    {
        return list.iterator();
    }

    @Override
    public int indexOfItem(T value)
    {
        return list.indexOfItem(value);
    }

    @Override
    public void insertItem(int index, T item)
    {
        throw new NotSupportedException();
    }

    @Override
    public boolean removeItem(T item)
    {
        throw new NotSupportedException();
    }

    @Override
    public void removeAt(int index)
    {
        throw new NotSupportedException();
    }

    @Override
    public int size()
    {
        return list.size();
    }

    /**
     * Gets the list used by this collections.
     */
    protected IGenericList<T> getItems()
    {
        // Returns the wrapped list itself, so a subclass can change contents that this class only
        // reads.
        return list;
    }

    @Override
    public T get_Item(int index)
    {
        return list.get_Item(index);
    }

    @Override
    public void set_Item(int index, T value)
    {
        throw new NotSupportedException();
    }

    @Override
    public boolean isReadOnly()
    {
        // Reports true whatever the wrapped list reports, because every mutator here throws.
        return true;
    }

    public int add(Object value)
    {
        throw new NotSupportedException();
    }

    public void insert(int index, Object value)
    {
        throw new NotSupportedException();
    }

    public void remove(Object value)
    {
        throw new NotSupportedException();
    }

    public boolean isSynchronized()
    {
        return false;
    }

    public Object getSyncRoot()
    {
        // The lock object is the wrapper itself, not one taken from the wrapped list.
        return this;
    }

    public boolean isFixedSize()
    {
        // Reports a fixed size because add, insert and remove all throw, though the count still
        // follows changes made to the wrapped list elsewhere.
        return true;
    }
}
