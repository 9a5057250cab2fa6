/*
 * Collects every content-validation child of an element into a list of TableElement3 objects, in
 * document order, and writes them back under the table prefix. Both constructors create the list
 * first, so it is never null, and an element with no children writes an empty outer element.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class ContentValidationList extends OoxmlHelper {
    public ContentValidationList(XmlReader2 reader) {
        this.initialize();
        this.readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                // Each matching child is appended, so duplicates are kept. Other children return
                // false and are left to readChildren.
                switch (nameTable.indexOf(reader.getLocalName())) {
                    case 0: {
                        final TableElement3 tableElement = new TableElement3(reader);
                        ContentValidationList.this.contentValidations.addItem(tableElement);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public ContentValidationList() {
        this.initialize();
    }

    private void initialize() {
        this.contentValidations = new List<TableElement3>();
    }

    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String name) {
        writer.writeStartElement(prefix, name, (String) null);
        // The finally block disposes the iterator when it implements IDisposable, even if writing
        // a child throws.
        final Iterator iterator = this.contentValidations.iterator();
        try {
            while (iterator.hasNext()) {
                ((TableElement3) iterator.next()).writeTo("table", writer, "content-validation");
            }
        } finally {
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        writer.writeEndElement();
    }

    private static final NameTable nameTable = new NameTable("content-validation");
    private List<TableElement3> contentValidations;
}
