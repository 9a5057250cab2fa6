package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.dotnet.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * Stores number:style, which defaults to short and is written only when it differs from that
 * default.
 */
public class NumberStyleElement extends ElementBase
{
    
    private int numberStyle;
    public static final int SHORT_STYLE = NumberStyleConverter.parse("short");
    private static final NameTable ATTRIBUTE_NAMES = new NameTable
    (
        "number:style"
    );
    
    public NumberStyleElement(XmlReader2 reader)
    {
        setDefaults();
        readAttributes(reader, new AttributeHandler()
        {
            public boolean handle(String name, String value)
            {
                switch (ATTRIBUTE_NAMES.indexOf(name))
                {
                    case 0: 
                        numberStyle = NumberStyleConverter.parse(value);
                        return true;
                    default: 
                        break;
                }
                return false;
            }
        }
);
        // Skips any content so the reader ends past this element.
        skipElement(reader);
    }
    
    public NumberStyleElement()
    {
        setDefaults();
    }
    
    private void setDefaults()
    {
        numberStyle = SHORT_STYLE;
    }
    
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, (String)null);
        // Omitting the default keeps output minimal; a reader without the attribute restores
        // short.
        if (numberStyle != SHORT_STYLE)
            writer.writeMappedAttribute("number:style", NumberStyleConverter.format(numberStyle));
        
        writer.writeEndElement();
    }
}
