/*
 * Keeps the two-color palette, the run lengths of one row and which run and color come next;
 * colors alternate between indexes 0 and 1, with whiteFirst choosing which color is index 0.
 */
package com.belvovio.parser.internal.codec.ccitt;

import com.belvovio.parser.internal.c.a.p.internal.imaging2.ColorHelper;

import java.awt.Color;

public class RunState {

    protected final int[] colorCodes;
    protected int[] runLengths;
    protected int runIndex;
    protected int colorIndex;
    private final int[] colorValues;

    public RunState(int columns, boolean whiteFirst) {
        if (whiteFirst) {
            this.colorCodes = new int[]{ColorHelper.toArgb(Color.WHITE), ColorHelper.toArgb(Color.BLACK)};
            this.colorValues = new int[]{25500, 0};
        } else {
            this.colorCodes = new int[]{ColorHelper.toArgb(Color.BLACK), ColorHelper.toArgb(Color.WHITE)};
            this.colorValues = new int[]{0, 25500};
        }
        // Holds up to columns + 1 runs for a row.
        this.runLengths = new int[columns + 1];
    }

    public int getColorWeight() {
        // Reads the colorValues entry for the current color index, whose order follows whiteFirst.
        return this.colorValues[this.colorIndex];
    }

    public int getNextColor() {
        // Gives the other index without changing state: 0 gives 1 and 1 gives 0.
        int next = this.colorIndex + 1;
        if (next > 1) {
            next = 0;
        }
        return next;
    }

    public int getRunIndex() {
        return this.runIndex;
    }

    public int[] getRunLengths() {
        return this.runLengths;
    }

    public void resetColor() {
        this.colorIndex = 0;
    }

    public void advanceRun() {
        this.runIndex++;
        this.colorIndex++;
        if (this.colorIndex == 2) {
            this.colorIndex = 0;
        }
    }
}
