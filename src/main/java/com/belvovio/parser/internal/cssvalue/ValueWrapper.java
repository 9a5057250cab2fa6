/*
 * Forwards to one inner value: its text is the inner value's text, setText always throws, and two
 * wrappers are equal when their inner values are equal.
 */
package com.belvovio.parser.internal.cssvalue;

import com.belvovio.parser.internal.common.auxiliary.support.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.c.a.s.internal.dom3.ConfigurationException;

public class ValueWrapper extends Value {
    private Value inner;

    @Override
    public String getText() {
        return this.inner.getText();
    }

    @Override
    public void setText(String v) {
        throw new ConfigurationException((byte) 9);
    }

    @Override
    protected boolean isEqualTo(Value value) {
        ValueWrapper other = ObjectCasts.castTo(value, ValueWrapper.class);
        if (ObjectUtils.isSameReference(null, other)) {
            return false;
        }
        if (ObjectUtils.isSameReference(this, other)) {
            return true;
        }
        // Equality is delegated to inner.equals, so the inner value's own rules decide.
        return this.inner.equals(other.inner);
    }
}
