package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.runtime.lang.TypeCastHelper;
import com.belvovio.parser.internal.chart.layout.runtime.lang.io.JsonStreamWriter;
import com.belvovio.parser.internal.chart.layout.runtime.lang.io.RecordStream;

import java.util.ArrayList;

/**
 * Handles JSON writing for Workbook
 */
class WorkbookJsonWriter implements OutputWriter {

    private Workbook workbook;
    private JsonSaveOptions jsonOptions;
    private StyleCache styleCache;

    // For hierarchical output
    private JsonStreamWriter writer;
    private boolean indented;
    private boolean hasWrittenItem;
    private String indent;
    private boolean wrapInSheetArray;
    private ColumnNode rootNode;
    private ColumnNode[] columnNodes;
    private JsonObject pendingRow = null;
    private RowJsonWriter rowWriter;
    private int headerRowIndex;

    /**
     * Creates a new WorkbookJsonWriter for the specified workbook.
     *
     * @param wb The workbook to export.
     * @param options Save options to control the JSON export.
     */
    WorkbookJsonWriter(Workbook wb, SaveOptions options) {
        workbook = wb;
        jsonOptions = toJsonOptions(options);
        styleCache = new StyleCache();
    }

    /**
     * Creates a new WorkbookJsonWriter for the specified range.
     *
     * @param range The range to export.
     * @param options Save options to control the JSON export.
     */
    WorkbookJsonWriter(Range range, SaveOptions options) {
        workbook = range.cells.getParent().getWorkbook();
        jsonOptions = toJsonOptions(options);
        jsonOptions.sheetIndexes = new int[] { range.getWorksheet().getIndex() };
        jsonOptions.setExportArea(range.area);
        styleCache = new StyleCache();
    }

    /**
     * Converts the specified <see cref="SaveOptions"/> instance into a
     * <see cref="JsonSaveOptions"/> instance.
     *
     * @param options The options instance to convert.
     * @return The <see cref="JsonSaveOptions"/> instance.
     */
    private JsonSaveOptions toJsonOptions(SaveOptions options) {
        JsonSaveOptions opts = TypeCastHelper.tryCast(options, JsonSaveOptions.class);
        if (opts == null) {
            opts = new JsonSaveOptions();
            opts.copyFrom(options);
        }
        return opts;
    }

    /*
     * Releases resources.
     */
    @Override
    public void release() {
        workbook = null;
        jsonOptions = null;
    }

    /**
     * Disposes the writer when finished with it.
     */
    @Override
    public void dispose() {
        workbook = null;
        jsonOptions = null;
    }

    /**
     * Writes the JSON output to the specified output stream.
     *
     * @param out Output stream to write to.
     */
    @Override
    public void writeTo(RecordStream out) throws Exception {

        int[] sheets = jsonOptions.getSheetIndexes();
        if (sheets == null) {
            sheets = new int[workbook.getWorksheets().getCount()];
            for (int i = 0; i < sheets.length; i++) {
                sheets[i] = i;
            }
        }

        writer = new JsonStreamWriter(out);

        // Several sheets, or the option forcing it, wrap the output in one object keyed by sheet
        // name; a single sheet is written as a bare array.
        if (sheets.length > 1 || jsonOptions.alwaysExportAsJsonObject) {
            writer.writeLine("{");
            wrapInSheetArray = true;
        }

        for (int i = 0; i < sheets.length; i++) {
            writeSheet(sheets[i]);
            // Separator goes only between sheets, never after the last one.
            if (i != sheets.length - 1) {
                writer.writeLine(",");
            }
        }

        // Must test the same condition as the opening brace so braces stay balanced.
        if (sheets.length > 1 || this.jsonOptions.getAlwaysExportAsJsonObject()) {
            writer.newLine();
            writer.write("}");
        }

        writer.flush();
    }

    /**
     * Exports a single worksheet to the output.
     *
     * @param sheetIndex The index of the worksheet to export.
     */
    private void writeSheet(int sheetIndex) throws Exception {

        final Worksheet ws = workbook.getWorksheets().get(sheetIndex);
        // An empty export area means the whole used data range of this sheet is exported; a sheet
        // with no data leaves r null.
        final Cells cells = ws.getCells();

        Range r = null;
        if (jsonOptions.getExportArea().isEmpty()) {

            // Export entire data area of sheet
            final int minRow = cells.getMinDataRow();
            final int minCol = cells.getMinDataColumn();
            final int maxRow = cells.getMaxDataRow();
            final int maxCol = cells.getMaxDataColumn();
            if ((maxRow >= 0) && (maxCol >= 0)) {
                // Counts are inclusive, so data rows 2..5 give a height of 5 - 2 + 1 = 4.
                r = cells.createRange(minRow, minCol, maxRow - minRow + 1, maxCol - minCol + 1);
            }
        }
        else {
            // Export specified area
            r = new Range(jsonOptions.getExportArea(), cells);
        }

        if (wrapInSheetArray) {
            writer.write(RowJsonWriter.quote(cells.worksheet.getName()) + ":");
            // A sheet without data still needs a value after its key, so an empty array keeps the
            // enclosing object valid JSON.
            if (r == null) {
                writer.write("[]");
            }
        }

        if (r != null) {
            if (jsonOptions.getExportNestedStructure()) {
                writeRange(r, writer);
            }
            else {
                new RangeWriter(r, jsonOptions).write(writer);
            }
        }
    }

