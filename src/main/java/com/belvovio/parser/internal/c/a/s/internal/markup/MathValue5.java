/*
 * Reads and writes an element whose single m:val attribute is turned into an int by
 * MathValueConverter, with 0 standing for an unset value.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class MathValue5 extends OoxmlHelper {

    private int value;

    private static final NameTable ATTRIBUTE_NAMES = new NameTable("m:val");

    public MathValue5(XmlReader2 reader) {
        resetValue();

        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String key, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(key)) {
                    case 0:
                        MathValue5.this.value = MathValueConverter.parse(value);
                        return true;
                }

                return false;
            }
        });

        // Moves past the element's content once the attribute is read, so child elements are not
        // kept.
        skipElement(reader);
    }

    public MathValue5() {
        resetValue();
    }

    private void resetValue() {
        value = 0;
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        // Because 0 means unset, a value that parses to 0 is not written back, and the output
        // element then has no m:val.
        if (value != 0) writer.writeMappedAttribute("m:val", MathValueConverter.format(value));

        writer.writeEndElement();
    }

    public final int getValue() {
        return value;
    }

    public final void setValue( int value) {
        this.value = value;
    }
}
