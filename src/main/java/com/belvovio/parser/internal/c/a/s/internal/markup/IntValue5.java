/*
 * Wraps a single 32-bit integer carried in the val attribute of an otherwise empty element; it is
 * read through the attribute handler and always written back.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class IntValue5 extends ElementBase
{
    private static final NameTable valueAttributeNames = new NameTable("val");
    
    public IntValue5(final XmlReader2 reader) {
        this.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(final String name, final String text) {
                switch (IntValue5.valueAttributeNames.indexOf(name)) {
                    case 0: {
                        IntValue5.this.value = XmlConvert.toInt32(text);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        // Child content is passed over once the attributes have been read.
        this.skipElement(reader);
    }
    
    /**
     * Leaves value at 0 until setValue is called.
     */
    public IntValue5() {
    }
    
    @Override
    public void writeElement(final String prefix, final TransitionalUriWriter writer, final String localName) {
        writer.writeStartElement(prefix, localName, null);
        // val is always written: if no val attribute was read, or the no-argument constructor was
        // used, the field keeps Java's default of 0 and val="0" is emitted.
        writer.writeMappedAttribute("val", XmlConvert.toXmlIntegerString(this.value));
        writer.writeEndElement();
    }
    
    public final int getValue() {
        return this.value;
    }
    
    public final void setValue(final int value) {
        this.value = value;
    }
    
    private int value;
}
