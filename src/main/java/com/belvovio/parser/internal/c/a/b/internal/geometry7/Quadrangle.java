/*
 * Stores four mutable integer corners, indexed 0 to 3 as top-left, top-right, bottom-right,
 * bottom-left, with the same index access as PointQuad. It converts from PointQuad by rounding and
 * from AWT points through IntPoint.fromAwtPoint. It reports its axis-aligned bounds through
 * BoundingBox, and it defines value equality corner by corner, with a hash built in the same
 * corner order.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry7;

import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.imaging.recognition.engine.internal.util.TypeUtils;
import java.awt.Point;

/**
 * Four integer corner points of a quadrangle.
 */
public class Quadrangle {

    public IntPoint topLeft = new IntPoint();
    public IntPoint topRight = new IntPoint();
    public IntPoint bottomRight = new IntPoint();
    public IntPoint bottomLeft = new IntPoint();

    /**
     * Out-of-range indices yield a new IntPoint that is not tied to this quadrangle.
     */
    public final IntPoint getPoint(int index) {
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
                return new IntPoint();
        }
    }

    public final void copyPoint(int index, IntPoint p) {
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


    public Quadrangle() {
    }

    public Quadrangle(PointQuad rt) {
        // Adds 0.5 and truncates, so 2.4 becomes 2 and 2.5 becomes 3. For negative coordinates the
        // cast truncates toward zero, so -1.7 becomes -1.
        topLeft = new IntPoint((int) (rt.topLeft.getX() + 0.5f)
                , (int) (rt.topLeft.getY() + 0.5f));
        topRight = new IntPoint((int) (rt.topRight.getX() + 0.5f)
                , (int) (rt.topRight.getY() + 0.5f));
        bottomRight = new IntPoint((int) (rt.bottomRight.getX() + 0.5f)
                , (int) (rt.bottomRight.getY() + 0.5f));
        bottomLeft = new IntPoint((int) (rt.bottomLeft.getX() + 0.5f)
                , (int) (rt.bottomLeft.getY() + 0.5f));
    }

    public Quadrangle(Quadrangle rt) {
        rt.topLeft.copyTo(this.topLeft);
        rt.topRight.copyTo(this.topRight);
        rt.bottomRight.copyTo(this.bottomRight);
        rt.bottomLeft.copyTo(this.bottomLeft);
    }

    public Quadrangle(IntPoint topLeft, IntPoint topRight, IntPoint bottomRight, IntPoint bottomLeft) {
        topLeft.copyTo(this.topLeft);
        topRight.copyTo(this.topRight);
        bottomRight.copyTo(this.bottomRight);
        bottomLeft.copyTo(this.bottomLeft);
    }

    public Quadrangle(Point topLeft, Point topRight, Point bottomRight, Point bottomLeft) {
        this.topLeft = IntPoint.fromAwtPoint(topLeft);
        this.topRight = IntPoint.fromAwtPoint(topRight);
        this.bottomRight = IntPoint.fromAwtPoint(bottomRight);
        this.bottomLeft = IntPoint.fromAwtPoint(bottomLeft);
    }

    final public Rectangle2 getBounds() {

        // Builds a new BoundingBox from these corners on every call and converts it to a
        // Rectangle2. Nothing is cached, so later corner changes show up in the next result.
        BoundingBox bun = new BoundingBox(this);

        return bun.toRectangle();
    }

    @Override
    public boolean equals(Object obj) {
        // A null result from TypeUtils.asType makes the objects unequal. Corners are compared by
        // position, so the same four points listed in another order are not equal.
        Quadrangle r = TypeUtils.asType(obj, Quadrangle.class);
        return (r != null)
                && IntPoint.isEqual(topLeft, r.topLeft)
                && IntPoint.isEqual(topRight, r.topRight)
                && IntPoint.isEqual(bottomRight, r.bottomRight)
                && IntPoint.isEqual(bottomLeft, r.bottomLeft);
    }

    @Override
    public int hashCode() {
        // Multiplies and adds over the four corners in the order equals checks them, and int
        // overflow simply wraps. Because position matters, swapped corners generally hash
        // differently.
        int hc = -1735362238;
        hc = (hc * -1521134295) + topLeft.hashCode();
        hc = (hc * -1521134295) + topRight.hashCode();
        hc = (hc * -1521134295) + bottomRight.hashCode();
        hc = (hc * -1521134295) + bottomLeft.hashCode();
        return hc;
    }
}
