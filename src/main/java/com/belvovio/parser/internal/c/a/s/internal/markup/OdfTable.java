/*
 * Reads a table element from XML into fields and child lists, and writes it back. The constructor
 * resets the defaults, then matches each attribute and child against the shared elementNames
 * table. Single children go into their own fields. Column-like and row-like children are appended
 * to two lists as NamedObject pairs tagged with their unprefixed element name. writeElement runs
 * the reverse path: it writes attributes that differ from the defaults, then single children, then
 * every column, then every row. The same table indices drive reading, writing, createColumn and
 * createRow, so the cases in each must stay in step with the name order.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class OdfTable extends OoxmlHelper {
    private String name;
    private String styleName;
    private String templateName;
    private boolean useFirstRowStyles;
    private boolean useLastRowStyles;
    private boolean useFirstColumnStyles;
    private boolean useLastColumnStyles;
    private boolean useBandingRowsStyles;
    private boolean useBandingColumnsStyles;
    private boolean protectedTable;
    private String protectionKey;
    private boolean print;
    private String printRanges;
    private boolean isSubTable;
    /**
     * Optional single children. Each stays null unless its element is read, and a null one is
     * skipped on write. If the same element appears twice, the later one replaces the earlier.
     */
    private TableSource4 tableSource;
    private DdeSettings ddeSource;
    private ScenarioSettings scenario;
    private FormControls forms;
    private ShapeTree3 shapes;
    /**
     * Column-side children in document order, each paired with its unprefixed element name.
     * writeElement picks the cast from that name, so the value's type must match it.
     */
    private List<NamedObject> columns;
    /**
     * Row-side children, soft page breaks included. They are kept the same way as columns and are
     * always written after all of them.
     */
    private List<NamedObject> rows;
    // Indices 0-13 are attribute names, 14 and above are child element names.
    private static final NameTable elementNames = new NameTable(
            new String[]
                    {
                            "table:name",
                            "table:style-name",
                            "table:template-name",
                            "table:use-first-row-styles",
                            "table:use-last-row-styles",
                            "table:use-first-column-styles",
                            "table:use-last-column-styles",
                            "table:use-banding-rows-styles",
                            "table:use-banding-columns-styles",
                            "table:protected",
                            "table:protection-key",
                            "table:print",
                            "table:print-ranges",
                            "table:is-sub-table",
                            "table-source",
                            "dde-source",
                            "scenario",
                            "forms",
                            "shapes",
                            "table-column-group",
                            "table-columns",
                            "table-column",
                            "table-header-columns",
                            "table-row-group",
                            "table-rows",
                            "table-row",
                            "table-header-rows",
                            "soft-page-break"
                    });

    /**
     * resetFields must run first: attributes missing from the input then keep their defaults, and
     * the child handler appends to the lists it creates.
     */
    public OdfTable(XmlReader2 reader) {
        this.resetFields();
        this.readAttributes(reader, new OoxmlHelper.AttributeHandler() {
            @Override
            public boolean handle(String attrName, String attrValue) {
                {
                    // Attributes are matched with their prefix. Any name not at 0-13, including a
                    // child element name, falls through, and the handler returns false.
                    switch (OdfTable.elementNames.indexOf(attrName)) {
                        case 0: {
                            name = attrValue;
                            return true;
                        }
                        case 1: {
                            styleName = attrValue;
                            return true;
                        }
                        case 2: {
                            templateName = attrValue;
                            return true;
                        }
                        case 3: {
                            useFirstRowStyles = XmlConvert.toBoolean(attrValue);
                            return true;
                        }
                        case 4: {
                            useLastRowStyles = XmlConvert.toBoolean(attrValue);
                            return true;
                        }
                        case 5: {
                            useFirstColumnStyles = XmlConvert.toBoolean(attrValue);
                            return true;
                        }
                        case 6: {
                            useLastColumnStyles = XmlConvert.toBoolean(attrValue);
                            return true;
                        }
                        case 7: {
                            useBandingRowsStyles = XmlConvert.toBoolean(attrValue);
                            return true;
                        }
                        case 8: {
                            useBandingColumnsStyles = XmlConvert.toBoolean(attrValue);
                            return true;
                        }
                        case 9: {
                            protectedTable = XmlConvert.toBoolean(attrValue);
                            return true;
                        }
                        case 10: {
                            protectionKey = attrValue;
                            return true;
                        }
                        case 11: {
                            print = XmlConvert.toBoolean(attrValue);
                            return true;
                        }
                        case 12: {
                            printRanges = attrValue;
                            return true;
                        }
                        case 13: {
                            isSubTable = XmlConvert.toBoolean(attrValue);
                            return true;
                        }
                    }
                    return false;
                }
            }
        });
        readChildren(reader, new OoxmlHelper.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 childReader) {
                // Children are matched by the current element's local name, with no prefix, which
                // is why entries from 14 onward hold bare names. A name outside 14-27 makes the
                // handler return false.
                switch (OdfTable.elementNames.indexOf(reader.getLocalName())) {
                    case 14: {
                        OdfTable.this.tableSource = new TableSource4(reader);
                        break;
                    }
                    case 15: {
                        OdfTable.this.ddeSource = new DdeSettings(reader);
                        break;
                    }
                    case 16: {
                        OdfTable.this.scenario = new ScenarioSettings(reader);
                        break;
                    }
                    case 17: {
                        OdfTable.this.forms = new FormControls(reader);
                        break;
                    }
                    case 18: {
                        OdfTable.this.shapes = new ShapeTree3(reader);
                        break;
                    }
                    // Column-like children of every kind share one list in order of appearance.
                    // For example, a table-column-group followed by two table-column elements
                    // gives three entries in that order.
                    case 19: {
                        TableColumnGroupElement tableColumnGroup = new TableColumnGroupElement(reader);
                        OdfTable.this.columns.addItem(new NamedObject("table-column-group", tableColumnGroup));
                        break;
                    }
                    case 20: {
                        TableColumns tableColumns = new TableColumns(reader);
                        OdfTable.this.columns.addItem(new NamedObject("table-columns", tableColumns));
                        break;
                    }
                    case 21: {
                        TableColumnElement tableColumn = new TableColumnElement(reader);
                        OdfTable.this.columns.addItem(new NamedObject("table-column", tableColumn));
                        break;
                    }
                    case 22: {
                        TableColumnsElement tableHeaderColumn = new TableColumnsElement(reader);
                        OdfTable.this.columns.addItem(new NamedObject("table-header-columns", tableHeaderColumn));
                        break;
                    }
                    // Row-like children are collected the same way into the rows list.
                    case 23: {
                        TableElement4 tableRowGroup = new TableElement4(reader);
                        OdfTable.this.rows.addItem(new NamedObject("table-row-group", tableRowGroup));
                        break;
                    }
                    case 24: {
                        PageBreaks tableRows = new PageBreaks(reader);
                        OdfTable.this.rows.addItem(new NamedObject("table-rows", tableRows));
                        break;
                    }
                    case 25: {
                        TableRow tableRow = new TableRow(reader);
                        OdfTable.this.rows.addItem(new NamedObject("table-row", tableRow));
                        break;
                    }
                    case 26: {
                        PageBreakElement tableHeaderRows = new PageBreakElement(reader);
                        OdfTable.this.rows.addItem(new NamedObject("table-header-rows", tableHeaderRows));
                        break;
                    }
                    case 27: {
                        SoftPageBreakElement softPageBreak = new SoftPageBreakElement(reader);
                        OdfTable.this.rows.addItem(new NamedObject("soft-page-break", softPageBreak));
                        break;
                    }
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Gives an empty table with the same defaults as a parsed one that had no attributes or
     * children. name stays null until setName is called.
     */
    public OdfTable() {
        this.resetFields();
    }

    /**
     * print is the one flag that starts true, and writeElement writes each flag only when it
     * differs from these values. The lists are replaced with new empty ones.
     */
    private void resetFields() {
        this.useFirstRowStyles = false;
        this.useLastRowStyles = false;
        this.useFirstColumnStyles = false;
        this.useLastColumnStyles = false;
        this.useBandingRowsStyles = false;
        this.useBandingColumnsStyles = false;
        this.protectedTable = false;
        this.print = true;
        this.isSubTable = false;
        this.columns = new List<>();
        this.rows = new List<>();
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String elementName) {
        // All attributes must be written before any child element, so the order is fixed:
        // attributes, then single children, then columns, then rows.
        writer.writeStartElement(prefix, elementName, (String) null);
        // table:name is the only string attribute written without a null check.
        writer.writeMappedAttribute("table:name", this.name);
        if (this.styleName != null) {
            writer.writeMappedAttribute("table:style-name", this.styleName);
        }

        if (this.templateName != null) {
            writer.writeMappedAttribute("table:template-name", this.templateName);
        }

        // Flags that default to false are written only when true, so the value emitted for each of
        // them is "true".
        if (this.useFirstRowStyles) {
            writer.writeMappedAttribute("table:use-first-row-styles", this.useFirstRowStyles ? "true" : "false");
        }

        if (this.useLastRowStyles) {
            writer.writeMappedAttribute("table:use-last-row-styles", this.useLastRowStyles ? "true" : "false");
        }

        if (this.useFirstColumnStyles) {
            writer.writeMappedAttribute("table:use-first-column-styles", this.useFirstColumnStyles ? "true" : "false");
        }

        if (this.useLastColumnStyles) {
            writer.writeMappedAttribute("table:use-last-column-styles", this.useLastColumnStyles ? "true" : "false");
        }

        if (this.useBandingRowsStyles) {
            writer.writeMappedAttribute("table:use-banding-rows-styles", this.useBandingRowsStyles ? "true" : "false");
        }

        if (this.useBandingColumnsStyles) {
            writer.writeMappedAttribute("table:use-banding-columns-styles", this.useBandingColumnsStyles ? "true" : "false");
        }

        if (this.protectedTable) {
            writer.writeMappedAttribute("table:protected", this.protectedTable ? "true" : "false");
        }

        if (this.protectionKey != null) {
            writer.writeMappedAttribute("table:protection-key", this.protectionKey);
        }

        // print defaults to true, so the test is reversed: it is written, as "false", only when
        // cleared. A table read with table:print="true" writes nothing and reads back the same.
        if (!this.print) {
            writer.writeMappedAttribute("table:print", this.print ? "true" : "false");
        }

        if (this.printRanges != null) {
            writer.writeMappedAttribute("table:print-ranges", this.printRanges);
        }

        if (this.isSubTable) {
            writer.writeMappedAttribute("table:is-sub-table", this.isSubTable ? "true" : "false");
        }

        // Each single child uses a fixed prefix. table-source, scenario and shapes are written
        // under "table", while dde-source and forms are written under "office".
        if (this.tableSource != null) {
            this.tableSource.writeTo("table", writer, "table-source");
        }

        if (this.ddeSource != null) {
            this.ddeSource.writeTo("office", writer, "dde-source");
        }

        if (this.scenario != null) {
            this.scenario.writeElement("table", writer, "scenario");
        }

        if (this.forms != null) {
            this.forms.writeTo("office", writer, "forms");
        }

        if (this.shapes != null) {
            this.shapes.writeTo("table", writer, "shapes");
        }

        // Columns are written in list order, and each stored name picks both the cast and the
        // write method. A name outside 19-22 can only come in through the list returned by
        // getColumns; it matches no case and writes nothing.
        Iterator<NamedObject> namedObject = this.columns.iterator();

        try {
            while (namedObject.hasNext()) {
                NamedObject column = (NamedObject) namedObject.next();
                switch (elementNames.indexOf(column.getName())) {
                    case 19:
                        ((TableColumnGroupElement) column.getValue()).writeTo("table", writer, column.getName());
                        break;
                    case 20:
                        ((TableColumns) column.getValue()).writeTo("table", writer, column.getName());
                        break;
                    case 21:
                        ((TableColumnElement) column.getValue()).writeElement("table", writer, column.getName());
                        break;
                    case 22:
                        ((TableColumnsElement) column.getValue()).writeTo("table", writer, column.getName());
                }
            }
        } finally {
            // The finally block disposes the iterator when it implements IDisposable. This also
            // happens when a write throws part way through the list.
            if (ObjectCasts.isDisposable(namedObject, IDisposable.class)) {
                ((IDisposable) namedObject).dispose();
            }

        }

        // Rows follow all columns. soft-page-break is the one row entry written with the "text"
        // prefix.
        Iterator rowIterator = this.rows.iterator();

        try {
            while (rowIterator.hasNext()) {
                NamedObject row = (NamedObject) rowIterator.next();
                switch (elementNames.indexOf(row.getName())) {
                    case 23:
                        ((TableElement4) row.getValue()).writeTo("table", writer, row.getName());
                        break;
                    case 24:
                        ((PageBreaks) row.getValue()).write("table", writer, row.getName());
                        break;
                    case 25:
                        ((TableRow) row.getValue()).writeContent("table", writer, row.getName());
                        break;
                    case 26:
                        ((PageBreakElement) row.getValue()).writeElement("table", writer, row.getName());
                        break;
                    case 27:
                        ((SoftPageBreakElement) row.getValue()).writeTo("text", writer, row.getName());
                }
            }
        } finally {
            if (ObjectCasts.isDisposable(rowIterator, IDisposable.class)) {
                ((IDisposable) rowIterator).dispose();
            }

        }

        writer.writeEndElement();
    }

    /**
     * Takes an unprefixed element name, appends a new empty entry of the matching type to columns
     * and returns it, so the caller can fill it through getValue. Only names at 19-22 are
     * accepted. For example, "table-row" maps to 25 and throws "Wrong element: table-row" before
     * the list is touched.
     */
    public final NamedObject createColumn(String elementName) {
        NamedObject col = null;
        switch (elementNames.indexOf(elementName)) {
            case 19:
                col = new NamedObject("table-column-group", new TableColumnGroupElement());
                break;
            case 20:
                col = new NamedObject("table-columns", new TableColumns());
                break;
            case 21:
                col = new NamedObject("table-column", new TableColumnElement());
                break;
            case 22:
                col = new NamedObject("table-header-columns", new TableColumnsElement());
                break;
            default:
                throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception(StringHelper.concat(new String[]{"Wrong element: ", elementName}));
        }

        this.columns.addItem(col);
        return col;
    }

    /**
     * Same pattern for the names at 23-27. A column name such as "table-column" (21) is rejected
     * with the same message.
     */
    public final NamedObject createRow(String elementName) {
        NamedObject row = null;
        switch (elementNames.indexOf(elementName)) {
            case 23:
                row = new NamedObject("table-row-group", new TableElement4());
                break;
            case 24:
                row = new NamedObject("table-rows", new PageBreaks());
                break;
            case 25:
                row = new NamedObject("table-row", new TableRow());
                break;
            case 26:
                row = new NamedObject("table-header-rows", new PageBreakElement());
                break;
            case 27:
                row = new NamedObject("soft-page-break", new SoftPageBreakElement());
                break;
            default:
                throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception(StringHelper.concat(new String[]{"Wrong element: ", elementName}));
        }

        this.rows.addItem(row);
        return row;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getTemplateName() {
        return this.templateName;
    }

    public final boolean isUseFirstRowStyles() {
        return this.useFirstRowStyles;
    }

    public final boolean isUseLastRowStyles() {
        return this.useLastRowStyles;
    }

    public final boolean isUseFirstColumnStyles() {
        return this.useFirstColumnStyles;
    }

    public final boolean isUseLastColumnStyles() {
        return this.useLastColumnStyles;
    }

    public final boolean isUseBandingRowsStyles() {
        return this.useBandingRowsStyles;
    }

    public final boolean isUseBandingColumnsStyles() {
        return this.useBandingColumnsStyles;
    }

    /**
     * Returns the live field, so the caller's additions and removals are written by writeElement,
     * provided their names match its cases.
     */
    public final List<NamedObject> getColumns() {
        return this.columns;
    }

    public final List<NamedObject> getRows() {
        return this.rows;
    }
}
