/*
 * Holds one name string taken from the text:name attribute of an element whose content is skipped,
 * and writes it back as text:name on an empty element.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class TextNameElement extends ElementBase {
    private String name;
    private static final NameTable nameAttribute = new NameTable("text:name");

    public TextNameElement(XmlReader2 reader) {
        readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {

                switch (nameAttribute.indexOf(name)) {
                    case 0:
                        TextNameElement.this.name = value;
                        return true;
                    default:
                        return false;
                }
            }
        });

        // Only the attribute is kept; child content is passed over.
        skipElement(reader);
    }

    /**
     * Leaves name null; writeTo still writes the attribute with whatever value it holds.
     */
    public TextNameElement() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        writer.writeMappedAttribute("text:name", name);
        writer.writeEndElement();
    }
}
