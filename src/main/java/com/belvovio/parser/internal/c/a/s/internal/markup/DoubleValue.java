/*
 * Holds a single double taken from the val attribute of an element and writes it back as that
 * attribute. Reading parses val with parseDouble and then calls skipElement; without a val
 * attribute the value stays NaN.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class DoubleValue extends ElementBase {
    private double value;

    private static final NameTable valueName = new NameTable("val");

    public DoubleValue(XmlReader2 reader) {
        initDefaults();

        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (valueName.indexOf(name)) {
                    case 0: {
                        // The outer-class qualifier is needed because the handler parameter named
                        // value shadows the field.
                        DoubleValue.this.value = parseDouble(value);
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });

        skipElement(reader);
    }

    public DoubleValue() {
        initDefaults();
    }

    private void initDefaults() {
        value = Double.NaN;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // No NaN check precedes this, so a default instance still writes val as
        // XmlConvert.toString formats NaN.
        writer.writeMappedAttribute("val", XmlConvert.toString(value));
        writer.writeEndElement();
    }
}
