/*
 * Builds the XML of one SpreadsheetML worksheet part from a list of table rows and a list of
 * column bounds, and exposes its fields and methods to a name-based property and method layer. A
 * caller creates the sheet with its parent workbook writer, sets the columns, feeds rows through
 * addRow and images through addImage, then calls buildXml. buildXml writes the cols, sheetData,
 * mergeCells and drawing elements into the inherited xml field. Cell text goes to the shared
 * string table of the workbook passed to buildXml, and each cell element stores the index that
 * call returns.
 */
package com.belvovio.parser.internal.c.a.p.internal.sharedstrings;

import com.belvovio.parser.internal.c.a.p.internal.collections.ItemList;
import com.belvovio.parser.internal.c.a.p.internal.collections.XmlBuilder;
import com.belvovio.parser.internal.c.a.p.internal.collections.XmlStrings;
import com.belvovio.parser.internal.c.a.p.internal.runtime.Context;
import com.belvovio.parser.internal.c.a.p.internal.runtime.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.runtime.DynamicMember;
import com.belvovio.parser.internal.c.a.p.internal.runtime.MemberDescriptor;
import com.belvovio.parser.internal.c.a.p.internal.ooxml.SpreadsheetNamespaces;
import com.belvovio.parser.internal.c.a.p.internal.lines.ImageElement;
import com.belvovio.parser.internal.c.a.p.internal.format.DecimalFormatter;
import com.belvovio.parser.internal.core.document.DocumentConverter;
import com.belvovio.parser.internal.layout.table.ColumnBounds;
import com.belvovio.parser.internal.c.a.p.internal.layout.TableCell;
import com.belvovio.parser.internal.layout.table.TableRow;

public class Worksheet2 extends XmlPart {
    
    /**
     * Static metadata nesting an override entry under refresh under fields; refresh is also
     * answered by getProperty and invokeMethod below.
     */
    public static Object descriptor = new MemberDescriptor(new String[]{"fields"}, new Object[]{new MemberDescriptor(new String[]{"refresh"}, new Object[]{new MemberDescriptor(new String[]{"override"}, new Object[]{null}, new String[0], new double[0])}, new String[0], new double[0])}, new String[0], new double[0]);
    public WorkbookWriter parent;
    public ItemList<TableRow> rows;
    public ItemList<ColumnBounds> columns;
    public DrawingDocument drawingDocument;
    /**
     * Starts at 1 and grows by one per addRow, so unless set through a property it equals the
     * number of rows added plus one.
     */
    int rowIndex;
    public boolean isNewEngine;
    String dimension;
    /**
     * When true, column 0 is an inserted blank column that whole-row merges leave out.
     */
    public boolean isInsertBlankColumnAtFirst;
    /**
     * Multiplied with each column width and DecimalFormatter.unitScale before rounding up in
     * buildXml; initialize sets it to 0.1519.
     */
    public double excelCoeff;
    /**
     * Name of this sheet's relationships part, set when the first image is added.
     */
    public String sheetXmlRelsDocument;

    /**
     * Does not run initialize, so rows, parent and columns stay null until set through
     * setProperty; addRow and buildXml need rows and columns set first.
     */
    public Worksheet2(Context context) {
        super(Context.EMPTY);
    }

    public Worksheet2(boolean isNewEngine, WorkbookWriter parent) {
        super(Context.EMPTY);
        initialize(this, isNewEngine, parent);
    }

    /**
     * Parent must be non-null because its insert-blank-column flag is copied here. Columns are not
     * set here, so setColumns has to run before buildXml or the first addImage, both of which read
     * them.
     */
    protected static void initialize(Worksheet2 sheet, boolean isNewEngine, WorkbookWriter parent) {
        sheet.excelCoeff = 0.1519;
        sheet.isNewEngine = false;
        sheet.rows = new ItemList<>();
        XmlPart.initialize(sheet);
        sheet.rowIndex = 1;
        sheet.isNewEngine = isNewEngine;
        sheet.isInsertBlankColumnAtFirst = parent.isInsertBlankColumnAtFirst();
        sheet.drawingDocument = null;
        sheet.parent = parent;
        sheet.sheetXmlRelsDocument = null;
    }

