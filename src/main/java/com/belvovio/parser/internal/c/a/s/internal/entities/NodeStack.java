/*
 * Keeps a stack of XmlElement values in a List whose last item is the top, and caches that item in
 * a separate field so peek needs no lookup. Each mutator that can change the last slot refreshes
 * the cache. Lookups by CssName walk the enumerator and compare each element's name info.
 */
package com.belvovio.parser.internal.c.a.s.internal.entities;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.enumerators.ListEnumerator2;
import com.belvovio.parser.internal.c.a.s.internal.dom.CssName;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlElement;

import java.util.Iterator;

public class NodeStack implements IGenericEnumerable<XmlElement> {
    private List<XmlElement> items = new List<XmlElement>();
    /**
     * Mirrors the last list item, or null when empty; push, pop, set, insert and remove each
     * refresh it, so any new mutator must do the same.
     */
    private XmlElement top;

    public final void push(XmlElement element) {
        top = element;
        items.addItem(element);
    }

    public final XmlElement pop() {
        // Read from the cache before removal; on an empty stack nothing is removed and the cached
        // null is returned.
        XmlElement result = top;
        if (items.size() > 0) {
            items.removeAt(items.size() - 1);
            top = items.size() == 0 ? null : items.get_Item(items.size() - 1);
        }
        return result;
    }

    public final XmlElement peek() {
        return top;
    }

    public final int size() {
        return items.size();
    }

    public final XmlElement get(int index) {
        return items.get_Item(index);
    }

    public final void set(int index, XmlElement value) {
        items.set_Item(index, value);
        if (index == items.size() - 1) {
            top = value;
        }
    }

    public final XmlElement first() {
        return items.size() == 0 ? null : items.get_Item(0);
    }

    public final boolean remove(XmlElement item) {
        if (items.removeItem(item)) {
            top = items.size() == 0 ? null : items.get_Item(items.size() - 1);
            return true;
        }
        return false;
    }

    public final boolean containsMatch(CssName name) {
        for (XmlElement item : this) {
            if (item.getNameInfo().isSameAs(name)) {
                return true;
            }
        }
        return false;
    }

    public final int indexOf(XmlElement item) {
        return items.indexOf(item);
    }

    public final void insert(int index, XmlElement item) {
        items.insertItem(index, item);
        // Only an insert at the end becomes the top: with size 3, insert(3, x) makes x the last of
        // four, while insert(0, x) leaves top alone.
        if (index == items.size() - 1) {
            top = item;
        }
    }

    public final XmlElement previous(XmlElement node) {
        int index = indexOf(node);
        // index < 1 covers both an absent node (-1) and the bottom element (0), which has no
        // predecessor.
        if (index < 1) {
            return null;
        }

        return get(index - 1);
    }

    public final XmlElement findMatch(CssName name) {
        Iterator<XmlElement> iterator = iterator();
        try {
            while (iterator.hasNext()) {
                XmlElement item = iterator.next();
                if (item.getNameInfo().isSameAs(name)) {
                    return item;
                }
            }
            return null;
        } finally {
            // Runs on both the match and no-match returns, disposing the enumerator when it is
            // IDisposable.
            if (ObjectCasts.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    @Override
    public final IGenericEnumerator<XmlElement> iterator() {
        return new ListEnumerator2(items);
    }
}
