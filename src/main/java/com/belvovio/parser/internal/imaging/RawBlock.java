/*
 * Holds a named block of raw data together with its width and flags. copyTo assigns each of the
 * four fields onto a target. deepClone, clone and Clone all build a new block and fill it through
 * copyTo, and CloneTo does the same into a caller-supplied object, which must be a RawBlock for
 * the cast to succeed. equals compares all four fields through fieldsEqual, after checks for null,
 * identity and type.
 */
package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.shaded.graphics.lib.internal.core.ObjectUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.TypedWrapper;

/**
 * A named block of raw data.
 */
class RawBlock extends TypedWrapper {
    /**
     * 
     *         Block width.
     * 
     */
    public int width;
    /**
     * 
     *         Block name.
     * 
     */
    public String name;
    public byte[] data;
    /**
     * 
     *         Block flags.
     * 
     */
    public int flags;

    public RawBlock() {
    }

    public void copyTo(RawBlock target) {
        if (target == null) {
            target = new RawBlock();
        }

        target.width = this.width;
        target.name = this.name;
        target.data = this.data;
        target.flags = this.flags;
    }

    public RawBlock deepClone() {
        RawBlock raw = new RawBlock();
        this.copyTo(raw);

        return raw;
    }

    @Override
    public Object clone() {
        return this.deepClone();
    }

    private boolean fieldsEqual(RawBlock other) {
        // Both name and data go through ObjectUtils.equalsOrBothNull, so two null values count as
        // equal.
        return other.width == this.width
                && ObjectUtils.equalsOrBothNull(other.name, this.name)
                && ObjectUtils.equalsOrBothNull(other.data, this.data) && other.flags == this.flags;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj)) {
            return false;
        }
        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }
        if (!(obj instanceof RawBlock)) {
            return false;
        }

        return this.fieldsEqual((RawBlock) obj);
    }

    /**
     * Determines whether the specified objects are equal.
     * 
     * @param value1 the first block.
     * @param value2 the second block.
     * @return true if the specified objects are equal; otherwise false.
     */
    public static boolean areEqual(RawBlock value1, RawBlock value2) {
        // value1 must not be null, since equals is called on it; a null value2 gives false.
        return value1.equals(value2);
    }

    @Override
    public Object Clone() {
        return this.deepClone();
    }

    @Override
    public void CloneTo(Object target) {
        this.copyTo((RawBlock) target);
    }
}
