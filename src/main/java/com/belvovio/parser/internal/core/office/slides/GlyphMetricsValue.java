/*
 * Holds a glyph metrics object paired with a float value and gives the pair value semantics:
 * copying goes field by field through copyTo, and equality and hashing both use both fields. All
 * three clone entry points lead to copy or copyTo, so the copy logic lives in one place.
 */
package com.belvovio.parser.internal.core.office.slides;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.internal.comparison.HashUtils;
import com.belvovio.parser.internal.core.office.slides.ms.System.ObjectUtils;

class GlyphMetricsValue extends ObservableBase {

    public GlyphMetrics2 metrics;
    public float value;

    /**
     * Allocating an empty metrics object here lets copyTo write into target.metrics without first
     * creating one.
     */
    public GlyphMetricsValue() {
        this.metrics = new GlyphMetrics2();
    }

    @Override
    public void CloneTo(Object obj) {
        copyTo((GlyphMetricsValue) obj);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Metrics are copied into the target's own metrics object rather than by assigning the
     * reference, so the target keeps its own instance.
     */
    public void copyTo(GlyphMetricsValue target) {
        this.metrics.copyTo(target.metrics);
        target.value = this.value;
    }

    public GlyphMetricsValue copy() {
        GlyphMetricsValue copy = new GlyphMetricsValue();
        copyTo(copy);
        return copy;
    }

    private boolean equalsState(GlyphMetricsValue objectToCompare) {
        // The value is compared with ==, so two instances holding NaN never compare equal.
        return ObjectUtils.referenceOrEquals(objectToCompare.metrics, this.metrics) && objectToCompare.value == this.value;
    }

    @Override
    public int hashCode() {
        return HashUtils.combine(this.metrics, this.value);
    }

    @Override
    public boolean equals(Object objectToCompare) {
        if(ObjectUtils.isSameReference(null, objectToCompare))
        {
            return false;
        }

        if(ObjectUtils.isSameReference(this, objectToCompare))
        {
            return true;
        }

        if (!(objectToCompare instanceof GlyphMetricsValue))
        {
            return false;
        }

        return equalsState((GlyphMetricsValue)objectToCompare);
    }
}
