/*
 * Gathers the direct children of a table cell element that are HtmlTableCellElement2 nodes into a
 * list, once, at construction. It serves them by index, by ID or NAME attribute, or through an
 * enumerator. The list is a snapshot, so later changes to the cell's children show up only in a
 * newly built collection.
 */
package com.belvovio.parser.internal.c.a.s.internal.html2;

import com.belvovio.parser.internal.bundled.dotnet.html.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.bundled.dotnet.html.Collections.Generic.List;
import com.belvovio.parser.internal.bundled.dotnet.html.ms.System.IDisposable;
import com.belvovio.parser.internal.bundled.dotnet.html.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlNode;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Element2;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Property;

import java.util.Iterator;

public class HtmlElementCollection extends CellNode {
    /**
     * Matching children in document order, filled once by the constructor and read by every
     * lookup.
     */
    private List<HtmlTableCellElement2> items;

    @Override
    public int getLength() {
        return this.items.size();
    }

    public HtmlElementCollection(HtmlTableCellElement element) {
        this.items = new List<>();
        // Walks siblings from the first child. Nodes for which castTo yields null are left out, so
        // only cell-type children are kept.
        for (Property item = element.getFirstChildNode(); item != null; item = item.getNextSibling()) {
            HtmlTableCellElement2 cell = ObjectCasts.castTo(item,
                    HtmlTableCellElement2.class);
            if (cell != null) {
                this.items.addItem(cell);
            }
        }
    }

    @Override
    public IGenericEnumerator<Element2> iterator() {
        return new Enumerator(this.items);
    }

    /**
     * Wraps the list's enumerator so callers receive items as Element2. Removal through it is not
     * supported.
     */
    private static class Enumerator implements IGenericEnumerator {
        private IGenericEnumerator<HtmlTableCellElement2> enumerator;

        public Enumerator(List<HtmlTableCellElement2> items) {
            // Holds a clone of a fresh list enumerator; dispose, hasNext and reset are all
            // forwarded to it.
            this.enumerator = items.iterator().Clone();
        }

        @Override
        public final void dispose() {
            this.enumerator.dispose();
        }

        @Override
        public final boolean hasNext() {
            return this.enumerator.hasNext();
        }

        @Override
        public final void reset() {
            this.enumerator.reset();
        }

        public final Element2 nextItem() {
            return this.enumerator.next();
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public Object next() {
            return nextItem();
        }
    }

    // Looks up a cell by its ID first, then by its NAME attribute.
    @Override
    public XmlNode namedItem(String name) {
        // Every cell's ID is checked before any NAME, so an ID match on a later cell wins over a
        // NAME match on an earlier one. When neither pass matches, null is returned.
        Iterator localIterator = this.items.iterator();
        HtmlTableCellElement2 item;
        try {
            while (localIterator.hasNext()) {
                item = (HtmlTableCellElement2) localIterator.next();
                String id = item.getAttributeValue("ID");
                // A cell without an ID gives null and is skipped. The comparison uses mode 5, the
                // same as the NAME pass.
                if ((id != null) && (StringHelper.equals(id, name, (short) 5))) {
                    return item;
                }
            }
        } finally {
            // Disposes the iterator when it supports IDisposable, including when a match returns
            // early from the loop.
            if (ObjectCasts.isDisposable(localIterator, IDisposable.class)) {
                ((IDisposable) localIterator).dispose();
            }
        }
        // A fresh iterator is needed because the first one was consumed and disposed.
        localIterator = this.items.iterator();
        try {
            while (localIterator.hasNext()) {
                item = (HtmlTableCellElement2) localIterator.next();
                String name2 = item.getAttributeValue("NAME");
                if ((name2 != null) && (StringHelper.equals(name2, name, (short) 5))) {
                    return item;
                }
            }
        } finally {
            if (ObjectCasts.isDisposable(localIterator, IDisposable.class)) {
                ((IDisposable) localIterator).dispose();
            }
        }
        return null;
    }

    @Override
    public Element2 item(int index) {
        // The index goes straight to the list, so bounds handling is the list's.
        return this.items.get_Item(index);
    }
}
