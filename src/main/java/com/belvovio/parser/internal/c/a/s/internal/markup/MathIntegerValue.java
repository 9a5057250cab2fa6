/*
 * Wraps one integer carried in the m:val attribute. Reading parses that attribute through
 * MathValues and skips the element body; writing converts the integer back through MathValues.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class MathIntegerValue extends ElementBase {
    private int value;
    private static final NameTable ATTRIBUTE_NAMES = new NameTable("m:val");

    public MathIntegerValue(final XmlReader2 reader) {
        // Zero is kept when m:val is missing.
        this.initDefaults();
        this.readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String n, String v) {
                switch (ATTRIBUTE_NAMES.indexOf(n)) {
                    case 0:
                        MathIntegerValue.this.value = MathValues.parse(v);
                        return true;
                    default:
                        return false;
                }
            }
        });
        // Content inside the element is discarded.
        this.skipElement(reader);
    }

    public MathIntegerValue() {
        this.initDefaults();
    }

    private void initDefaults() {
        this.value = 0;
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // The attribute is always written, even when the value is the default zero.
        writer.writeMappedAttribute("m:val", MathValues.format(this.value));
        writer.writeEndElement();
    }

    public final int getValue() {
        return this.value;
    }

    public final void setValue(int value) {
        this.value = value;
    }
}