    /**
     * Takes zero-based column and row numbers and writes the row one-based; for example (0, 2, 4)
     * gives a ref of the letters for column 0, then 5, a colon, the letters for column 2, then 5.
     */
    public static String mergeCellXml(int firstColumn, int lastColumn, int rowNumber) {
            return "<mergeCell ref=\"" + TableCell.toColumnLetters(firstColumn) + (rowNumber + 1) + ":" + TableCell.toColumnLetters(lastColumn) + (rowNumber + 1) + "\"/>";

    }

    /**
     * The format argument only gets a default and never affects the result; the width is rounded
     * up to a whole number, so 15.19 becomes 16.0.
     */
    public  static double ceilWidth(double width, Object format) {
        if (Convert2.isEqual(format, (Object)null)) {
            format = 0;
        }

        return (int)Math.ceil(width);
    }

    /**
     * Adds two units per depth level plus one to the floored height; a height of 14.6 at depth 2
     * gives 14 + 4 + 1 = 19.
     */
    public static int rowHeight(TableRow row) {
        return (int)Math.floor(row.getHeight()) + row.depth * 2 + 1;
    }

    /**
     * The new engine also writes the computed height with customHeight so the stored height is
     * used. Cells are numbered by their position in the row list, one column per cell whatever
     * their span.
     */
    public static String rowXml(TableRow row, int rowNumber, WorkbookWriter workbook, boolean isNewEngine) {
        String xml;
        if (isNewEngine) {
            xml = "<row r=\"" + (rowNumber + 1) + "\" spans=\"1:2\" x14ac:dyDescent=\"0.25\" ht=\"" + rowHeight(row) + "\" customHeight=\"1\">";
        } else {
            xml = "<row r=\"" + (rowNumber + 1) + "\" spans=\"1:2\" x14ac:dyDescent=\"0.25\">";
        }

        int columnNumber = 0;
        ItemList cells = row.getCells();
        int cellIndex = 0;

        while(cellIndex < cells.count) {
            TableCell cell = (TableCell)cells.get(cellIndex);
            ++cellIndex;
            xml = xml + cellXml(cell, workbook, columnNumber, rowNumber, isNewEngine);
            ++columnNumber;
        }

        return xml + "</row>";
    }

    /**
     * With the new engine and caching off, the reference uses the cell's own cellIndex and a style
     * index, where -1 maps to style 0; otherwise it uses the positional column and no style. A
     * cell with a format writes its cached value directly, while any other cell becomes a shared
     * string reference (t="s") holding the index returned by the workbook.
     */
    public static String cellXml(TableCell cell, WorkbookWriter workbook, int columnNumber, int rowNumber, boolean isNewEngine) {
        String start;
        if (isNewEngine && !DocumentConverter.useCache) {
            start = "<c r=\"" + TableCell.toColumnLetters(cell.cellIndex) + (rowNumber + 1) + "\"";
            if (cell.cellStyleIdx == -1) {
                start = start + " s=\"0\"";
            } else {
                start = start + " s=\"" + cell.cellStyleIdx + "\"";
            }
        } else {
            start = "<c r=\"" + TableCell.toColumnLetters(columnNumber) + (rowNumber + 1) + "\"";
        }

        String xml;
        if (cell.format != null) {
            xml = start + "><v>" + cell.format.cachedValue + "</v></c>";
        } else {
            xml = start + " t=\"s\"><v>" + workbook.addSharedString(cell) + "</v></c>";
        }

        return xml;
    }

    public ItemList<ColumnBounds> setColumns(ItemList<ColumnBounds> columns) {
        this.columns = columns;
        return columns;
    }

