/*
 * Collects the highlighted-range and operation children of an element into two lists and writes
 * them back. The reading constructor maps each child name through nameTable to a CellValidation or
 * a TableIndex2 built from the reader, and appends it. Other names return false, so the handler
 * reports them as not handled. writeTo emits all highlighted ranges first, then all operations,
 * each group in insertion order. Children interleaved in the input therefore come out grouped.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class TableRanges extends ElementBase {
    /**
     Initializes a new instance of the {@link TableRanges} class.
    
     @param reader The XML reader.
     */
    public TableRanges(XmlReader2 reader) {
        // The lists must exist before readChildren calls the handler, which appends to them.
        this.initLists();
        this.readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 element) {
                switch (nameTable.indexOf(reader.getName())) {
                    case 0: {
                        CellValidation item = new CellValidation(reader);
                        highlightedRanges.addItem(item);
                        break;
                    }
                    case 1: {
                        TableIndex2 item = new TableIndex2(reader);
                        operations.addItem(item);
                        break;
                    }
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     Initializes a new instance of the {@link TableRanges} class.
     */
    public TableRanges() {
        // Both constructors create the lists, so writeTo iterates without null checks; with no
        // children it writes only the empty element.
        this.initLists();
    }

    private void initLists() {
        highlightedRanges = new List<CellValidation>();
        operations = new List<TableIndex2>();
    }

    private List<CellValidation> highlightedRanges;
    private List<TableIndex2> operations;

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        Iterator iterator = highlightedRanges.iterator();
        try {
            while (iterator.hasNext())
                ((CellValidation) iterator.next()).writeTo("table", writer, "highlighted-range");
        } finally {
            // The iterator is disposed in finally only when it implements IDisposable, and also
            // when a child's writeTo throws.
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }

        Iterator operationIterator = operations.iterator();
        try {
            while (operationIterator.hasNext())
                ((TableIndex2) operationIterator.next()).writeTo("table", writer, "operation");
        } finally {
            if (ObjectCasts.isInstanceOf(operationIterator, IDisposable.class))
                ((IDisposable) operationIterator).dispose();
        }

        writer.writeEndElement();
    }

    private static final NameTable nameTable = new NameTable("highlighted-range", "operation");
}
