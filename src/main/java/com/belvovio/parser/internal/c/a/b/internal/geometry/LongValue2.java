/*
 * Wraps a single long so it can be compared and hashed by value, with equals using primitive ==
 * and hashCode delegating to UInt32.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry;

import com.belvovio.parser.internal.barcode.core.UInt32;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class LongValue2 extends Element2 {
    /**
     * The initializer of 1 never survives, because both constructors assign value.
     */
    public long value = 1;

    public LongValue2(long value) {
        this.value = value;
    }

    public LongValue2(LongValue2 other) {
        this.value = other.value;
    }

    @Override
    public boolean equals(Object obj) {
        LongValue2 that = TypeUtils.asType(obj, LongValue2.class);
        if (null != that)
            return value == that.value;
        else
            return false;
    }

    @Override
    public int hashCode() {
        return UInt32.getHashCode(value);
    }
}
