/*
 * Reads only the table:id attribute of an element and passes over any child content. writeTo
 * writes back an empty element, adding the id only when one is set.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * Reference to a table by its id.
 */
public class TableElement2 extends ElementBase
{
    /**
     * Null when the attribute was absent or the default constructor was used; writeTo then emits
     * the element with no attributes.
     */
    private String tableId;

    private static final NameTable attributeKeys = new NameTable(
            "table:id");

    public TableElement2(XmlReader2 reader)
    {
        this.readAttributes(reader, new AttributeHandler()
        {
            public boolean handle(String localName, String value)
            {
                // Attributes other than table:id return false and are not stored.
                switch (attributeKeys.indexOf(localName))
                {
                    case 0:
                        tableId = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        // Children are not modelled; skipElement passes over the element's content instead of
        // parsing it.
        skipElement(reader);
    }

    public TableElement2()
    {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);    
        if (tableId != null) writer.writeMappedAttribute("table:id", tableId);
        writer.writeEndElement();
    }
}
