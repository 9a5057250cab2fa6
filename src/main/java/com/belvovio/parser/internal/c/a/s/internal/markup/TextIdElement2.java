/*
 * Reads a single text:id attribute into id, discards the element's content, and writes the element
 * back with that one attribute.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class TextIdElement2 extends OoxmlHelper {
    private String id;
    private static final NameTable ATTRIBUTE_NAMES = new NameTable("text:id");

    /**
     * No reset step is needed, because id starts as null and is set only when the attribute is
     * present.
     */
    public TextIdElement2(XmlReader2 reader) {
        this.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        TextIdElement2.this.id = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        this.skipElement(reader);
    }

    public TextIdElement2() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // Unlike most optional attributes in these elements, id is passed to the writer even when
        // it is null, which leaves null handling to writeMappedAttribute.
        writer.writeMappedAttribute("text:id", this.id);
        writer.writeEndElement();
    }
}
