/*
 * Holds three animation settings (an opacity value plus enabled and reversed flags), offers one
 * shared DEFAULT instance, and supports field-by-field copying and value equality. clone, Clone
 * and CloneTo all route through copy and copyTo, so a new field must be added to copyTo,
 * sameValues and hashCode together.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.internal.comparison.HashUtils;
import com.belvovio.parser.internal.drawing5.ms.System.ObjectUtils;

class AnimationOptions extends ObservableBase  {
    /**
     * Shared instance with public fields, so assigning to them changes it for every reader.
     */
    public static final AnimationOptions DEFAULT=new AnimationOptions();
    static{
        AnimationOptions.DEFAULT.opacity=0;
        AnimationOptions.DEFAULT.reversed = false;
        AnimationOptions.DEFAULT.enabled = false;
    }

    public float opacity;
    public boolean enabled;
    public boolean reversed;


    public void copyTo(AnimationOptions target) {
        target.opacity = this.opacity;
        target.enabled = this.enabled;
        target.reversed = this.reversed;
    }

    public AnimationOptions copy() {
        AnimationOptions target = new AnimationOptions();
        this.copyTo(target);
        return target;
    }

    @Override public Object clone() {
        return this.copy();
    }

    private boolean sameValues(final AnimationOptions other) {
        return other.opacity == this.opacity && other.enabled == this.enabled && other.reversed == this.reversed;
    }

    @Override public int hashCode() {
        return HashUtils.combine(this.opacity, this.enabled, this.reversed);
    }

    @Override public boolean equals(Object other) {
        // A null argument is rejected first, then identity short-circuits before the field
        // comparison.
        if (ObjectUtils.isSameReference(null, other)) {
            return false;
        }
        if (ObjectUtils.isSameReference(this, other)) {
            return true;
        }
        if (!(other instanceof AnimationOptions)) {
            return false;
        }
        return this.sameValues((AnimationOptions) other);
    }

    @Override public Object Clone() {
        return this.copy();
    }

    /**
     * Any target that is not an AnimationOptions makes the cast throw ClassCastException.
     */
    @Override public void CloneTo(Object target) {
        this.copyTo((AnimationOptions) target);
    }
}