    private void writeRange(Range r, JsonStreamWriter stream) throws Exception {

        hasWrittenItem = false;
        // An empty or null indent turns off both indentation and line breaks between items.
        indented = !com.belvovio.parser.internal.chart.layout.runtime.lang.StringHelper.isNullOrEmpty(this.jsonOptions.getIndent());
        if (indented) {
            this.indent = this.jsonOptions.getIndent();
        }

        // Get cells in range
        final Cells cells = r.cells;
        final CellArea range = r.area;

        // Create root node
        rootNode = new ColumnNode(null, "Root", 0, 0, styleCache);

        // Read headers
        scanHeaderColumns(cells, range);

        // Quit if no top-level expansion or no header row
        if (columnNodes == null || headerRowIndex == -1) {
            // No recognizable header, so just fall back to more simple output
            if (!jsonOptions.headerRowSpecified) {
                jsonOptions.setHasHeaderRow(false);
            }
            new RangeWriter(r, jsonOptions).write(stream);
            return;
        }

        // Check to see if any column extends to 2 or more levels
        boolean usesExtendedRows = false;
        // Nesting is only worth the extra work when some column sits two or more levels below the
        // root.
        for (int i = 0; i < columnNodes.length; i++) {
            if (columnNodes[i].level > 1) {
                usesExtendedRows = true;
                break;
            }
        }
        if (!usesExtendedRows) {
            // No nested columns, so just fall back to more simple output
            new RangeWriter(r, jsonOptions).write(stream);
            return;
        }

        // The source table contains multiple levels of column headers, so
        // output the table using extended rows.

        // Start JSON array
        stream.write('[');

        // Create array of CellValue objects to hold each row.
        CellValue[] cellValues = new CellValue[columnNodes.length];
        RowCollection rows = cells.getRows();

        // Export data rows
        int lastRowIndex = headerRowIndex;
        rowWriter = new RowJsonWriter(stream, jsonOptions.getIndent(), false);

        for (int rowIndex = 0; rowIndex < rows.getCount(); rowIndex++) {

            // Skip to next row if this row is above the header
            Row row = rows.getRowByIndex(rowIndex);
            if (row.getIndex() <= headerRowIndex) {
                continue;
            }

            // Break if this row is below range of interest
            if (row.getIndex() > range.EndRow) {
                break;
            }

            // Flush pending row if we are moving to a new row index
            if (lastRowIndex + 1 != row.getIndex()) {
                flushPendingRow();
            }

            // Reset row data
            for (int c = 0; c < cellValues.length; c++) {
                cellValues[c] = null;
            }
            // Starts above any real level; lowered below to the shallowest filled column, which
            // decides whether addRow starts a new object.
            int deepestLevel = columnNodes.length;
            String cellValue = null;

            // Fill list with values from cells
            for (java.util.Iterator<Cell> cellIterator = row.iterator(); cellIterator.hasNext();) {
                Cell cell = cellIterator.next();

                // Skip this cell if it's to the left of the range
                if (cell.getColumn() < range.StartColumn) {
                    continue;
                }
                // Break if this cell is to the right of the range
                if (cell.getColumn() > range.EndColumn) {
                    break;
                }

                // Set cell value
                final int colIndex = cell.getColumn() - range.StartColumn;
                if (cell.isBlank()) {
                    continue;
                }

                final boolean isTextRun;
                switch (cell.getType()) {

                    case 0:
                        cellValue = (cell.getBoolValue()) ? "true" : "false";
                        isTextRun = true;
                        break;
                    case 1:
                        cellValue = cell.getStringValue();
                        isTextRun = false;
                        break;
                    case 4:
                        if (jsonOptions.getExportAsString()) {
                            cellValue = cell.getStringValue();
                            isTextRun = false;
                        }
                        else {
                            cellValue = cell.getStringValue(0);
                            isTextRun = true;
                        }
                        break;
                    // Export the hyperlink address if requested
                    default:
                        if (jsonOptions.hyperlinkExportMode != 0) {

                            Hyperlink link = cell.getHyperlink();
                            if (link != null) {
                                cellValue = link.address;
                                if (jsonOptions.hyperlinkExportMode == 2) {
                                    cellValue = link.getResolvedAddress();
                                }
                            }
                        }
                        else {
                            cellValue = cell.getStringValue();
                        }
                        isTextRun = false;
                        break;
                }

                cellValues[colIndex] = new CellValue(cellValue, isTextRun);

                // Mark column node as needing a value now that we found a non-empty cell
                columnNodes[colIndex].advance();

                // Track the lowest level among the filled columns
                if (columnNodes[colIndex].level < deepestLevel) {
                    deepestLevel = columnNodes[colIndex].level;
                }
            }

            // Check to see if empty row
            if (cellValue == null) {
                flushPendingRow();
                continue;
            }

            // Write empty rows if necessary
            if (!jsonOptions.getSkipEmptyRows()) {
                // Each missing row index between the last written row and this one becomes a null
                // entry, keeping array positions aligned with sheet rows.
                writeEmptyRows(lastRowIndex, row.getIndex(), this.indent);
            }

            // Append empty cell values if needed
            if (jsonOptions.getExportEmptyCells()) {
                for (int i = 0; i < cellValues.length; i++) {
                    if (cellValues[i] == null) {
                        cellValues[i] = CellValue.EMPTY.copy();
                        if (columnNodes[i].level < deepestLevel) {
                            deepestLevel = columnNodes[i].level;
                        }
                    }
                }
            }

            // Add row of value to pending row
            lastRowIndex = row.getIndex();
            // Recorded before addRow so the next row's gap test compares against this row.
            addRow(rowWriter, deepestLevel, r, cellValues);
        }

        // Flush final pending row
        flushPendingRow();

        // Check to see if we've written anything yet
        if (!hasWrittenItem) {
            writeNode(rootNode, stream, this.indent);
        }

        // Write final end array character
        stream.write(']');
    }

