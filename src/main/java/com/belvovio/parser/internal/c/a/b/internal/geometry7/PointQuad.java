/*
 * Holds four mutable float corners of a quadrangle, addressable by name or by index 0 to 3 in the
 * order top-left, top-right, bottom-right, bottom-left. Constructors either build new corner
 * objects from integer points or pass their own field-initialised corners to copyTo on the source
 * points. Either way, the fields never end up holding the caller's objects.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry7;

import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.PointF2;

public class PointQuad {
    public PointF2 topLeft = new PointF2();
    public PointF2 topRight = new PointF2();
    public PointF2 bottomRight = new PointF2();
    public PointF2 bottomLeft = new PointF2();

    /**
     * Indices 0 to 3 return the live corner object, so changing it changes this quad. Any other
     * index returns a new (0, 0) point, and changes made to it are lost.
     */
    public final PointF2 getPoint(int index) {
        switch (index) {
            case 0:
                return topLeft;
            case 1:
                return topRight;
            case 2:
                return bottomRight;
            case 3:
                return bottomLeft;
            default:
                return new PointF2(0f, 0f);
        }
    }

    /**
     * Out-of-range indices are ignored. The corner field keeps its identity, because p.copyTo
     * writes into the existing object instead of replacing it.
     */
    public final void copyPoint(int index, PointF2 p) {
        switch (index) {
            case 0:
                p.copyTo(this.topLeft);
                break;
            case 1:
                p.copyTo(this.topRight);
                break;
            case 2:
                p.copyTo(this.bottomRight);
                break;
            case 3:
                p.copyTo(this.bottomLeft);
                break;
            default:
                break;
        }
    }

    public final int getPointCount() {
        return 4;
    }


    public PointQuad() {
    }

    /**
     * Widens the integer corners of a Quadrangle to float. Quadrangle(PointQuad) goes the other
     * way, rounding each coordinate.
     */
    public PointQuad(Quadrangle rt) {
        topLeft = new PointF2(rt.topLeft.getX(), rt.topLeft.getY());
        topRight = new PointF2(rt.topRight.getX(), rt.topRight.getY());
        bottomRight = new PointF2(rt.bottomRight.getX(), rt.bottomRight.getY());
        bottomLeft = new PointF2(rt.bottomLeft.getX(), rt.bottomLeft.getY());
    }

    public PointQuad(PointQuad rt) {
        rt.topLeft.copyTo(this.topLeft);
        rt.topRight.copyTo(this.topRight);
        rt.bottomRight.copyTo(this.bottomRight);
        rt.bottomLeft.copyTo(this.bottomLeft);
    }

    public PointQuad(IntPoint topLeft, IntPoint topRight, IntPoint bottomRight, IntPoint bottomLeft) {
        this.topLeft = new PointF2(topLeft.getX(), topLeft.getY());
        this.topRight = new PointF2(topRight.getX(), topRight.getY());
        this.bottomRight = new PointF2(bottomRight.getX(), bottomRight.getY());
        this.bottomLeft = new PointF2(bottomLeft.getX(), bottomLeft.getY());
    }

    public PointQuad(PointF2 topLeft, PointF2 topRight, PointF2 bottomRight, PointF2 bottomLeft) {

        topLeft.copyTo(this.topLeft);
        topRight.copyTo(this.topRight);
        bottomRight.copyTo(this.bottomRight);
        bottomLeft.copyTo(this.bottomLeft);
    }
}
