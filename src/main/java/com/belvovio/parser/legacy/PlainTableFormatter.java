package com.belvovio.parser.legacy;

import com.belvovio.parser.internal.core.port.ms.System.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.core.port.ms.System.MathExtensions;
import com.belvovio.parser.internal.core.port.ms.System.StringExtensions;
import com.belvovio.parser.internal.core.port.ms.System.Text.StringBuilder;

/**
 * Formatter, which allow to get text table.
 */
public final class PlainTableFormatter extends TableFormatter {

    private final PlainTableFrame frame;
    private final Dictionary<Integer, TableCellText> cellTexts;
    private int rowLines;
    private int lastColumn;

    /**
     * Creates new instance of plain table formatter with default frame.
     */
    public PlainTableFormatter() {
        this(null);
    }

    /**
     * Creates new instance of plain table formatter with custom frame.
     *
     * @param frame Frame to draw; the default frame is used if null.
     */
    public PlainTableFormatter(PlainTableFrame frame) {
        this.frame = frame != null ? frame : new PlainTableFrame();
        this.cellTexts = new Dictionary<Integer, TableCellText>();
        this.lastColumn = 0;
    }

    @Override
    public String closeTable() {
        // With no cell since the last close there is no table: callers also close before text rows.
        if (cellTexts.size() == 0 || allColumnsHidden()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        appendHorizontalLines(sb, null);
        sb.appendLine();
        cellTexts.clear();
        getColumnWidthCollection().clear();
        lastColumn = 0;
        return sb.toString();
    }

    @Override
    protected String formatText(TableRow item, DocumentPartOptions documentPartOptions) {
        updateLayout(item);
        if (allColumnsHidden()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        appendHorizontalLines(sb, item);
        for (int y = 0; y <= rowLines; y++) {
            appendRowCells(item, sb);
            sb.appendLine();
        }
        return sb.toString();
    }

    private static void appendChar(StringBuilder sb, char c) {
        sb.appendChar(c != '\u0000' ? c : ' ');
    }

    private boolean isColumnHidden(int columnIndex) {
        Integer width = getColumnWidthCollection().get_Item(columnIndex);
        return width != null && width == 0;
    }

    private boolean allColumnsHidden() {
        for (int x = 0; x <= lastColumn; x++) {
            if (!isColumnHidden(x)) {
                return false;
            }
        }
        return true;
    }

    private void appendRowCells(TableRow row, StringBuilder sb) {
        int prevX = -1;
        int x = 0;
        while (x <= lastColumn) {
            if (isColumnHidden(x)) {
                x++;
                continue;
            }
            appendVerticalSeparator(sb, row, prevX, x);
            prevX = x;
            TableCell cell = row.getCell(row.getRowIndex(), x);
            appendCell(sb, cell, x);
            int colSpan = cell != null ? MathExtensions.max(1, cell.getColumnSpan() - (x - cell.getColumnIndex())) : 1;
            x += colSpan;
            if (x > lastColumn) {
                appendVerticalSeparator(sb, row, prevX, x);
            }
        }
    }

    private void appendCell(StringBuilder sb, TableCell cell, int x) {
        int verticalLineWidth = this.frame.getConfig().isVerticalLinesEnabled() ? 3 : 0;
        boolean isFirstCell = !this.frame.getConfig().isCrossPointsEnabled() && x == 0;
        boolean isLastCell = !this.frame.getConfig().isCrossPointsEnabled() && x == lastColumn;
        String cellText = cellTexts.containsKey(x) ? cellTexts.get_Item(x).readLine() : StringExtensions.Empty;
        if (cell == null) {
            sb.append(
                    StringExtensions.newString(' ', getEmptyCellWidth(x, isFirstCell, isLastCell)));
        } else {
            int cellWidth = getCellWidth(cell, verticalLineWidth);
            boolean appendSpaces = this.frame.getConfig().isCrossPointsEnabled() || cell.getColumnIndex() + cell.getColumnSpan() - 1 != lastColumn;
            appendLeftGap(sb, isFirstCell);
            cellText = cellText != null ? cellText : StringExtensions.Empty;
            sb.append(
                    appendSpaces ? StringExtensions.padRight(cellText, cellWidth, ' ') : cellText);
            appendRightGap(sb, !appendSpaces);
        }
    }

    private int getEmptyCellWidth(int x, boolean isFirstCell, boolean isLastCell) {
        if (isLastCell) {
            return 1;
        }
        return (getColumnWidthCollection().get_Item(x) != null ? getColumnWidthCollection().get_Item(x) : 1)
                + (isFirstCell ? 1 : 2);
    }

    private int getCellWidth(TableCell cell, int paddingWidth) {
        int width = 0;
        for (int i = 0; i < cell.getColumnSpan(); i++) {
            width += getColumnWidthCollection().get_Item(cell.getColumnIndex() + i) != null ? getColumnWidthCollection().get_Item(cell.getColumnIndex() + i) : 1;
            boolean prevVisible = !this.isColumnHidden(cell.getColumnIndex() + i - 1);
            boolean currVisible = !this.isColumnHidden(cell.getColumnIndex() + i);
            if (i > 0 && prevVisible && currVisible) {
                width += paddingWidth;
            }
        }
        return width;
    }

    private void appendLeftGap(StringBuilder sb, boolean isFirstCell) {
        if (frame.getConfig().isVerticalLinesEnabled() && (frame.getConfig().isCrossPointsEnabled()
                || !isFirstCell)) {
            sb.appendChar(' ');
        }
    }

    private void appendRightGap(StringBuilder sb, boolean isLastCell) {
        if (frame.getConfig().isVerticalLinesEnabled() && (frame.getConfig().isCrossPointsEnabled()
                || !isLastCell)) {
            sb.appendChar(' ');
        }
    }

    private void appendHorizontalLines(StringBuilder sb, TableRow row) {
        if (!frame.getConfig().isHorizontalLinesEnabled()) {
            return;
        }
        int prevX = -1;
        int x = 0;
        while (x <= lastColumn) {
            if (isColumnHidden(x)) {
                x++;
                continue;
            }
            appendCross(sb, row, prevX, x);
            appendHorizontalSegment(sb, row, x);
            prevX = x;
            x++;
            appendTrailingCross(sb, row, prevX, x);
            appendHorizontalEdge(sb, x);
        }
        if (sb.getLength() > 0) {
            sb.appendLine();
        }
    }

    private void appendHorizontalEdge(StringBuilder sb, int x) {
        boolean crossPointsEnabled = frame.getConfig().isCrossPointsEnabled();
        boolean cellBordersEnabled = frame.getConfig().isCellBordersEnabled();
        if (!crossPointsEnabled && !cellBordersEnabled && x <= lastColumn) {
            sb.appendChar(frame.getEdges().getHorizontal());
        }
    }

    private void appendTrailingCross(StringBuilder sb, TableRow row, int prevX, int x) {
        if (frame.getConfig().isCrossPointsEnabled() && x > lastColumn) {
            appendCrossPoint(sb, row, prevX, x);
        }
    }

    private void appendCross(StringBuilder sb, TableRow row, int prevX, int x) {
        if (frame.getConfig().isCrossPointsEnabled()) {
            appendCrossPoint(sb, row, prevX, x);
        }
    }

    private void appendCrossPoint(StringBuilder sb, TableRow row, int prevX, int x) {
        TableCell topLeft = getPreviousItem() != null && prevX > -1
                ? getPreviousItem().getCell(getPreviousItem().getRowIndex(), prevX) : null;
        TableCell topRight = getPreviousItem() != null && x <= lastColumn
                ? getPreviousItem().getCell(getPreviousItem().getRowIndex(), x) : null;
        TableCell bottomLeft = row != null && prevX > -1 ? row.getCell(row.getRowIndex(), prevX) : null;
        TableCell bottomRight = row != null && x <= lastColumn ? row.getCell(row.getRowIndex(), x) : null;
        appendChar(sb, frame.getCross(topLeft, topRight, bottomLeft, bottomRight));
    }

    private void appendHorizontalSegment(StringBuilder sb, TableRow row, int x) {
        TableCell top = getPreviousItem() != null ? getPreviousItem().getCell(getPreviousItem().getRowIndex(), x) : null;
        TableCell bottom = row != null ? row.getCell(row.getRowIndex(), x) : null;
        if (PlainTableFrame.areCellEquals(top, bottom)) {
            appendCell(sb, top, x);
        } else {
            appendHorizontalText(sb, x, frame.getHorizontal(top, bottom, getColumnWidthCollection().get_Item(x) != null ? getColumnWidthCollection().get_Item(x) : 0));
        }
    }

    private void appendHorizontalText(StringBuilder sb, int x, String text) {
        if (StringExtensions.isNullOrEmpty(text)) {
            return;
        }
        sb.append(text);
        char lastChar = StringExtensions.isNullOrEmpty(StringExtensions.trim(text)) ? ' ' : frame.getEdges().getHorizontal();
        if (frame.getConfig().isCrossPointsEnabled() || x > 0 && x < lastColumn) {
            sb.appendChar(lastChar);
            sb.appendChar(lastChar);
        } else {
            sb.appendChar(lastChar);
        }
    }

    private void appendVerticalSeparator(StringBuilder sb, TableRow row, int prevX, int x) {

        if (frame.getConfig().isCrossPointsEnabled() || x != 0 && x <= lastColumn) {
            if (frame.getConfig().isVerticalLinesEnabled()) {
                TableCell leftCell = prevX > -1 ? row.getCell(row.getRowIndex(), prevX) : null;
                TableCell rightCell = row.getCell(row.getRowIndex(), x);

                appendChar(sb, frame.getVertical(leftCell, rightCell));
            } else {
                sb.appendChar((char) 9);
            }
        }
    }

    private void updateLayout(TableRow row) {
        if (row == null) {
            return;
        }
        rowLines = 0;
        for (int i = 0; i < row.getCount(); i++) {
            TableCell cell = row.get_Item(i);
            if (cell != null && !this.isColumnHidden(cell.getColumnIndex())) {
                this.lastColumn = MathExtensions.max(lastColumn, cell.getColumnIndex() + cell.getColumnSpan() - 1);
                storeCellText(row, cell);

                rowLines = MathExtensions.max(cellTexts.get_Item(cell.getColumnIndex()).getCount(), rowLines);
            }
        }
        if (row.getHeight() != null) {
            rowLines = (int) row.getHeight();
        }

        rowLines--;
    }

    private void storeCellText(TableRow row, TableCell cell) {
        if (!cellTexts.containsKey(cell.getColumnIndex()) || cell.getRowIndex() == row.getRowIndex()) {
            Integer width = null;
            for (int i = 0; i < cell.getColumnSpan(); i++) {
                Integer colWidth = getColumnWidthCollection().get_Item(cell.getColumnIndex() + i);
                if (colWidth != null) {
                    width = (width != null ? width : 0) + colWidth;
                }
            }
            cellTexts.set_Item(cell.getColumnIndex(), new TableCellText(cell.getText(), width));
        }
    }
}
