/*
 * Pairs a boolean with a name in public fields and gives them value semantics. copy, clone and
 * Clone build a new instance and fill it through copyFieldsTo, which CloneTo also uses. equals
 * compares both fields, with two null names counting as equal.
 */
package com.belvovio.parser.internal.cache.lookup.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core;

import com.belvovio.parser.internal.c.a.b.internal.util.TypedWrapper;

public class NamedFlag extends TypedWrapper {
    public boolean enabled;

    public String name;

    public void copyFieldsTo(NamedFlag to) {
        to.enabled = enabled;
        to.name = name;
    }

    public NamedFlag copy() {
        NamedFlag clone = new NamedFlag();
        copyFieldsTo(clone);
        return clone;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean equalsFields(NamedFlag other) {
        return other.enabled == enabled
                && com.belvovio.parser.internal.barcode.core.TypeUtils.equalsOrBothNull(other.name, name);
    }

    @Override
    public boolean equals(Object obj) {
        assert obj != null;
        if (com.belvovio.parser.internal.barcode.core.TypeUtils.isSameReference(null, obj)) {
            return false;
        }
        if (com.belvovio.parser.internal.barcode.core.TypeUtils.isSameReference(this, obj)) {
            return true;
        }
        if (!(obj instanceof NamedFlag)) {
            return false;
        }
        return equalsFields((NamedFlag) obj);
    }

    /**
     * Delegates to left.equals, so left must not be null.
     */
    public static boolean equal(NamedFlag left, NamedFlag right) {
        return left.equals(right);
    }

    @Override
    public int hashCode() {
        // Both fields feed in, consistent with equals; enabled with a null name gives 31, disabled
        // with a null name gives 0.
        return 31 * (enabled ? 1 : 0)
                + (name != null ? name.hashCode() : 0);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object lObject) {
        // The target must be a NamedFlag, or the cast throws ClassCastException.
        copyFieldsTo((NamedFlag) lObject);
    }
}
