/*
 * Stores one integer code taken from a val attribute, converted from text by TypeConverter.parse
 * on read and back by TypeConverter.format on write.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class ValueElement12 extends ElementBase {
    private int value;
    private static final NameTable attributeNames = new NameTable("val");

    public ValueElement12(XmlReader2 reader) {
        // Sets the default 0 before reading, so an element without val keeps 0.
        initValue();

        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        /*val*/
                        ValueElement12.this.value = TypeConverter.parse(value);
                        return true;
                }
                return false;
            }
        });

        // Child content is skipped, not stored.
        skipElement(reader);
    }

    public ValueElement12() {
        initValue();
    }

    private void initValue() {
        this.value = 0;
    }

    @Override
    public void writeXml(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // val is always written, so a missing attribute comes back as the formatted form of 0.
        writer.writeMappedAttribute("val", TypeConverter.format(this.value));
        writer.writeEndElement();
    }
}
