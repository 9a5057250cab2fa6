/*
 * Holds three mutable float components with component-wise maximum, copying and value equality;
 * clone, Clone and copy all return a new instance filled through copyInto, while CloneTo writes
 * into an existing one.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.internal.comparison.HashUtils;

/**
 * Three-component float value type.
 */
class GlyphMetrics2 extends ObservableBase {
    public float x;
    public float y;
    public float z;

    public GlyphMetrics2() {
    }

    public final float sumXY() {
        return x + y;
    }

    /**
     * Returns a new instance holding the larger value of each component, e.g. (1,5,2) with (3,4,2)
     * gives (3,5,2); neither operand changes.
     */
    public final GlyphMetrics2 combine(GlyphMetrics2 rhs) {
        GlyphMetrics2 result = new GlyphMetrics2();
        result.x = MathHelper.max(x, rhs.x);
        result.y = MathHelper.max(y, rhs.y);
        result.z = MathHelper.max(z, rhs.z);
        return result;
    }

    public void copyInto(GlyphMetrics2 other) {
        other.x = x;
        other.y = y;
        other.z = z;
    }

    public GlyphMetrics2 copy() {
        GlyphMetrics2 clone = new GlyphMetrics2();
        copyInto(clone);
        return clone;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean equalsVector(GlyphMetrics2 rhs) {
        // Exact float comparison: NaN components never match, and 0.0 equals -0.0.
        return rhs.x == x
                && rhs.y == y
                && rhs.z == z;
    }

    @Override
    public int hashCode() {
        return HashUtils.hash(x, y, z);
    }

    @Override
    public boolean equals(Object value) {
        if (ObjectUtils.isSameReference(null, value)) {
            return false;
        }
        if (ObjectUtils.isSameReference(this, value)) {
            return true;
        }
        if (!(value instanceof GlyphMetrics2)) {
            return false;
        }
        return equalsVector((GlyphMetrics2) value);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object lhValue) {
        // The argument must be a GlyphMetrics2, or the cast throws ClassCastException.
        copyInto((GlyphMetrics2) lhValue);
    }
}
