/*
 * Record holding two ints, x and y, on top of RecordBase. equals requires the same runtime type
 * and then matches the base fields, x and y; hashCode mixes the same three parts.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.core.engine.imaging.ms.System.ObjectUtils;

public class DirectionEnum extends RecordBase {
    private int x;
    private int y;

    public DirectionEnum(HandleBase handle) {
        super(handle);
    }

    public final int getX() {
        return x;
    }

    public final void setX(int value) {
        x = value;
    }

    public final int getY() {
        return y;
    }

    public final void setY(int value) {
        y = value;
    }

    protected final boolean equalsFields(DirectionEnum other) {
        return super.equalsFields(other) && x == other.x && y == other.y;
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

        return this.equalsFields((com.belvovio.parser.internal.metafile.records3.DirectionEnum) obj);
    }

    @Override
    public int hashCode() {
        int hashCode = super.hashCode();
        // Order matters: with a base hash of 0, x = 1 and y = 2 give (1 * 397) ^ 2 = 399, while x
        // = 2 and y = 1 give 794 ^ 1 = 795.
        hashCode = (hashCode * 397) ^ x;
        return (hashCode * 397) ^ y;
    }
}
