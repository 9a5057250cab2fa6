/*
 * Holds one char read from the m:val attribute and writes it back, treating the char '\0' as
 * absent both when reading and when writing.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public final class MathCharValue extends ElementBase {
    /**
     * '\000' is both the start value and the one value writeTo skips.
     */
    private char value = '\000';
    private static final NameTable attributeNames = new NameTable("m:val");

    public MathCharValue(XmlReader2 reader) {
        this();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        // A null or empty attribute leaves value at '\0', so writeTo then omits
                        // m:val.
                        if (!StringHelper.isNullOrEmpty(value)) {
                            MathCharValue.this.value = XmlConvert.parseChar(value);
                        }
                        return true;
                    default:
                        return false;
                }
            }
        });
        // Nothing else in the element is read; its content is skipped.
        skipElement(reader);
    }

    public MathCharValue() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // A char set to '\0' through setValue is dropped the same way as one never read.
        if (value != 0) {
            writer.writeMappedAttribute("m:val", XmlConvert.format(value));
        }
        writer.writeEndElement();
    }

    public final char getValue() {
        return value;
    }

    public final void setValue(char value) {
        this.value = value;
    }
}
