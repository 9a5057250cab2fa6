/*
 * Models a pivot-style data table: scalar attributes, at most one data source chosen from five
 * kinds, and an ordered list of fields. The constructors call setDefaults first, so attributes
 * absent from the input keep their defaults and the field list exists before children are
 * appended. The reader dispatches attribute and child names through one NAMES table. writeElement
 * emits non-default attributes, then the source and then every field, under the table prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class OdfTable3 extends com.belvovio.parser.internal.c.a.s.internal.markup.OoxmlHelper
{
    private String name;
    private String applicationData;
    private int grandTotal;
    private boolean ignoreEmptyRows;
    private boolean identifyCategories;
    private String targetRangeAddress;
    private String buttons;
    private boolean showFilterButton;
    private boolean drillDownOnDoubleClick;
    private NamedObject source;
    private List<PivotField2> fields;
    public static final int DEFAULT_GRAND_TOTAL = GrandTotalConverter.parse("both");
    /**
     * Indices 0 to 8 are qualified attribute names, 9 to 13 are the source kinds and 14 is the
     * field child. The writer reuses indices 9 to 13 to pick the cast for a stored source.
     */
    private static final com.belvovio.parser.internal.c.a.s.internal.casting.NameTable NAMES = new com.belvovio.parser.internal.c.a.s.internal.casting.NameTable("table:name", "table:application-data", "table:grand-total", "table:ignore-empty-rows", "table:identify-categories", "table:target-range-address", "table:buttons", "table:show-filter-button", "table:drill-down-on-double-click", "database-source-sql", "database-source-query", "database-source-table", "source-service", "source-cell-range", "data-pilot-field");

    public OdfTable3(XmlReader2 reader)
    {
        // Must run before readElements, because case 14 appends to fields, which setDefaults
        // creates.
        setDefaults();
        readAttributes(reader, new com.belvovio.parser.internal.c.a.s.internal.markup.OoxmlHelper.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (OdfTable3.NAMES.indexOf(name)) {
                    case 0:
                        OdfTable3.this.name = value;
                        return true;
                    case 1:
                        OdfTable3.this.applicationData = value;
                        return true;
                    case 2:
                        // The text is converted to the int code used throughout, the same form as
                        // DEFAULT_GRAND_TOTAL, which is the parse of both.
                        OdfTable3.this.grandTotal = GrandTotalConverter.parse(value);
                        return true;
                    case 3:
                        OdfTable3.this.ignoreEmptyRows = XmlConvert.toBoolean(value);
                        return true;
                    case 4:
                        OdfTable3.this.identifyCategories = XmlConvert.toBoolean(value);
                        return true;
                    case 5:
                        OdfTable3.this.targetRangeAddress = value;
                        return true;
                    case 6:
                        OdfTable3.this.buttons = value;
                        return true;
                    case 7:
                        OdfTable3.this.showFilterButton = XmlConvert.toBoolean(value);
                        return true;
                    case 8:
                        OdfTable3.this.drillDownOnDoubleClick = XmlConvert.toBoolean(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        readElements(reader, new com.belvovio.parser.internal.c.a.s.internal.markup.OoxmlHelper.ElementHandler() {
            @Override
            public boolean handleElement(XmlReader2 child) {
                // Each source case stores the parsed object with its tag name. A later source
                // child replaces an earlier one, whatever its kind.
                switch (OdfTable3.NAMES.indexOf(reader.getLocalName())) {
                    case 9:
                        OdfTable3.this.source = new NamedObject("database-source-sql", new DatabaseSourceElement(reader));
                        break;
                    case 10:
                        OdfTable3.this.source = new NamedObject("database-source-query", new DatabaseRange2(reader));
                        break;
                    case 11:
                        OdfTable3.this.source = new NamedObject("database-source-table", new TableSource(reader));
                        break;
                    case 12:
                        OdfTable3.this.source = new NamedObject("source-service", new TableSource2(reader));
                        break;
                    case 13:
                        OdfTable3.this.source = new NamedObject("source-cell-range", new TableCellRange(reader));
                        break;
                    case 14:
                        PivotField2 pivotField = new PivotField2(reader);
                        // Fields accumulate in document order, and writeElement emits them in that
                        // same order.
                        OdfTable3.this.fields.addItem(pivotField);
                        break;
                    default:
                        return false;
                }

                return true;
            }

        });
    }


    public OdfTable3()
    {
        setDefaults();
    }

    /**
     * These values define what counts as a default, so writeElement omits any attribute that still
     * equals its default here.
     */
    private void setDefaults()
    {
        this.grandTotal = DEFAULT_GRAND_TOTAL;
        this.ignoreEmptyRows = false;
        this.identifyCategories = false;
        this.showFilterButton = true;
        this.drillDownOnDoubleClick = true;
        this.fields = new List<PivotField2>();
    }


    @Override
    public void writeElement(String prefix, com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);
        writer.writeMappedAttribute("table:name", name);
        if (applicationData != null)
        {
            writer.writeMappedAttribute("table:application-data", applicationData);
        }

        // Only non-default values are written. For example, a parsed value of both equals
        // DEFAULT_GRAND_TOTAL and is omitted, while any other code is formatted back to text.
        if (grandTotal != DEFAULT_GRAND_TOTAL)
        {
            writer.writeMappedAttribute("table:grand-total", GrandTotalConverter.format(grandTotal));
        }

        if (ignoreEmptyRows)
        {
            // This branch runs only when the flag is true, so the attribute is emitted as true.
            // The same holds for identify-categories below.
            writer.writeMappedAttribute("table:ignore-empty-rows", ignoreEmptyRows ? "true" : "false");
        }

        if (identifyCategories)
        {
            writer.writeMappedAttribute("table:identify-categories", identifyCategories ? "true" : "false");
        }

        // name and target-range-address are written on every call, without null checks.
        writer.writeMappedAttribute("table:target-range-address", targetRangeAddress);
        if (buttons != null)
        {
            writer.writeMappedAttribute("table:buttons", buttons);
        }

        if (!showFilterButton)
        {
            // These two flags default to true, so they are written only when false and then
            // emitted as false.
            writer.writeMappedAttribute("table:show-filter-button", showFilterButton ? "true" : "false");
        }

        if (!drillDownOnDoubleClick)
        {
            writer.writeMappedAttribute("table:drill-down-on-double-click", drillDownOnDoubleClick ? "true" : "false");
        }

        if (source != null)
        {
            // A source named source-cell-range maps to index 13 and is written through
            // TableCellRange.writeElement. The other kinds use write.
            switch (NAMES.indexOf(source.getName()))
            {
                case 9:
                    ((DatabaseSourceElement)source.getValue()).write("table", writer, source.getName());
                    break;
                case 10:
                    ((DatabaseRange2)source.getValue()).write("table", writer, source.getName());
                    break;
                case 11:
                    ((TableSource)source.getValue()).write("table", writer, source.getName());
                    break;
                case 12:
                    ((TableSource2)source.getValue()).write("table", writer, source.getName());
                    break;
                case 13:
                    ((TableCellRange)source.getValue()).writeElement("table", writer, source.getName());
                    break;
            }
        }

        {
            // Fields are written after the source, each as data-pilot-field under the table
            // prefix. An empty list writes no field elements.
            java.util.Iterator<PivotField2> iterator = fields.iterator();
            try
            {
                while (iterator.hasNext())
                {
                    PivotField2 field = iterator.next();
                    field.write("table", writer, "data-pilot-field");
                }
            } finally {
                // The finally block disposes the iterator when it implements IDisposable, even if
                // a field write throws.
                if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isDisposable(iterator, com.belvovio.parser.internal.c.a.s.ms.System.IDisposable.class)) {
                    ((com.belvovio.parser.internal.c.a.s.ms.System.IDisposable)iterator).dispose();
                }
            }
        }

        writer.writeEndElement();
    }

}
