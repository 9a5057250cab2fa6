/*
 * Stores a point as two signed 16-bit coordinates, compares and hashes it by those two values, and
 * converts it to a PointF2 for drawing code. Its encoded size is always four bytes.
 */
package com.belvovio.parser.internal.graphics3;

import com.belvovio.parser.internal.vendor.bundle.runtime.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.vendor.bundle.runtime.ms.System.ObjectUtils;
import com.belvovio.parser.internal.vendor.bundle.runtime.ms.System.ShortHexFormatter;
import com.belvovio.parser.internal.vendor.bundle.runtime.ms.System.StringHelper;

public final class Point16 extends PathHolder {
    private short x;
    private short y;

    public final short getX() {
        return this.x;
    }

    public final void setX(short value) {
        this.x = value;
    }

    public final short getY() {
        return this.y;
    }

    public final void setY(short value) {
        this.y = value;
    }

    @Override
    public String toString() {
        return StringHelper.format("X: {0}, Y: {1}", this.x, this.y);
    }

    private boolean equalsFields(Point16 value) {
        // A plain value comparison of both coordinates; because the class is final, the instanceof
        // check in equals acts as an exact-type check.
        return this.x == value.x && this.y == value.y;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj)) {
            return false;
        }
        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }

        if (ObjectCasts.isInstanceOf(obj, Point16.class)) {
            return this.equalsFields((Point16) obj);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Multiplies the hash of x by 397 and XORs in the hash of y, so x and y are not weighted
        // the same way.
        return ((int) ShortHexFormatter.hashShort((short) this.x) * 397)
                ^ (int) ShortHexFormatter.hashShort((short) this.y);
    }

    @Override
    public PointF2 toPoint() {
        // The short coordinates are widened with their sign kept; for example, x = -3 stays -3.
        return new PointF2(this.x, this.y);
    }

    @Override
    public int getSize() {
        // Two 16-bit coordinates at 2 bytes each.
        return 4;
    }

}
