/*
 * Gathers the direct children of a table whose node name equals a given type name, and serves them
 * as an indexed, enumerable collection that can also be searched by name. The list is filled once
 * in the constructor, so later changes to the table are not reflected. Lookup by name checks ID
 * attributes before NAME attributes. Enumeration goes through a small wrapper that adapts the
 * list's enumerator to the element type.
 */
package com.belvovio.parser.internal.c.a.s.internal.html2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Element2;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Property;
import com.belvovio.parser.internal.c.a.s.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlNode;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

public class ElementCollection extends CellNode {
    /**
     * Both next() and current() advance the underlying enumerator, so calling current() to peek
     * moves on to the next item.
     */
    private static class ElementEnumerator implements IGenericEnumerator {
        public ElementEnumerator(List<HtmlTableSectionElement> list) {
            enumerator = (list).iterator();
        }

        private IGenericEnumerator<HtmlTableSectionElement> enumerator;

        @Override
        public final void dispose() {
            enumerator.dispose();
        }

        @Override
        public final boolean hasNext() {
            return enumerator.hasNext();
        }

        @Override
        public final void reset() {
            enumerator.reset();
        }

        /**
         * Calls next on the underlying enumerator, so each call consumes one element.
         */
        public final Element2 current() {
            return enumerator.next();
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public Object next() {
            return this.current();
        }
    }

    /**
     * Snapshot of the matching children, in document order.
     */
    private List<HtmlTableSectionElement> items = new List<HtmlTableSectionElement>();

    public ElementCollection(TableElement2 table, String typeName) {
        // Walks only the immediate children through getNextSibling, not deeper descendants. Every
        // child whose name matches must be an HtmlTableSectionElement, or the cast throws
        // ClassCastException.
        for (Property node = table.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (StringHelper.areEqual(node.getName(), typeName)) {
                items.addItem((HtmlTableSectionElement) node);
            }
        }
    }

    @Override
    public int getLength() {
        return items.size();
    }

    @Override
    public IGenericEnumerator<Element2> iterator() {
        return new ElementEnumerator(items);
    }

    /**
     * Makes two full passes: the first matches the ID attribute and the second the NAME attribute.
     * For sections A(name="x") followed by B(id="x"), looking up "x" returns B, because the ID
     * pass finishes before any name is checked. Returns null when neither pass matches or when the
     * list is empty.
     */
    @Override
    public XmlNode getNamedItem(String idOrName) {
        Iterator iterator = items.iterator();
        try {
            while (iterator.hasNext()) {
                HtmlTableSectionElement item = (HtmlTableSectionElement) iterator.next();
                // Elements without an ID yield null here and are skipped.
                String id = item.getAttribute("ID");
                if (id != null && StringHelper.equalsWithComparison(id, idOrName, (short) 5)) {
                    return item;
                }
            }
        } finally {
            // The iterator is disposed in finally, even when a match returns early.
            if (TypeHelper.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        Iterator nameIterator = items.iterator();
        try {
            while (nameIterator.hasNext()) {
                HtmlTableSectionElement item = (HtmlTableSectionElement) nameIterator.next();
                String name = item.getAttribute("NAME");
                if (name != null && StringHelper.equalsWithComparison(name, idOrName, (short) 5)) {
                    return item;
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(nameIterator, IDisposable.class)) {
                ((IDisposable) nameIterator).dispose();
            }
        }
        return null;
    }

    @Override
    public Element2 getItem(int key) {
        return items.get_Item(key);
    }
}
