/*
 * Wraps a generic list of Edge and adds bulk copies and sorted insertion; GraphMatcher uses it for
 * edge sets, and MeshBuilder uses it for its pending edges and the model's face list.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;

import java.util.Comparator;

public final class EdgeList
{
    public final int getCount()
    {
        return this.items.size();
    }

    public final int getCapacity()
    {
        return this.items.getCapacity();
    }
    public final void setCapacity(int tempItems)
    {
    	items.setCapacity(tempItems);
    }

    public final Edge get(int index)
    {
        return this.items.get_Item(index);
    }
    public final void set(int index, Edge tempItems)
    {
    	items.set_Item(index, tempItems);
    }

    private List<Edge> items;

    public EdgeList()
    {
        items = new List<Edge>();
    }

    public EdgeList(int capacity)
    {
        this.items = new List<Edge>(capacity);
    }
    public final void add(Edge item)
    {
        this.items.addItem(item);
    }
    /**
     * Reads the count once before the loop, so passing this list to itself copies each item once.
     */
    public final void addAll(EdgeList items)
    {
        int count = items.getCount();
        for (int i = 0; i < count; i++)
            this.items.addItem(items.get(i));
    }
    public final void remove(Edge item)
    {
        this.items.removeItem(item);
    }
    public final void sort(Comparator<Edge> comparer)
    {
        this.items.sort(comparer);
    }
    public final int binarySearch(Edge item)
    {
        return this.items.binarySearch(item);
    }
    public final void addRange(Edge[] items)
    {
        for (int i = 0; i < items.length; i++)
            this.items.addItem(items[i]);
    }
    public final void insert(int index, Edge item)
    {
        this.items.insertItem(index, item);
    }
    /**
     * The list must already be in the order that binarySearch uses. A miss returns
     * ~insertionPoint, so in [2, 5, 8] adding 6 gets -3 and is inserted at index 2. A hit on 5 at
     * index 1 puts the new item at index 2, just after the match. With duplicates, the item goes
     * after whichever equal element the search hit.
     */
    public final void insertSorted(Edge item)
    {
        int i = binarySearch(item);
        if (i < 0)
        {
            insert(~i, item);
        }
        else
            insert(i + 1, item);
    }
    public final void clear()
    {
        this.items.clear();
    }
}
