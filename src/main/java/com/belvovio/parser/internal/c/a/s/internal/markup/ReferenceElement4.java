/*
 * Holds a single ref attribute string, read from an XmlReader2 and written back unchanged on an
 * empty element.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ReferenceElement4 extends ElementBase {
    /**
     * Value of the "ref" attribute.
     */
    private String ref;

    public ReferenceElement4(XmlReader2 reader) {
        // Any attribute other than ref returns false to readAttributes and is not stored.
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String localName, String value) {
                switch (childNames.indexOf(localName)) {
                    case 0:
                        ReferenceElement4.this.ref = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        skipElement(reader);
    }

    public ReferenceElement4() {
    }

    @Override
    public void writeTo(String namespaceURI, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(namespaceURI, localName, null);
        // ref is written on every call, with no null test before the call; an instance from the
        // no-argument constructor passes null here.
        writer.writeMappedAttribute("ref", ref);
        writer.writeEndElement();
    }

    /**
     * Returns the text exactly as it was read, or null if no ref attribute was read.
     */
    public final String getRef() {
        return ref;
    }

    private static final /* internal */ NameTable childNames = new NameTable(new String[]{"ref"});
}
