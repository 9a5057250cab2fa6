/*
 * Models a table reference. The XmlReader2 constructor reads the name, type and database name
 * attributes, then walks the children by hand and keeps connection-resource links and text in one
 * ordered list. writeTo writes back those attributes and that list in its original order. A second
 * constructor takes a wo reader and fills a separate group of table attributes and children: a
 * database source, filter, sort and subtotal rules. It relies on initFields for their defaults.
 * Each constructor runs its own initializer before reading, so the list exists and defaults are
 * set before any values are parsed.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.wo;

/**
 * Reference to a table of a database, with its connection resources and text content.
 */
public class DatabaseRange extends ElementBase
{
    /**
     * Table name; writeTo writes it whether or not it was read.
     */
    private String name;
    /**
     * Parsed by TableTypeConverter; 0 is the value from initialize, and writeTo omits the
     * attribute while it stays 0.
     */
    private int tableType;
    private String databaseName;
    /**
     * Ordered content: each entry pairs "connection-resource" with a LinkElement2 or "_TEXT" with
     * a string, and writeTo chooses the output by the entry name.
     */
    private List<NamedObject> columns;

    /**
     * Indices 0-2 are attributes, 3 is the only child element handled, and 4 is the pseudo-name
     * "_TEXT" used to tag text entries in columns.
     */
    private static final NameTable attributeKeys = new NameTable(
            "text:table-name",
            "text:table-type",
            "text:database-name",
            "connection-resource",
            "_TEXT");

