/*
 * Holds a pen's line settings: width, miter limit, dash offset and style, flag and type codes,
 * start and end cap scales, and two point-valued members named brush and transform. The class only
 * stores and compares these settings. equals requires the same runtime type and compares every
 * field, and hashCode mixes the same fields. getSize reports a fixed 52, which does not depend on
 * the content or on whether brush or transform is set.
 */
package com.belvovio.parser.internal.graphics3;

import com.belvovio.parser.internal.vendor.bundle.runtime.ms.System.BooleanHelper;
import com.belvovio.parser.internal.vendor.bundle.runtime.ms.System.FloatHelper;
import com.belvovio.parser.internal.vendor.bundle.runtime.ms.System.ObjectUtils;

public class PenData extends DrawContext {

    private float width;
    private float miterLimit;
    private float dashOffset;
    /**
     * Stored independently of dashStyle; nothing in this class ties the two values together.
     */
    private boolean useDashStyle;
    private long penFlags;
    private long dashStyle;
    private int penType;
    private float startCapScale;
    private float endCapScale;
    private PointFData brush;
    private PointFData transform;

    public final float getWidth() {
        return this.width;
    }

    public final void setWidth(float value) {
        this.width = value;
    }

    public final float getMiterLimit() {
        return this.miterLimit;
    }

    public final void setMiterLimit(float value) {
        this.miterLimit = value;
    }

    public final float getDashOffset() {
        return this.dashOffset;
    }

    public final void setDashOffset(float value) {
        this.dashOffset = value;
    }

    public final boolean getUseDashStyle() {
        return this.useDashStyle;
    }

    public final void setUseDashStyle(boolean value) {
        this.useDashStyle = value;
    }

    public final long getPenFlags() {
        return (long) this.penFlags;
    }

    public final void setPenFlags(long value) {
        this.penFlags = value;
    }

    public final long getDashStyle() {
        return (long) this.dashStyle;
    }

    public final void setDashStyle(long value) {
        this.dashStyle = value;
    }

    public final int getPenType() {
        return this.penType;
    }

    public final void setPenType(int value) {
        this.penType = value;
    }

    public final float getStartCapScale() {
        return this.startCapScale;
    }

    public final void setStartCapScale(float value) {
        this.startCapScale = value;
    }

    public final float getEndCapScale() {
        return this.endCapScale;
    }

    public final void setEndCapScale(float value) {
        this.endCapScale = value;
    }

    public final PointFData getBrush() {
        return this.brush;
    }

    public final void setBrush(PointFData value) {
        this.brush = value;
    }

    public final PointFData getTransform() {
        return this.transform;
    }

    public final void setTransform(PointFData value) {
        this.transform = value;
    }

    protected final boolean equalsFields(PenData value) {
        // Float fields are compared through FloatHelper.areEqual instead of ==, and the two
        // reference members through referenceOrEquals.
        return FloatHelper.areEqual(this.width, value.width)
                && FloatHelper.areEqual(this.miterLimit, value.miterLimit)
                && FloatHelper.areEqual(this.dashOffset, value.dashOffset)
                && BooleanHelper.areEqual(this.useDashStyle, value.useDashStyle) && this.penFlags == value.penFlags
                && this.dashStyle == value.dashStyle && this.penType == value.penType
                && FloatHelper.areEqual(this.startCapScale, value.startCapScale)
                && FloatHelper.areEqual(this.endCapScale, value.endCapScale)
                && ObjectUtils.referenceOrEquals(this.brush, value.brush)
                && ObjectUtils.referenceOrEquals(this.transform, value.transform);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj)) {
            return false;
        }
        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }
        // Exact runtime type comparison, so a subclass instance is never equal to a plain PenData.
        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this)) {
            return false;
        }

        return this.equalsFields((PenData) obj);
    }

    @Override
    public int hashCode() {
        // Folds every field in declaration order with a multiply-by-397 and XOR chain. Floats and
        // the boolean go through their helper hash functions, longs are truncated to int, and null
        // references contribute 0. The hash therefore covers exactly the fields that equalsFields
        // compares.
        return (((((((((FloatHelper.hashFloat(this.width) * 397
                ^ FloatHelper.hashFloat(this.miterLimit)) * 397
                ^ FloatHelper.hashFloat(this.dashOffset)) * 397
                ^ BooleanHelper.hashBoolean(this.useDashStyle)) * 397 ^ (int) this.penFlags) * 397
                ^ (int) this.dashStyle) * 397 ^ this.penType) * 397
                ^ FloatHelper.hashFloat(this.startCapScale)) * 397
                ^ FloatHelper.hashFloat(this.endCapScale)) * 397 ^ (this.brush != null ? this.brush.hashCode() : 0))
                * 397 ^ (this.transform != null ? this.transform.hashCode() : 0);
    }

    @Override
    public int getSize() {
        // A constant byte size; changing any field, brush and transform included, leaves it the
        // same.
        return 52;
    }
}
