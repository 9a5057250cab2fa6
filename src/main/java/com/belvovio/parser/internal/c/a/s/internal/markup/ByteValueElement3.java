/*
 * Holds one byte read from the element's "val" attribute and writes it back as an empty element,
 * leaving the attribute out when the byte is zero.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.lib.office.core.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.lib.office.core.ms.System.Xml.XmlReader2;

public class ByteValueElement3 extends ElementBase {
    private byte value;

    /**
     * Sets the zero default first, so a missing "val" leaves 0. Other attributes are declined by
     * returning false, and skipElement then moves the reader past the rest of the element.
     */
    public ByteValueElement3(XmlReader2 reader) {
        intialize();
        readAttributes(reader, (name, value) -> {
            switch (valueKey.indexOf(name)) {
                case 0:
                    this.value = XmlConvert.toByte(value);
                    return true;
                default:
                    return false;
            }
        });
        skipElement(reader);
    }

    private static final NameTable valueKey = new NameTable("val");

    public ByteValueElement3() {
        intialize();
    }

    private void intialize() {
        this.value = 0;
    }

    @Override
    public void writeContent(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);

        // Zero is the default from intialize, so a stored 0 writes no attribute. A val="0" that
        // was read in comes back out as a bare element, which reads again as 0.
        if (this.value != 0) {
            writer.writeMappedAttribute("val", XmlConvert.toXmlString(this.value));
        }

        writer.writeEndElement();
    }

    public final byte getValue() {
        return this.value;
    }

    public final void setValue(byte value) {
        this.value = value;
    }
}
