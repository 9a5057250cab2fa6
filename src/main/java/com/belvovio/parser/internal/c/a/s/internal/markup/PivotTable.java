/*
 * Reads and writes a data pilot element with one three-state attribute, table:show-empty, and up
 * to five child elements for subtotals, members, display, sort and layout information. The name
 * table holds the attribute at index 0 and the child local names at 1 to 5, so each reading pass
 * uses its own range of indexes. writeTo emits the attribute only when it was set and each child
 * only when it is present. Children are written in a fixed order that does not depend on the order
 * in which they were read.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class PivotTable extends ElementBase
{
    private byte showEmpty;
    private DataPilotSubtotals subtotals;
    private com.belvovio.parser.internal.c.a.s.internal.markup.DataPilotTable2 members;
    private DataTableSettings displayInfo;
    private TableSort sortInfo;
    private com.belvovio.parser.internal.c.a.s.internal.markup.
        OdfTableProperties layoutInfo;

    private final static NameTable attributes = new NameTable(
        "table:show-empty",
        "data-pilot-subtotals",
        "data-pilot-members",
        "data-pilot-display-info",
        "data-pilot-sort-info",
        "data-pilot-layout-info");

    public PivotTable(final XmlReader2 reader)
    {
        resetDefaults();

        // Only table:show-empty is kept; every other attribute name returns false.
        readAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handle(String attrName, String attrValue)
            {
                switch (attributes.indexOf(attrName))
                {
                    case 0:
                        showEmpty = parseBoolean(attrValue);
                        return true;
                    default:
                        return false;
                }
            }
        });

        readChildren(reader, new ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 current)
            {
                // Matching uses the local name, so a child with any prefix and one of the five
                // names is read; a repeated child replaces the earlier one.
                switch (attributes.indexOf(reader.getLocalName()))
                {
                    case 1:
                        subtotals = new DataPilotSubtotals(reader);
                        return true;
                    case 2:
                        members = new DataPilotTable2(reader);
                        return true;
                    case 3:
                        displayInfo = new DataTableSettings(reader);
                        return true;
                    case 4:
                        sortInfo = new TableSort(reader);
                        return true;
                    case 5:
                        layoutInfo = new OdfTableProperties(reader);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public PivotTable()
    {
        resetDefaults();
    }

    private void resetDefaults()
    {
        // A value of -1 marks show-empty as absent, so writeTo leaves it out.
        showEmpty = -1;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);

        // Any set value other than 1 is written as false.
        if (showEmpty != -1)
            writer.writeMappedAttribute("table:show-empty",
                (showEmpty == 1) ? "true" : "false");

        // Children are written under the table prefix, whatever prefix the element itself uses.
        if (subtotals != null)
            subtotals.writeTo("table", writer, "data-pilot-subtotals");

        if (members != null)
            members.writeTo("table", writer, "data-pilot-members");

        if (displayInfo != null)
            displayInfo.writeTo("table", writer, "data-pilot-display-info");

        if (sortInfo != null)
            sortInfo.writeTo("table", writer, "data-pilot-sort-info");

        if (layoutInfo != null)
            layoutInfo.writeTo("table", writer, "data-pilot-layout-info");

        writer.writeEndElement();
    }
}
