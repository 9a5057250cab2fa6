/*
 * Holds the data type and order of a table sort setting, read from XmlReader2 attributes and
 * written back with writeElement. The order attribute is parsed to an int code by
 * SortOrderConverter, and data type is kept as text. On write, order is emitted only when it
 * differs from the code for "ascending".
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class TableSortSettings extends OoxmlHelper
{
    private String dataType;

    private int order;

    /**
     * The code for "ascending", used both as the reset value and as the threshold below which
     * order is left out on write.
     */
    public static final int defaultOrder = SortOrderConverter.parse("ascending");

    private static final NameTable ATTRIBUTE_NAMES = new NameTable
    (
        "table:data-type",
        "table:order"
    );

    /**
     * Defaults are reset before reading, so a missing table:order reads as ascending.
     */
    public TableSortSettings(XmlReader2 reader)
    {
        resetDefaults();

        readAttributes
        (
            reader,
            new OoxmlHelper.AttributeHandler()
            {
                @Override
                public boolean handle(String name, String value)
                {
                    switch (ATTRIBUTE_NAMES.indexOf(name))
                    {
                        case 0:
                            dataType = value;
                            return true;

                        case 1:
                            order = SortOrderConverter.parse(value);
                            return true;

                        default:
                            return false;
                    }
                }
            }
        );

        skipElement(reader);
    }

    public TableSortSettings()
    {
        resetDefaults();
    }

    private void resetDefaults()
    {
        order = defaultOrder;
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String name)
    {
        writer.writeStartElement(prefix, name, null);

        // table:data-type has no null check and is written even when the attribute was absent on
        // read.
        writer.writeMappedAttribute("table:data-type", dataType);

        // If the input order was "ascending", it parses to defaultOrder and is not written back
        // out.
        if (order != defaultOrder)
        writer.writeMappedAttribute("table:order", SortOrderConverter.format(order));

        writer.writeEndElement();
    }
}
