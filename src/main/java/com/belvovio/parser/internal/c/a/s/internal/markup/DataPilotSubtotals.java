/*
 * Holds an ordered list of subtotal function elements. The reading constructor turns each matching
 * child into a TableFunctionElement and appends it. The write method emits the entries back, in
 * list order, inside the wrapper element.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.common.TypeHelper;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class DataPilotSubtotals extends OoxmlHelper {
    /**
     * Both constructors create this list through initList, so it is never null when write iterates
     * it.
     */
    private List<TableFunctionElement> subtotals;

    private static final NameTable names = new NameTable("data-pilot-subtotal");

    public DataPilotSubtotals(final XmlReader2 reader) {
        initList();

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                // Only the one name in the table reaches case 0; any other child goes to default
                // and is reported as not handled by returning false.
                switch (names.indexOf(reader.getLocalName())) {
                    case 0: {
                        TableFunctionElement element = new TableFunctionElement(reader);
                        subtotals.addItem(element);
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });
    }

    // Initialize a new empty instance.
    public DataPilotSubtotals() {
        initList();
    }

    private void initList() {subtotals = new List<TableFunctionElement>();}
    @Override
    public void write(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);

        Iterator<TableFunctionElement> iterator = subtotals.iterator();
        try {
            while (iterator.hasNext()) {
                // Each entry is written with the fixed "table" prefix and "data-pilot-subtotal"
                // name, whatever prefix the wrapper itself was given.
                iterator.next().write("table", writer, "data-pilot-subtotal");
            }
        } finally {
            // Release the iterator if it holds resources.
            if (TypeHelper.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        writer.writeEndElement();
    }
}
