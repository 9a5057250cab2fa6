/*
 * Read-only CSS integer with a unit, where one short serves as both the superclass type code and
 * the unit index. getText appends the unit name looked up in UNITS, the number accessors return
 * the stored int, and equality compares type code and number.
 */
package com.belvovio.parser.internal.cssvalue;

import com.belvovio.parser.internal.common.auxiliary.support.ms.System.Int32;
import com.belvovio.parser.internal.common.auxiliary.support.ms.System.ObjectUtils;
import com.belvovio.parser.internal.common.auxiliary.support.ms.System.ShortHexFormatter;
import com.belvovio.parser.internal.common.auxiliary.support.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.c.a.s.internal.dom3.ConfigurationException;

public class UnitValue extends CssNumeric {
    /**
     * The table is read at unitIndex − 1, so valid indexes run 1..18 for these 18 entries; e.g. 5
     * picks px, giving 12px for the value 12.
     */
    protected static final String[] UNITS = new String[]{StringHelper.EMPTY, "%", "em", "ex", "px", "cm", "mm", "in", "pt", "pc", "deg", "rad", "grad", "ms", "s", "Hz", "kHz", StringHelper.EMPTY};
    private int value;
    private short unitIndex;

    public UnitValue(int v, short unitIndex) {
        super(unitIndex);
        this.value = v;
        this.unitIndex = unitIndex;
    }

    @Override
    public String getText() {
        // An index of 0 or above 18 throws ArrayIndexOutOfBoundsException here.
        return StringHelper.concat(new String[]{Int32.format(this.value, CssStyleSheet.NUMBER_FORMAT), UNITS[this.unitIndex - 1]});
    }

    @Override
    public void setText(String v) {
        throw new ConfigurationException((byte) 15);
    }

    @Override
    public float getFloat(short unitType) {
        // unitType is ignored and the int is widened to float without conversion.
        return (float) this.value;
    }

    @Override
    public int getInt(short unitType) {
        return this.value;
    }

    @Override
    protected boolean isEqualTo(Value obj) {
        UnitValue other = ObjectCasts.castTo(obj, UnitValue.class);
        if (ObjectUtils.isSameReference(null, other)) {
            return false;
        }
        if (ObjectUtils.isSameReference(this, other)) {
            return true;
        }
        // Because the type code is the unit index, this check also requires the same unit.
        return ShortHexFormatter.areEqual(getTypeCode(), other.getTypeCode()) && Int32.areEqual(this.value, other.value);
    }
}
