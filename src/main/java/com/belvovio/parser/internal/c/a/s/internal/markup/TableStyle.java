/*
 * Reads and writes a table style element holding table:name and two tri-state flags, table:display
 * and table:show-details, and skips any child elements when reading. Both flags start at -1,
 * meaning not given, and writeTo writes a flag only after it has changed from -1.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class TableStyle extends OoxmlHelper
{
    private String tableName;
    /**
     * -1 means not given, 1 writes "true" and any other value writes "false"; showDetails uses the
     * same coding.
     */
    private byte display;
    private byte showDetails;


    public TableStyle(XmlReader2 reader)
    {
        // Defaults are set before the attributes are read, so a flag that is absent from the input
        // stays at -1.
        initDefaults();

        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value)
            {
                switch (attributeNames.indexOf(name))
                {
                    case 0: // table:name
                        tableName = value;
                        return true;
                    case 1: // table:display
                        display = parseBoolean(value);
                        return true;
                    case 2: // table:show-details
                        showDetails = parseBoolean(value);
                        return true;
                }

                return false;
            }
        });

        // Ignore child elements
        skipElement(reader);
    }


    public TableStyle()
    {
        initDefaults();
    }


    private void initDefaults()
    {
        display = -1;
        showDetails = -1;
    }


    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);

        // table:name is written even when it was never set.
        writer.writeMappedAttribute("table:name", tableName);
        // For example, display 1 writes table:display="true", 0 writes "false" and the default -1
        // writes nothing.
        if (display != -1)
            writer.writeMappedAttribute("table:display", display == 1 ? "true" : "false");
        if (showDetails != -1)
            writer.writeMappedAttribute("table:show-details", showDetails == 1 ? "true" : "false");

        writer.writeEndElement();
    }


    private static final NameTable attributeNames = new NameTable(
        "table:name", "table:display", "table:show-details");
}
