/*
 * Holds one number read from a "v" attribute and writes it back as that attribute on an empty
 * element.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class LongValueElement2 extends ElementBase {
    /**
     * Value of the "v" attribute.
     */
    private long value;

    public LongValueElement2(XmlReader2 reader) {
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String localName, String value) {
                switch (childNames.indexOf(localName)) {
                    case 0:
                        // Parsed with the base class's parseUnsignedInt and stored in a long
                        // field. The handler's value parameter hides the field, which is why the
                        // name is qualified.
                        LongValueElement2.this.value = parseUnsignedInt(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        skipElement(reader);
    }

    public LongValueElement2() {
    }

    @Override
    public void writeTo(String namespaceURI, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(namespaceURI, localName, null);
        // v is written on every call; an instance from the no-argument constructor writes the long
        // default of 0 through XmlConvert.toXmlInt64.
        writer.writeMappedAttribute("v", XmlConvert.toXmlInt64(value));
        writer.writeEndElement();
    }

    private static final /* internal */ NameTable childNames = new NameTable(new String[]{"v"});
}
