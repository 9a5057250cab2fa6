/*
 * Holds a single unsigned 16-bit val attribute that defaults to 75. It reads the attribute while
 * skipping the element's content, and writes it back only when it differs from that default.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;

public class PercentValue3 extends ElementBase {
    private int val;
    private static final NameTable VALUE_NAME = new NameTable("val");

    public PercentValue3(XmlReader2 reader) {
        initDefaults();
        readAttributes(reader, new ElementBase.AttributeHandler() {

            @Override
            public boolean handle(String name, String value) {
                switch (VALUE_NAME.indexOf(name)) {
                    case 0:
                        val = XmlConvert.parseUInt16(value);
                        return true;
                }
                return false;
            }
        });
        // Only attributes are used, and skipElement passes over the rest of the element.
        skipElement(reader);
    }

    public PercentValue3() {
        initDefaults();
    }

    /**
     * Both constructors call this first, so an element without val reads as 75.
     */
    private void initDefaults() {
        val = 75;
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        // Only the low 16 bits are compared with the default, so val 75 writes no attribute, while
        // val 80 writes val="80".
        if ((val & 0x0000ffff) != 75) {
            writer.writeMappedAttribute("val", XmlConvert.formatUInt16(val));
        }

        writer.writeEndElement();
    }

    public final int getVal() {
        return val;
    }

    public final void setVal(int value) {
        val = value;
    }
}
