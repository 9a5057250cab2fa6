/*
 * Reads and writes a single val attribute, kept as an int code from LayoutModeMapper. The code for
 * "std" serves as both the reset value and the write filter.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class ValueElement14 extends ElementBase {
    private int value;

    /**
     * Computed once when the class loads, so reading and writing compare against the same code.
     */
    public static final int defaultValue = LayoutModeMapper.toCode("std");

    private static final NameTable attributes = new NameTable("val");

    public ValueElement14(final XmlReader2 reader) {
        resetFields();

        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String attrName, String attrValue) {
                switch (attributes.indexOf(attrName)) {
                    case 0:
                        value = LayoutModeMapper.toCode(attrValue);
                        return true;
                    default:
                        return false;
                }
            }
        });

        skipElement(reader);
    }

    public ValueElement14() {
        resetFields();
    }

    private void resetFields() {
        value = defaultValue;
    }

    @Override
    public void writeContent(String nsPrefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(nsPrefix, localName, null);
        // A val that maps to the same code as "std", including an absent val, writes no attribute.
        // As a result, val="std" in the input is dropped on output.
        if (value != defaultValue) {
            writer.writeMappedAttribute("val", LayoutModeMapper.toName(value));
        }
        writer.writeEndElement();
    }

    public final int getValue() {
        return value;
    }

    public final void setValue(int value) {
        this.value = value;
    }
}
