/*
 * Carries one byte-valued attribute of an empty element, parses it on read and writes it back only
 * when it is not zero. The accessors let callers change the value before writing.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class MathAlignment extends ElementBase
{
    private byte alignment;
    
    public MathAlignment(XmlReader2 reader)
    {
        initAlignment();

        readAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handle(String name, String value)
            {
                switch (names.indexOf(name))
                {
                    case 0:
                        // The attribute text is converted with XmlConvert.parseByte; when the
                        // attribute is absent, the default 0 stays.
                        alignment = XmlConvert.parseByte(value);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });

        skipElement(reader);
    }
    
    public MathAlignment()
    {
        initAlignment();
    }
    
    private void initAlignment()
    {
        this.alignment = 0x00;
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);
        // The mask reads the byte as unsigned 0 to 255, so a stored -1 counts as 255 and is
        // written. Only 0 is left out, which also drops an explicit zero read from input.
        if ((alignment & 0xFF) != 0)
        {
            writer.writeMappedAttribute("m:alnAt", XmlConvert.toString(alignment));
        }
        writer.writeEndElement();
    }
    
    public final byte getAlignment()
    {
        return alignment;
    }

    public final void setAlignment(byte value)
    {
        alignment = value;
    }
    
    private static final NameTable names = new NameTable("m:alnAt");
}
