/*
 * A mutable value holding five integer fields, with copying and field-by-field equality. The
 * template parser snapshots it with copy() before trying a parenthesized statement, and restores a
 * copy if that attempt fails.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.ObjectHelper;
import com.belvovio.parser.internal.mapi.system.Struct;

class LexerState extends Struct {
    public int left;
    public int top;
    public int right;
    public int bottom;
    public int flags;

    public LexerState() {
    }

    public LexerState(int left, int top, int right, int bottom, int flags) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.flags = flags;
    }

    /**
     * Overwrites every field of target, so target must not be null.
     */
    public void copyTo(LexerState target) {
        target.left = this.left;
        target.top = this.top;
        target.right = this.right;
        target.bottom = this.bottom;
        target.flags = this.flags;
    }

    public LexerState copy() {
        LexerState clone = new LexerState();
        copyTo(clone);
        return clone;
    }

    @Override
    public void CloneTo(Object obj) {
        copyTo((LexerState) obj);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    /**
     * All three clone entry points return a new instance from copy(), so changing the clone leaves
     * this one untouched.
     */
    @Override
    public Object clone() {

        return copy();
    }

    private boolean matches(LexerState value) {
        return value.left == left
                && value.top == top
                && value.right == right
                && value.bottom == bottom
                && value.flags == flags;
    }

    @Override
    public boolean equals(Object value) {
        // With assertions enabled, a null argument raises an AssertionError here. With assertions
        // off, the next check returns false.
        assert value != null;
        if (ObjectHelper.referenceEquals(null, value)) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, value)) {
            return true;
        }
        if (!(value instanceof LexerState)) {
            return false;
        }
        return matches((LexerState) value);
    }
}
