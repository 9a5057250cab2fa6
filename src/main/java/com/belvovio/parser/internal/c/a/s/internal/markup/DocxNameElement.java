/*
 * Holds a single name string read from the w_Name attribute of an element whose content is
 * skipped, and writes it back as the w:name attribute of an empty element.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class DocxNameElement extends ElementBase {
    private String name;
    private static final NameTable nameAttribute = new NameTable("w_Name");

    public DocxNameElement(XmlReader2 reader) {
        readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (nameAttribute.indexOf(name)) {
                    case 0:
                        DocxNameElement.this.name = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        // Child content is not kept.
        skipElement(reader);
    }

    /**
     * Leaves name null, and writeTo passes it to the writer as it is.
     */
    public DocxNameElement() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // The attribute is written unconditionally, unlike the optional attributes of sibling
        // elements.
        writer.writeMappedAttribute("w:name", name);
        writer.writeEndElement();
    }
}
