/*
 * Reads an ordered list of filter children, nested filter-and groups and filter-condition entries,
 * and writes them back in the same order. Each child is stored as a NamedObject whose name is the
 * key used both when reading and when choosing the cast on write. The names in filterKeys, the
 * indices in both switches and the names stored in items must therefore stay in step.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.dotnet.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.dotnet.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class FilterList extends ElementBase {
    private List<NamedObject> items;

    public FilterList(final XmlReader2 reader) {
        initItems();
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 childReader) {
                // Children are appended in document order, so mixed or repeated entries keep their
                // sequence.
                switch (filterKeys.indexOf(reader.getLocalName())) {
                    case 0: {
                        FilterList2 filterAnd = new FilterList2(reader);
                        items.addItem(new NamedObject("filter-and", filterAnd));
                        break;
                    }
                    case 1: {
                        DatabaseFilterCondition condition = new DatabaseFilterCondition(reader);
                        items.addItem(new NamedObject("filter-condition", condition));
                        break;
                    }
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public FilterList() {
        initItems();
    }

    /**
     * Both constructors create the list here, so writeElement never sees a null items field; a
     * default-constructed instance writes an empty element.
     */
    private void initItems() {
        items = new List<NamedObject>();
    }

    @Override
    public void writeElement(String ns, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(ns, name, null);
        Iterator iterator = items.iterator();
        try {
            while (iterator.hasNext()) {
                NamedObject item = (NamedObject) iterator.next();
                switch (filterKeys.indexOf(item.getName())) {
                    case 0: {
                        ((FilterList2) item.getValue()).writeElement("table", writer, item.getName());
                        break;
                    }
                    case 1: {
                        ((DatabaseFilterCondition) item.getValue()).writeElement("table", writer, item.getName());
                        break;
                    }
                }
            }
        } finally {
            // The iterator is disposed in finally only when it implements IDisposable, so it is
            // still released if a child write throws partway through the list.
            if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        writer.writeEndElement();
    }


    private static final NameTable filterKeys = new NameTable("filter-and", "filter-condition");
}
