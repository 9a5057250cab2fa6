package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.comparison.HashUtils;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;

/**
 * Represents vector metrics in three dimensions.
 */
class BoxMetrics extends ObservableBase {

    /**
     * Vector x-coordinate.
     */
    public float x;

    /**
     * Vector y-coordinate.
     */
    public float y;

    /**
     * Vector z-coordinate.
     */
    public float z;

    /**
     * The fields are public and mutable, and hashCode depends on them. Changing an instance that
     * is used as a hash key loses it.
     */
    public BoxMetrics() {
    }

    /**
     * Copies the state of the current object to the destination object.
     * 
     * @param destObject The destination object.
     */
    public void copyTo(BoxMetrics destObject) {
        destObject.x = this.x;
        destObject.y = this.y;
        destObject.z = this.z;
    }

    /**
     * Creates a new instance of the current object.
     *
     * @return Returns the copy of the current object.
     */

    public BoxMetrics copy() {
        BoxMetrics result = new BoxMetrics();
        this.copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    /**
     * Returns the hash code for the current object.
     * 
     * @return Returns the hash code for the current object.
     */
    @Override
    public int hashCode() {
        return HashUtils.hashOf(this.x, this.y, this.z);
    }

    private boolean isEqualTo(BoxMetrics obj) {
        // This is exact float comparison. NaN is never equal to itself, so a copy of a NaN vector
        // is unequal to it. 0.0f and -0.0f compare equal.
        return obj.x == this.x && obj.y == this.y && obj.z == this.z;
    }

    @Override
    public boolean equals(Object objParam) {
        if (ObjectUtils.isSameReference(null, objParam)) {
            return false;
        }
        if (ObjectUtils.isSameReference(this, objParam)) {
            return true;
        }
        // instanceof also accepts subclasses.
        if (!(objParam instanceof BoxMetrics)) {
            return false;
        }
        return isEqualTo((BoxMetrics) objParam);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object destObjectParam) {
        // The destination must be a BoxMetrics. Anything else throws ClassCastException.
        copyTo((BoxMetrics) destObjectParam);
    }
}
