/*
 * Reads and writes a w:type and w:val attribute pair and skips any child content. Type is an int
 * code from StyleTypeConverter with 0 as its reset value. On write, type is left out when it is 0,
 * and val when it is null.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class WordTypeValue extends ElementBase {
    private int type;
    private String value;

    private static final NameTable attributes = new NameTable("w:type", "w:val");

    public WordTypeValue(final XmlReader2 reader) {
        resetFields();

        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String attrName, String attrValue) {
                switch (attributes.indexOf(attrName)) {
                    case 0:
                        type = StyleTypeConverter.parseValue(attrValue);
                        return true;
                    case 1:
                        value = attrValue;
                        return true;
                    default:
                        return false;
                }
            }
        });

        skipElement(reader);
    }


    public WordTypeValue() {
        resetFields();
    }

    private void resetFields() {
        type = 0;
    }

    @Override
    public void writeContent(String nsPrefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(nsPrefix, localName, null);
        // A type string that parses to 0 is also left out on output, just like an absent one.
        if (type != 0) {
            writer.writeMappedAttribute("w:type", StyleTypeConverter.formatValue(type));
        }
        if (value != null) {
            writer.writeMappedAttribute("w:val", value);
        }
        writer.writeEndElement();
    }
}
