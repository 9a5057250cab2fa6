/*
 * Mutable integer x/y pair with value semantics. copy, clone and Clone each build a fresh instance
 * through copyTo, and equals compares the two coordinates rather than identity.
 */
package com.belvovio.parser.internal.bitmap;

import com.belvovio.parser.internal.c.a.e.internal.util.ObjectHelper;
import com.belvovio.parser.internal.ported.dotnet.runtime.system.Struct;

public class IntPoint extends Struct {
    private int xCoord = 0;
    private int yCoord = 0;

    public IntPoint() {
    }

    public IntPoint(int x, int y) {
        this.xCoord = x;
        this.yCoord = y;
    }

    /**
     * Overwrites the target's coordinates, so the target must be non-null.
     */
    public void copyTo(IntPoint value) {
        value.xCoord = this.xCoord;
        value.yCoord = this.yCoord;
    }

    public IntPoint copy() {
        IntPoint value = new IntPoint();
        this.copyTo(value);
        return value;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    private boolean equalsValue(IntPoint obj) {
        return obj.xCoord == this.xCoord && obj.yCoord == this.yCoord;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof IntPoint)) {
            return false;
        }
        return this.equalsValue((IntPoint) obj);
    }

    @Override
    public int hashCode() {
        // Combines the coordinates as 31*x + y in wrapping int arithmetic. For example, (1, 2)
        // gives 33, and so does (0, 33), so distinct points can collide.
        int hashcode = 31 * this.xCoord;
        hashcode += this.yCoord;
        return hashcode;
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object value) {
        // The cast throws ClassCastException when value is not an IntPoint.
        this.copyTo((IntPoint) value);
    }
}
