/*
 * Keeps named ranges and named expressions in one list, tagging each with its element name so
 * writeTo can restore the right type and the original interleaving. Reading wraps each recognized
 * child in a NamedObject, and writing uses the same name table to pick the cast before writing
 * under the table prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class NamedRangesElement extends OoxmlHelper {
    private List<NamedObject> namedItems;

    /**
     * Shared by reading and writing: index 0 means a TableRangeElement value, and 1 means a
     * NamedExpressionElement.
     */
    private static final NameTable names =
        new NameTable("named-range", "named-expression");

    public NamedRangesElement(XmlReader2 reader) {
        reset();

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(final XmlReader2 childReader) {
                switch (names.indexOf(reader.getLocalName())) {
                    case 0:
                        TableRangeElement range = new TableRangeElement(reader);
                        // The tag stored here must match a name-table entry, because writeTo
                        // switches on it to choose the cast.
                        namedItems.addItem(new NamedObject("named-range", range));
                        break;
                    case 1:
                        NamedExpressionElement namedExpression = new NamedExpressionElement(reader);
                        namedItems.addItem(new NamedObject("named-expression", namedExpression));
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public NamedRangesElement() {
        reset();
    }

    /**
     * The empty list is created before reading so the handler can append to it.
     */
    private void reset() {
        namedItems = new List<NamedObject>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        Iterator<NamedObject> iterator = namedItems.iterator();
        try {
            while (iterator.hasNext()) {
                NamedObject item = iterator.next();
                // An item whose name matches neither entry falls through the switch and is not
                // written.
                switch (names.indexOf(item.getName())) {
                    case 0:
                        TableRangeElement r = (TableRangeElement) item.getValue();
                        // The stored tag is reused as the local name, so a range is written back
                        // as table:named-range.
                        r.writeTo("table", writer, item.getName());
                        break;
                    case 1:
                        NamedExpressionElement e = (NamedExpressionElement) item.getValue();
                        e.writeTo("table", writer, item.getName());
                        break;
                }
            }
        } finally {
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }

        writer.writeEndElement();
    }
}
