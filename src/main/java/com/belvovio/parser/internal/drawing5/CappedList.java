/*
 * Keeps a list of RowData with a capacity, 100 unless given, that add does not enforce;
 * trimToCapacity drops the first item when the list is over it.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.core.office.drawing.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.ReadOnlyList;

final class CappedList
{
    private final int capacity;
    private final List<RowData> items;

    public CappedList()
    {
        this.items = new List<RowData>();
        this.capacity = 100;
    }

    public CappedList(int capacity)
    {
        this.items = new List<RowData>();
        this.capacity = capacity;
    }

    public final void clear()
    {
        items.clear();
    }

    public final void add(RowData rowData)
    {
        items.addItem(rowData);
    }

    public final ReadOnlyList<RowData> getItems()
    {
        return new ReadOnlyList<>(RowData.class, items);
    }

    public final void trimToCapacity()
    {
        // Removes one item per call, so a list two or more items over capacity stays over until
        // this is called again.
        if (items.size() > capacity)
        {
            items.removeAt(0);
        }
    }
}
