/*
 * Stores the single table:function attribute of an element as a string and writes it back
 * unchanged. Anything after the attributes goes to skipElement and is not kept.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class TableFunctionElement extends OoxmlHelper
{
    /** value of the table:function attribute */
    private String function;
    private final static NameTable functionNameMatcher = new NameTable("table:function");

    /**
     * The empty constructor leaves function null until a value is parsed.
     */
    public TableFunctionElement()
    {
    }

    public TableFunctionElement(XmlReader2 reader)
    {
        readAttributes(reader, new AttributeHandler()
        {
            @Override
            @SuppressWarnings("synthetic-access")
            public boolean handle(String name, String val)
            {
                // Only table:function matches index 0; other attributes return false and are not
                // stored.
                switch (functionNameMatcher.indexOf(name))
                {
                    case 0:
                        function = val;
                        return true;
                    default:
                        return false;
                }
            }
        });

        skipElement(reader);
    }

    @Override
    public void write(String nsUri, TransitionalUriWriter writer, String elemName)
    {
        writer.startElement(nsUri, elemName, null);

        // The attribute is written on every call, with no check for an unset value.
        writer.writeMappedAttribute("table:function", function);

        writer.endElement();
    }
}
