/*
 * Holds one optional line-dash style as a byte code, read from and written to a "val" attribute.
 * LineDashStyles converts between the name and the code, and -1 means no value.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.core.runtime.shared.ms.System.Xml.XmlReader2;

public class ByteValueElement extends ElementBase {

    private byte value;

    public ByteValueElement(XmlReader2 reader) {

        initDefaults();

        readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        // The handler parameter value shadows the field, so the field is qualified
                        // with the outer instance; LineDashStyles.fromName turns the attribute
                        // text into the byte code.
                        ByteValueElement.this.value = LineDashStyles.fromName(value);
                        return true; // val
                    default:
                        return false;
                }
            }
        });

        skipElement(reader);
    }

    public ByteValueElement() {

        initDefaults();
    }

    private void initDefaults() {
        // -1 is the "no value" mark, so an element without "val", or one built by the no-argument
        // constructor, writes no attribute.
        this.value = -1;
    }

    private static final NameTable ATTRIBUTE_NAMES
            = new NameTable(
                    "val"
            );

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(prefix, elementName, null);

        // A setter call with -1 has the same effect as clearing the value: nothing is written.
        if (this.value != -1) {
            writer.writeMappedAttribute("val", LineDashStyles.toName(this.value));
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
