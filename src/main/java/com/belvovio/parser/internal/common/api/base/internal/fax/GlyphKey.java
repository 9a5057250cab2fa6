/*
 * Holds four public values, code, label, width and height, with field-by-field copying, equality
 * and hashing. equals and hashCode both use the same four fields, so equal keys hash alike.
 * StripReader2.readBits returns its result in one of these.
 */
package com.belvovio.parser.internal.common.api.base.internal.fax;

import com.belvovio.parser.internal.common.api.base.internal.core.ObjectUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.TypedWrapper;

public class GlyphKey extends TypedWrapper {
    public int code;
    public String label;
    public int width;
    public int height;

    public void copyTo(GlyphKey target) {
        if (target == null) {
            target = new GlyphKey();
        }

        target.code = code;
        target.label = label;
        target.width = width;
        target.height = height;
    }

    public GlyphKey copy() {
        GlyphKey obj = new GlyphKey();
        copyTo(obj);
        return obj;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean equalsFields(GlyphKey otherValue) {
        // label is compared with equalsOrBothNull, so two null labels count as equal.
        return otherValue.code == code
                && ObjectUtils.equalsOrBothNull(otherValue.label, label)
                && otherValue.width == width
                && otherValue.height == height;
    }

    @Override
    public boolean equals(Object otherValue) {
        if (ObjectUtils.isSameReference(null, otherValue)) {
            return false;
        }
        if (ObjectUtils.isSameReference(this, otherValue)) {
            return true;
        }
        if (!(otherValue instanceof GlyphKey)) {
            return false;
        }
        return equalsFields((GlyphKey) otherValue);
    }

    @Override
    public int hashCode() {
        int result = code;
        // A null label adds 0, which matches equalsFields treating two null labels as equal.
        result = 31 * result + (label != null ? label.hashCode() : 0);
        result = 31 * result + width;
        result = 31 * result + height;
        return result;
    }

    public static boolean equal(GlyphKey value1, GlyphKey value2) {
        // value1 must be non-null because equals is called on it.
        return value1.equals(value2);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object target) {
        // The cast means a target that is not a GlyphKey throws ClassCastException.
        copyTo((GlyphKey) target);
    }

}
