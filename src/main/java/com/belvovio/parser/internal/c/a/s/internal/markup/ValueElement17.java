/*
 * Stores the integer val attribute of an element, parsed with XmlConvert.toInt32, and writes it
 * back as val.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class ValueElement17 extends OoxmlHelper {
    /**
     * Stays 0 when the element has no val attribute.
     */
    private int value;

    private static final NameTable ATTRIBUTE_NAMES = new NameTable(
            /* 0 */ "val"
    );

    public ValueElement17(XmlReader2 reader) {
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        // The qualified field access is needed because the handler's value
                        // parameter shadows the field.
                        ValueElement17.this.value = XmlConvert.toInt32(value);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        // Child content is skipped, so only val is kept.
        skipElement(reader);
    }

    public ValueElement17() {
    }

    @Override
    public void write(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // val is always written, so an element read without val comes back as val="0".
        writer.writeMappedAttribute("val", XmlConvert.toString(value));
        writer.writeEndElement();
    }

    public final int getValue() {
        return value;
    }

    public final void setValue(int value) {
        this.value = value;
    }
}
