/*
 * Tracks which of two alternating color values applies to the next run. The constructor flag
 * chooses whether white or black comes first. codeCounts holds one tally slot per step and is
 * sized one longer than the width.
 */
package com.belvovio.parser.internal.c.a.s.internal.codec;

import com.belvovio.parser.internal.streams2.ColorConverter;

public class DualCodeState {
    protected final int[] codeTables;
    protected int[] codeCounts;
    protected int stepCount;
    protected int tableIndex;
    private final int[] tableSizes;

    public DualCodeState(int size, boolean whiteFirst) {
        if (whiteFirst) {
            this.codeTables = new int[]{ColorConverter.getWhiteIndex(), ColorConverter.getBlackIndex()};
            // getCurrentSize reads the slot for tableIndex, so it is non-zero only while the white
            // slot is current, whichever color the constructor put first.
            this.tableSizes = new int[]{25500, 0};
        } else {
            this.codeTables = new int[]{ColorConverter.getBlackIndex(), ColorConverter.getWhiteIndex()};
            this.tableSizes = new int[]{0, 25500};
        }

        this.codeCounts = new int[size + 1];
    }

    public final int getCurrentSize() {
        return this.tableSizes[this.tableIndex];
    }

    /**
     * Reports where advance would move without changing state: 0 gives 1 and 1 wraps to 0.
     */
    public final int nextTableIndex() {
        int next = this.tableIndex + 1;
        if (next > 1) {
            next = 0;
        }

        return next;
    }

    public final int getTableIndex() {
        return this.tableIndex;
    }

    public final int[] getCodeCounts() {
        return this.codeCounts;
    }

    public final void resetTable() {
        this.tableIndex = 0;
    }

    /**
     * stepCount keeps growing and indexes codeCounts, while tableIndex only toggles between the
     * two colors.
     */
    public final void advance() {
        ++this.stepCount;
        ++this.tableIndex;
        if (this.tableIndex == 2) {
            this.tableIndex = 0;
        }

    }
}
