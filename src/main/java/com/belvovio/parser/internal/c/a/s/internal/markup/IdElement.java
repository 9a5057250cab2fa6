/*
 * Holds a single numeric id attribute for a leaf element. The value is read with parseUnsignedInt,
 * stored in a long, and written back through XmlConvert.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class IdElement extends ElementBase {
    /**
     * Stays 0 when the element has no id attribute.
     */
    private long id;

    public IdElement(XmlReader2 reader) {
        readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String localName, String value) {
                switch (attributes.indexOf(localName)) {
                    case 0:
                        id = parseUnsignedInt(value);
                        return true;
                }
                return false;
            }
        });
        // Skips whatever is left of the element after its attributes, so any child content is
        // ignored.
        skipElement(reader);
    }

    public IdElement() {
    }

    private static final NameTable attributes = new NameTable("id");

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // Written on every call, so an element with no id attribute on input comes back out with
        // id 0.
        writer.writeMappedAttribute("id", XmlConvert.toXmlString(this.id));
        writer.writeEndElement();
    }
}
