/*
 * Reads an optional "w:lastValue" attribute and a sequence of listItem children, each parsed into
 * a DisplayValueElement, and writes them back under the "w" prefix. The attribute and the child
 * name share one KEYS table: index 0 is the attribute key, matched on the full attribute name, and
 * index 1 is the child key, matched on local name. Children are kept and written in the order they
 * were read.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class ListItemsElement extends OoxmlHelper {
    /**
     * Initializes a new instance of the {@link ListItemsElement} class.
     *
     * @param reader XML reader
     */
    public ListItemsElement(final XmlReader2 reader) {
        // The list is created before reading so children can be appended as soon as they are
        // found; the no-argument constructor does the same, so writeTo never iterates a null list.
        initListItems();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (KEYS.indexOf(name)) {
                    case 0: {
                        // The lookup key is "w:lastValue", the same form in which the value is
                        // written.
                        lastValue = value;
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                // Local names are used here, so a listItem child is found whatever its prefix; on
                // output it always gets the "w" prefix.
                switch (KEYS.indexOf(reader.getLocalName())) {
                    case 1: {
                        final DisplayValueElement displayValueElement = new DisplayValueElement(reader);
                        listItems.addItem(displayValueElement);
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    /**
     * Initializes a new instance of the {@link ListItemsElement} class.
     */
    public ListItemsElement() {
        initListItems();
    }

    /**
     * Initializes "listItems" field
     */
    private void initListItems() {
        listItems = new List<DisplayValueElement>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, final String localName) {
        writer.writeStartElement(prefix, localName, null);
        // A null lastValue means the attribute was absent, and it stays absent on output.
        if (lastValue != null) {
            writer.writeMappedAttribute("w:lastValue", lastValue);
        }
        Iterator<DisplayValueElement> iterator = listItems.iterator();
        // The finally block disposes the iterator when it implements IDisposable, including when
        // writing an item throws.
        try {
            while (iterator.hasNext()) {
                iterator.next().writeTo("w", writer, "listItem");
            }
        } finally {
            // dispose the enumerator when it supports it
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        writer.writeEndElement();
    }

    private String lastValue;
    private List<DisplayValueElement> listItems;

    private static final NameTable KEYS = new NameTable(
            "w:lastValue",
            "listItem");
}