    private void writeEmptyRows(int lastRowIndex, int rowNumber, String indent) throws Exception {

        // Adjacent rows (for example 4 then 5) leave no gap and write nothing.
        if (lastRowIndex + 1 >= rowNumber) {
            return;
        }

        if (hasWrittenItem) {
            writer.write(",");
        }
        for (int i = lastRowIndex + 1; i < rowNumber; i++) {
            if (i > lastRowIndex + 1) {
                writer.write(",");
            }
            if (indented) {
                writer.newLine();
            }
            writer.write(indent);
            writer.write("null");
        }

        hasWrittenItem = true;
    }

    /**
     * Writes the pending row if present, and sets pending row to null. If no
     * pending row is present, no action is taken.
     */
    private void flushPendingRow() throws Exception {

        if (pendingRow == null) {
            return;
        }

        // A comma is needed only when something has already been written to this array.
        if (hasWrittenItem) {
            writer.write(',');
            if (indented) {
                writer.newLine();
            }
        }

        rowWriter.writeObject(pendingRow, this.indent);

        pendingRow = null;
        hasWrittenItem = true;
    }

    private void addRow(RowJsonWriter rowWriter, int depth, Range r, CellValue[] cellValues) throws Exception {

        // Create a new pending row and fill it with the values
        if (pendingRow == null) {
            pendingRow = new JsonObject();
        }
        else if (depth == 1) {
            // Flush pending row and create a new one
            flushPendingRow();
            pendingRow = new JsonObject();
        }

        // Fill it with the values
        fillRow(pendingRow, rootNode, cellValues);
    }

    private void writeNode(ColumnNode node, JsonStreamWriter stream, String indent) throws Exception {

        // Create new object and start writing it
        if (indent != null) {
            stream.write(indent);
        }
        stream.write("{");
        if (indented) {
            stream.newLine();
        }

        // Write each item
        String newIndent = null;
        if (indent != null) {
            newIndent = indent + indent;
        }

        for (int i = 0; i < node.children.size(); i++) {

            // Get child node
            ColumnNode child = (ColumnNode) node.children.get(i);
            if (i > 0) {
                stream.write(",");
            }

            // Check to see if we already have an object here
            if (child.children != null) {
                // Child has multiple columns, so need to drill down
                stream.write(RowJsonWriter.quote(child.name) + " : ");
                writeNode(child, stream, newIndent);
            }
            else {
                // Child is a leaf - just the column name plus null
                if (newIndent != null) {
                    stream.write(newIndent);
                }
                stream.write(RowJsonWriter.quote(child.name));
                stream.write(" : null");
                if (indented) {
                    stream.newLine();
                }
            }
        }

        if (indent != null) {
            stream.write(indent);
        }
        stream.write("}");
        if (indented) {
            stream.newLine();
        }
    }

