package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.compat.net.runtime.Collections.Generic.List;

/// <summary>
/// Ordered collection of items.
/// </summary>
public class ItemCollection {
    /// <summary>
    /// Items of the collection.
    /// </summary>
    private List<Dirtyable> items;

    /**
     * Keeps items in the order they were added. Duplicates and nulls are not checked.
     */
    public ItemCollection() {
        items = new List<Dirtyable>();
    }

    /// <summary>
    /// Adds item to the collection.
    /// </summary>
    /// <param name="item">Item to add.</param>
    public final void add(Dirtyable item) {
        items.addItem(item);
    }

    /// <summary>
    /// Gets number of items in the collection.
    /// </summary>
    /// <value>Number of items in the collection.</value>
    public final int size() {
        return items.size();
    }

    /// <summary>
    /// Gets the item at the specified index.
    /// </summary>
    /// <param name="i">The index.</param>
    /// <returns>Item at the specified index.</returns>
    public final Dirtyable get(int i) {
        // Nothing removes items, so an item stays at the index it was added at.
        return items.get_Item(i);
    }
}
