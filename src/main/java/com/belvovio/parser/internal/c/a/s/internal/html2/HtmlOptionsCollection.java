/*
 * Presents a Reference of elements as a CellNode collection, delegating length, iteration and
 * index lookup to it, and adds lookup by identifier. findOption makes two passes over the list,
 * first comparing the ID attribute and then the NAME attribute, each through
 * StringHelper.equalsWithComparison with mode 5. An ID match anywhere in the list therefore wins
 * over a NAME match that comes earlier.
 */
package com.belvovio.parser.internal.c.a.s.internal.html2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlNode;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Element2;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Reference;

import java.util.Iterator;

/// <summary>
/// Represents collection of options in form select field.
/// </summary>
public class HtmlOptionsCollection extends CellNode {

    private final Reference elements;

    public HtmlOptionsCollection(HtmlTableSectionElement element, Reference list) {
        this.elements = list;
    }

    @Override
    public int getLength() {
        return elements.getCount();
    }

    @Override
    public IGenericEnumerator<Element2> iterator() {
        return elements.iterator();
    }

    @Override
    public XmlNode namedItem(String value) {
        return findOption(elements, value);
    }

    /**
     * Searches the option element in specified collection, first by its ID and then by its NAME.
     *
     * @param list The elements reference.
     * @param id   The element Id.
     * @return The element or <c>null</c>.
     */
    public static XmlNode findOption(Reference list, String id) {
        // A null list yields null rather than an exception.
        if (list == null) {
            return null;
        }

        Iterator enumerator = list.iterator();
        try {
            while (enumerator.hasNext()) {
                // Each element is cast to HtmlTableCellElement, so a list holding any other type
                // throws ClassCastException; elements without the attribute are skipped.
                HtmlTableCellElement current = (HtmlTableCellElement) enumerator.next();
                String attr = current.getAttribute("ID");
                if (attr != null && StringHelper.equalsWithComparison(attr, id, (short) 5)) {
                    return current;
                }

            }
        } finally {
            // The iterator is disposed in finally when it implements IDisposable, even if a cast
            // or comparison throws.
            if (ObjectCasts.isInstance(enumerator, IDisposable.class)) {
                ((IDisposable) enumerator).dispose();
            }
        }

        // A fresh iterator is needed because the first is exhausted; e.g. for [A with NAME=x, B
        // with ID=x], looking up x returns B, since the ID pass runs first.
        enumerator = list.iterator();
        try {
            while (enumerator.hasNext()) {
                HtmlTableCellElement current = (HtmlTableCellElement) enumerator.next();
                String attr = current.getAttribute("NAME");
                if (attr != null && StringHelper.equalsWithComparison(attr, id, (short) 5)) {
                    return current;
                }

            }
        } finally {
            if (ObjectCasts.isInstance(enumerator, IDisposable.class)) {
                ((IDisposable) enumerator).dispose();
            }
        }

        return null;
    }

    @Override
    public Element2 item(int index) {
        return elements.getItem(index);
    }
}
