/*
 * Holds an ordered list of deletion entries read from child elements, each wrapped in a
 * NamedObject that keeps the element name beside the parsed object. Reading turns
 * "cell-content-deletion" children into TrackedTableCell and "change-deletion" children into
 * TableElement2. writeTo uses the stored name to pick the cast and writes each entry back under
 * the "table" prefix in the order it was read. Both constructors create the list first, so items
 * is never null.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

/**
 * Deletion List
 */
public class DeletionList extends ElementBase {
    
    //<sequence>

    private List<NamedObject> items;

    //</sequence>

    private static final NameTable ELEMENT_NAMES = new NameTable(
        "cell-content-deletion",
        "change-deletion"
    );

    public DeletionList(XmlReader2 reader) {
        initDefaults();
        readChildren(reader, new ElementHandler() {
                         @Override
                         public boolean handle(XmlReader2 element) {
                             // Each recognised child is appended, so duplicates and mixed order
                             // are kept as found; any other name returns false.
                             switch (ELEMENT_NAMES.indexOf(reader.getName())) {
                                 case 0: {
                                     TrackedTableCell item = new TrackedTableCell(reader);
                                     items.addItem(new NamedObject("cell-content-deletion", item));
                                     break;
                                 }
                                 case 1: {
                                     TableElement2 item = new TableElement2(reader);
                                     items.addItem(new NamedObject("change-deletion", item));
                                     break;
                                 }
                                 default:
                                     return false;
                             }
                             return true;
                         }
                     }
        );
    }

    public DeletionList() {
        initDefaults();
    }

    /**
     * Must run before readChildren, because the handler appends to items.
     */
    private void initDefaults() {
        items = new List<NamedObject>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);
        Iterator<NamedObject> iterator = items.iterator();
        try {
            while (iterator.hasNext()) {
                NamedObject x = iterator.next();
                // The stored name decides the cast: an entry named "change-deletion" maps to index
                // 1 and is written as TableElement2, while a name missing from the table falls
                // through the switch and writes nothing.
                switch (ELEMENT_NAMES.indexOf(x.getName())) {
                    case 0: {
                        ((TrackedTableCell) x.getValue()).writeTo("table", writer, x.getName());
                        break;
                    }
                    case 1: {
                        ((TableElement2) x.getValue()).writeTo("table", writer, x.getName());
                        break;
                    }
                }
            }
        } finally {
            // The finally block disposes the iterator when it implements IDisposable, even if a
            // writeTo call throws.
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        writer.writeEndElement();
    }
    
}
