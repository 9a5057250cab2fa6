/*
 * Holds one integer setting taken from a "val" attribute through ValueConverter3, with the value
 * of "both" as its default. Both constructors reset to that default first, so an element without a
 * val attribute reads as BOTH. writeTo leaves the attribute out when the value equals BOTH, which
 * keeps the default implicit on output.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class ValueElement18 extends ElementBase {
    private int value;
    /**
     * Value of "both", used as the default.
     */
    public final static int BOTH = ValueConverter3.parse("both");

    public ValueElement18(XmlReader2 reader) {
        // Sets the default before reading attributes, so a missing val keeps BOTH while a present
        // one overwrites it.
        resetToDefault();
        readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String localName, String value) {
                switch (attributes.indexOf(localName)) {
                    case 0:
                        // The handler's parameter named value hides the field, so the assignment
                        // goes through ValueElement18.this.
                        ValueElement18.this.value = ValueConverter3.parse(value);
                        return true;
                }
                return false;
            }
        });
        // Skips whatever is left of the element after its attributes, so any children are ignored.
        skipElement(reader);
    }

    public ValueElement18() {
        resetToDefault();
    }

    private final static NameTable attributes = new NameTable("val");

    private void resetToDefault() {
        this.value = BOTH;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // A value equal to BOTH writes an element with no val attribute. Reading that element back
        // restores BOTH through resetToDefault, so the value survives a write and read.
        if (this.value != ValueElement18.BOTH) {
            writer.writeMappedAttribute("val", ValueConverter3.format(this.value));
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
