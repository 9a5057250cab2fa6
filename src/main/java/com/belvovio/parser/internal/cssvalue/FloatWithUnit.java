/*
 * Read-only CSS number stored as a float plus a unit suffix. Its text is the float formatted with
 * the style sheet's shared number format followed by the unit, and equality looks at the type code
 * and the number.
 */
package com.belvovio.parser.internal.cssvalue;

import com.belvovio.parser.internal.common.auxiliary.support.ms.System.FloatHelper;
import com.belvovio.parser.internal.common.auxiliary.support.ms.System.ObjectUtils;
import com.belvovio.parser.internal.common.auxiliary.support.ms.System.ShortHexFormatter;
import com.belvovio.parser.internal.common.auxiliary.support.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.c.a.s.internal.dom3.ConfigurationException;

public class FloatWithUnit extends CssNumeric {
    private float value;
    private String unit;

    public FloatWithUnit(float v, String unit) {
        super((short) 18);
        this.value = v;
        this.unit = unit;
    }

    @Override
    public String getText() {
        return StringHelper.concat(new String[]{FloatHelper.format(this.value, CssStyleSheet.NUMBER_FORMAT), this.unit});
    }

    @Override
    public void setText(String v) {
        throw new ConfigurationException((byte) 15);
    }

    @Override
    public float getFloat(short unitType) {
        // unitType is ignored; the stored number comes back unconverted.
        return this.value;
    }

    @Override
    protected boolean isEqualTo(Value obj) {
        FloatWithUnit other = ObjectCasts.castTo(obj, FloatWithUnit.class);
        // When the cast yields null there is nothing to compare, so the result is false.
        if (ObjectUtils.isSameReference(null, other)) {
            return false;
        }
        if (ObjectUtils.isSameReference(this, other)) {
            return true;
        }
        // The unit string takes no part, so two values that differ only in unit text are equal
        // when their type codes match.
        return ShortHexFormatter.areEqual(getTypeCode(), other.getTypeCode()) && FloatHelper.areEqual(this.value, other.value);
    }
}
