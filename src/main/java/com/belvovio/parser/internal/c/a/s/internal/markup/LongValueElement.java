/*
 * Wraps an element whose only data is the unsigned integer val attribute, read by the XML
 * constructor and written back by writeTo as an unsigned decimal string.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class LongValueElement extends ElementBase {
    private long value;

    public LongValueElement(XmlReader2 reader) {
        final XmlReader2 innerReader = reader;
        readAttributes(innerReader, new AttributeHandler() {
            public boolean handle(String n, String v) {
                // Only val is recognized; any other attribute returns false and is left to
                // readAttributes.
                switch (attributeNames.indexOf(n)) {
                    case 0:
                        value = parseUnsignedInt(v);
                        return true;
                    default:
                        return false;
                }
            }
        });

        // The element has no children worth keeping, so once the attributes are read the reader is
        // moved past the rest of the element.
        skipElement(reader);
    }

    public LongValueElement() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        // val is always written, so a default-constructed instance writes the long's initial value
        // 0.
        writer.writeStartElement(prefix, name, null);
        writer.writeMappedAttribute("val", XmlConvert.toUnsignedString(value));
        writer.writeEndElement();
    }

    public final long getValue() {
        return value;
    }

    public final void setValue(long value) {
        this.value = value;
    }

    private static final NameTable attributeNames = new NameTable(
            "val"
    );
}
