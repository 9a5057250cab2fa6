package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * Element holding an integer val that defaults to 100.
 */
public class IntegerValue extends ElementBase {
    private int value;
    private static final NameTable ATTRIBUTE_NAMES;
    public IntegerValue(final XmlReader2 reader) {
        this.initDefaults();
        this.readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(final String name, final String value) {
                switch (IntegerValue.ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        IntegerValue.this.value = XmlConvert.parseInt(value);
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
        this.skipElement(reader);
    }
    
    public IntegerValue() {
        this.initDefaults();
    }
    
    private void initDefaults() {
        this.value = 100;
    }
    
    @Override
    public void writeXml(final String prefix, final TransitionalUriWriter writer, final String localName) {
        writer.writeStartElement(prefix, localName, null);
        // Only the low 16 bits are compared. For example, 65636 (0x10064) has low bits 0x64 and is
        // omitted just like 100, so it reads back as 100.
        if ((this.value & 0xFFFF) != 0x64) {
            writer.writeMappedAttribute("val", XmlConvert.formatInt(this.value));
        }
        writer.writeEndElement();
    }
    
    public final int getValue() {
        return this.value;
    }
    
    public final void setValue(final int value) {
        this.value = value;
    }
    
    static {
        ATTRIBUTE_NAMES = new NameTable("val");
    }
}
