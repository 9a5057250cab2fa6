/*
 * Pairs a path-segment enumerable with a point array and gives them copy and value-equality
 * behavior. copyTo assigns both references, so a copy shares the same enumerable and array objects
 * with its source. Both clone variants return copy(), and CloneTo requires an ItemBundle target
 * because it casts.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.internal.comparison.HashUtils;
import com.belvovio.parser.internal.drawing5.ms.System.ObjectUtils;

import java.util.Arrays;

class ItemBundle extends ObservableBase {
    public IGenericEnumerable<PathSegment> items;
    public PathPoint[] values;

    public ItemBundle() {
    }

    public void copyTo(ItemBundle target) {
        target.items = this.items;
        target.values = this.values;
    }

    public ItemBundle copy() {
        ItemBundle result = new ItemBundle();
        this.copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean equalsItems(ItemBundle other) {
        return ObjectUtils.referenceOrEquals(other.items, this.items)
                && ObjectUtils.referenceOrEquals(other.values, this.values);
    }

    @Override
    public int hashCode() {
        // Combines the enumerable's hash with a content hash of the array using the usual 31
        // multiplier.
        return 31 * HashUtils.hashOf(this.items) + Arrays.hashCode(this.values);
    }

    @Override
    public boolean equals(Object obj) {
        // Null is never equal, the same reference always is, and other types never are.
        if (ObjectUtils.isSameReference(null, obj))
            return false;

        if (ObjectUtils.isSameReference(this, obj))
            return true;

        if (!(obj instanceof ItemBundle))
            return false;

        return equalsItems((ItemBundle) ((obj instanceof ItemBundle) ? obj : null));
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object target) {
        this.copyTo((ItemBundle) target);
    }

}
