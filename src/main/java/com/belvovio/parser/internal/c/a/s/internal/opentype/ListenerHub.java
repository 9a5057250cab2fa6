/*
 * Keeps a list of glyph ids and tells listeners about changes. add stores the id and then calls
 * every pendingTables entry with the id wrapped in a ValueHolder. clear empties the list and then
 * calls every handlers entry. The public lists are created in the constructor, but callers can
 * replace them or set them to null, and a null list just means that notification is skipped.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

public class ListenerHub {
    public PendingTableList pendingTables;
    public ContextStack contextStack;
    public HandlerList handlers;
    private List<GlyphId> items = new List<GlyphId>();

    public ListenerHub() {
        pendingTables = new PendingTableList();
        contextStack = new ContextStack();
        handlers = new HandlerList();
    }

    public final void add(GlyphId item) {
        items.addItem(item);
        notifyAdded(item);
    }

    public final void clear() {
        items.clear();
        notifyCleared();
    }

    public final int size() {
        return items.size();
    }

    /**
     * Linear search by equals, so the GlyphId type's equals decides what matches; the iterator is
     * disposed if it implements IDisposable.
     */
    public final boolean contains(GlyphId item) {
        Iterator<GlyphId> enumerator;

        enumerator = items.iterator();
        try {
            while (enumerator.hasNext()) {
                if (enumerator.next().equals(item))
                    return true;
            }
        } finally {
            if (ObjectCasts.isInstance(enumerator, IDisposable.class)) {
                ((IDisposable) enumerator).dispose();
            }
        }
        return false;
    }

    public final IGenericEnumerator<GlyphId> iterator() {
        return items.iterator();
    }

    /// <summary>
    /// Notify all event listener that a glyph was added to the storage.
    /// </summary>
    /// <param name="item">The added Item.</param>
    private void notifyAdded(GlyphId item) {
        if (pendingTables != null) {
            // Listeners run in list order, after the new item is already stored, so they see it in
            // size and contains.
            for (int i = 0; i < pendingTables.size(); i++)
                pendingTables.get(i).invoke(this, new ValueHolder(item));
        }
    }

    /// <summary>
    /// Notify all event listener that a storage is empty.
    /// </summary>
    private void notifyCleared() {
        if (handlers != null) {
            for (int i = 0; i < handlers.size(); i++)
                handlers.get(i).invoke(this);
        }
    }
}
