/*
 * Keeps an ordered mix of filter-or and filter-condition children, each stored under its element
 * name, and writes them back in that order. The reading constructor turns each known child into a
 * FilterList or a DatabaseFilterCondition. writeTo casts each stored value by its name and passes
 * "table" together with that name to the child's writeTo.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class FilterList2 extends ElementBase {
    /**
     * Insertion order is output order; only the XML constructor fills the list, so an instance
     * from the no-argument constructor writes an empty element.
     */
    private List<NamedObject> items; 

    private static final NameTable ATTRIBUTES = new NameTable(
            "filter-or",
            "filter-condition"
    );

    public FilterList2(final XmlReader2 reader) {
        initItems();

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 elementReader) {
                // Unknown children return false and are not stored; repeated ones, such as several
                // filter-condition elements, each get their own entry.
                switch (ATTRIBUTES.indexOf(reader.getLocalName())) {
                    case 0:
                        FilterList filterOr = new FilterList(reader);
                        FilterList2.this.items.addItem(new NamedObject("filter-or", filterOr));
                        break;
                    case 1:
                        DatabaseFilterCondition filterCondition = new DatabaseFilterCondition(reader);
                        FilterList2.this.items.addItem(new NamedObject("filter-condition", filterCondition));
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public FilterList2() {
        initItems();
    }

    private void initItems() {
        items = new List<NamedObject>();
    }

    @Override
    public void writeTo(String elementName, TransitionalUriWriter writer, String elementOriginalName) {
        writer.writeStartElement(elementName, elementOriginalName, null);

        Iterator iterator = items.iterator();
        try {
            while (iterator.hasNext()) {
                NamedObject item = (NamedObject) iterator.next();
                switch (ATTRIBUTES.indexOf(item.getName())) {
                    case 0:
                        ((FilterList)item.getValue()).writeTo("table", writer, item.getName());
                        break;
                    case 1:
                        ((DatabaseFilterCondition)item.getValue()).writeTo("table", writer, item.getName());
                        break;
                }
            }
        } finally {
            // Disposal sits in finally, so it runs even when a child's writeTo throws, and only if
            // the iterator implements IDisposable.
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        writer.writeEndElement();
    }
}
