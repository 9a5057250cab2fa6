/*
 * Wraps an element with a single signed integer attribute that is parsed on read and written back
 * as w:val; any content is passed to skipElement.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class ValueElement8 extends OoxmlHelper {
    /**
     * Stays 0 when the attribute is absent or the no-argument constructor is used.
     */
    private int value;

    private static final NameTable attributeNames = new NameTable(
            "w_Val" //$NON-NLS-1$
    );

    public ValueElement8(final XmlReader2 reader) {
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String attrName, String attrValue) {
                switch(attributeNames.indexOf(attrName)) {
                    case 0: { value = com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert.parseInt(attrValue); return true;}
                    default: return false;
                }
            }
        });
        skipElement(reader);
    }

    public ValueElement8() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // Written unconditionally, so a value of 0 still appears in the output.
        writer.writeMappedAttribute("w:val", com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert.toString(value)); //$NON-NLS-1$
        writer.writeEndElement();
    }
}
