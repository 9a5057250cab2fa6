/*
 * Renders a table to plain text one row per renderItem call, with getDescription closing the
 * table. Each row call first measures the row, recording per starting column a CellWidth whose
 * text is read one line at a time, then writes a separator line against the row from getLastItem
 * and one text line per pass of renderRow. Column count and recorded cells carry over from row to
 * row; getDescription writes the bottom separator with no row below and then clears them along
 * with the column widths, so the next table starts afresh. The side flags of the TableBorders
 * decide which borders, paddings and separators appear.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.core.api.ms.System.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.ms.System.Nullable;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.ms.System.Text.msStringBuilder;
import com.belvovio.parser.internal.c.a.ms.System.msMath;

final class TextTableRenderer extends TableLayout {

    private final TableBorders formatter;

    /**
     * Keyed by the column a cell starts in; each renderCell call reads the next line of that
     * column's text.
     */
    private final Dictionary<Integer, CellWidth> cells;

    /**
     * Index of the last text line of the current row, so lastRowIndex + 1 lines are written.
     */
    private int lastRowIndex;
    /**
     * Highest column covered by any visible cell since the table started; only getDescription
     * resets it.
     */
    private int lastColumnIndex;

    public TextTableRenderer() {
        this(null);
    }

    public TextTableRenderer(TableBorders formatter) {
        this.formatter = formatter != null ? formatter : new TableBorders();
        this.cells = new Dictionary<Integer, CellWidth>();
        this.lastColumnIndex = 0;
    }

    @Override
    public String getDescription() {
        if (isAllHidden()) return null;
        msStringBuilder sb = new msStringBuilder();
        // With no row below, this draws the bottom edge under the last rendered row.
        renderSeparatorLine(sb, null);
        sb.appendLine();
        cells.clear();
        getColumnWidths().clear();
        lastColumnIndex = 0;
        return sb.toString();
    }

    @Override
    protected String renderItem(Object obj, RenderOptions context) {
        return renderTable((TableRow) obj, context);
    }

    protected String renderTable(TableRow row, RenderOptions context) {
        measureColumns(row);

        if (isAllHidden()) return null;

        msStringBuilder sb = new msStringBuilder();

        this.renderSeparatorLine(sb, row);
        // Each pass reads one more line from every column's text, so a cell with three lines fills
        // three output lines.
        for (int i = 0; i <= lastRowIndex; i++) {
            this.renderRow(row, sb);
            sb.appendLine();
        }
        return sb.toString();
    }

    private static void appendChar(msStringBuilder sb, char c) {
        sb.append(c == 0 ? ' ' : c);
    }

    private boolean isColumnHidden(int col) {
        Nullable<Integer> customWidth = getColumnWidths().getWidth(col);
        // A column is hidden only when its width is explicitly 0; an unset width keeps it visible.
        return customWidth.hasValue() && customWidth.hasValue() && customWidth.getValueOrDefault(int.class) == 0;
    }

    private boolean isAllHidden() {
        for (int col = 0; col <= lastColumnIndex; col++) {
            if (!isColumnHidden(col)) return false;
        }
        return true;
    }

    private void renderRow(TableRow row, msStringBuilder sb) {
        int prevCol = -1;
        for (int col = 0; col <= lastColumnIndex; ) {
            if (isColumnHidden(col)) {
                col++;
                continue;
            }
            appendVerticalBorder(sb, row, prevCol, col);
            TableCell cell = row.findCell(row.getRowIndex(), col);
            renderCell(sb, cell, col);
            prevCol = col;
            int indent = cell == null ? 0 : col - cell.getColumnIndex();
            // Skips the rest of the cell's span. Example: a cell starting at column 1 with span 3,
            // reached at column 2 because column 1 is hidden, has indent 1 and advances by 2 to
            // column 4.
            col += cell == null ? 1 : msMath.max(1, cell.getColumnSpan() - indent);
            if (col > lastColumnIndex)
                appendVerticalBorder(sb, row, prevCol, col);
        }
    }

    private void renderCell(msStringBuilder sb, TableCell cell, int col) {
        // 3 covers the space, separator and space between two spanned columns when the isRight
        // flag is set.
        final int verticalBorderWidth = formatter.getOptions().isRight() ? 3 : 0;
        final boolean firstCol = !formatter.getOptions().isBottom() && col == 0;
        final boolean lastCol = !formatter.getOptions().isBottom() && col == lastColumnIndex;
        final String text = cells.containsKey(col) ? cells.get_Item(col).readLine() : StringExtensions.Empty;
        if (cell == null) {
            int cellWidth = getEmptyCellWidth(col, firstCol, lastCol);
            sb.append(StringExtensions.newString(' ', cellWidth));
            return;
        }
        int width = getCellWidth(cell, verticalBorderWidth);
        final boolean lastSpanCol = !formatter.getOptions().isBottom() && cell.getColumnIndex() + cell.getColumnSpan() - 1 == lastColumnIndex;
        appendLeftPadding(sb, firstCol);
        String s = text == null ? StringExtensions.Empty : text;
        // A cell ending in the last column is not padded, so those lines carry no trailing spaces.
        sb.append(lastSpanCol ? s : StringExtensions.padRight(s, width, ' '));
        appendRightPadding(sb, lastSpanCol);
    }

    private int getEmptyCellWidth(int col, boolean firstCol, boolean lastCol) {
        int spacesBefore = firstCol ? 1 : 2;
        // Example: column 3 of width 5, neither first nor last, takes 2 + 5 = 7 spaces; an unset
        // width counts as 1.
        if (lastCol) return 1;
        return spacesBefore + (!getColumnWidths().getWidth(col).hasValue() ? 1 : getColumnWidths().getWidth(col).getValue());
    }

    private int getCellWidth(TableCell cell, int verticalBorderWidth) {
        int width = 0;
        // Example: a span over widths 4 and 6 with the isRight flag gives 4 + 6 + 3 = 13; border
        // width is added only between two visible columns.
        for (int i = 0; i < cell.getColumnSpan(); i++) {
            width += !getColumnWidths().getWidth(cell.getColumnIndex() + i).hasValue()
                    ? 1
                    : getColumnWidths().getWidth(cell.getColumnIndex() + i).getValue();
            boolean prevVisible = !isColumnHidden(cell.getColumnIndex() + i - 1);
            boolean nextVisible = !isColumnHidden(cell.getColumnIndex() + i);
            if (i > 0 && prevVisible && nextVisible)
                width += verticalBorderWidth;
        }
        return width;
    }

    private void appendLeftPadding(msStringBuilder sb, boolean firstCol) {
        if (formatter.getOptions().isRight() && (formatter.getOptions().isBottom() || !firstCol)) {
            sb.append(' ');
        }
    }

    private void appendRightPadding(msStringBuilder sb, boolean lastSpanCol) {
        if (formatter.getOptions().isRight() && (formatter.getOptions().isBottom() || !lastSpanCol)) {
            sb.append(' ');
        }
    }

    private void renderSeparatorLine(msStringBuilder sb, TableRow row) {
        // Separator lines are drawn only when the isTop flag is set.
        if (!formatter.getOptions().isTop()) return;
        int prevCol = -1;
        for (int col = 0; col <= lastColumnIndex; ) {
            if (isColumnHidden(col)) {
                col++;
                continue;
            }
            appendJoinBefore(sb, row, prevCol, col);
            renderCellBorder(sb, row, col);
            prevCol = col;
            col++;
            appendCornerBefore(sb, row, prevCol, col);
            appendColumnSeparator(sb, col);
        }
        if (sb.getLength() > 0)
            sb.appendLine();
    }

    private void appendColumnSeparator(msStringBuilder sb, int col) {
        if (!formatter.getOptions().isBottom() && !formatter.getOptions().isLeft() && col <= lastColumnIndex) {
            sb.append(formatter.getLineChars().getHorizontal());
        }
    }

    private void appendCornerBefore(msStringBuilder sb, TableRow row, int prevCol, int col) {
        if (!formatter.getOptions().isBottom() || col <= lastColumnIndex) return;
        appendBorderSegment(sb, row, prevCol, col);
    }

    private void appendJoinBefore(msStringBuilder sb, TableRow row, int prevCol, int col) {
        if (!formatter.getOptions().isBottom()) return;
        appendBorderSegment(sb, row, prevCol, col);
    }

    private void appendBorderSegment(msStringBuilder sb, TableRow row, int prevCol, int col) {
        // Looks up the four cells around the junction: the previous row at prevCol and col and the
        // current row at the same columns; positions outside the table or without a row are null.
        TableCell abovePrev = getLastItem() != null && prevCol > -1 ? getLastItem().findCell(getLastItem().getRowIndex(), prevCol) : null;
        TableCell aboveCurr = getLastItem() != null && col <= lastColumnIndex ? getLastItem().findCell(getLastItem().getRowIndex(), col) : null;
        TableCell prevCell = row != null && prevCol > -1 ? row.findCell(row.getRowIndex(), prevCol) : null;
        TableCell currCell = row != null && col <= lastColumnIndex ? row.findCell(row.getRowIndex(), col) : null;
        appendChar(sb, formatter.getJunctionChar(abovePrev, aboveCurr, prevCell, currCell));
    }

    private void renderCellBorder(msStringBuilder sb, TableRow row, int col) {
        TableCell above = null;
        TableCell below = row != null ? row.findCell(row.getRowIndex(), col) : null;
        if (getLastItem() != null) {
            above = getLastItem().findCell(getLastItem().getRowIndex(), col);
        }
        // A cell spanning both rows gets its text instead of a border; two nulls also match and
        // give blank space.
        if (TableBorders.isSameCell(above, below)) {
            renderCell(sb, above, col);
            return;
        }
        // An unset width gives 0 and so an empty run, which appendCellText skips.
        int cellWidth = !getColumnWidths().getWidth(col).hasValue() ? 0 : getColumnWidths().getWidth(col).getValue();
        String cellBorder = formatter.getHorizontalRun(above, below, cellWidth);
        appendCellText(sb, col, cellBorder);
    }

    private void appendCellText(msStringBuilder sb, int col, String cellBorder) {
        if (StringExtensions.isNullOrEmpty(cellBorder)) return;
        sb.append(cellBorder);
        final char spacer = StringExtensions.isNullOrEmpty(StringExtensions.trim(cellBorder))
                ? ' '
                : formatter.getLineChars().getHorizontal();
        // The spacers cover the padding around cell text: an inner column of width 5 gives 5 + 2 =
        // 7 characters, matching an empty inner cell.
        if (formatter.getOptions().isBottom() || (col > 0 && col < lastColumnIndex)) {
            sb.append(spacer);
            sb.append(spacer);
        } else {
            sb.append(spacer);
        }
    }

    private void appendVerticalBorder(msStringBuilder sb, TableRow row, int prevCol, int col) {
        // Without the isBottom flag, no outer border is drawn before the first or after the last
        // column.
        if (!formatter.getOptions().isBottom() && (col == 0 || col > lastColumnIndex)) return;
        if (formatter.getOptions().isRight()) {
            TableCell prevCell = prevCol > -1 ? row.findCell(row.getRowIndex(), prevCol) : null;
            TableCell currCell = row.findCell(row.getRowIndex(), col);
            appendChar(sb, formatter.getSeparatorChar(prevCell, currCell));
        } else {
            // Without the isRight flag, columns are separated by a tab.
            sb.append('\t');
        }
    }

    private void measureColumns(TableRow row) {
        if (row == null) return;
        this.lastRowIndex = 0;
        for (int i = 0; i < row.getCount(); i++) {
            TableCell cell = row.getCell(i);
            if (cell == null) continue;
            // Cells starting in a hidden column neither widen the table nor record text.
            if (isColumnHidden(cell.getColumnIndex())) continue;
            lastColumnIndex = msMath.max(lastColumnIndex, cell.getColumnIndex() + cell.getColumnSpan() - 1);
            recordCell(row, cell);
            this.lastRowIndex = msMath.max(cells.get_Item(cell.getColumnIndex()).getCount(), this.lastRowIndex);
        }
        // When present, the row's getMaxColumns value replaces the measured line count.
        if (row.getMaxColumns().hasValue())
            this.lastRowIndex = row.getMaxColumns().getValue();
        // Turns the count into an inclusive index: cells of 1 and 3 lines give 3, then 2, and
        // three lines are rendered; a row without cells gives -1 and no lines.
        lastRowIndex--;
    }

    private void recordCell(TableRow row, TableCell cell) {
        // A cell that started in an earlier row keeps its existing entry instead of being recorded
        // again.
        if (!cells.containsKey(cell.getColumnIndex()) || cell.getRowIndex() == row.getRowIndex()) {
            Nullable<Integer> width = new Nullable<Integer>();
            for (int i = 0; i < cell.getColumnSpan(); i++) {
                Nullable<Integer> colWidth = getColumnWidths().getWidth(cell.getColumnIndex() + i);
                if (!colWidth.hasValue()) continue;
                // Sums only spanned columns with explicit widths: widths 5 and unset give 5, and
                // none set leaves no value.
                width = new Nullable<Integer>(
                        (!width.hasValue() ? 0 : width.getValue()) + colWidth.getValue()
                );
            }
            cells.set_Item(cell.getColumnIndex(), new CellWidth(cell.getText(), width));
        }
    }
}
