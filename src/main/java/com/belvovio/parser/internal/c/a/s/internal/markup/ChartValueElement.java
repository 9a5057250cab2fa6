/*
 * Stores a single string attribute, val, read from an element and written back as an element
 * carrying just that attribute.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ChartValueElement extends ElementBase {

    private String value;

    private static final NameTable attributeNames = new NameTable("val");

    public ChartValueElement(XmlReader2 reader) {
        readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        ChartValueElement.this.value = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        // Only attributes are read; skipElement moves the reader past the element and anything
        // inside it, so child content is dropped.
        skipElement(reader);
    }

    public ChartValueElement() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // The attribute is written without a null check, so a value that was never set reaches
        // writeMappedAttribute as null.
        writer.writeMappedAttribute("val", value);
        writer.writeEndElement();
    }

    public final String getValue() {
        return value;
    }

    public final void setValue(String value) {
        this.value = value;
    }
}