    /**
     * The drawing document is created lazily on the first image, named after sheetNumber,
     * registered with the parent's drawings and built over the current columns. Later images reuse
     * it.
     */
    public void addImage(int sheetNumber, ImageElement image) {
        if (this.drawingDocument == null) {
            this.sheetXmlRelsDocument = RelsNaming.relsName(sheetNumber);
            this.drawingDocument = new DrawingDocument(this.columns);
            this.parent.drawings.add(this.drawingDocument);
        }

        // When the workbook minimizes worksheets, the image keeps its global number as its page
        // number.
        if (this.parent.isMinimizeTheNumberOfWorksheets()) {
            image.pageImageNumber = image.globalImageNumber;
        }

        this.drawingDocument.add(image);
    }

    public void addRow(TableRow row) {
        this.rows.add(row);
        ++this.rowIndex;
    }

    public ItemList<TableRow> getRows() {
        return this.rows;
    }

    public int getRowIndex() {
        return this.rowIndex;
    }

    /**
     * Rows are written one after another, with merges collected in the same pass; the row's
     * position in the list is its zero-based row number. The merge count is kept separately
     * because the mergeCells element needs it as an attribute before the merge list.
     */
    @Override
    public void buildXml(WorkbookWriter workbook) {
        XmlBuilder rowsXml = new XmlBuilder();
        XmlBuilder mergesXml = new XmlBuilder();
        int mergeCount = 0;
        String colsXml = "";

        if (this.columns.count > 0) {
            colsXml = colsXml + "<cols>";

            for(int columnNumber = 0; columnNumber < this.columns.count; ++columnNumber) {
                // Each column gets its own col element with min equal to max. For example, a width
                // of 100 with the default coefficient and a unitScale of 1 gives 15.19, written as
                // 16.
                colsXml = colsXml + "<col min=\"" + (columnNumber + 1) + "\" max=\"" + (columnNumber + 1) + "\" width=\"" + Convert2.asString(ceilWidth((double)this.columns.get(columnNumber).width * this.excelCoeff * DecimalFormatter.unitScale, (Object)null)) + "\"/>";
            }

            colsXml = colsXml + "</cols>";
        }

        int rowNumber = 0;

        for(int rowPosition = 0; rowPosition < this.getRows().count; ++rowPosition) {
            TableRow row = (TableRow)this.getRows().get(rowPosition);
            rowsXml.append(Convert2.asString(rowXml(row, rowNumber, workbook, this.isNewEngine)));
            // Skipped rows and legacy mode still write their row XML but add no merges.
            if (!row.skipped && !DocumentConverter.useLegacy) {
                // A row marked to merge across is spanned whole unless its leading cell is empty or emulated
                if (!row.mergeAcross || !(!((TableCell)row.getCells().get(0)).isEmpty && !((TableCell)row.getCells().get(0)).isEmulation() && this.columns.count > 2 && !this.isInsertBlankColumnAtFirst || this.isInsertBlankColumnAtFirst && row.getCells().count > 1 && !((TableCell)row.getCells().get(1)).isEmpty && this.columns.count != 3)) {
                    // Reached when the row is not merge-across or neither whole-row case holds:
                    // without a blank column, a non-empty, non-emulated first cell and more than
                    // two columns; with one, a non-empty second cell and a column count other than
                    // 3. The test reads cell 0 whenever mergeAcross is set, so such rows need at
                    // least one cell.
                    int columnNumber = 0;

                    for(int cellPosition = 0; cellPosition < row.getCells().count; ++cellPosition) {
                        TableCell cell = (TableCell)row.getCells().get(cellPosition);
                        // A spanning cell at position 2 with span 3 merges columns 2 through 4.
                        // Because columnNumber advances by one per list entry, the span is
                        // measured from the cell's list position.
                        if (!cell.isEmpty && !cell.isEmulation() && cell.getHorizontalSpan() > 1) {
                            mergesXml.append(Convert2.asString(mergeCellXml(columnNumber, columnNumber + cell.getHorizontalSpan() - 1, rowNumber)));
                            ++mergeCount;
                        }

                        ++columnNumber;
                    }
                } else {
                    // Spans every column; with an inserted blank column the merge starts at 1, so
                    // 5 columns give mergeCellXml(1, 4, row).
                    if (!this.isInsertBlankColumnAtFirst) {
                        mergesXml.append(Convert2.asString(mergeCellXml(0, this.columns.count - 1, rowNumber)));
                    } else {
                        mergesXml.append(Convert2.asString(mergeCellXml(1, this.columns.count - 1, rowNumber)));
                    }

                    ++mergeCount;
                }
            }

            ++rowNumber;
        }


        XmlBuilder mergeCellsXml = new XmlBuilder();
        // Written only when at least one merge was found, so no empty mergeCells element appears.
        if (mergeCount > 0) {
            mergeCellsXml.append(Convert2.asString("<mergeCells count=\""));
            mergeCellsXml.append(Integer.valueOf(mergeCount));
            mergeCellsXml.append(Convert2.asString("\">"));
            mergeCellsXml.append((Object)mergesXml);
            mergeCellsXml.append(Convert2.asString("</mergeCells>"));
        }

        // After the loop, rowNumber equals the row count, so 3 rows give "A1:" followed by the
        // letters for column index 1 and 3; the column part is fixed and does not follow the
        // column count.
        this.dimension = "A1";
        if (this.rows.count > 0) {
            this.dimension = this.dimension + ":" + TableCell.toColumnLetters(1) + rowNumber;
        }

        // The children follow the element sequence of the SpreadsheetML worksheet schema, so
        // reordering them can make the file unreadable. x14ac is declared ignorable so readers
        // without that extension skip the dyDescent attributes.
        this.xml = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\r\n<worksheet xmlns=\"" + SpreadsheetNamespaces.mainNamespace + "\" xmlns:r=\"" + SpreadsheetNamespaces.relNamespace + "\" xmlns:mc=\"" + SpreadsheetNamespaces.compatNamespace + "\" mc:Ignorable=\"x14ac\" xmlns:x14ac=\"http://schemas.microsoft.com/office/spreadsheetml/2009/9/ac\"><dimension ref=\"" + this.dimension + "\"/><sheetViews><sheetView tabSelected=\"1\" workbookViewId=\"0\"/></sheetViews><sheetFormatPr defaultRowHeight=\"15\" x14ac:dyDescent=\"0.25\"/>" + colsXml + "<sheetData>" + XmlStrings.build(rowsXml) + "</sheetData>" + XmlStrings.build(mergeCellsXml) + "<pageMargins left=\"0.75\" right=\"0.75\" top=\"1\" bottom=\"1\" header=\"0.5\" footer=\"0.5\"/>";
        if (this.drawingDocument != null) {
            // The fixed id rId1 must match the id given to the drawing in the sheet's
            // relationships part.
            this.xml = this.xml + "<drawing r:id=\"rId1\"/>";
        }

        this.xml = this.xml + "</worksheet>";
    }

