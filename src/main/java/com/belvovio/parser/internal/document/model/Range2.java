/*
 * Holds an int low and high pair, and nothing keeps low at or below high. SegmentList keeps an
 * array of these.
 */
package com.belvovio.parser.internal.document.model;

public class Range2 extends ModelObject {
    private int low;
    private int high;

    public final int getLow() {
        return this.low;
    }

    public final void setLow(int value) {
        this.low = value;
    }

    public final int getHigh() {
        return this.high;
    }

    public final void setHigh(int value) {
        this.high = value;
    }
}
