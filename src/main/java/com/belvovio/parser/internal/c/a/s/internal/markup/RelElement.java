/*
 * Holds one val attribute as an int code from RelValueMap and writes it back only when it differs
 * from the code for "rel". The reading constructor sets the default first, applies the attribute
 * through a handler, and then skips the element's content.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class RelElement extends OoxmlHelper {
    /**
     * Computed once when the class loads; both constructors start value here, so an element
     * without val reads as this code.
     */
    public static final int DEFAULT_VALUE = RelValueMap.parseValue("rel");
    private int value;
    private static final NameTable ATTRIBUTE_NAMES = new NameTable("val");

    public RelElement(XmlReader2 reader) {
        this.initFields();
        this.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String attributeValue) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        RelElement.this.value = RelValueMap.parseValue(attributeValue);
                        return true;
                    default:
                        return false;
                }
            }
        });
        this.skipElement(reader);
    }

    public RelElement() {
        this.initFields();
    }

    private void initFields() {
        this.value = DEFAULT_VALUE;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // Comparing against the default means an element read without val, or with val="rel", is
        // written back without the attribute.
        if (this.value != DEFAULT_VALUE) {
            writer.writeMappedAttribute("val", RelValueMap.formatValue(this.value));
        }

        writer.writeEndElement();
    }

    public final int getValue() {
        return this.value;
    }
}
