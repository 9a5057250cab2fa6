/*
 * Turns a workbook into text lines, handing one line to loadText per call to loadNextChunk, by
 * walking sheets and then rows with a stack of index ranges. The bottom range picks sheets and the
 * top one picks rows of the current sheet. Each row becomes a TableRow of rendered cells, which is
 * passed through a TableLayout, split into lines and queued. Queued lines always go out before the
 * stack moves on. Merged areas collapse to one cell at their top-left. When the licence check made
 * at construction fails, watermark text follows each sheet's last row.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.chart.layout.Cell;
import com.belvovio.parser.internal.chart.layout.CellArea;
import com.belvovio.parser.internal.chart.layout.Row;
import com.belvovio.parser.internal.chart.layout.Workbook;
import com.belvovio.parser.internal.chart.layout.Worksheet;
import com.belvovio.parser.internal.c.a.ms.System.Array;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.Queue;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.Stack;
import com.belvovio.parser.internal.c.a.ms.System.Convert;
import com.belvovio.parser.internal.c.a.ms.System.Globalization.CultureInfo;
import com.belvovio.parser.internal.c.a.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.ms.System.IO.StringReader;
import com.belvovio.parser.internal.c.a.ms.System.Nullable;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.ms.System.msMath;
import com.belvovio.parser.internal.c.a.ms.lang.Operators;

import java.util.Iterator;

final class FormattedTextReader extends TextEnumeratorBase {
    /**
     * Supplies clampRowIndex, which bounds the row range pushed for each sheet.
     */
    private final LimitChecker pageIndexer = new LimitChecker();
    /**
     * Read once at construction; when false, loadNextChunk queues watermark text after the last
     * row of each sheet.
     */
    private final boolean licensed = LicenseChecker.isLicensed();
    private final Workbook workbook;
    private final ConversionContext formatter;
    /**
     * Column indexes left out of the output; the constructor sets an empty list, so
     * visibleColumnIndex and visibleColumnSpan leave positions unchanged unless entries are added.
     */
    private final IGenericList<Integer> hiddenColumns;
    /**
     * Holds at most two ranges: the sheet range pushed by the constructor at the bottom, and,
     * while a sheet is read, the row range of currentSheet on top.
     */
    private final Stack<IndexRange> pageStack;
    /**
     * Lines already rendered but not yet given to loadText; drainPending takes one per call.
     */
    private final Queue<String> pendingLines;
    /**
     * Renders cell text and the sheet name, and joins the watermark text.
     */
    private final RendererFactory watermarkSource;

    /**
     * Layout for the sheet being read; ensureRowBuilder creates it lazily and emitRow sets it back
     * to null after the sheet's last row, so the next sheet gets fresh column widths.
     */
    private TableLayout pageBuilder;
    private Worksheet currentSheet;

    public FormattedTextReader(Workbook workbook, Nullable<Integer> pageIndex, ConversionContext formatter) {
        if (workbook == null) {
            throw new IllegalArgumentException("workbook");
        } else if (pageIndex.hasValue() && (pageIndex.getValue() < 0 || pageIndex.getValue() >= workbook.getWorksheets().getCount())) {
            throw new IllegalArgumentException("pageIndex");
        } else if (formatter == null) {
            throw new IllegalArgumentException("formatter");
        } else {
            this.workbook = workbook;
            this.formatter = formatter;
            this.hiddenColumns = Array.toGenericList(Array.boxing(new int[0]));
            this.pageStack = new Stack<>();
            this.pendingLines = new Queue<>();
            this.currentSheet = null;
            this.watermarkSource = this.formatter.createRendererFactory();
            // Without a page index, sheets from 0 up to the clamped last index are read; with
            // index p, the single-sheet range [p, p] is pushed.
            if (!pageIndex.hasValue()) {
                this.pageStack.push(new IndexRange(0, (new LimitChecker()).clampPageIndex(workbook.getWorksheets().getCount() - 1)));
            } else {
                this.pageStack.push(new IndexRange(pageIndex.getValue(), pageIndex.getValue()));
            }

        }
    }

    /**
     * Result true means loadText was just called and false means nothing is left. An exhausted top
     * range is popped and the call retried, so running out of a sheet's rows falls back to the
     * sheet range, and running out of sheets empties the stack.
     */
    @Override
    protected boolean loadNextChunk() {
        if (this.drainPending()) {
            return true;
        } else if (this.pageStack.size() == 0) {
            return false;
        } else if (!this.pageStack.peek().moveNext()) {
            this.pageStack.pop();
            return this.loadNextChunk();
        } else if (this.pageStack.size() == 1) {
            // Only the sheet range remains: open the sheet it now points at, push a row range from
            // 0 to its clamped last data row, then recurse to read the first row.
            this.currentSheet = this.workbook.getWorksheets().get((Integer) this.pageStack.peek().getCurrent().getValue());
            this.pageStack.push(new IndexRange(0, this.pageIndexer.clampRowIndex(this.currentSheet.getCells().getMaxDataRow())));
            return this.loadNextChunk();
        } else if (this.currentSheet == null) {
            return false;
        } else {
            IndexRange indexRange = this.pageStack.peek();
            // On the first row of the range the sheet name is queued ahead of that row's lines.
            if (indexRange.getCurrent().getValue().intValue() == indexRange.getMinValue()) {
                this.emitSheetName();
            }

            // The second argument tells emitRow to queue the layout description and drop the
            // layout after this row.
            this.emitRow(indexRange.getCurrent().getValue().intValue(), indexRange.getCurrent().getValue().intValue() == indexRange.getMaxValue());
            // Watermark lines come after the sheet's last row and its layout description.
            if (!this.licensed && ((Integer) indexRange.getCurrent().getValue()).intValue() == indexRange.getMaxValue()) {
                this.enqueueLines(this.watermarkSource.joinText(WatermarkProvider.getWatermark()));
            }

            // Hands over the first of the lines just queued; the rest go out on later calls.
            return this.drainPending();
        }
    }

    /**
     * Adds cell to row unless it is null or compares equal to the last cell. The first non-null
     * cell always goes in; later ones only when BY_COLUMN.compareByColumn against the last added
     * cell is nonzero. buildCell gives every cell of one merged area the same start row and
     * column, so this check is where such repeats meet the previous cell.
     */
    private static void appendCell(TableRow row, TableCell cell) {
        boolean sortSatisfied = cell != null & row.getCount() == 0;
        if (cell != null && !sortSatisfied) {
            sortSatisfied |= CellComparators.BY_COLUMN.compareByColumn(row.getCell(row.getCount() - 1), cell) != 0;
        }

        if (cell != null && sortSatisfied) {
            row.addCell(cell);
        }

    }

    /**
     * Blanks the text of a cell whose start column is hidden, that is, visibleColumnIndex gave -1.
     */
    private static String blankIfNegative(String value, int column) {
        return column < 0 ? StringExtensions.Empty : value;
    }

    /**
     * Maps a sheet column to its output position by subtracting the hidden columns before it, or
     * returns -1 when the column itself is hidden. Example: hidden {1, 3}, column 4 gives 4 - 2 =
     * 2, and column 3 gives -1.
     */
    private int visibleColumnIndex(int column) {
        if (this.hiddenColumns == null) {
            return column;
        } else if (this.hiddenColumns.containsItem(column)) {
            return -1;
        } else {
            int offset = column;

            for (int i = 0; i < this.hiddenColumns.size(); ++i) {
                if (column >= this.hiddenColumns.get_Item(i)) {
                    --offset;
                }
            }

            return offset;
        }
    }

    /**
     * Counts how many of the span columns starting at startColumn stay visible. Example: hidden
     * {1, 3}, startColumn 1 and span 3 cover columns 1 to 3 and give 3 - 2 = 1.
     */
    private int visibleColumnSpan(int startColumn, int span) {
        if (this.hiddenColumns == null) {
            return startColumn;
        } else {
            int offset = span;

            for (int i = 0; i < this.hiddenColumns.size(); ++i) {
                if (startColumn <= this.hiddenColumns.get_Item(i) && this.hiddenColumns.get_Item(i) < startColumn + span) {
                    --offset;
                }
            }

            return offset;
        }
    }

    /**
     * Builds the output cell for one sheet cell. When the cell lies in a merged area, the result
     * stands for the whole area: text comes from the area's top-left cell and is rendered at the
     * summed width of its columns. Returns null when every spanned column is hidden.
     */
    private TableCell buildCell(Worksheet worksheet, int row, int column) {
        int startRow = row;
        int startColumn = column;
        int spanRows = 1;
        int spanColumns = 1;
        int cellWidth = Operators.castToInt32(worksheet.getCells().getColumns().get(column).getWidth(), 14);
        Iterator iterator = worksheet.getCells().getMergedCells().iterator();

        try {
            // Expand to the merged area that contains the cell, if any.
            while (iterator.hasNext()) {
                CellArea area = (CellArea) iterator.next();
                boolean inRows = area.StartRow <= row && row <= area.EndRow;
                boolean inColumns = area.StartColumn <= column && column <= area.EndColumn;
                // The loop does not stop at a match, so if areas overlap the last one listed wins.
                if (inRows && inColumns) {
                    startRow = area.StartRow;
                    startColumn = area.StartColumn;
                    // Example: an area over rows 2 to 3 and columns 1 to 4 gives spanRows 2 and
                    // spanColumns 4, and cellWidth becomes the sum of the widths of columns 1 to
                    // 4.
                    spanRows = area.EndRow - area.StartRow + 1;
                    spanColumns = area.EndColumn - area.StartColumn + 1;
                    cellWidth = 0;

                    for (int columnIndex = area.StartColumn; columnIndex <= area.EndColumn; ++columnIndex) {
                        cellWidth += Operators.castToInt32(worksheet.getCells().getColumns().get(columnIndex).getWidth(), 14);
                    }
                }
            }
        } finally {
            // Disposes the iterator, if it is IDisposable, even when the scan throws.
            if (Operators.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }

        }

        Cell cell = worksheet.getCells().get(startRow, startColumn);
        // An empty cell gives empty text without calling the renderer; otherwise the value is
        // converted with the current culture, so number and date text depends on it.
        String formattedValue = cell.getValue() == null ? StringExtensions.Empty : this.watermarkSource.render(new FormattedRun(Convert.toString(cell.getValue(), CultureInfo.getCurrentCulture())), new RenderOptions(new Nullable<Integer>(cellWidth)));
        int targetColumn = this.visibleColumnIndex(startColumn);
        int targetSpanColumns = this.visibleColumnSpan(startColumn, spanColumns);
        // The start column is clamped to 0, so a cell whose start column is hidden still gets a
        // position, but with its text blanked.
        return targetSpanColumns < 1 ? null : new TableCell(startRow, msMath.max(0, targetColumn), blankIfNegative(formattedValue, targetColumn), CellAlignment.NONE, spanRows, targetSpanColumns);
    }

    /**
     * Moves one queued line into loadText; returns false only when the queue is empty.
     */
    private boolean drainPending() {
        if (this.pendingLines.size() > 0) {
            this.loadText(this.pendingLines.dequeue());
            return true;
        } else {
            return false;
        }
    }

    private void emitSheetName() {
        this.enqueueLines(this.watermarkSource.render(new FormattedRun(this.currentSheet.getName()), RenderOptions.DEFAULT));
    }

    /**
     * Renders one sheet row: each stored cell goes through buildCell and appendCell, the row goes
     * through the sheet's layout and its lines are queued. After the last row the layout's
     * description is queued too and the layout is dropped.
     */
    private void emitRow(int rowIndex, boolean isLastRow) {
        int unitDivisor = 15;
        Row row = this.currentSheet.getCells().getRows().get(rowIndex);
        // Must run before the render below, since pageBuilder is null at the start of each sheet.
        this.ensureRowBuilder();
        // Row height is divided by 15 and rounded, so a height of 300 gives 20.
        TableRow tableRow = new TableRow(row.getIndex(), new Nullable<>((int) msMath.round(row.getHeight() / (double) unitDivisor)));
        Iterator iterator = row.iterator();

        try {
            while (iterator.hasNext()) {
                Cell cell = (Cell) iterator.next();
                TableCell tableCell = this.buildCell(this.currentSheet, cell.getRow(), cell.getColumn());
                appendCell(tableRow, tableCell);
            }
        } finally {
            if (Operators.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }

        }

        this.enqueueLines(this.pageBuilder.render(tableRow, RenderOptions.DEFAULT));
        if (isLastRow) {
            this.enqueueLines(this.pageBuilder.getDescription());
            this.pageBuilder = null;
        }

    }

    /**
     * Splits value with readLine and queues each line in order.
     */
    private void enqueueLines(String value) {
        StringReader reader = new StringReader(value);

        try {
            for (String text = reader.readLine(); text != null; text = reader.readLine()) {
                this.pendingLines.enqueue(text);
            }
        } finally {
            if (reader != null) {
                reader.dispose();
            }

        }

    }

    /**
     * Creates the layout on first use for a sheet and sets each visible column's width at its
     * output index; columns mapped to -1 get no width.
     */
    private void ensureRowBuilder() {
        if (this.pageBuilder == null) {
            this.pageBuilder = this.formatter.createTableLayout();

            for (int columnIndex = 0; columnIndex < this.currentSheet.getCells().getColumns().getCount(); ++columnIndex) {
                int targetIndex = this.visibleColumnIndex(columnIndex);
                if (targetIndex > -1) {
                    this.pageBuilder.getColumnWidths().setWidth(targetIndex, new Nullable<Integer>((int) this.currentSheet.getCells().getColumns().get(columnIndex).getWidth()));
                }
            }

        }
    }
}
