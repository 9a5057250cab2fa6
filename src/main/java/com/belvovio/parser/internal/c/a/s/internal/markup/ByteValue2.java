/*
 * Holds a single byte read from the val attribute and writes it back as a c14-prefixed element
 * with one val attribute. The reading constructor reads the attributes and then skips the rest of
 * the element, so the reader moves past it.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ByteValue2 extends OoxmlHelper {
    public ByteValue2(XmlReader2 reader) {
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        // ByteValue2.this is required because the handler's parameter named value
                        // shadows the field.
                        ByteValue2.this.value = XmlConvert.toByte(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        // Skips any content so that the caller's reader ends up past this element.
        skipElement(reader);
    }

    public ByteValue2() {
    }

    @Override
    public void writeXml(String prefix, TransitionalUriWriter writer, String localName) {
        // The prefix argument is not used: the element always gets the c14 prefix and its fixed
        // namespace.
        writer.writeStartElement("c14", localName, "http://schemas.microsoft.com/office/drawing/2007/8/2/chart");
        // val is always written, as 0 when it was never set or read.
        writer.writeMappedAttribute("val", XmlConvert.byteToString(value));
        writer.writeEndElement();
    }

    public final byte getValue() {
        return value;
    }

    public final void setValue(byte value) {
        this.value = value;
    }

    private byte value;
    private static final NameTable attributeNames = new NameTable(
        "val"
    );
}
