/*
 * Wraps an IGenericList and gives read access by forwarding each read to it, while every method
 * that would change the list throws ObjectDisposedException2 without reaching it. The wrapped list
 * is held by reference, so changes made to it through other references show through this view.
 */
package com.belvovio.parser.internal.c.a.p.internal.wrappers;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectDisposedException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Serializable2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.IEnumerator2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.IGenericList;

@Serializable2
public class ReadOnlyList<T> implements IGenericList<T>
{
    private IGenericList<T> items;

    public ReadOnlyList(IGenericList<T> items)
    {
        // A null list is refused at construction, so items is never null afterwards.
        if (items == null)
            throw new ArgumentNullException2("list");
        this.items = items;
    }

    public void addItem(T item)
    {
        throw new ObjectDisposedException2();
    }

    public void clear()
    {
        throw new ObjectDisposedException2();
    }

    public boolean containsItem(T value)
    {
        return items.containsItem(value);
    }

    public void copyToTArray(T[] array, int index)
    {
        items.copyToTArray(array, index);
    }

    public IEnumerator2<T> iterator()
    {
        return items.iterator();
    }

    public int indexOfItem(T value)
    {
        return items.indexOfItem(value);
    }

    public void insertItem(int index, T item)
    {
        throw new ObjectDisposedException2();
    }

    public boolean removeItem(T item)
    {
        throw new ObjectDisposedException2();
    }

    public void removeAt(int index)
    {
        throw new ObjectDisposedException2();
    }

    public int size()
    {
        return items.size();
    }

    protected IGenericList<T> getItems()
    {
        return items;
    }

    /**
     * Indexing is positional and goes straight to the wrapped list.
     */
    public T get_Item(int index)
    {
        return items.get_Item(index);
    }

    public void set_Item(int index, T value)
    {
        throw new ObjectDisposedException2();
    }

    /**
     * The view always reports read-only and fixed size, whatever the wrapped list reports.
     */
    public boolean isReadOnly()
    {
        return true;
    }

    public int add(Object item)
    {
        throw new ObjectDisposedException2();
    }

    public void insert(int index, Object item)
    {
        throw new ObjectDisposedException2();
    }

    public void remove(Object item)
    {
        throw new ObjectDisposedException2();
    }

    public boolean isSynchronized()
    {
        return false;
    }

    /**
     * Not synchronized, and the view itself serves as the sync root rather than the wrapped list's
     * root.
     */
    public Object getSyncRoot()
    {
        return this;
    }

    public boolean isFixedSize()
    {
        return true;
    }
}
