/*
 * Holds a slice index from 0 to count-1 out of count slices; item is one object shared by every
 * slice of a run.
 */
package com.belvovio.parser.internal.lib.core.barcode.internal.parallel;

public class WorkSlice {
    public final Object item;
    public int index;
    public int count;

    public WorkSlice(Object item, int index, int count) {
        this.item = item;
        this.index = index;
        this.count = count;
    }
}
