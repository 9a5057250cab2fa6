/*
 * Holds one point in both float and integer form, deriving whichever form the constructor was not
 * given.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry7;

import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.PointF2;

public class DecoderThree {
    public DecoderThree(PointF2 pointF2) {
        pointF = pointF2;
        // Adds 0.5 then truncates, so 2.6 becomes 3, but -0.6 becomes (int) -0.1 = 0.
        intPoint = new IntPoint((int) (pointF2.getX() + 0.5), (int) (pointF2.getY() + 0.5));
    }

    public DecoderThree(IntPoint point) {
        pointF = new PointF2(point.getX(), point.getY());
        intPoint = point;
    }

    protected PointF2 pointF = new PointF2();
    protected IntPoint intPoint = new IntPoint();

    public IntPoint getIntPoint() {
        return intPoint;
    }

    public PointF2 getPointF() {
        return pointF;
    }
}
