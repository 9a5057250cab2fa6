/*
 * Produces a workbook's text one line at a time for TextEnumeratorBase. Each worksheet with data
 * gives a line with its name, then one line per row up to the last data row, with cell texts
 * joined by single spaces. loadNextChunk serves queued lines first; otherwise it advances to the
 * next sheet or row, queues the lines needed and passes one to loadText. A blank line separates
 * sheets, and a sheetIndex limits output to that one sheet.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.chart.layout.Cell;
import com.belvovio.parser.internal.chart.layout.Row;
import com.belvovio.parser.internal.chart.layout.Workbook;
import com.belvovio.parser.internal.chart.layout.Worksheet;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.Queue;
import com.belvovio.parser.internal.c.a.ms.System.Nullable;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.ms.System.Text.msStringBuilder;

final class WorksheetRowTextEnumerator extends TextEnumeratorBase {
    private final IndexRange sheetRange;
    private final Queue<String> pendingLines;

    private Workbook workbook;
    private SheetRowRange currentSheet;


    public WorksheetRowTextEnumerator(Workbook workbook, Nullable<Integer> sheetIndex) {
        if (workbook == null) {
            throw new IllegalArgumentException("workbook");
        }

        // A sheetIndex outside 0 to count - 1 is rejected before any state is built.
        if (sheetIndex.hasValue() && (sheetIndex.getValue() < 0 || sheetIndex.getValue() >= workbook.getWorksheets().getCount())) {
            throw new IllegalArgumentException("pageIndex");
        }

        this.workbook = workbook;
        this.pendingLines = new Queue<String>();
        // A single-sheet range starts and ends at the same index.
        this.sheetRange = !sheetIndex.hasValue()
                ? new IndexRange(0, workbook.getWorksheets().getCount() - 1)
                : new IndexRange(sheetIndex.getValue().intValue(), sheetIndex.getValue().intValue());
    }

    @Override
    protected void dispose(boolean disposing) {
        if (disposing) {
            this.workbook = null;
        }

        super.dispose(disposing);
    }

    @Override
    protected boolean loadNextChunk() {
        if (this.dequeuePendingLine()) {
            return true;
        }

        if (this.currentSheet == null) {
            // True only before the first moveNext. An empty sheet skipped below still counts as
            // visited, so a later sheet still gets the blank separator line.
            boolean atFirstSheet = !this.sheetRange.getCurrent().hasValue();
            if (!this.sheetRange.moveNext()) {
                return false;
            }

            Worksheet worksheet = this.workbook.getWorksheets().get(this.sheetRange.getCurrent().getValue().intValue());
            int maxRow = worksheet.getCells().getMaxDataRow();
            if (maxRow < 0) {
                // Sheets without data, where the max data row is -1, are skipped along with their
                // name line.
                return this.loadNextChunk();
            }

            if (!atFirstSheet) {
                this.pendingLines.enqueue(StringExtensions.Empty);
            }

            this.currentSheet = new SheetRowRange(worksheet, maxRow);
        }

        boolean atFirstRow = !this.currentSheet.getCurrent().hasValue();
        if (!this.currentSheet.moveNext()) {
            this.currentSheet = null;
            // The sheet is done; the recursive call moves to the next sheet.
            return this.loadNextChunk();
        }

        if (atFirstRow) {
            // The name is queued ahead of the first row's line. This call returns the name, and
            // the row line waits in the queue for the next call.
            this.pendingLines.enqueue(this.currentSheet.getName());
        }

        this.buildRowLine();
        return this.dequeuePendingLine();
    }

    private void buildRowLine() {
        Row row = this.currentSheet.currentRow();
        msStringBuilder builder = new msStringBuilder();
        // Columns run to the sheet-wide max data column, not the row's own. Missing or empty cells
        // are skipped without leaving a gap, so cells "a", empty, "b" give "a b", and a row with
        // no text gives an empty line.
        for (int column = 0; column <= this.currentSheet.getMaxColumn(); column++) {
            Cell cell = row.get(column);
            if (cell == null || StringExtensions.isNullOrEmpty(cell.getStringValue())) {
                continue;
            }

            if (builder.getLength() > 0) {
                builder.append(' ');
            }

            builder.append(WorkbookLoader.cellToString(cell));
        }

        this.pendingLines.enqueue(builder.toString());
    }

    private boolean dequeuePendingLine() {
        if (this.pendingLines.size() > 0) {
            this.loadText(this.pendingLines.dequeue());
            return true;
        }

        return false;
    }

    /**
     * Row index range for one sheet that stores the worksheet, its max data column and its name
     * when created.
     */
    private static class SheetRowRange extends IndexRange {
        private final Worksheet worksheet;
        private int maxColumn;
        private String name;

        public SheetRowRange(Worksheet worksheet, int maxRow) {
            super(0, maxRow);
            this.worksheet = worksheet;
            this.setMaxColumn(this.worksheet.getCells().getMaxDataColumn());
            this.setName(this.worksheet.getName());
        }

        public final Row currentRow() {
            // Null only before the first moveNext.
            return !this.getCurrent().hasValue()
                    ? null
                    : this.worksheet.getCells().getRows().get(this.getCurrent().getValue().intValue());
        }

        public final int getMaxColumn() {
            return maxColumn;
        }

        private void setMaxColumn(int value) {
            maxColumn = value;
        }

        public final String getName() {
            return name;
        }

        private void setName(String value) {
            name = value;
        }
    }
}