    public DatabaseRange(XmlReader2 reader)
    {
        initialize();
        this.readAttributes(reader, new AttributeHandler()
        {
            public boolean handle(String localName, String value)
            {
                switch (attributeKeys.indexOf(localName))
                {
                    case 0:
                        name = value;
                        return true;
                    case 1:
                        tableType = TableTypeConverter.parse(value);
                        return true;
                    case 2:
                        databaseName = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        // An empty element has no content and no end tag, so the loop below must not run for it.
        if (reader.isEmptyElement()) return;
        // Saved so the loop stops only at an end tag with this same name, not at the end of a
        // nested element.
        String elementName = reader.getName();
        // After reader.skip() the reader already sits on the next node, so skipRead makes the loop
        // test use that node instead of calling read() and passing over it.
        boolean skipRead = false;
        // Reads child elements and text until the end tag of this element.
        while ((skipRead || reader.read())
                && (reader.getNodeType() != 15 || !StringHelper.equals(reader.getName(), elementName)))
        {
            skipRead = false;
            // Element nodes are dispatched by name; every branch continues, so elements never
            // reach the text handling below.
            if (reader.getNodeType() == 1)
            {
                switch (attributeKeys.indexOf(reader.getName()))
                {
                    case 3:
                        // LinkElement2 reads this element itself; the continue then calls read()
                        // to move to the next node.
                        LinkElement2 linkElement = new LinkElement2(reader);
                        columns.addItem(new NamedObject("connection-resource", linkElement));
                        continue;
                    default:
                        // Unknown elements are skipped along with their whole subtree.
                        reader.skip();
                        skipRead = true;
                        continue;
                }
            }
            // Only node types 3, 13 and 14 have their text stored; all other node types are passed
            // over.
            if (reader.getNodeType() != 3 && reader.getNodeType() != 13 && reader.getNodeType() != 14)
            {
                continue;
            }
            String text = reader.getText();
            // Text goes into the same list as the links, so on write their original interleaving
            // is kept, e.g. text, link, text.
            columns.addItem(new NamedObject("_TEXT", text));
        }
    }

    public DatabaseRange()
    {
        initialize();
    }

    private void initialize()
    {
        tableType = 0;
        columns = new List<NamedObject>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);    
        writer.writeMappedAttribute("text:table-name", name);
        if (tableType != 0) writer.writeMappedAttribute("text:table-type", TableTypeConverter.format(tableType));
        if (databaseName != null) writer.writeMappedAttribute("text:database-name", databaseName);
        Iterator<NamedObject> iterator = columns.iterator();
        try
        {
            while (iterator.hasNext())
            {
                NamedObject column = iterator.next();
                // Entry names are looked up in the same key table: index 3 writes a link under the
                // form prefix, index 4 writes raw text, and any other name writes nothing.
                switch (attributeKeys.indexOf(column.getName()))
                {
                    case 3:
                        ((LinkElement2)column.getValue()).writeTo("form", writer, column.getName());
                        break;
                    case 4:
                        writer.writeString((String)column.getValue());
                        break;
                }
            }
        }
        finally
        {
            if (ObjectCasts.isDisposable(iterator,IDisposable.class))
            {
                ((IDisposable)iterator).dispose();
            }
        }
        writer.writeEndElement();
    }

    /**
     * These fields are filled only by the wo-reader constructor; writeTo does not write them.
     */
    private String tableName;
    private boolean isSelection;
    private boolean onUpdateKeepStyles;
    private boolean onUpdateKeepSize;
    private boolean hasPersistentData;
    private int orientation;
    private boolean containsHeader;
    private boolean displayFilterButtons;
    private String targetRangeAddress;
    private boolean refreshDelay;
    private NamedObject databaseSource;
    private TableFilter filter;
    private TableSortElement sort;
    private GroupedTableSettings subtotalRules;
    /**
     * Indices 0-9 are attributes and 10-15 are child elements; 10-12 all store into
     * databaseSource, so the last such child read wins.
     */
    private final static NameTable ATTRIBUTE_NAMES = new NameTable("table:name", "table:is-selection", "table:on-update-keep-styles",
    "table:on-update-keep-size", "table:has-persistent-data", "table:orientation",
    "table:contains-header", "table:display-filter-buttons", "table:target-range-address",
    "table:refresh-delay", "database-source-sql", "database-source-query", "database-source-table",
    "filter", "sort", "subtotal-rules");
    public DatabaseRange(wo reader)
    {
        // Defaults are set first, so they remain only where the matching attribute is missing.
        initFields();
        readAttributes(reader, new OoxmlHelper.AttributeHandler()
        {
            @Override
            public boolean handle(String name, String value)
            {
                switch (ATTRIBUTE_NAMES.indexOf(name))
                {
                    case 0:
                        tableName = value;
                        return true;
                    case 1:
                        isSelection = XmlConvert.toBoolean(value);
                        return true;
                    case 2:
                        onUpdateKeepStyles = XmlConvert.toBoolean(value);
                        return true;
                    case 3:
                        onUpdateKeepSize = XmlConvert.toBoolean(value);
                        return true;
                    case 4:
                        hasPersistentData = XmlConvert.toBoolean(value);
                        return true;
                    case 5:
                        orientation = OrientationValues.parse(value);
                        return true;
                    case 6:
                        containsHeader = XmlConvert.toBoolean(value);
                        return true;
                    case 7:
                        displayFilterButtons = XmlConvert.toBoolean(value);
                        return true;
                    case 8:
                        targetRangeAddress = value;
                        return true;
                    case 9:
                        refreshDelay = XmlConvert.toBoolean(value);
                        return true;
                    default:
                        return false;
                }
            }

        });
        readChildren(reader, new OoxmlHelper.ElementHandler()
        {
            @Override
            public boolean handle(wo current)
            {
                // Looks up the value from reader.it() in ATTRIBUTE_NAMES; an unmatched child
                // returns false and is left to readChildren.
                switch (ATTRIBUTE_NAMES.indexOf(reader.it()))
                {
                    case 10:
                        // The NamedObject name records which of the three source kinds was read,
                        // because the value types differ.
                        databaseSource = new NamedObject("database-source-sql", new DatabaseSourceElement(reader));
                        break;
                    case 11:
                        databaseSource = new NamedObject("database-source-query", new DatabaseRange2(reader));
                        break;
                    case 12:
                        databaseSource = new NamedObject("database-source-table", new TableSource(reader));
                        break;
                    case 13:
                        filter = new TableFilter(reader);
                        break;
                    case 14:
                        sort = new TableSortElement(reader);
                        break;
                    case 15:
                        subtotalRules = new GroupedTableSettings(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }

        });
    }

    private void initFields()
    {
        columns = new List<NamedObject>();
        isSelection = false;
        onUpdateKeepStyles = false;
        // onUpdateKeepSize, hasPersistentData and containsHeader default to true; the other flags
        // default to false and orientation to 0.
        onUpdateKeepSize = true;
        hasPersistentData = true;
        orientation = 0;
        containsHeader = true;
        displayFilterButtons = false;
    }
}
