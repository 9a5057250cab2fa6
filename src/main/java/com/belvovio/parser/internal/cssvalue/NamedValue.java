/*
 * Keeps the type and source text of a parsed component, both captured once at construction.
 * getText returns that text and setText always throws.
 */
package com.belvovio.parser.internal.cssvalue;

import com.belvovio.parser.internal.common.auxiliary.support.ms.System.ObjectUtils;
import com.belvovio.parser.internal.common.auxiliary.support.ms.System.ShortHexFormatter;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.c.a.s.internal.dom3.ConfigurationException;

public class NamedValue extends Value {
    /**
     * typeCode2 is the component's own type, separate from the fixed code given to the superclass,
     * and it is what isEqualTo compares.
     */
    private short typeCode2;
    private String text;

    public NamedValue(ComponentValue value) {
        super((short) 3);
        this.typeCode2 = value.getType();
        this.text = value.getSourceText();
    }

    @Override
    public String getText() {
        return this.text;
    }

    @Override
    public void setText(String v) {
        throw new ConfigurationException((byte) 9);
    }

    @Override
    protected boolean isEqualTo(Value value) {
        NamedValue other = ObjectCasts.castTo(value, NamedValue.class);
        if (ObjectUtils.isSameReference(null, other)) {
            return false;
        }
        if (ObjectUtils.isSameReference(this, other)) {
            return true;
        }
        // Text is not compared, so two values of the same component type are equal even when their
        // text differs.
        return ShortHexFormatter.areEqual(this.typeCode2, other.typeCode2);
    }
}
