/*
 * Keeps an ordered list of FontName values under an owner FontName. Adding with replacement moves
 * a value to the end rather than holding it twice, and matching is by reference, not equals.
 * getName reads the owner's name. After dispose the list field is null, so the adding methods and
 * getItems have no list left to work on.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

/*package*/ class ItemList implements IDisposable {
    private FontName owner = null;
    private List<FontName> items = null;

    /*default*/ ItemList(FontName owner, FontName value) {
        this.owner = owner;
        items = new List<FontName>();
        add(value);
    }

    final void add(FontName value) {
        addReplacing(value, true);
    }

    /**
     * Null is ignored. With replace on, the loop walks back from the end: if no same reference is
     * found the value is just appended, otherwise the last earlier copy is removed first. Example:
     * [A, B, C] plus A gives [B, C, A]. With replace off, duplicates pile up.
     */
    final void addReplacing(FontName value, boolean replace) {
        if (value == null) {
            return;
        }

        if (replace) {
            // drop the last earlier occurrence so the value ends up at the end
            int index = items.size();
            do {
                if (index <= 0) {
                    items.addItem(value);
                    return;
                }
                --index;
            } while (value != items.get_Item(index));
            items.removeAt(index);
        }
        items.addItem(value);
    }

    /**
     * A null source does nothing. Items are added in source order under the same replace rule, and
     * the finally block disposes the iterator if it is IDisposable.
     */
    final void addAll(ItemList comparator, boolean replace) {
        if (comparator == null) {
            return;
        }

        Iterator<FontName> tempVar = comparator.items.iterator();
        try {
            while (tempVar.hasNext()) {
                addReplacing(tempVar.next(), replace);
            }
        } finally {
            if (ObjectCasts.isInstance(tempVar, IDisposable.class)) {
                ((IDisposable) tempVar).dispose();
            }
        }
    }

    @Override
    public final void dispose() {
        items.clear();
        items = null;
    }

    public final String getName() {
        return owner.getName();
    }

    final List<FontName> getItems() {
        return items;
    }
}
