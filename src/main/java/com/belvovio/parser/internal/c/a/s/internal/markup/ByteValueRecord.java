/*
 * Reads a byte from the "val" attribute via XmlConvert.parseByteValue, skips the element's
 * remaining content, and writes it back with formatByteValue, always emitting "val".
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ByteValueRecord extends OoxmlHelper {
    // val

    private byte value;

    private static final NameTable attributeNames = new NameTable("val");

    /**
     * No reset step runs here; without a "val" attribute the value stays at Java's field default
     * of 0.
     */
    public ByteValueRecord(XmlReader2 reader) {
        readAttributes(reader, new OoxmlHelper.AttributeHandler() {
            @Override
            public boolean handle(String attrName, String s) {
                switch (attributeNames.indexOf(attrName)) {
                    case 0:
                        value = XmlConvert.parseByteValue(s);
                        return true;
                }

                return false;
            }
        });
        skipElement(reader);
    }

    public ByteValueRecord() {
    }

    @Override
    public void writeXml(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        // Written unconditionally, so a value of 0 still appears as an attribute.
        writer.writeMappedAttribute("val", XmlConvert.formatByteValue(value));

        writer.writeEndElement();
    }

    public final byte getValue() {
        return value;
    }

    public final void setValue(byte value) {
        this.value = value;
    }

}