    /**
     * Returns true when this group's pending values cannot go into targetObj: a leaf among several
     * siblings, more than one child needing a value, or a child object not present yet.
     */
    private boolean needsNewRow(JsonObject targetObj, ColumnNode node) {
        boolean needsNewRow = false;
        int index = 0;
        for (ColumnNode child : (ArrayList<ColumnNode>) node.children) {
            if (!child.needsValue) {
                continue;
            }
            if ((child.children == null) && (node.children.size() != 1)) {

                // Single-column group with more than one sibling - cannot mix with multi-column groups
                needsNewRow = true;
                break;
            }

            // If more than one child needs a value
            if (index > 0) {
                needsNewRow = true;
                break;
            }

            // If the target does not have this child object yet
            boolean found = targetObj.get(child.name, true) != null;
            if (!found) {
                needsNewRow = true;
                break;
            }

            index++;
        }

        return needsNewRow;
    }

    /**
     * Only columns marked by advance() are written, and each is cleared afterwards so the next row
     * starts unmarked.
     */
    private void fillRow(JsonObject targetObj, ColumnNode node, CellValue[] cellValues) {
        for (ColumnNode child : (ArrayList<ColumnNode>) node.children) {

            // Skip this node if it doesn't need a value (i.e. none of its
            // children has any non-empty cells)
            if (!child.needsValue) {
                continue;
            }

            // See if the child already exists
            JsonValue jv;
            JsonValue curr = targetObj.get(child.name, true);

            if (child.children == null) {
                // Leaf node - need to add value
                jv = cellValues[child.columnIndex];
            }
            else {
                // Child has further nested values
                jv = null;

                JsonObject childObj;
                if (curr == null) {

                    // Child not found - create and fill object
                    childObj = new JsonObject();
                    jv = childObj; // flag to add new object to target after filling existing

                }
                else {
                    // Child exists, so we're filling a pending row on a sub group
                    // Need to find child
                    childObj = null;
                    // Type 6 is treated as an array here; further values for the group go into its
                    // last object or a new appended one.
                    if (curr.getType() == 6) {
                        // Convert to array
                        JsonArray childArray = (JsonArray) curr;

                        // Check end of array
                        JsonObject endObj = (JsonObject) childArray.items.get(childArray.size() - 1);
                        if (needsNewRow(endObj, child)) {
                            childObj = new JsonObject();

                            // Add to existing array
                            childArray.add(childObj);
                        }
                        else {
                            // Use existing object
                            childObj = endObj;
                        }
                    }
                    else {
                        // Found an existing object
                        JsonObject tempObj = (JsonObject) curr;

                        // See if it's time to create a new row
                        if (needsNewRow(tempObj, child)) {
                            childObj = new JsonObject();

                            // Create array to hold both objects and replace
                            // original object in parent tree
                            jv = childObj; // flag to add new object to target after filling existing
                        }
                        else {
                            // Use existing object instead
                            childObj = tempObj;
                        }
                    }
                }

                // Fill child object
                fillRow(childObj, child, cellValues);
            }

            // If child is a leaf node or we created a new child object,
            // add it to the collection
            if (jv != null) {
                // A first value is stored directly; a repeated key is converted to an array
                // holding the old and new values.
                if (curr == null) {

                    // Just add the value - no array necessary
                    targetObj.put(child.name, jv);
                }
                else {
                    // Wrap values in JSON array - existing and new
                    JsonArray childArray;
                    if (curr.getType() == 6) {

                        // Already holds an array
                        childArray = (JsonArray) curr;
                    }
                    else {
                        // Need to create new array to hold results
                        childArray = new JsonArray();

                        // Move existing child value into array and replace
                        // with array object
                        childArray.add(curr);
                        targetObj.put(child.name, childArray);
                    }

                    // Add new entry to child array
                    childArray.add(jv);
                }
            }

            // Mark child as filled
            child.needsValue = false;
        }
    }

