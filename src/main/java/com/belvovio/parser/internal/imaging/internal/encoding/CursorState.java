/*
 * Mutable holder for an index, a mark, a limit and an active flag, shared by whoever holds the
 * instance; the setters store any value without range checks.
 */
package com.belvovio.parser.internal.imaging.internal.encoding;

public class CursorState {
    private int limit;
    private int mark;
    private int index;
    private boolean active;

    /**
     * Starts with every position at zero and active set to true.
     */
    public CursorState() {
        this.index = 0;
        this.limit = 0;
        this.mark = 0;
        this.active = true;
    }

    public final int getLimit() {
        return this.limit;
    }

    public final void setLimit(int limit) {
        this.limit = limit;
    }

    public final int getMark() {
        return this.mark;
    }

    public final void setMark(int mark) {
        this.mark = mark;
    }

    public final int getIndex() {
        return this.index;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final boolean isActive() {
        return this.active;
    }

    public final void setActive(boolean active) {
        this.active = active;
    }
}
