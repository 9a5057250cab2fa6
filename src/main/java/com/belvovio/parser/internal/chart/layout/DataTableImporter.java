/*
 * Writes the rows of an ICellsDataTable into a sheet's Cells, starting at a given row and column.
 * importDataTable copies the caller's options and has normalizeColumns settle which table columns
 * go to which sheet columns. It then takes one of two paths. The insert path builds new rows in a
 * separate RowCollection, using the start row as a style template and, when asked, the merged
 * areas from getMergedAreasInRow, and inserts them below the start row. The overwrite path walks
 * the sheet's stored rows and either takes existing rows over or creates new ones. Each value goes
 * through isEmptyValue and setCellValue, which share a per-import style cache and a hyperlink map
 * that is written to the sheet after all rows are merged.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.system.base.collections.ListHelper;
import com.belvovio.parser.internal.chart.layout.system.base.StringHelper;
import com.belvovio.parser.internal.chart.layout.utils.data.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

class DataTableImporter {
    // Fills in the column indexes and the column count of the options, limited by the table and the sheet width.
    // Returns false when there is no column to import.
    public static boolean normalizeColumns(final ICellsDataTable dataTable, final int firstColumn, final ImportTableOptions options) {
        final String[] columns = dataTable.getColumns();
        if (columns == null) {
            throw new CellsException(6, "Columns must be defined for ICellsDataTable");
        }
        if (columns.length == 0) {
            return false;
        }
        // The column count comes from the index array when one is given; otherwise it comes from
        // totalColumns, where a negative or too large value means all table columns. For example,
        // 5 table columns with totalColumns -1 give 5 columns and indexes 0 to 4.
        int totalColumns = options.getTotalColumns();
        if (options.getColumnIndexes() != null) {
            totalColumns = options.getColumnIndexes().length;
        }
        else {
            if (totalColumns < 0 || totalColumns > columns.length) {
                totalColumns = columns.length;
            }
        }
        if (totalColumns == 0) {
            return false;
        }
        // Keeps the last written column at 16383 or below: firstColumn 16380 with 6 columns gives
        // 16383 - 16380 + 1 = 4 columns, covering 16380 to 16383.
        if (firstColumn + totalColumns > 16383) {
            totalColumns = 16383 - firstColumn + 1;
        }
        options.setTotalColumns(totalColumns);
        if (options.getColumnIndexes() == null) {
            options.setColumnIndexes(new int[totalColumns]);
            for (int i = 0; i < totalColumns; ++i) {
                options.getColumnIndexes()[i] = i;
            }
        }
        else {
            // A caller-supplied index array is cut to the capped count, so its length equals
            // totalColumns afterwards; it is never shorter, because totalColumns was taken from
            // its length.
            if (totalColumns < options.getColumnIndexes().length) {
                final int[] cols = new int[totalColumns];
                for (int i = 0; i < totalColumns; ++i) {
                    cols[i] = options.getColumnIndexes()[i];
                }
                options.setColumnIndexes(cols);
            }
        }
        return true;
    }

    // Single-row merged areas on the start row that begin at or after the start column, keyed by their start column.
    static HashMap getMergedAreasInRow(final Cells cells, final int startRow, final int totalRows, final int startColumn, final int endColumn) {
        final HashMap areasInRow = new HashMap();
        final CellAreaList areaList = cells.mergedCells;
        for (int i = 0; i < areaList.getCount(); ++i) {
            final CellArea area = areaList.get(i);
            // Only the start row, the start column bound and the single-row shape are tested; a
            // later area with the same StartColumn replaces an earlier one in the map.
            if (area.StartRow == area.EndRow && area.StartRow == startRow && area.StartColumn >= startColumn) {
                areasInRow.put(area.StartColumn, area);
            }
        }
        return areasInRow;
    }

    /**
     * Imports the table and returns the number of sheet rows written, counting the header row when
     * field names are shown, or 0 when normalizeColumns finds no column to import.
     */
    static int importDataTable(final ICellsDataTable dataTable, final Cells cells, int row, int column, final ImportTableOptions options) throws Exception {
        int importedRows = 0;
        cells.getRows().cachedRows.clear();
        cells.prepareModification();
        cells.getWorkbook().getCache().clear();
        ColumnIndexChecker.validate(row, column);
        Row currentRow = null;
        RowCollection newRows = null;
        // normalizeColumns writes its results into this local object rather than into the caller's
        // options; with null options the values of a new ImportTableOptions are used.
        final ImportTableOptions localTableOptions = new ImportTableOptions();
        if (options != null) {
            localTableOptions.copyFrom(options);
        }
        if (!normalizeColumns(dataTable, column, localTableOptions)) {
            return 0;
        }
        final int[] columnIndexes = localTableOptions.getColumnIndexes();
        // A negative row count means all table rows. A requested count is lowered to the table's
        // count only when the table reports more than one row: 10 requested with 4 table rows
        // gives 4.
        int totalRows = localTableOptions.getTotalRows();
        final int inputRows = dataTable.getCount();
        if (totalRows < 0) {
            totalRows = inputRows;
        }
        else {
            if (inputRows > 1 && inputRows < totalRows) {
                totalRows = inputRows;
            }
        }
        final boolean insertRows = localTableOptions.getInsertRows();
        if (totalRows > -1) {
            // The header takes one of the rows, so 3 requested data rows with field names shown
            // make totalRows 4; the header then counts as the first imported row.
            if (localTableOptions.isFieldNameShown()) {
                ++totalRows;
            }
            // Caps the last row index at 1048575: start row 1048570 with 10 rows gives 1048575 -
            // 1048570 + 1 = 6 rows.
            if (row + totalRows > 1048575) {
                totalRows = 1048575 - row + 1;
            }
            newRows = new RowCollection(cells, cells.createRowStorage(totalRows, 10, localTableOptions.getTotalColumns(), 5));
        }
        else {
            totalRows = 1048575 - row + 1;
            newRows = new RowCollection(cells, cells.createRowStorage(64, 32, 20, 5));
        }
        Object emptyValue = null;
        HashMap styles = new HashMap();
        int sheetIndex = 0;
        int currentRowIndex = 0;
        Row firstRow = null;
        int totalColumns = localTableOptions.getTotalColumns();
        HashMap hyperlinks = new HashMap();
        // Insert path: the existing row at the start row serves as a template. Its cells left of
        // and right of the import range are kept apart, and every cell's style index is recorded
        // by column in styleMap so that new rows get the same styles.
        if (insertRows) {
            firstRow = cells.getRows().findRow(row, true, false, false);
            Cell[] leftCells = null;
            Cell[] rightCells = null;
            int prevColumnsCount = 0;
            final HashMap styleMap = new HashMap();
            final int firstColumn = column;
            final int lastColumn = firstColumn + totalColumns - 1;
            if (firstRow != null) {
                final ArrayList leftCellsList = new ArrayList();
                final ArrayList rightCellsList = new ArrayList();
                for (final Cell cell : (Iterable<Cell>) firstRow) {
                    if (cell.getColumn() < firstColumn) {
                        ListHelper.add(leftCellsList, cell);
                    }
                    else if (cell.getColumn() > lastColumn) {
                        ListHelper.add(rightCellsList, cell);
                    }
                    styleMap.put(cell.getColumn(), cell.getStyleIndex());
                }
                if (leftCellsList.size() > 0) {
                    leftCells = new Cell[leftCellsList.size()];
                    for (int i = 0; i < leftCellsList.size(); ++i) {
                        leftCells[i] = (Cell) leftCellsList.get(i);
                    }
                    prevColumnsCount += leftCellsList.size();
                }
                if (rightCellsList.size() > 0) {
                    rightCells = new Cell[rightCellsList.size()];
                    for (int i = 0; i < rightCellsList.size(); ++i) {
                        rightCells[i] = (Cell) rightCellsList.get(i);
                    }
                    prevColumnsCount += rightCellsList.size();
                }
            }
            ArrayList mergedAreas = null;
            HashMap mergedAreasInRow = null;
            if (localTableOptions.checkMergedCells) {
                mergedAreas = new ArrayList();
                // Merged areas on the start row are collected once and reused for every imported
                // row.
                mergedAreasInRow = getMergedAreasInRow(cells, row, totalRows + (localTableOptions.isFieldNameShown() ? 1 : 0), column, column + columnIndexes.length);
            }
            boolean fieldNameShown = false;
            if (localTableOptions.isFieldNameShown()) {
                fieldNameShown = true;
                currentRowIndex = row;
                currentRow = newRows.createRow(row, totalColumns + prevColumnsCount);
                if (firstRow != null) {
                    currentRow.copySettings(firstRow);
                }
                if (leftCells != null) {
                    for (int j = 0; j < leftCells.length; ++j) {
                        final Cell leftCell = leftCells[j];
                        currentRow.getOrCreateCell(leftCell.getColumn()).setStyleIndex(leftCell.getStyleIndex());
                    }
                }
                ++importedRows;
                // Here emptyValue holds the column name array. Each header cell gets the caption
                // of its source column when captions are exported and set, and the column name
                // otherwise.
                emptyValue = dataTable.getColumns();
                for (int i = 0; i < columnIndexes.length; ++i) {
                    final Cell cell = currentRow.findCell(column + i, false, false);
                    final Integer styleValue = (Integer) styleMap.get(column + i);
                    if (styleValue != null) {
                        cell.setStyleIndex((int) styleValue);
                    }
                    if (localTableOptions.getExportCaptionAsFieldName()) {
                        if (localTableOptions.captions != null) {
                            cell.putValue(localTableOptions.captions[columnIndexes[i]]);
                            continue;
                        }
                    }
                    cell.putValue(((String[]) emptyValue)[columnIndexes[i]]);
                }
                if (rightCells != null) {
                    for (int j = 0; j < rightCells.length; ++j) {
                        currentRow.getOrCreateCell(rightCells[j].getColumn()).setStyleIndex(rightCells[j].getStyleIndex());
                    }
                }
                ++currentRowIndex;
            }
            if (!fieldNameShown) {
                currentRowIndex = row;
            }
            // Stops when the table has no more rows or when totalRows rows, the header included,
            // have been written.
            while (dataTable.next() && ((totalRows != -1) ? (importedRows < totalRows) : (currentRowIndex <= 1048575))) {
                ++importedRows;
                currentRow = newRows.createRow(currentRowIndex, totalColumns + prevColumnsCount);
                if (firstRow != null) {
                    currentRow.copySettings(firstRow);
                }
                if (leftCells != null) {
                    for (int j = 0; j < leftCells.length; ++j) {
                        final Cell leftCell = leftCells[j];
                        currentRow.getOrCreateCell(leftCell.getColumn()).setStyleIndex(leftCell.getStyleIndex());
                    }
                }
                // columns covered by a merged area shift the following values to the right
                int cellsExtraLength = 0;
                for (int k = 0; k < totalColumns; ++k) {
                    final Object obj = dataTable.get(columnIndexes[k]);
                    boolean isEmpty = isEmptyValue(obj);
                    // Example: with column 1 and a merged area spanning columns 2 to 4, value k=1
                    // goes to column 2 and cellsExtraLength becomes 2, so value k=2 goes to column
                    // 1 + 2 + 2 = 5.
                    final int sourceColumn = column + k + cellsExtraLength;
                    final Integer styleIndex = (Integer) styleMap.get(sourceColumn);
                    final Object defaultValue = localTableOptions.getDefaultValue(k);
                    // A cell is created only when it receives a value, a template style or a
                    // default value, so empty columns without a style stay absent.
                    if (!isEmpty || styleIndex != null || defaultValue != null) {
                        final Cell cell = currentRow.getOrCreateCell(sourceColumn);
                        if (styleIndex != null) {
                            cell.setStyleIndex((int) styleIndex);
                        }
                        setCellValue(cell, obj, isEmpty, defaultValue, localTableOptions, k, styles, hyperlinks);
                    }
                    if (localTableOptions.checkMergedCells) {
                        final Object oArea = mergedAreasInRow.get(sourceColumn);
                        if (oArea != null) {
                            final CellArea area = (CellArea) oArea;
                            cellsExtraLength += area.EndColumn - area.StartColumn;
                            // The merged area is copied to the new row only when that row has none
                            // at this start column. The covered columns then receive the template
                            // styles, so the merge looks like the one on the start row.
                            if (!cells.mergedCells.contains(currentRowIndex, area.StartColumn)) {
                                final CellArea newArea = new CellArea();
                                newArea.StartRow = currentRowIndex;
                                newArea.EndRow = currentRowIndex;
                                newArea.StartColumn = area.StartColumn;
                                newArea.EndColumn = area.EndColumn;
                                mergedAreas.add(newArea);
                                for (int cellColumn = sourceColumn + 1; cellColumn <= area.EndColumn; ++cellColumn) {
                                    final Object stylesValue = styleMap.get(cellColumn);
                                    if (stylesValue != null) {
                                        final Cell mergedCell = currentRow.getOrCreateCell(cellColumn);
                                        if (stylesValue != null) {
                                            mergedCell.setStyleIndex((int) stylesValue);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                ++currentRowIndex;
            }
            if (newRows.getCount() > 0) {
                final InsertOptions insertOptions = new InsertOptions();
                insertOptions.setCopyFormatType(2);
                insertOptions.updateReferences = false;
                // When the start row is 1048575 nothing is inserted, but the right-hand template
                // cells are still applied to the collected rows.
                final boolean replaceRow = row < 1048575;
                if (replaceRow) {
                    currentRow = newRows.getRowByIndex(0);
                    // Without ShiftFirstRowDown the first new row takes the start row's place, so
                    // it receives full copies of the start row's left cells and one row fewer is
                    // inserted.
                    if (!localTableOptions.getShiftFirstRowDown()) {
                        if (leftCells != null) {
                            for (int k = 0; k < leftCells.length; ++k) {
                                final Cell leftCell = leftCells[k];
                                currentRow.findCell(leftCell.getColumn(), false, false).copyFrom(leftCell, null);
                            }
                        }
                    }
                    if (localTableOptions.getShiftFirstRowDown()) {
                        cells.insertRowsInternal(row + 1, newRows.getCount(), insertOptions);
                    }
                    else {
                        cells.insertRowsInternal(row + 1, newRows.getCount() - 1, insertOptions);
                    }
                    if (localTableOptions.checkMergedCells) {
                        for (int k = 0; k < mergedAreas.size(); ++k) {
                            cells.mergedCells.add((CellArea) mergedAreas.get(k));
                        }
                    }
                    // With ShiftFirstRowDown all new rows are inserted below the start row. The
                    // old start row is then copied to row + count, and its imported column range
                    // is cleared.
                    if (localTableOptions.getShiftFirstRowDown()) {
                        final int shift = newRows.getCount();
                        if (row + shift <= 1048575) {
                            cells.copyRow(cells, row, row + shift);
                        }
                        cells.clearContents(row, column, row, column + totalColumns - 1);
                    }
                }
                // Right-hand template cells are restored in every new row. A formula cell on the
                // same row gets its value and style, a formula cell on another row is fully
                // copied, and any other cell only passes on its style.
                for (int k = 0; k < newRows.getCount(); ++k) {
                    currentRow = newRows.getRowByIndex(k);
                    if (rightCells != null) {
                        for (int j = 0; j < rightCells.length; ++j) {
                            final Cell rightCell = rightCells[j];
                            final Cell targetCell = currentRow.findCell(rightCell.getColumn(), false, false);
                            if (rightCell.isFormula()) {
                                if (rightCell.getRow() == targetCell.getRow()) {
                                    final TypedValue tv = rightCell.getTypedValue();
                                    targetCell.setTypedValue(tv.value, null, tv.getType());
                                    targetCell.setStyleIndex(rightCell.getStyleIndex());
                                }
                                else {
                                    targetCell.copy(rightCell);
                                }
                            }
                            else {
                                targetCell.setStyleIndex(rightCell.getStyleIndex());
                            }
                        }
                    }
                }
                // The template cells are released only after every collected row has taken its
                // styles and values from them.
                if (leftCells != null) {
                    for (int k = 0; k < leftCells.length; ++k) {
                        leftCells[k].release();
                    }
                }
                if (rightCells != null) {
                    for (int k = 0; k < rightCells.length; ++k) {
                        rightCells[k].release();
                    }
                }
                if (cells.worksheet.getParent().workbook.settings.getEnableCalculationChain() && cells.formulaContext.calculationChain != null) {
                    // maxCol is the largest entry of columnIndexes. It is passed with the start
                    // row and the number of rows written.
                    int maxCol = columnIndexes[0];
                    for (int k = columnIndexes.length - 1; k > 0; --k) {
                        if (maxCol < columnIndexes[k]) {
                            maxCol = columnIndexes[k];
                        }
                    }
                    cells.formulaContext.calculationChain.notifyRowsInserted(row, currentRowIndex - row, column, maxCol);
                }
                cells.getRows().mergeRows(-1, -1, 0, newRows);
            }
        }
        else {
            // Overwrite path: the header goes into the existing start row and the data starts one
            // row below it.
            if (localTableOptions.isFieldNameShown()) {
                firstRow = cells.getRows().findRow(row, false, false, false);
                emptyValue = dataTable.getColumns();
                for (int i = 0; i < columnIndexes.length; ++i) {
                    final Cell headerCell = firstRow.findCell(column + i, false, true);
                    if (localTableOptions.getExportCaptionAsFieldName()) {
                        if (localTableOptions.captions != null) {
                            headerCell.putValue(localTableOptions.captions[columnIndexes[i]]);
                            continue;
                        }
                    }
                    headerCell.putValue(((String[]) emptyValue)[columnIndexes[i]]);
                }
                ++row;
                ++importedRows;
            }
            currentRowIndex = row;
            // For a missing row, search returns -(i)-1, which is turned back into position i (-3
            // becomes 2). The position is dropped to -1 when it lies beyond getNextIndex(-1,
            // true).
            int executeAfter = cells.getRowStore().search(currentRowIndex);
            if (executeAfter < 0) {
                executeAfter = -executeAfter - 1;
                if (executeAfter > cells.getRowStore().getNextIndex(-1, true)) {
                    executeAfter = -1;
                }
            }
            int executeBefore = executeAfter;
            // executeBefore walks the stored records in order alongside currentRowIndex, while
            // executeAfter keeps the starting position for mergeRows.
            RecordList recordList = (executeAfter > -1) ? cells.getRowStore().getRecord(executeAfter) : null;
            while (dataTable.next() && ((totalRows != -1) ? (importedRows < totalRows) : (currentRowIndex <= 1048575))) {
                ++importedRows;
                boolean fillCells = false;
                // rows that already exist in the sheet are taken over instead of being created anew
                if (executeBefore > -1 && recordList.getRowIndex() == currentRowIndex) {
                    // sheetIndex adds up the counts of all records taken over and is passed to
                    // mergeRows at the end.
                    sheetIndex += recordList.getCount();
                    currentRow = new Row(cells, newRows, newRows.store.getBlock(newRows.store.addRecord(-1, recordList, 2)), false);
                    executeBefore = cells.getRowStore().getNextIndex(executeBefore, false);
                    if (executeBefore > -1) {
                        recordList = cells.getRowStore().getRecord(executeBefore);
                    }
                }
                else {
                    currentRow = newRows.createRow(currentRowIndex, totalColumns);
                    fillCells = true;
                }
                if (fillCells) {
                    for (int k = 0; k < totalColumns; ++k) {
                        final Object obj = dataTable.get(columnIndexes[k]);
                        boolean isEmpty = isEmptyValue(obj);
                        final Object defaultValue = localTableOptions.getDefaultValue(k);
                        // New rows get cells only for non-empty values or for columns with a
                        // default value.
                        if (!isEmpty || defaultValue != null) {
                            final Cell target = currentRow.getOrCreateCell(column + k);
                            setCellValue(target, obj, isEmpty, defaultValue, localTableOptions, k, styles, hyperlinks);
                        }
                    }
                }
                else {
                    for (int k = 0; k < totalColumns; ++k) {
                        final Object obj = dataTable.get(columnIndexes[k]);
                        boolean isEmpty = isEmptyValue(obj);
                        final Object defaultValue = localTableOptions.getDefaultValue(k);
                        // Existing rows pass every column to setCellValue, so an empty value puts
                        // the column's default value, possibly null, into a found cell.
                        // setCellValue returns at once when findCell yields null.
                        final Cell target = currentRow.findCell(column + k, isEmpty && defaultValue == null, false);
                        setCellValue(target, obj, isEmpty, defaultValue, localTableOptions, k, styles, hyperlinks);
                    }
                }
                ++currentRowIndex;
            }
            if (cells.worksheet.getParent().workbook.settings.getEnableCalculationChain() && cells.formulaContext.calculationChain != null) {
                int maxCol = columnIndexes[0];
                for (int k = columnIndexes.length - 1; k > 0; --k) {
                    if (maxCol < columnIndexes[k]) {
                        maxCol = columnIndexes[k];
                    }
                }
                // The changed area runs from the first data row, which is below any header, to
                // currentRowIndex, one past the last row written.
                cells.formulaContext.calculationChain.notifyAreaChanged(CellArea.createCellArea(row, column, currentRowIndex, maxCol));
            }
            if (newRows.getCount() > 0) {
                cells.getRows().mergeRows(executeAfter, cells.getRowStore().getNextIndex(executeBefore, true), sheetIndex, newRows);
            }
        }
        // Links gathered by HtmlCellWriter during the import are added only after the rows are
        // merged, one per address key.
        if (hyperlinks != null) {
            final Iterator iterator = hyperlinks.keySet().iterator();
            while (iterator.hasNext()) {
                final String address = (String) iterator.next();
                final String strAddress = (String) hyperlinks.get(address);
                cells.worksheet.getHyperlinks().add(address, 1, 1, strAddress);
            }
        }
        return importedRows;
    }

    // null and the type codes 0 and 2 count as empty values
    static boolean isEmptyValue(final Object obj) {
        if (obj == null) {
            return true;
        }
        switch (TypeCodeMapper.getTypeCode(obj.getClass())) {
            case 0:
            case 2: {
                return true;
            }
            default: {
                return false;
            }
        }
    }

    /**
     * Writes one table value and then picks its number format. An empty value writes defaultValue.
     * A string flagged in isFormulas at index becomes a formula. With ConvertNumericData, strings
     * go through putValue(String, true), and HTML is applied only when the resulting type is 5.
     * Otherwise HTML strings go to HtmlCellWriter and all other values to putValue.
     */
    static void setCellValue(final Cell cell, final Object obj, final boolean isEmpty, final Object defaultValue, final ImportTableOptions options, final int index, final HashMap dateStylesCache, final HashMap hyperlinks) {
        if (cell == null) {
            return;
        }
        if (isEmpty) {
            cell.putValue(defaultValue);
        }
        else {
            final boolean isString = obj instanceof String;
            valueSet: {
                if (isString) {
                    if (options.isFormulas() != null && index < options.isFormulas().length && options.isFormulas()[index]) {
                        cell.setFormula((String) obj);
                        break valueSet;
                    }
                }
                if (options.getConvertNumericData()) {
                    if (isString) {
                        cell.putValue((String) obj, true);
                        if (cell.getType() == 5 && options.isHtmlString()) {
                            HtmlCellWriter.writeHtml(cell, (String) obj, hyperlinks);
                        }
                    }
                    else {
                        cell.putValue(obj);
                    }
                }
                else if (isString && options.isHtmlString()) {
                    HtmlCellWriter.writeHtml(cell, (String) obj, hyperlinks);
                }
                else {
                    cell.putValue(obj);
                }
            }
        }
        // A per-column number format wins over DateFormat, which wins over the fallback for date
        // values. These checks run after every write, empty values and formulas included.
        if (options.getNumberFormats() != null && index < options.getNumberFormats().length && !StringHelper.isNullOrEmpty(options.getNumberFormats()[index])) {
            final Style style = cell.getStyleInternal();
            style.setCustomFormat(options.getNumberFormats()[index]);
            cell.applyStyle(style);
        }
        else if (DateTimeFormatter.isDateTime(obj)) {
            if (!StringHelper.isNullOrEmpty(options.getDateFormat())) {
                final Style style = cell.getStyleInternal();
                style.setCustomFormat(options.getDateFormat());
                cell.applyStyle(style);
            }
            else {
                // dates keep an existing number format; otherwise number format 14 is applied
                final int styleIndex = cell.getStyleId();
                boolean dateStyle = false;
                // dateStylesCache is the styles map of one importDataTable call, keyed by style
                // id, so each style is read from the pool at most once per import.
                if (dateStylesCache.get(styleIndex) != null) {
                    dateStyle = (Boolean) dateStylesCache.get(styleIndex);
                }
                else {
                    final Style cachedStyle = cell.cells.getWorkbook().getStylePool().get(styleIndex);
                    dateStyle = (cachedStyle.getNumber() != 0 || !StringHelper.isNullOrEmpty(cachedStyle.getCustomFormat()));
                    dateStylesCache.put(styleIndex, dateStyle);
                }
                if (!dateStyle) {
                    final Style style = cell.getStyleInternal();
                    style.setNumber(14);
                    cell.applyStyle(style);
                }
            }
        }
    }
}
