/*
 * Reads the table:name and table:index attributes, turning the name into an int code through
 * FormulaAuditMode and the index into an unsigned value held in a long. It then skips the
 * element's content. Writing emits both attributes on every call, whether or not they were in the
 * input.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class TableIndex2 extends OoxmlHelper
{
    /**
     * An integer code rather than text, parsed and formatted through FormulaAuditMode.
     */
    private int tableName;
    /**
     * Held as a long, which leaves room for unsigned values above Integer.MAX_VALUE.
     */
    private long tableIndex;

    private static final NameTable attributeKeys = new NameTable(
        "table:name",
        "table:index");

    public TableIndex2(XmlReader2 reader)
    {
        this.initDefaults();
        this.readAttributes(reader, new OoxmlHelper.AttributeHandler()
        {
            @Override
            public boolean handle(String name, String value)
            {
                switch (attributeKeys.indexOf(name))
                {
                    case 0:
                        tableName = FormulaAuditMode.parseMode(value);
                        return true;
                    case 1:
                        tableIndex = OoxmlHelper.parseUnsignedInt(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        this.skipElement(reader);
    }

    private void initDefaults()
    {
        // Only the name code gets an explicit default; when table:index is absent, tableIndex
        // keeps Java's field default of 0.
        this.tableName = 0;
    }

    @Override
    public void writeTo(String prefixForStart, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefixForStart, localName, null);
        // Neither attribute is conditional, so an input without table:index is written with index
        // 0.
        writer.writeMappedAttribute("table:name", FormulaAuditMode.modeName(this.tableName));
        writer.writeMappedAttribute("table:index", XmlConvert.formatLong(this.tableIndex));
        writer.writeEndElement();
    }

    public TableIndex2()
    {
        this.initDefaults();
    }
}
