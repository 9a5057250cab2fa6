/*
 * Mutable width and height pair stored as floats behind the double-based Dimension2D interface.
 * setSize narrows the doubles it receives, and equality compares the two floats exactly.
 */
package com.belvovio.parser.internal.c.a.s.internal.points;

import java.awt.geom.Dimension2D;
import java.io.Serializable;

public class SizeF extends Dimension2D implements Serializable {
    public float width;
    public float height;

    public SizeF() {
        this(0, 0);
    }

    public SizeF(float w, float h) {
        this.width = w;
        this.height = h;
    }

    @Override
    public double getWidth() {
        return width;
    }

    @Override
    public double getHeight() {
        return height;
    }

    /**
     * Values beyond float range become infinity, and precision beyond float is dropped.
     */
    @Override
    public void setSize(double width, double height) {
        this.width = (float)width;
        this.height = (float)height;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj instanceof SizeF) {
            final SizeF other = (SizeF) obj;
            // Float == makes a NaN size unequal to itself and treats 0.0 and -0.0 as equal.
            return this.width == other.width && this.height == other.height;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Multiplies the height's bit pattern by 31 before the XOR with the width's bits, since *
        // binds tighter than ^. The 64-bit result is then folded into an int by XORing its two
        // halves.
        final long bits = Double.doubleToLongBits(getWidth()) ^ Double.doubleToLongBits(getHeight()) * 31;
        return (int) bits ^ (int) (bits >> 32);
    }

    @Override
    public java.lang.String toString() {
        return getClass().getName() + "[width=" + width + ",height=" + height + "]";
    }

}
