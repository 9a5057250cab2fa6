/*
 * Adapts any PropertyValue to a Value. Kind, text, source, hash and equality come from the wrapped
 * value, while every numeric query returns zero and isAuto returns false. Value.Resolver uses it
 * to wrap keyword values.
 */
package com.belvovio.parser.internal.c.a.s.internal.properties;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.css.CssLength;
import com.belvovio.parser.internal.c.a.s.internal.linebreak2.ObjectHelper;

/**
 * Wraps another value, such as a keyword, so that it can be used where a
 * {@link com.belvovio.parser.internal.c.a.s.internal.css.CssValue} is expected.
 */
public class WrappedValue extends Value {
    private PropertyValue value;

    public WrappedValue(PropertyValue value) {
        this.value = value;
    }

    @Override
    public int getKind() {
        // The wrapped value must be non-null, because getKind, toText, getSource and hashCode all
        // dereference it.
        return this.value.getKind();
    }

    @Override
    public boolean isAuto() {
        // This method and the numeric accessors below return fixed results whatever the wrapped
        // value holds.
        return false;
    }

    @Override
    public int getAlignment() {
        return 0;
    }

    @Override
    public int getOffset(CssLength length) {
        return 0;
    }

    @Override
    public double getNumber() {
        return 0.0D;
    }

    @Override
    public double getNumberFor(CssLength length) {
        return 0.0D;
    }

    @Override
    public String toText() {
        return this.value.toString();
    }

    @Override
    public Object getSource() {
        return this.value.getSource();
    }

    @Override
    public int hashCode() {
        return this.value.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else {
            WrappedValue other = ObjectCasts.castTo(obj, WrappedValue.class);
            // Two wrappers are equal when ObjectHelper.objectsEqual holds for their wrapped
            // values; a non-WrappedValue argument gives false.
            return other == null ? false : ObjectHelper.objectsEqual(this.value, other.value);
        }
    }
}
