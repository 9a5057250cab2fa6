/*
 * Holds a point with two long coordinates and compares points by value.
 */
package com.belvovio.parser.internal.c.a.s.internal.emf;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;

public class LongPoint extends FontRecordBase {
    private long x;
    private long y;

    public final long getX() {
        return x;
    }

    public final void setX(long value) {
        x = value;
    }

    public final long getY() {
        return y;
    }

    public final void setY(long value) {
        y = value;
    }

    protected final boolean equalsPoint(final LongPoint other) {
        return (x == other.x) && (y == other.y);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj))
            return false;

        if (ObjectUtils.isSameReference(this, obj))
            return true;

        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this))
            return false;

        return equalsPoint((LongPoint) obj);
    }

    @Override
    public int hashCode() {
        {
            // The casts keep only the low 32 bits of each coordinate. Example: x = 0x100000005
            // hashes like x = 5, which is allowed because equalsPoint still tells the two apart.
            int result = (int) this.getX();
            result = (result * 397) ^ (int) this.getY();
            return result;
        }
    }
}
