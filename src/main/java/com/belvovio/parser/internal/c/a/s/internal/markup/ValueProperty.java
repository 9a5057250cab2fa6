/*
 * Holds one integer, read from a val attribute through TextEventArgs.parse and written back
 * through TextEventArgs.format. typeCode, the parsed form of "r", is both the default and the
 * value left unwritten. So an element with no val and one whose val parses to typeCode are written
 * the same way, with no attribute.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ValueProperty extends ElementBase {
    private int value;
    public static final int typeCode = TextEventArgs.parse("r");

    private static final NameTable valueKey = new NameTable("val");

    public ValueProperty(XmlReader2 reader) {
        initDefaults();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (valueKey.indexOf(name)) {
                    case  0:
                        // ValueProperty.this is needed because the handler's parameter named value
                        // hides the field.
                        ValueProperty.this.value = TextEventArgs.parse(value);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
        // The element's children are not read; skipElement moves the reader past the element.
        skipElement(reader);
    }

    public ValueProperty() {
        initDefaults();
    }

    private void initDefaults() {
        value = typeCode;
    }

    @Override
    public void writeElement(String ns, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(ns, name, null);
        // Comparing with typeCode means setValue(typeCode) produces an element with no val
        // attribute.
        if (value != typeCode)
            writer.writeMappedAttribute("val", TextEventArgs.format(value));
        writer.writeEnd();
    }

    public final int getValue() {
        return value;
    }

    public final void setValue(int value) {
        this.value = value;
    }
}
