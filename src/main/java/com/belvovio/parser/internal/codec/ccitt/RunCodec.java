/*
 * Turns per-row run lengths into ARGB pixels for a clipped rectangle while keeping the run lengths
 * of the current row. Callers add runs with advance and the inherited advanceRun, close a row with
 * startNewRow, and use fillTo to paint rows up to a target row in one color. decodeRow points the
 * codec at a fresh pixel array, finishes any pending fill and repeats the runs already seen on the
 * current row. The bounds' top, left and right are kept as minLength, minOffset and maxLength, and
 * maxLength minus minOffset is the pixel width of each output row.
 */
package com.belvovio.parser.internal.codec.ccitt;

import com.belvovio.parser.internal.c.a.p.internal.imaging2.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;

public class RunCodec extends RunState {

    private final int columns;
    private final int minLength;
    private final int minOffset;
    private final int maxLength;
    private int row;
    private int column;
    private int pixelIndex;
    private int targetRow;
    private int[] pixels;
    private int currentColor;
    private Rectangle2 cursor;

    public RunCodec(Rectangle2 bounds, int columns, int row, boolean whiteFirst) {
        super(columns, whiteFirst);
        this.cursor = new Rectangle2();
        this.columns = columns;
        this.minLength = bounds.getTop();
        this.minOffset = bounds.getLeft();
        this.maxLength = bounds.getRight();
        this.row = row;
        this.currentColor = this.colorCodes[0];
    }

    public boolean isRowStart() {
        return this.column == 0;
    }

    public boolean isRowEnd() {
        return this.column >= this.columns;
    }

    public boolean hasMorePixels() {
        return this.pixelIndex < this.pixels.length;
    }

    public int getRow() {
        return this.row;
    }

    public void decodeRow(int[] pixels, Rectangle2 area) {
        this.pixels = pixels;
        area.copyTo(this.cursor);
        this.pixelIndex = 0;
        fillPixels();
        // Replay only applies when the codec is on the area's first row and already past its left
        // edge.
        if (this.row != area.getTop() || this.column <= area.getLeft()) {
            return;
        }
        // Replays the runs of the current row from the area's left edge on
        int left = area.getLeft();
        int position = 0;
        int total = 0;
        int remaining = this.pixels.length - this.pixelIndex;
        int color = 0;
        int[] runs = this.runLengths;
        int runCount = runs.length;
        // Runs alternate colors starting with colorCodes[0]: with runs 5 and 3, left 4 and column
        // 8, one pixel of the first color and three of the second are written, then the total
        // reaches 8 and the loop ends.
        for (int run = 0; run < runCount; run++) {
            int runLength = runs[run];
            int runEnd = position + runLength;
            if (runLength > 0 && runEnd > left) {
                int count = MathHelper.min(runEnd - left, remaining);
                int colorCode = this.colorCodes[color];
                for (int i = 0; i < count; i++) {
                    this.pixels[this.pixelIndex++] = colorCode;
                }
                remaining -= count;
                if (remaining <= 0) {
                    return;
                } else {
                    left = runEnd;
                }
            }
            color++;
            if (color == 2) {
                color = 0;
            }
            position = runEnd;
            total += runLength;
            if (total == this.column) {
                return;
            }
        }
    }

    public void startNewRow() {
        this.row++;
        this.column = 0;
        this.colorIndex = 0;
        // A new array is allocated, so an array obtained earlier from getRunLengths keeps the
        // previous row.
        this.runLengths = new int[this.runLengths.length];
        this.runIndex = 0;
    }

    public void fillTo(int targetRow, int color) {
        this.runLengths[this.runIndex] += this.columns - this.column;
        this.currentColor = color;
        this.targetRow = targetRow;
        fillPixels();
    }

    public void advance(int count) {
        this.runLengths[this.runIndex] += MathHelper.min(count, this.columns - this.column);
        if (count > 0) {
            if (this.row >= this.minLength) {
                // Clips the run to minOffset and maxLength: column 10, count 20, minOffset 15 and
                // maxLength 25 give 25 - 15 = 10 pixels.
                int visible = MathHelper.min(count + this.column, this.maxLength) - MathHelper.max(this.column, this.minOffset);
                int fill = MathHelper.min(this.pixels.length - this.pixelIndex, visible);
                if (fill > 0) {
                    int colorCode = this.colorCodes[this.colorIndex];
                    int end = this.pixelIndex + fill;
                    while (this.pixelIndex < end) {
                        this.pixels[this.pixelIndex] = colorCode;
                        this.pixelIndex++;
                    }
                }
            }
            this.column += count;
        }
    }

    private void fillPixels() {
        if (this.row < this.targetRow) {
            int top = this.cursor.getTop();
            int count = MathHelper.min(((this.targetRow - top) * (this.maxLength - this.minOffset)) - this.pixelIndex, this.pixels.length - this.pixelIndex);
            for (int i = 0; i < count; i++) {
                this.pixels[this.pixelIndex++] = this.currentColor;
            }
            // Row and column are recomputed from how many pixels are filled; with top 0, width 10
            // and targetRow 2, twenty pixels give row 2 and column at the left edge.
            this.row = top + (this.pixelIndex / (this.maxLength - this.minOffset));
            this.column = this.cursor.getLeft() + (this.pixelIndex % (this.maxLength - this.minOffset));
            // A fill ending exactly at a row boundary is reported as the end of the row before, so
            // isRowEnd holds, startNewRow steps onto targetRow, and currentColor returns to the
            // first color.
            if (this.column == this.cursor.getLeft() && this.targetRow == this.row) {
                this.row--;
                this.column = this.columns;
                this.currentColor = this.colorCodes[0];
            }
        }
    }
}
