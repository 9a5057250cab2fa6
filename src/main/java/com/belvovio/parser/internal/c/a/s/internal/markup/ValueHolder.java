package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/**
 {@code val} holder.
 */
public class ValueHolder extends ElementBase {
    /**
     Initializes a new instance of the {@link ValueHolder} class.
    
     @param reader The reader.
     */
    public ValueHolder(XmlReader2 reader) {
        this.reset();
        this.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String localName, String value) {
                switch (nameTable.indexOf(localName)) {
                    case 0:
                        // A read val of 10 is identical to the default, so it is not written back
                        // out.
                        val = XmlConvert.parseByte(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        this.skipElement(reader);
    }

    /**
     Initializes a new instance of the {@link ValueHolder} class.
     */
    public ValueHolder() {
        this.reset();
    }

    private void reset() {
        val = 10;
    }

    private byte val;

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        // Masking treats the byte as unsigned, so a byte of -1 is compared as 255.
        if ((val & 0xFF) != 10)
            writer.writeMappedAttribute("val", XmlConvert.toString(val));

        writer.writeEndElement();
    }

    /**
     Gets the value ({@code val} attribute). Default value is 10
    
     @return The value.
     */
    public final byte getVal() {
        return val;
    }

    /**
     Sets the value ({@code val} attribute). Default value is 10
    
     @param value The value.
     */
    public final void setVal(byte value) {
        val = value;
    }

    private static final NameTable nameTable = new NameTable("val");
}
