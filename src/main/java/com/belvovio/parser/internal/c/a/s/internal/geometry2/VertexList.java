/*
 * Wraps a generic list of Vertex. GraphMatcher builds one list per region from the per-set vertex
 * copies, and MeshBuilder holds in one the vertices it adds to a model.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;

public final class VertexList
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

    public final Vertex get(int index)
    {
        return this.items.get_Item(index);
    }

    private List<Vertex> items;

    public VertexList()
    {
        items = new List<Vertex>();
    }
    public final void add(Vertex item)
    {
        this.items.addItem(item);
    }
    /**
     * Reads the count once before the loop, so adding a list to itself copies each item once.
     */
    public final void addAll(VertexList items)
    {
        int count = items.getCount();
        for (int i = 0; i < count; i++)
            this.items.addItem(items.get(i));
    }
    /**
     * The whole collection is handed to the wrapped list, whereas addAll copies from another
     * VertexList one get at a time.
     */
    public final void addRange(IGenericEnumerable<Vertex> collection)
    {
        this.items.addRange(collection);
    }
    public final void remove(Vertex item)
    {
        this.items.removeItem(item);
    }
    public final int indexOf(Vertex item)
    {
        return this.items.indexOf(item);
    }
    public final void clear()
    {
        this.items.clear();
    }
    public final void insert(int index, Vertex item)
    {
        this.items.insertItem(index, item);
    }
}
