/*
 * Reads an element whose only recognized attribute, "val", is parsed with XmlConvert.parseByte,
 * then skips the element's remaining content; writeXml writes it back, emitting "val" only when
 * the byte is nonzero.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ByteValueElement4 extends OoxmlHelper {
    // val

    private byte value;

    /**
     * Index 0 is the only name here, so any other attribute makes the handler return false.
     */
    private static final NameTable attributeNames = new NameTable("val");

    public ByteValueElement4(XmlReader2 reader) {
        // Zero is the default, so an element without "val" reads as 0.
        resetDefaults();

        readAttributes(reader, new OoxmlHelper.AttributeHandler() {
            @Override
            public boolean handle(String attrName, String s) {
                switch (attributeNames.indexOf(attrName)) {
                    case 0:
                        value = XmlConvert.parseByte(s);
                        return true;
                }

                return false;
            }
        });
        skipElement(reader);
    }

    public ByteValueElement4() {
        resetDefaults();
    }

    private void resetDefaults() {
        value = 0;
    }

    @Override
    public void writeXml(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // Zero is omitted, so a parsed val of 0 round-trips as no attribute at all.
        if (value != 0) {
            writer.writeMappedAttribute("val", XmlConvert.formatByte(value));
        }

        writer.writeEndElement();
    }

    public final byte getValue() {
        return value;
    }

    public final void setValue(byte value) {
        this.value = value;
    }

}
