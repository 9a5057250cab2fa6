/*
 * Handle type that adds one long value to HandleBase and extends the base's string form, equality
 * and hash with it.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.core.engine.imaging.ms.System.ObjectUtils;
import com.belvovio.parser.internal.core.engine.imaging.ms.System.StringHelper;

public class ObjectHandle extends HandleBase {
    /**
     * Starts at 0 until setValue is called; the constructor only hands the given handle to
     * HandleBase and does not touch it.
     */
    private long value;

    /**
     * Instantiates a new one.
     *
     * @param handle the handle passed to the base class.
     */
    public ObjectHandle(HandleBase handle) {
        super(handle);
    }

    /**
     * Gets value.
     *
     * @return Value.
     */
    public final long getValue() {
        return value;
    }

    /**
     * Sets the value.
     *
     * @param value the new value.
     */
    public final void setValue(long value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Builds on super.toString(), so the base text comes first, then ", ObjectHandle: " and
        // the value, boxed with Long.valueOf because the arguments go in an Object array.
        return StringHelper.format("{0}, ObjectHandle: {1}", new Object[]{super.toString(), Long.valueOf(getValue())});
    }

    protected final boolean equalsFields(ObjectHandle other) {
        return super.equalsFields(other) && value == other.value;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj)) {
            return false;
        }
        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }

        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this)) {
            return false;
        }

        return this.equalsFields((com.belvovio.parser.internal.metafile.records3.ObjectHandle) obj);
    }

    @Override
    public int hashCode() {
        int hashCode = super.hashCode();
        // Only the low 32 bits of value reach the hash.
        return (hashCode * 397) ^ (int) value;
    }
}
