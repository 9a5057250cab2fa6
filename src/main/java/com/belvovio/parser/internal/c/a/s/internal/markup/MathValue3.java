/*
 * Holds one integer read from and written to an element's "m:val" attribute, with
 * MathValueConverter translating between text and the integer. The reading constructor resets the
 * value to 0, reads the attribute and skips the element's content.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class MathValue3 extends OoxmlHelper {

    private int value;

    /**
     * The attribute is matched by its full prefixed name "m:val", so it must appear with that
     * exact prefix.
     */
    private static final NameTable VAL_ATTRIBUTE = new NameTable("m:val");

    public MathValue3(XmlReader2 reader) {
        resetValue();

        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (VAL_ATTRIBUTE.indexOf(name)) {
                    case 0:
                        MathValue3.this.value = MathValueConverter.parse(value);
                        return true;

                    default:
                        return false;
                }
            }
        });

        skipElement(reader);
    }

    private void resetValue() {
        value = 0;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer,
            String localName) {
        writer.writeStartElement(prefix, localName, null);
        // m:val is written on every call, including when the value is still the default 0.
        writer.writeMappedAttribute("m:val", MathValueConverter.format(value));
        writer.writeEndElement();
    }

    public final int getValue() {
        return value;
    }

    public final void setValue(int value) {
        this.value = value;
    }

    public MathValue3() {
        resetValue();
    }
}
