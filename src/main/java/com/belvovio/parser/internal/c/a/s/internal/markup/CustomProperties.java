/*
 * Holds the property children of an element as one ordered list of name/value pairs, so mixed
 * "property" and "list-property" entries keep their document order. Reading stores each known
 * child with its element name. Writing walks the list and uses that stored name to pick the
 * concrete type to cast to and the element name to write.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.util.Operators;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

/// Specifies Custom Properties for Set Forms
/// 
public class CustomProperties extends OoxmlHelper {
    /**
     * Created by both constructors before any child is read, so it is never null.
     */
    private List<NamedObject> entries;

    /**
     * Index 0 and 1 here are the case labels used both when reading and when writing.
     */
    private static final NameTable elementNames = new NameTable("property", "list-property");

    public CustomProperties(XmlReader2 reader) {
        initEntries();

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                // Returning false leaves any other child to readChildren's own handling; true
                // marks the child as consumed.
                switch (elementNames.indexOf(reader.getLocalName())) {
                    case 0: {
                        CellValue2 cellValue = new CellValue2(reader);
                        // The element name is stored with the value because writeElement depends
                        // on it to choose the cast.
                        entries.addItem(new NamedObject("property", cellValue));
                        break;
                    }
                    case 1: {
                        FormPropertyElement formProperty = new FormPropertyElement(reader);
                        entries.addItem(new NamedObject("list-property", formProperty));
                        break;
                    }
                    default:
                        return false;
                }

                return true;
            }

        });
    }

    public CustomProperties() {
        initEntries();
    }

    private void initEntries() {
        entries = new List<NamedObject>();
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String name) {
        // The caller's prefix applies only to this element; every child is written with the "form"
        // prefix.
        writer.writeStartElement(prefix, name, null);

        Iterator<NamedObject> iterator = entries.iterator();
        try {
            while (iterator.hasNext()) {
                NamedObject item = iterator.next();
                // An entry whose name matches neither table position produces no output.
                switch (elementNames.indexOf(item.getName())) {
                    case 0:
                        ((CellValue2) item.getValue()).writeElement("form", writer, item.getName());
                        break;
                    case 1:
                        ((FormPropertyElement) item.getValue()).writeElement("form", writer, item.getName());
                        break;
                }
            }
        } finally {
            // Runs in finally, so an iterator that implements IDisposable is disposed even when
            // writing a child throws.
            if (Operators.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        writer.writeEndElement();
    }

}
