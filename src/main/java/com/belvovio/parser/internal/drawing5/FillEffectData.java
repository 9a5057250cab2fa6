/*
 * Holds a fill effect's mask, color and transform, and supports copying and value equality.
 * duplicate, clone, Clone and CloneTo all copy through copyTo. equals and hashCode read the same
 * three fields.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.internal.comparison.HashUtils;

class FillEffectData extends ObservableBase {
    public long mask;
    public ColorFormat color;
    public RgbaColor transform;

    /**
     * Copies the mask value and the color and transform references, so the source and the copy
     * share the same color and transform objects.
     */
    public void copyTo(FillEffectData result) {
        result.mask = this.mask;
        result.color = this.color;
        result.transform = this.transform;
    }

    public FillEffectData duplicate() {
        FillEffectData textEffectData = new FillEffectData();
        this.copyTo(textEffectData);
        return textEffectData;
    }

    @Override
    public Object clone() {
        return this.duplicate();
    }

    /**
     * mask is compared numerically, while color and transform go through
     * ObjectUtils.referenceOrEquals; these are the same three fields that hashCode hashes.
     */
    private boolean valuesEqual(FillEffectData other) {
        return other.mask == this.mask && ObjectUtils.referenceOrEquals(other.color, this.color)
                && ObjectUtils.referenceOrEquals(other.transform, this.transform);
    }

    @Override
    public int hashCode() {
        return HashUtils.hash(this.mask, this.color, this.transform);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj))
            return false;
        if (ObjectUtils.isSameReference(this, obj))
            return true;
        return !(obj instanceof FillEffectData) ? false : this.valuesEqual((FillEffectData) obj);
    }

    public FillEffectData() {
    }

    @Override
    public Object Clone() {
        return this.duplicate();
    }

    @Override
    public void CloneTo(Object _result) {
        this.copyTo((FillEffectData) _result);
    }
}
