/*
 * Wraps one integer carried in a "val" attribute. Reading parses it with Int32Converter and skips
 * any child content; writing always emits the attribute, formatted back with Int32Converter.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class IntValueElement10 extends ElementBase {
    private int value;

    public IntValueElement10(XmlReader2 reader) {
        // Sets value to 0 before attributes are read, so an element with no val attribute reads as
        // 0.
        initDefaults();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String localName, String value) {
                switch (childNames.indexOf(localName)) {
                    case 0:
                        IntValueElement10.this.value = Int32Converter.parse(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        skipElement(reader);
    }
    public IntValueElement10() {
        this.initDefaults();
    }
    private void initDefaults() {
        this.value = 0;
    }

    @Override
    public void writeTo(String namespaceURI, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(namespaceURI, localName, null);
        // Written even when the value is 0, so an input that had no val attribute comes back out
        // with an explicit one.
        writer.writeMappedAttribute("val", Int32Converter.format(value));
        writer.writeEndElement();
    }

    public final int getValue() {
        return value;
    }

    public final void setValue(int value) {
        this.value = value;
    }

    private static final /* internal */ NameTable childNames = new NameTable(new String[]{"val"});
}
