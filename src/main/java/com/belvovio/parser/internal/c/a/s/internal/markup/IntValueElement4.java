/*
 * Holds one integer read from the element's value attribute through IntValueParser2 and writes it
 * back as w:val, leaving it out when it is 0.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class IntValueElement4 extends OoxmlHelper {
    private int value;

    public IntValueElement4(XmlReader2 reader) {
        initFields();
        readAttributes(reader, new OoxmlHelper.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                // Only the name at index 0 of attributeNames is handled; any other attribute
                // returns false and leaves value at 0.
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        IntValueElement4.this.value = IntValueParser2.parse(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        // Child content is skipped in full.
        skipElement(reader);
    }

    public IntValueElement4() {
        initFields();
    }

    private void initFields() {
        value = 0;
    }

    @Override
    public void writeTo(String name, TransitionalUriWriter writer, String ns) {
        writer.writeStartElement(name, ns, null);
        // A value of 0 gives an empty element, which reads back as 0 because that is the default.
        if (value != 0) {
            writer.writeMappedAttribute("w:val", IntValueParser2.format(value));
        }
        writer.writeEndElement();
    }


    private static final NameTable attributeNames = new NameTable("w_Val");

}
