/*
 * Joins two ListEntry values with write-only flags and reports their combined size.
 */
package com.belvovio.parser.internal.document.model;

public class Pair extends ModelObject {
    private int flags;
    private ListEntry first;
    private ListEntry second;

    public final void setFlags(int value) {
        this.flags = value;
    }

    public final ListEntry getFirst() {
        return this.first;
    }

    public final void setFirst(ListEntry value) {
        this.first = value;
    }

    public final ListEntry getSecond() {
        return this.second;
    }

    public final void setSecond(ListEntry value) {
        this.second = value;
    }

    /**
     * Sums the two entries' computeSize results and treats a null entry as 0, so an empty Pair
     * gives 0. flags do not count. Example: entries sized 4 and 8 give 12.
     */
    public int computeSize() {
        int result = 0;

        if (this.first != null)
            result += this.first.computeSize();

        if (this.second != null)
            result += this.second.computeSize();
        return result;
    }
}
