/*
 * Holds a width and height as longs and inherits every EmfHeader property. equalsSize compares
 * only width and height, so instances whose inherited header fields differ still compare equal.
 */
package com.belvovio.parser.internal.c.a.s.internal.emf;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;

public class LongSize extends EmfHeader {
    private long width;
    private long height;

    public final long getWidth() {
        return width;
    }

    public final void setWidth(long value) {
        width = value;
    }

    public final long getHeight() {
        return height;
    }

    public final void setHeight(long value) {
        height = value;
    }

    protected final boolean equalsSize(final LongSize other) {
        return (width == other.width) && (height == other.height);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj))
            return false;

        if (ObjectUtils.isSameReference(this, obj))
            return true;

        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this))
            return false;

        return equalsSize((LongSize) obj);
    }

    @Override
    public int hashCode() {
        {
            // Uses only width and height, matching equalsSize; each long keeps its low 32 bits.
            int result = (int) this.getWidth();
            result = (result * 397) ^ (int) this.getHeight();
            return result;
        }
    }
}
