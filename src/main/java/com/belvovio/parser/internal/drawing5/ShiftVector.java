/*
 * Small value type holding two byte offsets, dx and dy, with copying, value equality and a
 * formatted string. After construction the fields change only when another instance copies into
 * this one through copyTo.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.internal.comparison.HashUtils;
import com.belvovio.parser.internal.drawing5.ms.System.ReferenceHelper;
import com.belvovio.parser.internal.drawing5.ms.System.StringExtensions;

class ShiftVector extends ObservableBase {
    private byte dx;
    private byte dy;

    public ShiftVector() {
    }

    public final byte getDx() {
        return this.dx;
    }

    public final byte getDy() {
        return this.dy;
    }

    public ShiftVector(byte dx, byte dy) {
        this.dx = dx;
        this.dy = dy;
    }

    @Override
    public String toString() {
        // The "00" pattern asks for at least two digits for each offset.
        return StringExtensions.format("Dx = {0:00}; Dy = {1:00}", new Object[]{Byte.valueOf(this.dx), Byte.valueOf(this.dy)});
    }

    public void copyTo(ShiftVector copy) {
        copy.dx = this.dx;
        copy.dy = this.dy;
    }

    public ShiftVector copy() {
        ShiftVector copy = new ShiftVector();
        this.copyTo(copy);
        return copy;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    private boolean equalsValues(ShiftVector right) {
        // Equality and hashCode both use exactly dx and dy, so equal vectors hash alike.
        return (right.dx == this.dx && right.dy == this.dy);
    }

    @Override
    public int hashCode() {
        return HashUtils.combine(this.dx, this.dy);
    }

    @Override
    public boolean equals(Object right) {
        // Null is never equal, and the same reference is equal without comparing fields.
        if (ReferenceHelper.isSameReference(null, right)) {
            return false;
        }
        if (ReferenceHelper.isSameReference(this, right)) {
            return true;
        }
        if (!(right instanceof ShiftVector)) {
            return false;
        }
        return this.equalsValues((ShiftVector) right);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object target) {
        // Throws ClassCastException when target is not a ShiftVector.
        this.copyTo((ShiftVector) target);
    }
}
