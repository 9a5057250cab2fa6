/*
 * Stores the numeric settings, two hot spots and an optional CompoundData block of a custom line
 * cap. CustomLineCap.toNativeCap reads the flag bits to pick paths out of the optional block and
 * hands most other fields to a FillStrokePath. Equality compares every field, using FloatHelper
 * for floats and ObjectUtils.referenceOrEquals for objects. hashCode mixes the same fields in the
 * same order, so equal objects hash alike. The byte size is a fixed part plus the optional block
 * when one is present.
 */
package com.belvovio.parser.internal.graphics3;

import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.emfplus2.CustomLineCapDataFlags;
import com.belvovio.parser.internal.c.a.s.internal.emfplus2.LineCapType;
import com.belvovio.parser.internal.c.a.s.internal.emfplus2.LineJoinType;

public class CustomLineCapData extends DrawContext {
    /**
     * Bit 1 marks a stroke path and bit 2 a fill path in optionalData, as read by
     * CustomLineCap.toNativeCap.
     */
    private long flags;
    private long baseCap;
    private float baseInset;
    private long strokeStartCap;
    private long strokeEndCap;
    private int strokeJoin;
    private float strokeMiterLimit;
    private float widthScale;
    private PointF2 fillHotSpot;
    private PointF2 strokeHotSpot;
    /**
     * May be null, and getSize then counts only the fixed bytes; CustomLineCap.toNativeCap reads
     * it whenever flag bit 1 or 2 is set.
     */
    private CompoundData optionalData;


    final public long getFlags() {
        return this.flags;
    }

    final public void setFlags(long value) {
        this.flags = value;
    }

    final public long getBaseCap() {
        return this.baseCap;
    }

    final public void setBaseCap(long value) {
        this.baseCap = value;
    }

    final public float getBaseInset() {
        return this.baseInset;
    }

    final public void setBaseInset(float value) {
        this.baseInset = value;
    }

    final public long getStrokeStartCap() {
        return this.strokeStartCap;
    }

    final public void setStrokeStartCap(long value) {
        this.strokeStartCap = value;
    }

    final public long getStrokeEndCap() {
        return this.strokeEndCap;
    }

    final public void setStrokeEndCap(long value) {
        this.strokeEndCap = value;
    }

    final public int getStrokeJoin() {
        return this.strokeJoin;
    }

    final public void setStrokeJoin(int value) {
        this.strokeJoin = value;
    }

    final public float getStrokeMiterLimit() {
        return this.strokeMiterLimit;
    }

    final public void setStrokeMiterLimit(float value) {
        this.strokeMiterLimit = value;
    }

    final public float getWidthScale() {
        return this.widthScale;
    }

    final public void setWidthScale(float value) {
        this.widthScale = value;
    }

    final public PointF2 getFillHotSpot() {
        return this.fillHotSpot;
    }

    final public void setFillHotSpot(PointF2 value) {
        this.fillHotSpot = value;
    }

    final public PointF2 getStrokeHotSpot() {
        return this.strokeHotSpot;
    }

    final public void setStrokeHotSpot(PointF2 value) {
        this.strokeHotSpot = value;
    }

    final public CompoundData getOptionalData() {
        return this.optionalData;
    }

    final public void setOptionalData(CompoundData value) {
        this.optionalData = value;
    }

    @Override
    public String toString() {
        // Flags, base cap and join print as enum names through EnumHelper.format, while the start
        // and end caps and the float fields print as raw numbers.
        return StringHelper.format(
                "[CustomLineCapDataFlags: {0}, BaseCap: {1}, BaseInset: {2}, StrokeStartCap: {3}, StrokeEndCap: {4}, StrokeJoin: {5}, StrokeMiterLimit: {6}, WidthScale: {7}, FillHotSpot: {8}, StrokeHotSpot: {9}, OptionalData: {10}]",
                new Object[]
                        {
                                EnumHelper.format(CustomLineCapDataFlags.class, this.flags),
                                EnumHelper.format(LineCapType.class, this.baseCap), this.baseInset,
                                this.strokeStartCap, this.strokeEndCap,
                                EnumHelper.format(LineJoinType.class, this.strokeJoin), this.strokeMiterLimit,
                                this.widthScale, this.fillHotSpot, strokeHotSpot, this.optionalData
                        });
    }

    protected final boolean equalsFields(CustomLineCapData other) {
        // Floats are compared with FloatHelper.isEqual instead of ==, and the hot spots and
        // optional block with ObjectUtils.referenceOrEquals, so all eleven fields must agree.
        return this.flags == other.flags && this.baseCap == other.baseCap
                && FloatHelper.isEqual(this.baseInset, other.baseInset) && this.strokeStartCap == other.strokeStartCap
                && this.strokeEndCap == other.strokeEndCap && this.strokeJoin == other.strokeJoin
                && FloatHelper.isEqual(this.strokeMiterLimit, other.strokeMiterLimit)
                && FloatHelper.isEqual(this.widthScale, other.widthScale)
                && ObjectUtils.referenceOrEquals(this.fillHotSpot, other.fillHotSpot)
                && ObjectUtils.referenceOrEquals(this.strokeHotSpot, other.strokeHotSpot)
                && ObjectUtils.referenceOrEquals(this.optionalData, other.optionalData);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj)) {
            return false;
        }
        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }
        // Runtime types must match exactly, so a subclass instance is never equal here.
        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this)) {
            return false;
        }
        return equalsFields((CustomLineCapData) obj);
    }

    @Override
    public int hashCode() {

        // Each step multiplies the running hash by 397 and XORs in the next field in declaration
        // order. Long fields are cast to int, so only their low 32 bits count, and null objects
        // add 0. Example: flags 1 and baseCap 2 give 1 * 397 ^ 2 = 399 before the next field.
        return ((((((((((int) this.flags * 397 ^ (int) this.baseCap) * 397 ^ FloatHelper.hashOf(this.baseInset))
                * 397 ^ (int) this.strokeStartCap) * 397 ^ (int) this.strokeEndCap) * 397 ^ this.strokeJoin) * 397
                ^ FloatHelper.hashOf(this.strokeMiterLimit)) * 397 ^ FloatHelper.hashOf(this.widthScale)) * 397
                ^ (this.fillHotSpot != null ? this.fillHotSpot.hashCode() : 0)) * 397
                ^ (this.strokeHotSpot != null ? this.strokeHotSpot.hashCode() : 0)) * 397
                ^ (this.optionalData != null ? this.optionalData.hashCode() : 0);
    }

    /**
     * Returns  the data byte size
     */
    @Override
    public int getSize() {
        // 48 fixed bytes, plus the block's own size when present; a 20-byte block gives 68.
        int size = 48;
        if (optionalData != null) {
            size = size + optionalData.getSize();
        }
        return size;
    }
}
