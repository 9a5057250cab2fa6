/*
 * Wraps one int attribute: it is parsed when the element is read and written back as w:val only
 * when nonzero.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class WordIntValue extends ElementBase {
    /**
     * 0 is both the start value and the value writeTo treats as absent.
     */
    private int value;
    private static final NameTable attributeNames = new NameTable("w_Val");

    public WordIntValue(XmlReader2 reader) {
        this();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                // The attribute name is matched against the table's only entry at index 0; any
                // other name returns false.
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        WordIntValue.this.value = XmlConvert.parseInt(value);
                        return true;
                }
                return false;
            }

        });
        // The element's content is not read, only skipped.
        skipElement(reader);
    }

    public WordIntValue() {
        resetFields();
    }

    private void resetFields() {
        value = 0;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // A value read as "0" is dropped on write, just like one never read.
        if (value != 0) {
            writer.writeMappedAttribute("w:val", XmlConvert.format(value));
        }
        writer.writeEndElement();
    }
}
