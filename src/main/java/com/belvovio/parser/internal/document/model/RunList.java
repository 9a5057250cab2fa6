/*
 * Keeps an array of Rect runs with a separate runCount. runs is write-only, and its length is
 * never compared with runCount.
 */
package com.belvovio.parser.internal.document.model;

import com.belvovio.parser.internal.core.api.engine.internal.drawing.Rect;

public class RunList extends AbstractRecordBase {
    private int runCount;
    private Rect[] runs;

    public final int getRunCount() {
        return this.runCount;
    }

    public final void setRunCount(int value) {
        this.runCount = value;
    }

    public final void setRuns(Rect[] value) {

        this.runs = value;
    }
}
