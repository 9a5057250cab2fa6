/*
 * Adjusts a parsed formula's references around an excluded cell area: references inside it count
 * as excluded, and references overlapping one edge are clipped to the first row or column outside
 * it. adjustStart and adjustEnd clip first and pass the result to the base class, skipping that
 * call when the reference lies wholly inside the area.
 */
package com.belvovio.parser.internal.chart.layout;

/*package*/ class RangeShiftFilter extends RangeAdjuster {

    private final CellArea excludedArea;

    RangeShiftFilter(CellTable cellTable, ParsedFormula formula, CellArea excludedArea, CellArea area, int flags) {
        // A shared start row gives deltas 0 and minus the excluded column count; otherwise minus
        // the excluded row count and 0, e.g. -3 and 0 for excluded rows 5 to 7 starting below the
        // area.
        super(cellTable, formula, area, excludedArea.StartRow == area.StartRow ? 0 : -excludedArea.getRowCount(), excludedArea.StartRow == area.StartRow ? -excludedArea.getColumnCount() : 0, flags);
        this.excludedArea = excludedArea;
    }

    @Override
    protected boolean isCellExcluded(int row, int col) {
        // A negative row or column stands for the tracker's current position; the column is
        // resolved only once the row is inside the area.
        if (row < 0) {
            row = tracker.getRow();
        }

        if (excludedArea.containsRow(row)) {
            if (col < 0) {
                col = tracker.getColumn();
            }

            if (excludedArea.containsColumn(col)) {
                return true;
            }
        }

        return super.isCellExcluded(row, col);
    }

    @Override
    protected boolean isRangeExcluded(CellReference r) {
        // Only the reference's top-left cell is tested.
        if (excludedArea.containsRow(r.getFirstRow()) && excludedArea.containsColumn(r.getFirstColumn()) ) {
            return true;
        }

        return super.isRangeExcluded(r);
    }

    @Override
    protected boolean adjustStart(CellReference r) {
        r = this.adjustRange(r, true);
        // Null means wholly inside the area, treated as handled without base adjustment.
        return r == null ? true : super.adjustStart(r);
    }

    @Override
    protected boolean adjustEnd(CellReference r) {
        r = this.adjustRange(r, false);
        return r == null ? true : super.adjustEnd(r);
    }

    // Clips the reference so it no longer overlaps the excluded area; null when it lies fully inside
    private CellReference adjustRange(CellReference r, boolean isStart) {
        if (this.excludedArea.containsRow(r.getFirstRow())) {
            if (this.excludedArea.containsRow(r.getLastRow())) {
                if (this.excludedArea.containsColumn(r.getFirstColumn())) {
                    if (this.excludedArea.containsColumn(r.getLastColumn())) {
                        return null;
                    }

                    // A reference over every column is left as is; otherwise the tracker's shift
                    // is cancelled and the first column moves just past the area, or before it
                    // when reversed: excluded columns 1 to 3 turn columns 2 to 8 into 4 to 8.
                    if (r.getFirstColumn() != 0 || r.getLastColumn() != maxColumn) {
                        tracker.addShift(-tracker.getShift());
                        int clipCol = r.getLastColumn() < r.getFirstColumn() ? this.excludedArea.StartColumn - 1 : this.excludedArea.EndColumn + 1;
                        // Start references and absolute columns get the clip value as the
                        // first-column bound; relative ones are offset by the move, 2 - 4 = -2
                        // above.
                        if (isStart || r.isFirstColumnAbsolute()) {
                            tracker.setBounds(-1, clipCol, -1, -1);
                        } else {
                            tracker.offsetBounds(0, r.getFirstColumn() - clipCol, 0, 0);
                        }

                        return r.withArea(r.getFirstRow(), clipCol, r.getLastRow(), r.getLastColumn());
                    }

                    return r;
                }

                if (this.excludedArea.containsColumn(r.getLastColumn())) {
                    // Mirror case for the last column, clipped to just before the area, or just
                    // after it when reversed.
                    if (r.getFirstColumn() != 0 || r.getLastColumn() != maxColumn) {
                        tracker.addShift(-tracker.getShift());
                        int clipCol = r.getLastColumn() < r.getFirstColumn() ? this.excludedArea.EndColumn + 1 : this.excludedArea.StartColumn - 1;
                        if (isStart || r.isLastColumnAbsolute()) {
                            tracker.setBounds(-1, -1, -1, clipCol);
                        } else {
                            tracker.offsetBounds(0, 0, 0, r.getLastColumn() - clipCol);
                        }

                        return r.withArea(r.getFirstRow(), r.getFirstColumn(), r.getLastRow(), clipCol);
                    }

                    return r;
                }
            } else if (this.excludedArea.containsColumn(r.getFirstColumn()) && this.excludedArea.containsColumn(r.getLastColumn())) {
                if (r.getFirstRow() != 0 || r.getLastRow() != maxRow) {
                    tracker.addShift(-tracker.getShift());
                    int clipRow = r.getLastRow() < r.getFirstRow() ? this.excludedArea.StartRow - 1 : this.excludedArea.EndRow + 1;
                    if (isStart || r.isFirstRowAbsolute()) {
                        tracker.setBounds(clipRow, -1, -1, -1);
                    } else {
                        tracker.offsetBounds(r.getFirstRow() - clipRow, 0, 0, 0);
                    }

                    return r.withArea(clipRow, r.getFirstColumn(), r.getLastRow(), r.getLastColumn());
                }

                return r;
            }
        } else if ((r.getFirstRow() != 0 || r.getLastRow() != maxRow) && this.excludedArea.containsRow(r.getLastRow()) && this.excludedArea.containsColumn(r.getFirstColumn()) && this.excludedArea.containsColumn(r.getLastColumn())) {
            tracker.addShift(-tracker.getShift());
            int clipRow = r.getLastRow() < r.getFirstRow() ? this.excludedArea.EndRow + 1 : this.excludedArea.StartRow - 1;
            if (isStart || r.isLastRowAbsolute()) {
                tracker.setBounds(-1, -1, clipRow, -1);
            } else {
                tracker.offsetBounds(0, 0, r.getLastRow() - clipRow, 0);
            }

            return r.withArea(r.getFirstRow(), r.getFirstColumn(), clipRow, r.getLastColumn());
        }

        return r;
    }
}