    /**
     * Sets headerRowIndex to the last header row, or -1 if none; columnNodes stays null when no
     * text row is found.
     */
    private void scanHeaderColumns(Cells cells, CellArea area) {

        // Scan the header rows and build the column nodes from their strings
        headerRowIndex = -1;
        columnNodes = null;
        int numberOfHeaderRows = 0;
        String[] rowHeaders = new String[area.EndColumn - area.StartColumn + 1];
        RowCollection rows = cells.getRows();

        for (int rowIndex = 0; rowIndex < rows.getCount(); rowIndex++) {

            Row row = rows.getRowByIndex(rowIndex);

            if (row.getIndex() < area.StartRow) {
                continue;
            }
            if (row.getIndex() > area.EndRow) {
                break;
            }
            if (row.getIndex() < area.StartRow) {
                // Row not inside area of interest, so skip it
                continue;
            }

            // Scan row for strings and clear rowHeaders items
            boolean noStrings = true;
            boolean hasNonString = false;
            for (int i = 0; i < rowHeaders.length; i++) {
                rowHeaders[i] = null;
            }
            for (java.util.Iterator<Cell> cellIterator = row.iterator(); cellIterator.hasNext();) {
                Cell cell = cellIterator.next();

                // Skip this cell if it's to the left of the range
                if (cell.getColumn() < area.StartColumn) {
                    continue;
                }
                // Break if this cell is to the right of the range
                if (cell.getColumn() > area.EndColumn) {
                    break;
                }
                if (cell.isBlank()) {
                    continue;
                }

                // Read cell value and check type
                switch (cell.getType()) {
                    // Only these cell types count as header text; type 3 is neutral and any other
                    // type marks the row as data.
                    case 2:
                    case 5: {
                        String cellValue = cell.getStringValue();
                        if (!com.belvovio.parser.internal.chart.layout.runtime.lang.StringHelper.isNullOrEmpty(cellValue)) {
                            rowHeaders[cell.getColumn() - area.StartColumn] = cellValue;
                            noStrings = false;
                        }
                        break;
                    }
                    case 3:
                        break;
                    default:
                        hasNonString = true;
                        break;
                }
                if (hasNonString) {
                    // Not a header row, so stop scanning it
                    break;
                }
            }

            // A row without strings or with other values ends the header
            if (noStrings || hasNonString) {
                if (columnNodes == null) {
                    if (noStrings) {
                        // No header found yet, so go on to the next row
                        continue;
                    }
                    columnNodes = new ColumnNode[area.EndColumn - area.StartColumn + 1];
                }

                // Create node for any column that doesn't have them yet
                for (int i = 0; i < columnNodes.length; i++) {
                    if (columnNodes[i] == null) {
                        columnNodes[i] = new ColumnNode(rootNode, "Column" + (i + 1), rootNode.level + 1, i, styleCache);
                    }
                }
                // The header is taken to end on the row just above the first data row.
                headerRowIndex = row.getIndex() - 1;
                return;
            }

            // This is a header row
            boolean firstColumnUnnamed = false;
            if (columnNodes == null) {
                if (rowHeaders[0] == null) {
                    firstColumnUnnamed = true;
                }
                columnNodes = new ColumnNode[area.EndColumn - area.StartColumn + 1];
                // Column 0 gets the root as a placeholder so later header text in that column
                // becomes a child of the root.
                columnNodes[0] = rootNode;
            }

            // Add a node for every string; the parent is the node above it,
            // or else the parent of the nearest node to its left
            for (int col = 0; col < rowHeaders.length; col++) {
                if (rowHeaders[col] != null) {
                    ColumnNode node = columnNodes[col];
                    ColumnNode parent = node;
                    int left = col;
                    // A header with no node above it hangs under the parent of the nearest node to
                    // its left, so it sits beside that sibling.
                    while (node == null) {
                        if (--left < 0) {
                            parent = rootNode;
                            break;
                        }
                        node = columnNodes[left];
                        if (node != null) {
                            parent = node.parent;
                            break;
                        }
                    }
                    columnNodes[col] = new ColumnNode(parent, rowHeaders[col], parent.level + 1, col, styleCache);
                }
            }
            headerRowIndex = row.getIndex();

            // Count the columns still without a node, or give them default names
            int missingCount = 0;
            for (int i = 0; i < columnNodes.length; i++) {
                if (columnNodes[i] == null) {
                    // Unnamed columns are filled in only once the first column is unnamed or the
                    // header row limit is reached; otherwise another header row may still name
                    // them.
                    if (!firstColumnUnnamed && numberOfHeaderRows != jsonOptions.maxHeaderRows) {
                        missingCount++;
                    }
                    else {
                        columnNodes[i] = new ColumnNode(rootNode, "Column" + (i + 1), rootNode.level + 1, i, styleCache);
                    }
                }
            }
            if (missingCount == 0) {
                return;
            }
            numberOfHeaderRows++;
            // Stops scanning after maxHeaderRows rows that still leave columns unnamed.
            if (numberOfHeaderRows > jsonOptions.maxHeaderRows) {
                return;
            }
        }
    }
}
