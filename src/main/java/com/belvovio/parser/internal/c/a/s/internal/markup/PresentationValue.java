/*
 * Holds a single unsigned numeric val attribute, parsed from an XML element and written back as a
 * p14-prefixed element.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class PresentationValue extends ElementBase {
    private long value;

    public final long getValue() {
        return value;
    }

    private static final NameTable ATTRIBUTE_NAMES = new NameTable(
            "val"
    );

    public PresentationValue(final XmlReader2 reader) {
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String attributeName, String attributeValue) {
                switch (ATTRIBUTE_NAMES.indexOf(attributeName)) {
                    case 0:
                        // An absent val leaves the field at 0, and writeTo still emits val="0".
                        value = parseUnsignedInt(attributeValue);
                        return true;
                    default:
                        return false;
                }
            }
        });

        skipElement(reader);
    }

    public PresentationValue() {
    }

    @Override
    public void writeTo(String namespace, TransitionalUriWriter writer, String elementName) {
        // The namespace argument is not used here. The prefix is always p14 and a fixed namespace
        // URI is passed in, so the element lands in that namespace whatever the caller asks for.
        writer.writeStartElement("p14", elementName, "http://schemas.microsoft.com/office/powerpoint/2010/main");
        writer.writeMappedAttribute("val", XmlConvert.toString(value));
        writer.writeEndElement();
    }
}
