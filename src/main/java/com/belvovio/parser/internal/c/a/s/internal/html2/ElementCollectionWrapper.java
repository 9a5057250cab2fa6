/*
 * Presents an existing DOM node list through the option-collection interface by forwarding index,
 * length and enumeration calls straight to it. Nothing is copied, so the wrapper reflects the
 * list's current contents. Name lookup is handed to HtmlElementCollection2.findElement over the
 * same list.
 */
package com.belvovio.parser.internal.c.a.s.internal.html2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Element2;
import com.belvovio.parser.internal.c.a.s.internal.dom.DomNodeList;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlNode;

public class ElementCollectionWrapper extends OptionCollection2 {
    private final DomNodeList collection;

    public ElementCollectionWrapper(DomNodeList collection) {
        this.collection = collection;
    }

    @Override
    public Element2 getItem(int key) {
        return collection.getItem(key);
    }

    @Override
    public int getLength() {
        return collection.getLength();
    }

    @Override
    public IGenericEnumerator<Element2> iterator() {
        return collection.iterator();
    }

    @Override
    public XmlNode getNamedItem(String name) {
        return HtmlElementCollection2.findElement(name, collection);
    }
}
