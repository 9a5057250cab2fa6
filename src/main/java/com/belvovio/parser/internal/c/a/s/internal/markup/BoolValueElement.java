/*
 * Holds one boolean read from an element's val attribute and writes it back. The reading
 * constructor parses that attribute, ignores all others and then skips the rest of the element;
 * the no-argument constructor starts from false.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class BoolValueElement extends OoxmlHelper {
    private boolean value;

    public BoolValueElement(XmlReader2 reader) {
        initFields();
        readAttributes(reader, new OoxmlHelper.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                // Index 0 is "val", the only name in attributeNames; any other attribute returns
                // false so the base reader treats it as unhandled.
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        BoolValueElement.this.value = XmlConvert.parseBoolean(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        // Child content is not read; skipElement moves the reader past the whole element.
        skipElement(reader);
    }

    public BoolValueElement() {
        initFields();
    }

    private void initFields() {
        this.value = false;
    }

    @Override
    public void writeTo(String name, TransitionalUriWriter writer, String ns) {
        writer.writeStartElement(name, ns, null);
        // The attribute is written only when value is true, so it always carries "1"; a false
        // value gives an empty element, which reads back as false because initFields starts from
        // false.
        if (value)
            writer.writeMappedAttribute("val", value ? "1" : "0");
        writer.writeEndElement();
    }

    private static final NameTable attributeNames = new NameTable("val");


    public final boolean getValue() {
        return this.value;
    }
}
