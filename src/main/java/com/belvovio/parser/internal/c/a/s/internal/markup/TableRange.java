/*
 * Reads up to nine integer table-address attributes from an element: column, row and table, plus a
 * start and an end of each. It writes back only the non-zero ones. Each value is parsed with
 * XmlConvert.toInt32 into a plain int, where 0 stands both for the default and for absence, so a
 * round trip drops any attribute whose value was 0.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/**
 * Table Range.
 */
public class TableRange extends OoxmlHelper {
    /**
     * All nine fields start at 0, the value write treats as not set.
     */
    private int column;
    private int row;
    private int table;
    private int startColumn;
    private int startRow;
    private int startTable;
    private int endColumn;
    private int endRow;
    private int endTable;

    /**
     * Positions here are the case labels in the attribute handler, so the order must stay in step
     * with it.
     */
    private static final NameTable ATTRIBUTE_NAMES = new NameTable(
            /* 0 */ "table:column",
            /* 1 */ "table:row",
            /* 2 */ "table:table",
            /* 3 */ "table:start-column",
            /* 4 */ "table:start-row",
            /* 5 */ "table:start-table",
            /* 6 */ "table:end-column",
            /* 7 */ "table:end-row",
            /* 8 */ "table:end-table"
    );

    public TableRange(XmlReader2 reader) {
        // Defaults are set before reading, so attributes missing from the element stay 0.
        initDefaults();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                // Names are matched with their table: prefix; any other attribute returns false to
                // readAttributes.
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        column = XmlConvert.toInt32(value);
                        return true;
                    }
                    case 1: {
                        row = XmlConvert.toInt32(value);
                        return true;
                    }
                    case 2: {
                        table = XmlConvert.toInt32(value);
                        return true;
                    }
                    case 3: {
                        startColumn = XmlConvert.toInt32(value);
                        return true;
                    }
                    case 4: {
                        startRow = XmlConvert.toInt32(value);
                        return true;
                    }
                    case 5: {
                        startTable = XmlConvert.toInt32(value);
                        return true;
                    }
                    case 6: {
                        endColumn = XmlConvert.toInt32(value);
                        return true;
                    }
                    case 7: {
                        endRow = XmlConvert.toInt32(value);
                        return true;
                    }
                    case 8: {
                        endTable = XmlConvert.toInt32(value);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        // Child content is skipped, so only the attributes are kept.
        skipElement(reader);
    }

    public TableRange() {
        initDefaults();
    }

    private void initDefaults() {
        column = 0;
        row = 0;
        table = 0;
        startColumn = 0;
        startRow = 0;
        startTable = 0;
        endColumn = 0;
        endRow = 0;
        endTable = 0;
    }

    @Override
    public void write(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // Each attribute is emitted only when its value is non-zero. Reading table:row="0" leaves
        // row at 0, so write omits table:row, while a negative value such as -1 is still written.
        if (column != 0)
            writer.writeMappedAttribute("table:column", XmlConvert.toString(column));
        if (row != 0)
            writer.writeMappedAttribute("table:row", XmlConvert.toString(row));
        if (table != 0)
            writer.writeMappedAttribute("table:table", XmlConvert.toString(table));
        if (startColumn != 0)
            writer.writeMappedAttribute("table:start-column", XmlConvert.toString(startColumn));
        if (startRow != 0)
            writer.writeMappedAttribute("table:start-row", XmlConvert.toString(startRow));
        if (startTable != 0)
            writer.writeMappedAttribute("table:start-table", XmlConvert.toString(startTable));
        if (endColumn != 0)
            writer.writeMappedAttribute("table:end-column", XmlConvert.toString(endColumn));
        if (endRow != 0)
            writer.writeMappedAttribute("table:end-row", XmlConvert.toString(endRow));
        if (endTable != 0)
            writer.writeMappedAttribute("table:end-table", XmlConvert.toString(endTable));
        writer.writeEndElement();
    }
}
