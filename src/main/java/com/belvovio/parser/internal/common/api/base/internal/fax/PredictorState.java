/*
 * Turns rows of alternating run lengths into threshold values in an int array, clipped to a window
 * that starts at row minRun and spans columns minLen to maxLen. advance(length) records a run in
 * the inherited buffer and writes its visible part with the current slot's threshold. nextRow
 * starts a fresh row, and setTarget closes the row and writes fill values up to a target row.
 * restore attaches a new output array and window and replays the current row's recorded runs.
 * output starts null, so restore must run before advance, hasRoom or setTarget.
 */
package com.belvovio.parser.internal.common.api.base.internal.fax;

import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.text.sst.Rectangle2;

public class PredictorState extends DualBuffer {
    /**
     * cap is the size given to the constructor; it bounds how much of each run advance records.
     */
    private final int cap;
    private final int minRun;
    private final int minLen;
    private final int maxLen;
    private Rectangle2 cursor = new Rectangle2();
    /**
     * index2 is the current row number and run the position reached in that row; target is the row
     * fillTo fills up to.
     */
    private int index2;
    private int outPos;
    private int[] output;
    private int run;
    private int target;
    private int fill;

    public PredictorState(Rectangle2 param, int size, int index, boolean order) {
        super(size, order);
        this.cap = size;
        this.minRun = param.getMinRun();
        this.minLen = param.getMinLen();
        this.maxLen = param.getMaxLen();
        this.index2 = index;
        this.fill = this.thresholds[0];
    }

    public final boolean isRunStart() {
        return run == 0;
    }

    public final boolean isRunFull() {
        return run >= cap;
    }

    public final boolean hasRoom() {
        return outPos < output.length;
    }

    public final int getRunIndex() {
        return index2;
    }

    public final void restore(int[] target, Rectangle2 topLeft) {
        output = target;

        topLeft.copyTo(cursor);

        outPos = 0;
        fillTo();

        // Replay only happens when the fill leaves the object on the window's first row and that
        // row already reaches past the window's left column.
        if (index2 != topLeft.getMinRun()) {
            return;
        }

        if (run <= topLeft.getMinLen()) {
            return;
        }

        // replay the recorded runs of the current row beyond the cursor
        int side = topLeft.getMinLen();
        int color = 0;
        int position = 0;
        int count = 0;
        int counter = output.length - outPos;
        int total = 0;
        // Example: with buffer {3, 5, 2}, run 10 and side 4, the first run ends at 3 and is
        // skipped. The second run writes 4 values of thresholds[1] for columns 4 to 7, the third
        // writes 2 of thresholds[0], and total reaches 10, which stops the loop.
        for (int i = 0; i < buffer.length; i++) {
            int length = buffer[i];
            int end = position + length;
            if (length > 0 && end > side) {
                count = MathUtil.min(end - side, counter);
                side = end;
                int value = thresholds[color];
                for (int k = 0; k < count; k++) {
                    output[outPos++] = value;
                }
                if ((counter -= count) <= 0) {
                    return;
                }
            }
            if (++color == 2) {
                color = 0;
            }
            position = end;
            total += length;
            if (total == run) {
                break;
            }
        }
    }

    public final void nextRow() {
        index2++;
        run = 0;
        index = 0;
        // A new array, rather than a cleared one, holds the next row's runs.
        buffer = new int[buffer.length];
        count = 0;
    }

    public final void setTarget(int run, int fill) {
        // Adds cap - run to the current entry, padding the row's recorded lengths up to cap when
        // run has not passed it.
        buffer[count] += cap - this.run;
        this.fill = fill;
        target = run;

        fillTo();
    }

    public final void advance(int length) {
        // The recorded length is clipped to cap - run, while run itself grows by the full length.
        buffer[count] += MathUtil.min(length, cap - run);
        if (length > 0) {
            if (index2 >= minRun) {
                // Example: with minLen 2, maxLen 6 and run 0, a length of 4 gives side 2 and span
                // 2, so 2 values are written. A following length of 5 gives side 4 and span min(9,
                // 6) - 4 = 2.
                int side = MathUtil.max(run, minLen);
                int span = MathUtil.min(length + run, maxLen) - side;
                int fillCount = MathUtil.min(output.length - outPos, span);
                if (fillCount > 0) {
                    int value = thresholds[index];
                    int end = outPos + fillCount;
                    while (outPos < end) {
                        output[outPos] = value;
                        outPos++;
                    }
                }
            }
            run += length;
        }
    }

    private void fillTo() {
        if (index2 < target) {
            int startRun = cursor.getMinRun();
            // Output rows are maxLen - minLen wide, starting at the cursor's row. For example,
            // with width 4, cursor row 10, target 12 and outPos 0, 8 fill values are written, and
            // the position becomes row 12, run 2 when the cursor's minLen is 2.
            int fillCount = MathUtil.min((target - startRun) * (maxLen - minLen) - outPos, output.length - outPos);
            for (int j = 0; j < fillCount; j++) {
                output[outPos++] = fill;
            }

            index2 = outPos / (maxLen - minLen) + startRun;
            run = outPos % (maxLen - minLen) + cursor.getMinLen();

            // Only when the fill ends exactly at the start of the target row with run 0: the state
            // moves back to the end of the previous row (run = cap) and fill is reset to
            // thresholds[0].
            if (run == 0 && target == index2) {
                index2--;
                run = cap;
                fill = thresholds[0];
            }
        }
    }
}
