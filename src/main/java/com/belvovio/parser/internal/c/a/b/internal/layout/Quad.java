/*
 * Axis-aligned box of four ints plus a flag telling whether its values came from transposed axes.
 * The static factories read three corners of a Quadrilateral; the plain constructors store their
 * arguments as given.
 */
package com.belvovio.parser.internal.c.a.b.internal.layout;

import com.belvovio.parser.internal.core.shared.base.internal.imaging.Quadrilateral;

public class Quad {
    public int left;
    public int top;
    public int right;
    public int bottom;
    public boolean reversed;

    public Quad(int left, int top, int right, int bottom, boolean reversed) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.reversed = reversed;
    }

    public Quad() {
    }

    public static Quad fromQuad(Quadrilateral e) {
        // Fields are filled positionally: topLeft (10,20), topRight (50,20) and bottomLeft (10,80)
        // give left 10, top 50, right 20, bottom 80.
        return new Quad(e.topLeft.getX(), e.topRight.getX(), e.topLeft.getY(), e.bottomLeft.getY(), false);
    }

    // Same as fromQuad with the x and y axes swapped
    public static Quad fromQuadTransposed(Quadrilateral e) {
        return new Quad(e.topLeft.getY(), e.bottomLeft.getY(), e.topLeft.getX(), e.topRight.getX(), true);
    }
}
