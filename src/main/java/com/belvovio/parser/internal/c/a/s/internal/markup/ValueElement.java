/*
 * Reads and writes an element whose single val attribute holds a byte that defaults to 30. The
 * reading constructor sets that default, reads val, and skips any remaining content. writeTo omits
 * val when it equals the default.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ValueElement extends OoxmlHelper {
    private byte value;

    private static final NameTable attributeNames = new NameTable
            (
                    "val"
            );

    public ValueElement(XmlReader2 reader) {
        this.setDefaults();
        this.readAttributes(reader, new AttributeHandler() {
            public boolean handle(String s, String s2) {
                switch (attributeNames.indexOf(s)) {
                    case 0: {
                        // A val of 30 in the input cannot be told apart from an absent one, so it
                        // is not written back.
                        ValueElement.this.value = XmlConvert.toByte(s2);
                        return true;
                    }
                }
                return false;
            }
        });
        this.skipElement(reader);
    }

    public ValueElement() {
        this.setDefaults();
    }

    private void setDefaults() {
        this.value = 30;
    }

    @Override
    public void writeTo(String alias, TransitionalUriWriter writer, String name) {
        // In the check below, the mask compares the byte as unsigned, 0 to 255. A stored -1
        // becomes 255, differs from 30, and is written.
        writer.writeStartElement(alias, name, null);
        // the default value 30 is not written
        if ((this.value & 255) != 30) {
            writer.writeMappedAttribute("val", XmlConvert.toXmlString(this.value));
        }

        writer.writeEndElement();

    }

    public final byte getValue() {
        return this.value;
    }

    public final void setValue(byte value) {
        this.value = value;
    }

    public static final int DEFAULT_VALUE = ValueConverter.parse("one");

    // Names
    private static final NameTable NAMES = new NameTable(
            "val");

    private void initialize() {
        this.value = (byte) DEFAULT_VALUE;
    }
}
