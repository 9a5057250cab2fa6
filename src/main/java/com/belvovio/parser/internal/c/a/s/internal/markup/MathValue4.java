/*
 * Holds a single integer read from an element's m:val attribute and writes it back as m:val. The
 * reader constructor parses the attribute through IntConverter and then skips the element's
 * remaining content. The accessors let callers read or replace the value before writing.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * Represents an OOXML math element with an m:val attribute.
 */
public class MathValue4 extends ElementBase {
    private int value;
    private static final NameTable valueNames = new NameTable("m:val");

    public MathValue4(XmlReader2 reader) {
        resetFields();
        readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (valueNames.indexOf(name)) {
                    case 0: {
                        // The qualified field access is needed because the handler's value
                        // parameter shadows the field of the same name.
                        MathValue4.this.value = IntConverter.parse(value);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        skipElement(reader);
    }

    /**
     * Parameterless constructor.
     **/
    public MathValue4() {
        resetFields();
    }

    private void resetFields() {
        value = 0;
    }

    /**
     * Writes this element into the specified writer.
     *
     * @param writer The writer.
     */
    @Override
    public void write(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);
        // Unlike the optional attributes of its sibling classes, m:val is written even when the
        // value is 0, so a default-constructed instance still produces m:val.
        writer.writeMappedAttribute("m:val", IntConverter.format(value));
        writer.writeEndElement();
    }

    public final int getValue() {
        return value;
    }

    public final void setValue(int newValue) {
        value = newValue;
    }
}