    @Override
    public double setDoubleProperty(String name, double value, boolean strict) {
        // A switch on a null String throws NullPointerException, so null names go straight to the
        // base class.
        if (name == null) {
            return super.setDoubleProperty(name, value, strict);
        }
        switch (name) {
            case "rowIndex":
                // The double is truncated toward zero, so 3.9 sets 3.
                this.rowIndex = (int)value;
                return value;
            case "ExcelCoeff":
                return this.excelCoeff = value;
            default:
                return super.setDoubleProperty(name, value, strict);
        }
    }

    @Override
    public Object setProperty(String name, Object value, boolean strict) {
        if (name == null) {
            return super.setProperty(name, value, strict);
        }
        switch (name) {
            case "ExcelCoeff":
                this.excelCoeff = Convert2.toDouble(value);
                return value;
            case "SheetXmlRelsDocument":
                this.sheetXmlRelsDocument = Convert2.asString(value);
                return value;
            case "Parent":
                this.parent = (WorkbookWriter)value;
                return value;
            case "DrawingDocument":
                this.drawingDocument = (DrawingDocument)value;
                return value;
            // "Columns" goes through setColumns and "columns" assigns the field directly; both end
            // with the same list stored.
            case "Columns":
                this.setColumns((ItemList)value);
                return value;
            case "isInsertBlankColumnAtFirst":
                this.isInsertBlankColumnAtFirst = Convert2.toBoolean((Boolean)value);
                return value;
            case "dimension":
                this.dimension = Convert2.asString(value);
                return value;
            case "isNewEngine":
                this.isNewEngine = Convert2.toBoolean((Boolean)value);
                return value;
            case "rowIndex":
                this.rowIndex = Convert2.asInt(value);
                return value;
            case "columns":
                this.columns = (ItemList)value;
                return value;
            case "rows":
                this.rows = (ItemList)value;
                return value;
            default:
                return super.setProperty(name, value, strict);
        }
    }

