/*
 * Wraps a single float so it can be compared and hashed by value, with equals using primitive ==
 * and hashCode delegating to SingleHelper.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry;

import com.belvovio.parser.internal.barcode.core.SingleHelper;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class FloatValue extends Element2 {
    public float value = 0.0f;

    public FloatValue(float value) {
        this.value = value;
    }

    public FloatValue(FloatValue other) {
        this.value = other.value;
    }

    @Override
    public boolean equals(Object obj) {
        // A null from asType makes equals false; because == is primitive, a NaN value never equals
        // another FloatValue.
        FloatValue that = TypeUtils.asType(obj, FloatValue.class);
        if (null != that)
            return value == that.value;
        else
            return false;
    }

    @Override
    public int hashCode() {
        return SingleHelper.getHashCode(value);
    }
}
