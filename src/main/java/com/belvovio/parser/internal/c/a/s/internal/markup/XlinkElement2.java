/*
 * Reads and writes an element that carries only an xlink:href and an xlink:type attribute, with
 * "simple" as the default link type.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.dotnet.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class XlinkElement2 extends ElementBase
{
    
    private String href;
    private int linkType;
    /**
     * The default type is obtained from LinkTypeConverter when the class loads, so comparisons use
     * the converter's own value for "simple".
     */
    public static final int SIMPLE_TYPE = LinkTypeConverter.parse("simple");
    private static final NameTable ATTRIBUTE_NAMES = new NameTable
    (
        "xlink:href", 
        "xlink:type"
    );
    
    public XlinkElement2(XmlReader2 reader)
    {
        setDefaults();
        readAttributes(reader, new AttributeHandler()
        {
            public boolean handle(String name, String value)
            {
                switch (ATTRIBUTE_NAMES.indexOf(name))
                {
                    case 0: 
                        href = value;
                        return true;
                    case 1: 
                        linkType = LinkTypeConverter.parse(value);
                        return true;
                    default: 
                        break;
                }
                return false;
            }
        }
);
        // No child handler is used; skipElement is called on the reader after the attributes are
        // taken.
        skipElement(reader);
    }
    
    public XlinkElement2()
    {
        setDefaults();
    }
    
    private void setDefaults()
    {
        linkType = SIMPLE_TYPE;
    }
    
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, (String)null);
        writer.writeMappedAttribute("xlink:href", href);
        // The type attribute is written only when it differs from the default, so an input that
        // states xlink:type="simple" is written back without it.
        if (linkType != SIMPLE_TYPE)
            writer.writeMappedAttribute("xlink:type", LinkTypeConverter.format(linkType));
        
        writer.writeEndElement();
    }
}
