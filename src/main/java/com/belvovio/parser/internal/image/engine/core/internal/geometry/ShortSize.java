/*
 * Mutable width and height pair held as shorts, with conversions to IntPoint and PointF2 and
 * several copy methods. Equality and hashCode both use only width and height, so equal sizes hash
 * alike.
 */
package com.belvovio.parser.internal.image.engine.core.internal.geometry;

import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.barcode.core.TypeUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.TypedWrapper;

public class ShortSize extends TypedWrapper {
    public short width;
    public short height;

    public ShortSize() {
    }

    public ShortSize(short width, short height) {
        this();

        this.width = width;
        this.height = height;
    }

    /**
     * Narrows each int to short, so 70000 becomes 4464 and 40000 becomes -25536.
     */
    public static ShortSize create(int width, int height) {
        return new ShortSize((short) width, (short) height);
    }

    public static ShortSize fromPoint(IntPoint d) {
        return new ShortSize((short) d.getX(), (short) d.getY());
    }

    public IntPoint toPoint() {
        return new IntPoint(width, height);
    }

    public PointF2 toSizeF() {
        return new PointF2(width, height);
    }

    /**
     * Writes into the given object instead of allocating; CloneTo relies on this after casting its
     * argument to ShortSize.
     */
    public void copyTo(ShortSize obj) {
        obj.width = width;
        obj.height = height;
    }

    public ShortSize copy() {
        return new ShortSize(width, height);
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean sameAs(ShortSize v) {
        return v.width == width && v.height == height;
    }

    @Override
    public boolean equals(Object obj) {
        if (TypeUtils.isSameReference(null, obj)) return false;
        if (TypeUtils.isSameReference(this, obj)) return true;

        if (!(obj instanceof ShortSize)) return false;

        return sameAs((ShortSize) obj);
    }

    @Override
    public int hashCode() {
        // For width 3 and height 4 this gives 31*3+4 = 97; the sum is computed in int, and even
        // 31*32767+32767 fits, so it does not overflow.
        return 31 * width + height;
    }

    public int xorValue() {
        // The shorts are promoted to int with sign extension before the XOR, so width 3 and height
        // 4 give 7.
        return width ^ height;
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object obj) {
        copyTo((ShortSize) obj);
    }
}
