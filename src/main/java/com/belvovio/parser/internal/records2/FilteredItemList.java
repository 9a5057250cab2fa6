/*
 * Holds the entries parsed from a LineFilter's data, keeping only those not marked excluded, in
 * parsed order. The constructor calls reload, so the list is filled as soon as it exists, and each
 * later reload rebuilds it from the source's current data.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

/**
 * Class that represents filtered list of items.
 */
public class FilteredItemList extends List<com.belvovio.parser.internal.c.a.s.internal.lists.ListEntry> {
    private LineFilter source;
    /**
     * Full parsed collection, excluded entries included; the list itself holds only the kept ones.
     */
    private com.belvovio.parser.internal.c.a.s.internal.lists.ListEntryCollection items;

    /**
     * Initializes new instance of FilteredItemList class.
     */
    public FilteredItemList(LineFilter source) {
        this.source = source;
        reload();
    }

    /**
     * Reloads the list of items from the source data, skipping excluded entries.
     */
    public final void reload() {
        // Clearing first makes a repeated reload replace the contents instead of appending
        // duplicates.
        this.clear();

        items = com.belvovio.parser.internal.c.a.s.internal.lists.ListEntryCollection.load(new com.belvovio.parser.internal.c.a.s.internal.streams.MemoryStream2(source.getData()));

        Iterator iterator = items.iterator();
        try {
            while (iterator.hasNext()) {
                com.belvovio.parser.internal.c.a.s.internal.lists.ListEntry entry = (com.belvovio.parser.internal.c.a.s.internal.lists.ListEntry) iterator.next();
                if (!entry.isExcluded()) {
                    addItem(entry);
                }
            }
        } finally {
            if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }
}
