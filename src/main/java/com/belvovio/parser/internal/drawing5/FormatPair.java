/*
 * Pairs a fill bundle with a line metrics object and supplies copying, cloning and value equality
 * over both.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.internal.comparison.HashUtils;
import com.belvovio.parser.internal.drawing5.ms.System.ObjectUtils;

class FormatPair extends ObservableBase {
    public ItemBundle fill = new ItemBundle();
    public BoxMetrics line = new BoxMetrics();

    public FormatPair() {
    }

    /**
     * Copies this instance's fill and line into other, so the argument is the destination.
     */
    public void copyFrom(FormatPair other) {
        fill.copyTo(other.fill);
        line.copyTo(other.line);
    }

    /**
     * Builds an empty pair and fills it from this one through copyFrom.
     */
    public FormatPair duplicate() {
        FormatPair clone = new FormatPair();
        copyFrom(clone);
        return clone;
    }

    @Override
    public Object clone() {
        return duplicate();
    }

    @Override
    public Object Clone() {
        return duplicate();
    }

    @Override
    public void CloneTo(Object dest) {
        copyFrom((FormatPair) dest);
    }

    private boolean equalsContent(FormatPair val) {
        // Each field matches when it is the same reference or is equal by equals.
        return ObjectUtils.referenceOrEquals(val.fill, fill) && ObjectUtils.referenceOrEquals(val.line, line);
    }

    @Override
    public int hashCode() {
        // The hash comes from the same two fields that equality compares.
        return HashUtils.combine(fill, line);
    }

    @Override
    public boolean equals(Object obj) {
        // Null gives false and the same reference gives true, both before any field comparison.
        if (ObjectUtils.isSameReference(null, obj)) {
            return false;
        }

        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }

        if (!(obj instanceof FormatPair)) {
            return false;
        }

        return equalsContent((FormatPair) ((obj instanceof FormatPair) ? obj : null));
    }
}
