/*
 * Holds a single optional "ref" string read from an element's attributes and written back
 * unchanged. The reading constructor stores the attribute as given and skips the element's
 * content; the no-argument constructor leaves it null.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class Reference extends OoxmlHelper {

    private String reference;

    private static final NameTable REF_ATTRIBUTE = new NameTable("ref");

    public Reference(XmlReader2 reader) {
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (REF_ATTRIBUTE.indexOf(name)) {
                    case 0:
                        reference = value;
                        return true;

                    default:
                        return false;
                }
            }
        });

        skipElement(reader);
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer,
            String localName) {
        writer.writeStartElement(prefix, localName, null);

        // A null reference, whether from a missing attribute or from the default constructor, is
        // left out, so the element is written with no attributes.
        if (reference != null)
            writer.writeMappedAttribute("ref", reference);

        writer.writeEndElement();
    }

    public Reference() {
    }
}
