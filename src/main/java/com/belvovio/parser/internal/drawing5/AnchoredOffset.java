/*
 * Pairs a text cursor anchor with a float offset and gives the pair value semantics: copies share
 * the same anchor reference, and equality and hashing combine the anchor with the offset.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.dotnet.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.internal.comparison.HashUtils;

class AnchoredOffset extends ObservableBase {
    public TextCursor2 anchor;
    public float offset;

    public AnchoredOffset() {
    }

    public AnchoredOffset(TextCursor2 anchor, float offset) {
        this.anchor = anchor;
        this.offset = offset;
    }

    /**
     * Shallow: the destination receives the same anchor reference, not a copy of the cursor.
     */
    public void copyTo(AnchoredOffset copy) {
        copy.anchor = anchor;
        copy.offset = offset;
    }

    public AnchoredOffset copy() {
        final AnchoredOffset copy = new AnchoredOffset();
        copyTo(copy);
        return copy;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean valueEquals(AnchoredOffset v) {
        // Offsets compare with ==, so an instance with a NaN offset equals only itself, through
        // the same-reference check in equals.
        return ObjectUtils.referenceOrEquals(v.anchor, anchor) && v.offset == offset;
    }

    @Override
    public int hashCode() {
        // Both fields are public and mutable, so changing them while the object sits in a
        // hash-based collection changes its hash.
        return HashUtils.combine(anchor, offset);
    }

    @Override
    public boolean equals(Object other) {
        if (ObjectUtils.isSameReference(null, other)) return false;
        Object tempVar = this;
        if (ObjectUtils.isSameReference(tempVar, other)) return true;
        if (!(other instanceof AnchoredOffset)) return false;
        return valueEquals((AnchoredOffset) other);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object dst) {
        copyTo((AnchoredOffset) dst);
    }
}