    @Override
    public Object getProperty(String name, boolean strict, boolean bindMethods, boolean throwOnMissing) {
        if (name == null) {
            return super.getProperty(name, strict, bindMethods, throwOnMissing);
        }
        switch (name) {
            case "ExcelCoeff":
                return this.excelCoeff;
            case "SheetXmlRelsDocument":
                return this.sheetXmlRelsDocument;
            case "Parent":
                return this.parent;
            case "DrawingDocument":
                return this.drawingDocument;
            // Method names return a DynamicMember bound to this sheet, and invokeMethod resolves
            // calls by the same names.
            case "get_rowIndex":
                return new DynamicMember(this, "get_rowIndex");
            case "set_Columns":
                return new DynamicMember(this, "set_Columns");
            case "isInsertBlankColumnAtFirst":
                return this.isInsertBlankColumnAtFirst;
            case "dimension":
                return this.dimension;
            case "isNewEngine":
                return this.isNewEngine;
            case "rowIndex":
                return this.rowIndex;
            case "columns":
                return this.columns;
            case "rows":
                return this.rows;
            case "get_rows":
                return new DynamicMember(this, "get_rows");
            case "addImage":
                return new DynamicMember(this, "addImage");
            case "addRow":
                return new DynamicMember(this, "addRow");
            case "refresh":
                return new DynamicMember(this, "refresh");
            default:
                return super.getProperty(name, strict, bindMethods, throwOnMissing);
        }
    }

    @Override
    public double getDoubleProperty(String name, boolean strict, boolean throwOnMissing) {
        if (name == null) {
            return super.getDoubleProperty(name, strict, throwOnMissing);
        }
        switch (name) {
            case "ExcelCoeff":
                return this.excelCoeff;
            case "rowIndex":
                return (double)this.rowIndex;
            default:
                return super.getDoubleProperty(name, strict, throwOnMissing);
        }
    }

    @Override
    public Object invokeMethod(String name, Object[] args) {
        if (name == null) {
            return super.invokeMethod(name, args);
        }
        switch (name) {
            case "get_rows":
                return this.getRows();
            case "refresh":
                return Convert2.invokeMethod(this, name, args);
            case "addImage":
                // Expects the sheet number in args[0] and the image in args[1]; fewer arguments
                // throw ArrayIndexOutOfBoundsException.
                this.addImage(Convert2.asInt(args[0]), (ImageElement)args[1]);
                return null;
            case "get_rowIndex":
                return this.getRowIndex();
            case "set_Columns":
                return this.setColumns((ItemList)args[0]);
            case "addRow":
                this.addRow((TableRow)args[0]);
                return null;
            default:
                return super.invokeMethod(name, args);
        }
    }

    @Override
    public void getPropertyNames(ItemList<String> names) {
        // Lists this class's names before the base class adds its own, with both spellings of the
        // columns property included.
        names.add("ExcelCoeff");
        names.add("SheetXmlRelsDocument");
        names.add("Parent");
        names.add("DrawingDocument");
        names.add("Columns");
        names.add("isInsertBlankColumnAtFirst");
        names.add("dimension");
        names.add("isNewEngine");
        names.add("rowIndex");
        names.add("columns");
        names.add("rows");
        super.getPropertyNames(names);
    }
}
