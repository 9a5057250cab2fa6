/*
 * Captures three string attributes of a data-binding element, passes over its content, and writes
 * them back as w-prefixed attributes.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class CustomXmlBinding extends OoxmlHelper
{

    private String prefixMappings;
    private String xpath;
    private String storeItemId;

    private static final NameTable childNames = new NameTable(
            "w_PrefixMappings",
            "w_Xpath",
            "w_StoreItemID");

    public CustomXmlBinding(XmlReader2 reader)
    {
        readAttributes(reader, new OoxmlHelper.AttributeHandler()
        {
            @Override
            public boolean handle(String name, String value)
            {
                // Each attribute name is looked up in the table as readAttributes delivers it;
                // indexes 0 to 2 choose the field, and any other name returns false.
                switch (childNames.indexOf(name))
                {
                    case 0: { prefixMappings = value; return true; }
                    case 1: { xpath = value; return true; }
                    case 2: { storeItemId = value; return true; }
                    default: return false;
                }
            }                    
        });

        // Child content is passed over once the attributes are stored.
        skipElement(reader);
    }

    public CustomXmlBinding()
    {
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.startElement(prefix, localName, null);

        // Only prefixMappings is optional on output; xpath and storeItemID are written on every
        // call, whether or not they were read.
        if (prefixMappings != null) { writer.writeMappedAttribute("w:prefixMappings", prefixMappings); }
        writer.writeMappedAttribute("w:xpath", xpath);
        writer.writeMappedAttribute("w:storeItemID", storeItemId);

        writer.endElement();
    }
}
