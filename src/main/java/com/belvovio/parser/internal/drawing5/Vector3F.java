package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.internal.comparison.HashUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;

/**
 * A mutable three-float value. Equality and hash are by component value, so instances must not
 * change while they sit in a hash-based collection.
 */
class Vector3F extends ObservableBase {

    // region Fields

    public float x;
    public float y;
    public float z;

    // endregion

    // region Constructor

    public Vector3F() {

    }

    // endregion

    // region Methods

    /**
     * Copies current instance into the provided object.
     *
     * @param obj Instance of the cloned objects.
     */
    public void copyInto(Vector3F obj) {
        // Components are primitives, so this copy fully detaches the target from this instance.
        obj.x = this.x;
        obj.y = this.y;
        obj.z = this.z;
    }

    /**
     * Creates a deep clone of this instance.
     *
     * @return Cloned instance.
     */
    public Vector3F duplicate() {
        Vector3F cloned = new Vector3F();
        this.copyInto(cloned);

        return cloned;
    }

    // endregion

    // region Overrides

    /**
     * Creates a deep clone of this instance.
     *
     * @return Cloned instance.
     */
    @Override
    public Object clone() {
        return duplicate();
    }

    /**
     * Compares this instance by value with other one.
     *
     * @param value Other instance.
     * @return True, if instances have equal content.
     */
    private boolean valuesEqual(Vector3F value) {
        // Plain float ==, so NaN never equals itself, and 0.0f equals -0.0f.
        return value.x == this.x && value.y == this.y && value.z == this.z;
    }

    /**
     * Returns hash code for this instance.
     *
     * @return HashCode value.
     */
    @Override
    public int hashCode() {
        return HashUtils.combine(x, y, z);
    }

    /**
     * Compares this instance with provided object.
     *
     * @param obj Other object.
     * @return True, if instances have equal content.
     */
    @Override
    public boolean equals(Object obj) {
        // Null gives false before the type test, which means valuesEqual never sees null.
        if (ObjectUtils.isSameReference(null, obj)) {
            return false;
        }

        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }

        if (!(obj instanceof Vector3F)) {
            return false;
        }

        return valuesEqual((Vector3F) obj);
    }

    // endregion

    // region ObservableBase

    @Override
    public Object Clone() {
        return duplicate();
    }

    @Override
    public void CloneTo(Object src) {
        // The argument must be a Vector3F, or the cast throws ClassCastException. It is the target
        // of the copy, not its source.
        this.copyInto((Vector3F) src);
    }

    // endregion
}
