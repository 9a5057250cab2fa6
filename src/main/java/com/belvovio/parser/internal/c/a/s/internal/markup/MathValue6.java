/*
 * Holds one byte taken from the "m:val" attribute. The reading constructor parses it with
 * XmlConvert.parseByte, leaves other attributes to readAttributes and skips the element's content.
 * writeTo writes it back under the given prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/**
 * Element with a byte "m:val" attribute.
 */
public class MathValue6 extends OoxmlHelper {
    /**
     * Stays 0 when the attribute is absent; writeTo writes m:val in every case, so an element
     * without one gains it on output.
     */
    private byte value;
    private static final NameTable attributeKeys = new NameTable(
            "m:val");

    public MathValue6(XmlReader2 reader) {
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String text) {
                switch (attributeKeys.indexOf(name)) {
                    case 0:
                        value = XmlConvert.parseByte(text);
                        return true;

                    default:
                        return false;
                }
            }
        });

        skipElement(reader);
    }

    public MathValue6() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String node) {
        writer.writeStartElement(prefix, node, null);

        writer.writeMappedAttribute("m:val", XmlConvert.formatByte(value));
        writer.endElement();
    }

    public final byte getValue() {
        return value;
    }

    public final void setValue(byte value) {
        this.value = value;
    }
}
