/*
 * Value holder for a flag, a count and a label, with field-by-field copy, equality and hashing.
 */
package com.belvovio.parser.internal.c.a.e.internal.drawing;

import com.belvovio.parser.internal.c.a.e.internal.util.ObjectHelper;
import com.belvovio.parser.internal.core.common.imaging.system.Struct;

public class TaggedValue extends Struct {
    public boolean flag;
    public int count;
    public String label;

    /**
     * Field values are copied, and the label reference is shared rather than duplicated.
     */
    public void copyTo(TaggedValue targetCopy) {
        targetCopy.flag = this.flag;
        targetCopy.count = this.count;
        targetCopy.label = this.label;
    }

    public TaggedValue copy() {
        TaggedValue targetCopy = new TaggedValue();
        copyTo(targetCopy);
        return targetCopy;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    private boolean equalsFields(TaggedValue other) {
        return other.flag == this.flag && other.count == this.count && ObjectHelper.areEqual(other.label, this.label);
    }

    @Override
    public boolean equals(Object other) {
        // With assertions enabled, a null argument throws AssertionError instead of reaching the
        // false return below.
        assert other != null;
        if (ObjectHelper.referenceEquals(null, other)) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, other)) {
            return true;
        }
        if (!(other instanceof TaggedValue)) {
            return false;
        }
        return equalsFields((TaggedValue) other);
    }

    @Override
    public int hashCode() {
        int hc = 0;
        // Uses a 31-multiplier fold: flag true, count 5 and a null label give 1, then 36, then
        // 1116.
        hc = 31 * hc + (flag ? 1 : 0);
        hc = 31 * hc + (count);
        hc = 31 * hc + (label != null ? label.hashCode() : 0);
        return hc;
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object TypeInfoRef) {
        // Throws ClassCastException when the argument is not a TaggedValue.
        this.copyTo((TaggedValue) TypeInfoRef);
    }

}
