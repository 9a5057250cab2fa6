/*
 * Reads and writes an element that carries a single unsigned 16-bit val attribute, kept in an int
 * with a default of 0. Reading parses the attribute and skips the element's content; writing
 * leaves val out when its low 16 bits are zero.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.ported.office.core.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.ported.office.core.ms.System.Xml.XmlReader2;

public class ValueElement2 extends OoxmlHelper {
    private int value;

    private static final NameTable ATTRIBUTE_NAMES = new NameTable("val");

    public ValueElement2(final XmlReader2 reader) {
        resetValue();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        // ValueElement2.this is needed because the handler's value parameter
                        // shadows the field; the text is parsed as an unsigned 16-bit number.
                        ValueElement2.this.value = XmlConvert.toUInt16(value);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
        // Only the attribute is kept; skipElement moves the reader past any content of this
        // element.
        skipElement(reader);
    }

    public ValueElement2() {
        resetValue();
    }

    private void resetValue() {
        value = 0;
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);

        // Only the low 16 bits decide whether val is written: 0 and 65536 are both left out, while
        // 5 is written.
        if ((value & 0xffff) != 0) {
            writer.writeAttribute("val", XmlConvert.toUnsignedString(value));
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
