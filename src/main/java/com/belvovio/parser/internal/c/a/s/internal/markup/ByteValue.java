/*
 * Holds one byte attribute named val for an XML element. The reading constructor fills it from the
 * element's attributes, returns the reader to the element node and consumes the rest of the
 * element, while writeTo emits an empty element carrying only val.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.core.engine.shared.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.core.engine.shared.ms.System.Xml.XmlReader2;

public final class ByteValue extends OoxmlHelper {
    // Properties
    private byte val = 2;

    // Attribute local names
    private static final NameTable valNames = new NameTable("val");

    public ByteValue(XmlReader2 reader) {
        this();

        // Attributes
        while (reader.moveToNextAttribute()) {
            if ("xmlns".equals(reader.getAttributeName())) continue;

            // Attributes are matched by their resolved qualified name; any name other than val
            // falls through the switch and is ignored.
            switch (valNames.indexOf(resolveQualifiedName(reader))) {
                case 0: {// val
                    this.val = XmlConvert.toByte(reader.getValue());
                    break;
                }
            }
        }
        // Move back
        reader.moveToElement();

        // Skip the rest of the element
        skipElement(reader);
    }

    public ByteValue() {

    }

    /**
     * val is always written, even when it still holds the default of 2.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        // Element
        writer.writeStartElement(prefix, name, null);
        // XmlAttribute
        writer.writeMappedAttribute("val", XmlConvert.toString(this.val));
        // Element end
        writer.writeEndElement();
    }

    public final byte getVal() {
        return val;
    }

    public final void setVal(byte val) {
        this.val = val;
    }
}
