/*
 * Holds one val attribute as an int code from WriteContext.parseValue and writes it back only when
 * it differs from the code for "single". Both constructors start value at that default. The
 * reading constructor then applies the attribute through a handler and skips the element's
 * content.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class SingleElement extends OoxmlHelper {
    private int value;
    /**
     * Parsed once when the class loads; being static, it is set before any constructor copies it
     * into value.
     */
    public static final int DEFAULT_VALUE = WriteContext.parseValue("single");
    private static final NameTable ATTRIBUTE_NAMES = new NameTable("val");

    public SingleElement(XmlReader2 reader) {
        this.initFields();
        this.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String attributeValue) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        SingleElement.this.value = WriteContext.parseValue(attributeValue);
                        return true;
                    default:
                        return false;
                }
            }
        });
        this.skipElement(reader);
    }

    public SingleElement() {
        this.initFields();
    }

    private void initFields() {
        this.value = DEFAULT_VALUE;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // An element read with val="single" is written back without the attribute, the same as one
        // that had no val at all.
        if (this.value != DEFAULT_VALUE) {
            writer.writeMappedAttribute("val", WriteContext.formatValue(this.value));
        }

        writer.writeEndElement();
    }
}
