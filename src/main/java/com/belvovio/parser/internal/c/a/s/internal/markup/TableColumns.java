/*
 * Collects the table-column children of a columns element into an ordered list and writes them
 * back inside a single element. The reader constructor parses each table-column child with
 * TableColumnElement and appends it, and every other child is reported as not handled. writeTo
 * replays the list in the order it was read, giving each column the table prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class TableColumns extends ElementBase {
    /**
     * Never null, because both constructors create the list before anything is added.
     */
    private List<TableColumnElement> columns;

    private static final NameTable TABLE_COLUMN_NAME = new NameTable("table-column");

    public TableColumns(final XmlReader2 reader) {
        initColumns();

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 element) {
                // The table has one entry, so index 0 is the only match and any other local name
                // goes to the default.
                switch (TABLE_COLUMN_NAME.indexOf(reader.getLocalName())) {
                    case 0: {
                        TableColumnElement obj = new TableColumnElement(reader);
                        columns.addItem(obj);
                    }
                    return true;
                    default:
                        return false;
                }
            }
        });
    }

    public TableColumns() {
        initColumns();
    }

    private void initColumns() {
        columns = new List<TableColumnElement>();
    }

    @Override
    public void writeTo(String namespace, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(namespace, elementName, null);

        // An empty list produces just the start and end of the wrapper element.
        Iterator iterator = columns.iterator();
        try {
            while (iterator.hasNext()) {
                TableColumnElement col = (TableColumnElement) iterator.next();
                col.writeTo("table", writer, "table-column");
            }
        } finally {
            // Disposes the iterator when it implements IDisposable, even if a column's writeTo
            // throws.
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        writer.writeEndElement();
    }
}
