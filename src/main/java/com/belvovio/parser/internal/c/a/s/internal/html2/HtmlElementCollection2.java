/*
 * Adapts a Reference of elements to the CellNode collection shape. Count, iteration and indexed
 * access pass straight through to the wrapped Reference. Lookup by name scans it twice: first
 * comparing an "ID" attribute, then a "NAME" one. The static findElement works on any Reference,
 * and the instance findElement delegates to it with the wrapped elements.
 */
package com.belvovio.parser.internal.c.a.s.internal.html2;

import com.belvovio.parser.internal.ported.dotnet.runtime.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlNode;
import com.belvovio.parser.internal.ported.dotnet.runtime.internal.nodes.Attribute;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Element2;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Reference;
import com.belvovio.parser.internal.ported.dotnet.runtime.ms.System.IDisposable;
import com.belvovio.parser.internal.ported.dotnet.runtime.ms.System.StringHelper;

import java.util.Iterator;

public class HtmlElementCollection2 extends CellNode {
    public HtmlElementCollection2(Reference elements) {
        this.elements = elements;
    }

    /**
     * Stored as given in the constructor and never copied here.
     */
    private Reference elements;

    @Override
    public int count() {
        return this.elements.count();
    }

    @Override
    public IGenericEnumerator<Element2> iterator() {
        return this.elements.iterator();

    }

    @Override
    public XmlNode findElement(String name) {
        return HtmlElementCollection2.findElement(name, this.elements);
    }

    /**
     * Returns the first item in iteration order for which the "ID" attribute lookup yields a value
     * equal to name. Only if no item matches is the "NAME" pass tried, so an ID match late in the
     * list wins over an earlier NAME match. Attributes with null values are skipped, and null is
     * returned when neither pass matches.
     */
    public static XmlNode findElement(String name, Reference references) {
        // Match on the ID attribute first, then fall back to NAME.
        Iterator<Element2> it = references.iterator();
        try {
            while (it.hasNext()) {
                Element2 el = it.next();
                Attribute attr = el.getDocument().getAttribute("ID");
                if (attr != null &&
                        attr.getValue() != null &&
                        StringHelper.equals(attr.getValue(),
                                name,
                                (short) 5))
                    return (XmlNode) (el);
            }
        } finally {
            // Disposes the iterator when it is IDisposable, including when a match returns early
            // from the loop.
            if (ObjectCasts.isDisposable(it, IDisposable.class))
                ((IDisposable) (it)).dispose();
        }

        // A fresh iterator restarts from the first element for the NAME pass.
        it = references.iterator();
        try {
            while (it.hasNext()) {
                Element2 el = it.next();
                Attribute attr = el.getDocument().getAttribute("NAME");
                if (attr != null &&
                        attr.getValue() != null &&
                        StringHelper.equals(attr.getValue(),
                                name,
                                (short) 5))
                    return (XmlNode) (el);
            }
        } finally {
            if (ObjectCasts.isDisposable(it, IDisposable.class))
                ((IDisposable) (it)).dispose();
        }
        return null;
    }

    @Override
    public Element2 getItem(int index) {
        return this.elements.getItem(index);
    }
}
