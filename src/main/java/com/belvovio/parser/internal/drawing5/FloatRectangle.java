/*
 * Holds a one-dimensional span (start and length) along with the start and length it was created
 * with. cropStart trims a dash span to a window and keeps the initial values unchanged. The copy
 * and clone methods copy all four fields, and equality and hash use all four exactly.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.comparison.HashUtils;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;
import com.belvovio.parser.internal.drawing5.ms.System.ObjectUtils;

class FloatRectangle extends ObservableBase {
    /**
     * These are public and mutable; any change alters the equals and hash results.
     */
    public float start;
    public float length;
    public float initialStart;
    public float initialLength;

    public FloatRectangle() {
    }

    public FloatRectangle(float l, float d) {
        this.start = l;
        this.initialStart = l;
        this.length = d;
        this.initialLength = d;
    }

    public final float end() {
        return this.start + this.length;
    }

    /**
     * Takes the minimum of each field separately, lengths included. Example: (0, 10) and (5, 3)
     * gives start 0, length 3.
     */
    public static FloatRectangle union(FloatRectangle a, FloatRectangle b) {
        FloatRectangle d = new FloatRectangle();
        d.start = MathHelper.min(a.start, b.start);
        d.initialStart = MathHelper.min(a.initialStart, b.initialStart);
        d.length = MathHelper.min(a.length, b.length);
        d.initialLength = MathHelper.min(a.initialLength, b.initialLength);
        return d;
    }

    /**
     * actualStartOffset is an out parameter and needs at least one element. Example with a span at
     * 2 of length 10, dashLen 5, offset 4: dashEnd 9, length min(12, 9) - 2 = 7, out 0. With a
     * span at 0 of length 10, dashLen 8, offset -3: out 3, start 3, length min(10, 5) - 3 = 2.
     */
    public static FloatRectangle cropStart(FloatRectangle dashLine, float dashLen, float startOffset, float[] actualStartOffset) {
        float dashEnd = dashLen + startOffset;
        if (startOffset >= 0) {
            actualStartOffset[0] = 0;
            FloatRectangle d = new FloatRectangle();
            d.start = dashLine.start;
            d.initialStart = dashLine.initialStart;
            d.initialLength = dashLine.initialLength;
            d.length = MathHelper.min(dashLine.end(), dashEnd) - dashLine.start;
            return d;
        } else {
            actualStartOffset[0] = -startOffset;
            float actualStartValue = dashLine.start + actualStartOffset[0];
            FloatRectangle d = new FloatRectangle();
            d.start = actualStartValue;
            d.initialStart = dashLine.initialStart;
            d.initialLength = dashLine.initialLength;
            d.length = MathHelper.min(dashLine.end(), dashEnd) - actualStartValue;
            return d;
        }
    }

    public void copyTo(FloatRectangle destination) {
        destination.start = this.start;
        destination.length = this.length;
        destination.initialStart = this.initialStart;
        destination.initialLength = this.initialLength;
    }

    public FloatRectangle copy() {
        FloatRectangle destination = new FloatRectangle();
        copyTo(destination);
        return destination;
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Uses exact float ==, so a field holding NaN never matches another instance.
     */
    private boolean sameAs(FloatRectangle value) {
        return value.start == this.start && value.length == this.length && value.initialStart == this.initialStart && value.initialLength == this.initialLength;
    }


    @Override
    public int hashCode() {
        return HashUtils.combine(this.start, this.length, this.initialStart, this.initialLength);
    }

    @Override
    public boolean equals(Object obj) {
        // Null is checked first, then identity, then type.
        if (ObjectUtils.isSameReference(null, obj)) {
            return false;
        }

        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }

        if (!(obj instanceof FloatRectangle)) {
            return false;
        }

        return this.sameAs((FloatRectangle) obj);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object destination) {
        // The destination must be a FloatRectangle, or the cast throws.
        this.copyTo((FloatRectangle) destination);
    }
}
