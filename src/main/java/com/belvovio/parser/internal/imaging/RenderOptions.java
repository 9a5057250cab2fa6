/*
 * Value holder for three public fields with copy, clone and equality helpers. copy, clone and
 * Clone all return a new instance filled by copyTo. equals compares enabled, index and label, and
 * treats two null labels as equal.
 */
package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.barcode.core.TypeUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.TypedWrapper;

public class RenderOptions extends TypedWrapper {
    public boolean enabled;
    public int index;
    public String label;

    public void copyTo(RenderOptions re) {
        RenderOptions re1 = re;
        if (re1 == null) {
            re1 = new RenderOptions();
        }
        re1.enabled = this.enabled;
        re1.index = this.index;
        // The label is shared by reference; Strings are immutable, so the copies still stay
        // independent.
        re1.label = this.label;
    }

    public RenderOptions copy() {
        RenderOptions re = new RenderOptions();
        copyTo(re);
        return re;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean isSameAs(RenderOptions ro) {
        if (ro.enabled != this.enabled) {
            return false;
        }
        if (ro.index != this.index) {
            return false;
        }
        if (!TypeUtils.equalsOrBothNull(ro.label, this.label)) {
            return false;
        }
        return true;
    }

    @Override
    public boolean equals(Object other) {
        // A null other returns false before any field is read.
        if (TypeUtils.isSameReference(null, other)) {
            return false;
        }
        if (TypeUtils.isSameReference(this, other)) {
            return true;
        }
        if (!(other instanceof RenderOptions)) {
            return false;
        }
        return isSameAs((RenderOptions) other);
    }

    /**
     * Calls equals on left, so left must be non-null; right may be null.
     */
    public static boolean areEqual(RenderOptions left, RenderOptions right) {
        return left.equals(right);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object o) {
        // Throws ClassCastException when o is not a RenderOptions.
        this.copyTo((RenderOptions) o);
    }
}
