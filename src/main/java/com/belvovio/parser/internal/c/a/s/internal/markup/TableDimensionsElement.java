/*
 * Holds three integer counts read from the table:column, table:row and table:table attributes and
 * writes them back as attributes of an element with no children.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class TableDimensionsElement extends OoxmlHelper
{
    /** number of columns dimension */
    private int	columns;
    /** number of rows dimension */
    private int	rows;
    /** number of sheets dimension */
    private int	tables;

    /** name matcher for attributes */
    private final static NameTable tableNameMatcher = new NameTable("table:column", "table:row",
        "table:table");

    /** constructs empty object */
    public TableDimensionsElement()
    {
    }

    /**
     * constructs object from XML
     */
    public TableDimensionsElement(XmlReader2 reader)
    {
        // An attribute that is absent leaves its field at Java's default of 0, which is also what
        // the empty constructor gives.
        readAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handle(String name, String val)
            {
                // Case indexes follow the order in which the names were given to tableNameMatcher;
                // unlisted attributes return false.
                switch (tableNameMatcher.indexOf(name))
                {
                    case 0: // table:column
                        columns = XmlConvert.parseInt(val);
                        return true;
                    case 1: // table:row
                        rows = XmlConvert.parseInt(val);
                        return true;
                    case 2: // table:table
                        tables = XmlConvert.parseInt(val);
                        return true;
                    default:
                        return false;
                }
            }
        });

        // After the attributes, skipElement is called and no child content is kept.
        skipElement(reader);
    }

    @Override
    public void write(String nsUri, TransitionalUriWriter writer, String elemName)
    {
        // All three attributes are always written, so a count of 0 appears as 0 rather than being
        // left out.
        writer.startElement(nsUri, elemName, null);
        writer.writeMappedAttribute("table:column", XmlConvert.formatInt(columns));
        writer.writeMappedAttribute("table:row", XmlConvert.formatInt(rows));
        writer.writeMappedAttribute("table:table", XmlConvert.formatInt(tables));
        writer.endElement();
    }
}
