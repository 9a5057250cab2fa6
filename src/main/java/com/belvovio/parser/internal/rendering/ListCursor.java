/*
 * Walks a List in both directions with a cursor that sits between elements; index is the position
 * of the element next() would return. next and previous record the element they return in
 * lastReturned, and remove and set act on that element. add inserts at the cursor and leaves
 * lastReturned unchanged.
 */
package com.belvovio.parser.internal.rendering;

import com.belvovio.parser.internal.bundled.dotnet.runtime.Collections.Generic.List;
import com.belvovio.parser.internal.bundled.dotnet.runtime.exceptions.InvalidOperationException;

public class ListCursor<T> implements ListIterator2<T>, ListNavigator<T>
{
    private int index = 0;
    private List<T> list;
    /**
     * -1 means no element is current; remove resets it to -1, so two removes in a row throw.
     */
    private int lastReturned = -1;

    public ListCursor(List<T> list)
    {
        this.list = list;
    }

    public ListCursor(List<T> list, int index)
    {
        this.list = list;
        this.index = index;
    }

    @Override
    public final void remove()
    {
        // Removal is allowed only after a call to next or previous, and removes the element last
        // returned by next or previous.
        if (lastReturned >= 0)
        {
            list.removeAt(lastReturned);
            // Removing an element before the cursor shifts the later ones left, so the cursor
            // follows them; after next() returned index 2, index is 3 and becomes 2.
            if (lastReturned < index)
                index -= 1;
            lastReturned = -1;
        }
        else
            throw new InvalidOperationException();
    }

    @Override
    public final void set(T obj)
    {
        // Replaces the element last returned by next or previous.
        list.set_Item(lastReturned, obj);
    }

    @Override
    public final void add(T obj)
    {
        // Inserts before the next element and steps past it, so a following next() returns the
        // element that was there before the insert.
        list.insertItem(index++, obj);
    }

    @Override
    public final boolean hasNext()
    {
        // Returns false for a null list.
        return list != null && index < list.size();
    }

    @Override
    public final T next()
    {
        if (index < list.size())
        {
            lastReturned = index;
            return list.get_Item(index++);
        }
        else
            throw new InvalidOperationException();
    }

    @Override
    public final boolean hasPrevious()
    {
        return index > 0 ? true : false;
    }

    @Override
    public final T previous()
    {
        if (index > 0)
        {
            lastReturned = index - 1;
            return list.get_Item(--index);
        }
        else
            throw new InvalidOperationException();
    }

    @Override
    public final int nextIndex()
    {
        return index;
    }

    @Override
    public final int previousIndex()
    {
        return index - 1;
    }
}
