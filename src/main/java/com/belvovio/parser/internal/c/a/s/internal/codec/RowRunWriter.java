/*
 * Turns a row-by-row sequence of alternating-color run lengths into pixel values for a rectangular
 * area. writeRun copies the part of each run that falls inside the column bounds into values and
 * tallies the run in codeCounts. nextRow resets the per-row state. setTarget closes the current
 * row and fills whole rows up to a target row with one value. decodeRuns starts a new output area:
 * it fills any skipped rows and replays the current row's recorded runs when the area begins
 * mid-row.
 */
package com.belvovio.parser.internal.c.a.s.internal.codec;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;

public class RowRunWriter extends DualCodeState {
    private int row;
    private final int rowStart;
    private final int colStart;
    private final int colEnd;
    private final int colCount;
    /**
     * Column reached in the current row; it equals colCount once the row is full.
     */
    private int col;
    private int targetRow;
    private int[] values;
    private Rectangle2 cursor = new Rectangle2();
    /**
     * Next write index into values; hasMore reports whether space is left.
     */
    private int pos;
    private int fillValue;

    public RowRunWriter(Rectangle2 bounds, int colCount, int row, boolean whiteFirst) {
        super(colCount, whiteFirst);
        this.colCount = colCount;
        this.rowStart = bounds.getTop();
        this.colStart = bounds.getLeft();
        this.colEnd = bounds.getRight();
        this.row = row;
        this.fillValue = this.codeTables[0];
    }

    public final boolean isAtRowStart() {
        return this.col == 0;
    }

    public final boolean isRowFull() {
        return this.col >= this.colCount;
    }

    public final boolean hasMore() {
        return this.pos < this.values.length;
    }

    public final int getRow() {
        return this.row;
    }

    public final void decodeRuns(int[] values, Rectangle2 area) {
        this.values = values;
        area.copyTo(this.cursor);
        this.pos = 0;
        this.fillToTarget();
        // If the new area starts on the current row after writing has already passed its left
        // edge, the runs tallied so far are replayed from area.left. Example: counts {3, 4}, col
        // 7, left 2 gives one pixel of the first color and four of the second.
        if (this.row == area.getTop() && this.col > area.getLeft()) {
            int start = area.getLeft();
            int tableIdx = 0;
            int runStart = 0;
            int remaining = this.values.length - this.pos;
            int total = 0;

            for (int i = 0; i < this.codeCounts.length; ++i) {
                int runLength = this.codeCounts[i];
                int runEnd = runStart + runLength;
                if (runLength > 0 && runEnd > start) {
                    int count = MathHelper.min(runEnd - start, remaining);
                    int value = this.codeTables[tableIdx];

                    for (int j = 0; j < count; ++j) {
                        this.values[this.pos++] = value;
                    }

                    remaining -= count;
                    if (remaining <= 0) {
                        return;
                    }

                    start = runEnd;
                }

                ++tableIdx;
                if (tableIdx == 2) {
                    tableIdx = 0;
                }

                runStart = runEnd;
                total += runLength;
                // The loop stops once the tallied lengths reach col, so later empty slots are not
                // visited.
                if (total == this.col) {
                    break;
                }
            }
        }
    }

    public final void nextRow() {
        ++this.row;
        this.col = 0;
        this.tableIndex = 0;
        // A new array is assigned rather than clearing the old one, so an array returned earlier
        // by getCodeCounts keeps its old tallies.
        this.codeCounts = new int[this.codeCounts.length];
        this.stepCount = 0;
    }

    public final void setTarget(int targetRow, int fillValue) {
        // The rest of the current row is counted as part of the current run before the jump ahead.
        this.codeCounts[this.stepCount] += this.colCount - this.col;
        this.fillValue = fillValue;
        this.targetRow = targetRow;
        this.fillToTarget();
    }

    public final void writeRun(int length) {
        // The tally is capped at the columns left, so a run longer than the row counts only up to
        // the row's end.
        this.codeCounts[this.stepCount] += MathHelper.min(length, this.colCount - this.col);
        if (length > 0) {
            if (this.row >= this.rowStart) {
                // Overlap of the run with the column bounds. Example: col 2, length 5, bounds 4 to
                // 10 gives min(7, 10) − max(2, 4) = 3 pixels; a negative or zero overlap writes
                // nothing.
                int visible = MathHelper.min(length + this.col, this.colEnd) - MathHelper.max(this.col, this.colStart);
                int count = MathHelper.min(this.values.length - this.pos, visible);
                if (count > 0) {
                    int value = this.codeTables[this.tableIndex];
                    int end = this.pos + count;

                    while (this.pos < end) {
                        this.values[this.pos] = value;
                        this.pos++;
                    }
                }
            }

            this.col += length;
        }

    }

    private void fillToTarget() {
        if (this.row < this.targetRow) {
            int top = this.cursor.getTop();
            // Number of values that lie before the target row, counted from the area's top row.
            int targetPos = (this.targetRow - top) * (this.colEnd - this.colStart);
            int count = MathHelper.min(targetPos - this.pos, this.values.length - this.pos);

            for (int i = 0; i < count; ++i) {
                this.values[this.pos++] = this.fillValue;
            }

            this.row = this.pos / (this.colEnd - this.colStart) + top;
            this.col = this.pos % (this.colEnd - this.colStart) + this.cursor.getLeft();
            // When the fill ends exactly at the start of the target row, the state steps back to
            // the full previous row. Example: top 0, width 10, target 3 fills 30 values, then row
            // 2 with col = colCount, so the caller's nextRow lands on row 3.
            if (this.col == this.cursor.getLeft() && this.targetRow == this.row) {
                --this.row;
                this.col = this.colCount;
                this.fillValue = this.codeTables[0];
            }
        }

    }
}
