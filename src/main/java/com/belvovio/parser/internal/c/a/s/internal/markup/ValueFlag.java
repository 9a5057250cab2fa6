/*
 * Holds one boolean read from the val attribute and writes it back as "1" or "0" on an element
 * whose prefix and namespace are fixed in writeTo.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ValueFlag extends OoxmlHelper {
    /**
     * Stays false when val is missing or when the no-argument constructor is used.
     */
    private boolean value;

    private static final NameTable ATTRIBUTE_NAMES = new NameTable("val");

    public ValueFlag(XmlReader2 reader) {
        readAttributes(reader, new OoxmlHelper.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        ValueFlag.this.value = XmlConvert.toBoolean(value);
                        return true;
                    }
                }
                return false;
            }
        });

        // skipElement is called after the attributes are read, so the element's content is not
        // parsed here.
        skipElement(reader);
    }

    public ValueFlag() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        // The prefix argument is not used, since the prefix and namespace are fixed here. For
        // example, a value of true writes val="1".
        writer.writeStartElement("p1710", elementName, "http://schemas.microsoft.com/office/powerpoint/2017/10/main");
        writer.writeMappedAttribute("val", this.value ? "1" : "0");
        writer.writeEndElement();
    }

    public final boolean getValue() {
        return this.value;
    }
}
