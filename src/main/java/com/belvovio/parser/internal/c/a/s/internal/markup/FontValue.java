/*
 * Wraps a single integer val attribute. The reading constructor parses it with XmlConvert.parseInt
 * and skips the rest of the element, and writeTo emits an element carrying that value.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class FontValue extends OoxmlHelper
{
    private int value;
    private static final NameTable ATTRIBUTE_NAMES;
    
    public FontValue(final XmlReader2 reader) {
        this.readAttributes(reader, new OoxmlHelper.AttributeHandler() {
            @Override
            public boolean handle(final String attributeName, final String attributeValue) {
                switch (FontValue.ATTRIBUTE_NAMES.indexOf(attributeName)) {
                    case 0: {
                        // A missing val attribute leaves value at 0.
                        FontValue.this.value = XmlConvert.parseInt(attributeValue);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        // Child content is not read; skipElement is called once the attribute is taken.
        this.skipElement(reader);
    }
    
    public FontValue() {
    }
    
    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter transitionalUriWriter, final String localName) {
        transitionalUriWriter.writeStartElement(prefix, localName, null);
        // val is always written, so an element read without val comes back with val 0.
        transitionalUriWriter.writeMappedAttribute("val", XmlConvert.toString(this.value));
        transitionalUriWriter.writeEndElement();
    }
    
    static {
        ATTRIBUTE_NAMES = new NameTable(new String[] { "val" });
    }
}
