/*
 * Stores a field type code read from a w_Val attribute and writes it back as w:val, with
 * FieldTypes converting between the text and the int code in both directions.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class IntegerValueElement3 extends ElementBase {
    private int value;

    private final static NameTable ATTRIBUTES = new NameTable("w_Val");

    public IntegerValueElement3(XmlReader2 reader) {
        initDefaults();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String attrName, String attrValue) {
                switch (ATTRIBUTES.indexOf(attrName)) {
                    case 0://w_Val
                        // The text becomes an int code here, and FieldTypes.typeName turns it back
                        // into text on write.
                        value = FieldTypes.parseType(attrValue);
                        return true;
                    default:
                        return false;
                }
            }
        });
        skipElement(reader);
    }

    public IntegerValueElement3() {
        initDefaults();
    }

    private void initDefaults() {
        value = 0;
    }

    @Override
    public void writeTo(String tag, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(tag, elementName, null);
        // Written unconditionally, so an instance that never read the attribute still writes the
        // name FieldTypes gives for 0.
        writer.writeMappedAttribute("w:val", FieldTypes.typeName(value));
        writer.writeEndElement();
    }
}
