/*
 * Holds one integer taken from a val attribute, parsed with IntConverter on read and formatted
 * with it again on write.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class IntegerValueElement4 extends ElementBase {
    private int value;
    private static final NameTable attributeNames = new NameTable("val");

    public IntegerValueElement4(XmlReader2 reader) {
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    // Only val is stored; any other attribute returns false.
                    case 0:
                        /*val*/
                        IntegerValueElement4.this.value = IntConverter.parse(value);
                        return true;
                }
                return false;
            }
        });

        // Child content is not read into any field; skipElement handles the rest of the element.
        skipElement(reader);
    }

    public IntegerValueElement4() {
    }

    @Override
    public void writeXml(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // val is always written; when no attribute was read it carries the formatted form of the
        // default 0.
        writer.writeMappedAttribute("val", IntConverter.format(this.value));
        writer.writeEndElement();
    }

    public final int getValue() {
        return value;
    }

    public final void setValue(int value) {
        this.value = value;
    }
}
