/*
 * Holds the single ds:uri attribute of a data-store reference element, reading it from an
 * XmlReader2 and writing it back through a TransitionalUriWriter. The reading constructor keeps
 * only that attribute and then calls skipElement, so child content is never parsed. The
 * no-argument constructor leaves uri null until setUri is called.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class DataStoreReference extends ElementBase {
    // Fields
    private String uri;

    // Names
    private static final NameTable NAMES = new NameTable(
            "ds:uri");

    // Constructors
    public DataStoreReference(XmlReader2 reader) {
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                // Only index 0, ds:uri, is stored; returning false hands any other attribute back
                // to readAttributes.
                switch (NAMES.indexOf(name)) {
                    case 0:
                        DataStoreReference.this.uri = value;
                        return true;
                    default:
                        return false;
                }
            }
        });

        skipElement(reader);
    }

    public DataStoreReference() {
    }

    // Methods
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);

        // ds:uri is written without a null check, so callers building an instance by hand should
        // call setUri before writeTo.
        writer.writeMappedAttribute("ds:uri", uri);

        writer.writeEndElement();
    }

    public final String getUri() {
        return uri;
    }

    public final void setUri(String value) {
        uri = value;
    }
}
