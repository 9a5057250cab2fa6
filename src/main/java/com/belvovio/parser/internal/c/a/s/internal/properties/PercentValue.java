/*
 * A percentage stored as a fraction of a base length that a LengthResolver supplies. The numeric
 * getters multiply the fraction by whatever the resolver returns for a given CssLength, and the
 * integer getters convert that product. format, equals and hashCode work from the fraction and the
 * resolver alone.
 */
package com.belvovio.parser.internal.c.a.s.internal.properties;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.css.CssLength;
import com.belvovio.parser.internal.c.a.s.internal.css.LengthResolver;
import com.belvovio.parser.internal.c.a.s.internal.linebreak2.ObjectHelper;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class PercentValue extends Value {
    /**
     * A fraction, not a percent: 0.25 means 25%, which is why getPercent and format multiply it by
     * 100.
     */
    private double factor;
    private LengthResolver baseValue;

    public PercentValue(double factor, LengthResolver baseValue) {
        this.factor = factor;
        this.baseValue = baseValue;
    }

    public final double getPercent() {
        return factor * 100;
    }

    @Override
    public boolean isPercentage() {
        return true;
    }

    @Override
    public double getValue() {
        // Resolves against a null CssLength, leaving it to the resolver to handle the missing
        // base.
        return getValueIn((CssLength) null);
    }

    @Override
    public double getValueIn(com.belvovio.parser.internal.c.a.s.internal.css.CssLength baseValue) {
        try {
            // The parameter shadows the field: this.baseValue is the resolver and baseValue is the
            // length handed to it. For example, factor 0.5 with a resolver returning 200 gives
            // 100, and an UnresolvedLengthException yields 0 rather than an error.
            double processResult =
                    this.baseValue.resolve(baseValue);
            return factor * processResult;
        } catch (com.belvovio.parser.internal.c.a.s.internal.units.UnresolvedLengthException ulex) {
            return 0;
        }
    }

    @Override
    public String format() {
        return StringHelper.concat(new String[]{DoubleHelper.toString(factor * 100), "%"});
    }

    @Override
    public int getIntValue() {
        // The double product goes through ObjectCasts.toInt32, so an unresolved length also yields
        // 0 here.
        return ObjectCasts.toInt32(Double.valueOf(getValue()), 14);
    }

    @Override
    public int getIntValueIn(CssLength baseValue) {
        return ObjectCasts.toInt32(Double.valueOf(getValueIn(baseValue)), 14);
    }

    /**
     * Returns a string that represents the current object.
     *
     * @return A string that represents the current object.
     */
    @Override
    public String toString() {
        TextBuilder2 result = new TextBuilder2(ObjectUtils.getType(this).getSimpleName());
        result.append("[factor=").append(factor).append(",lbase=").append(baseValue).append("]");
        return result.toString();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ObjectHelper.doubleHashCode(factor);
        result = prime * result + ObjectHelper.objectHashCode(baseValue);
        return result;
    }

    @Override
    public boolean equals(Object obj) {

        if (this == obj)
            return true;
        PercentValue that = ObjectCasts.<PercentValue>castTo(obj, PercentValue.class);
        if (that == null)
            return false;
        // Needs both an equal factor and an equal resolver, the same two fields that feed
        // hashCode.
        return ObjectHelper.doubleEquals(factor, that.factor) && ObjectHelper.objectsEqual(baseValue, that.baseValue);
    }
}
