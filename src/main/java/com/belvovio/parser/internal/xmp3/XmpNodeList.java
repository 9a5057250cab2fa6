/*
 * Holds XmpSchema items, copies them out as an array and finds one by its namespace URI.
 */
package com.belvovio.parser.internal.xmp3;

import com.belvovio.parser.internal.core.ported.shared.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.core.ported.shared.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.core.ported.shared.Collections.Generic.List;
import com.belvovio.parser.internal.core.ported.shared.ms.System.IDisposable;
import com.belvovio.parser.internal.core.ported.shared.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

import java.util.Iterator;

public final class XmpNodeList implements IGenericEnumerable<XmpSchema> {
    private final List<XmpSchema> items = new List<XmpSchema>();

    public final void add(XmpSchema item) {
        items.addItem(item);
    }

    public final XmpSchema[] getItems() {
        return items.toArray(new XmpSchema[0]);
    }

    /**
     * Returns the first item whose namespace URI StringHelper.compare with mode 5 finds equal to
     * name, or null when none does. The finally block disposes the iterator when it is
     * IDisposable, even on the early return.
     */
    public final XmpSchema findByName(String name) {
        Iterator<XmpSchema> iterator = items.iterator();
        try {
            while (iterator.hasNext()) {
                XmpSchema item = iterator.next();

                if (StringHelper.compare(item.getNamespaceUri(), name, (short) 5))
                    return item;
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        return null;
    }

    @Override
    public final IGenericEnumerator<XmpSchema> iterator() {
        // Iterates the backing list directly; unlike findByName, it leaves disposing the iterator
        // to the caller.
        return items.iterator();
    }
}
