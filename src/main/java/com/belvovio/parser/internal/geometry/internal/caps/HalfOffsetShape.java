/*
 * Pointed cap painter: begin finds a tip half the stroke width past a segment end along its
 * direction and two side points around that end, and render draws side, tip, side as open lines.
 * begin must run before render, since the points are only set there; end does nothing.
 */
package com.belvovio.parser.internal.geometry.internal.caps;

import com.belvovio.parser.internal.c.a.b.internal.graphics.path.PathBuilder;
import com.belvovio.parser.internal.text.sst.PointF2;

public class HalfOffsetShape extends BaseCap {
    /**
     * When true, the direction comes from the end and start points; otherwise it comes from the
     * control points and the side points are swapped.
     */
    private boolean open;
    private PointF2 baseStart;
    private PointF2 sideA;
    private PointF2 sideB;

    protected HalfOffsetShape(boolean open, float width, PathBuilder path, PointF2 startPoint, PointF2 endPoint, PointF2 startControl, PointF2 endControl) {
        super(width, path, startPoint, endPoint, startControl, endControl);
        this.open = open;
    }

    public void begin() {
        if (open) {
            computeOffsetsSingle(endPoint, startPoint);
        }
        else {
            computeOffsetsSingle(endControl, startControl);
            swapPoints(sideA, sideB);
        }
    }

    public void end() {
    }

    public void render() {
        if (open) {
            path.moveTo(sideB.getX(), sideB.getY());
            path.lineTo(baseStart.getX(), baseStart.getY());
            path.lineTo(sideA.getX(), sideA.getY());
        }
        else {
            path.moveTo(sideA.getX(), sideA.getY());
            path.lineTo(baseStart.getX(), baseStart.getY());
            path.lineTo(sideB.getX(), sideB.getY());
        }
    }

    private void computeOffsetsSingle(PointF2 from, PointF2 to) {
        // From (0,0) to (4,3) with width 2: halfWidth is 1, h is 5, c is 0.6 and d is 0.8.
        float halfWidth = strokeWidth / 2;
        float a = Math.abs(from.getY() - to.getY());
        float b = Math.abs(from.getX() - to.getX());
        float h = (float) Math.sqrt((a * a) + (b * b));
        float sinA = a / h;
        float cosA = b / h;
        float c = halfWidth * sinA;
        float d = halfWidth * cosA;

        // fromX and fromY step past to, away from from, giving (4.8, 3.6) in the example; toX and
        // toY step back by the same amount to (4, 3).
        float fromX = from.getX() < to.getX() ? to.getX() + d : to.getX() - d;
        float fromY = from.getY() < to.getY() ? to.getY() + c : to.getY() - c;
        float toX = from.getX() < to.getX() ? fromX - d : fromX + d;
        float toY = from.getY() < to.getY() ? fromY - c : fromY + c;

        // vec points from the end toward the tip, (0.8, 0.6) in the example.
        PointF2 vec = new PointF2(fromX - toX, fromY - toY);
        // A horizontal vec gets the normal (0, 1); otherwise the normal is (1, -x/y), which is
        // perpendicular to vec. A zero vec divides zero by zero.
        PointF2 normal = vec.getY() == 0
            ? new PointF2(-vec.getY() / vec.getX(), 1)
            : new PointF2(1, -vec.getX() / vec.getY());
        normal = normalize(normal, strokeWidth / 2);

        float normalB = Math.abs(normal.getX());
        float normalC = Math.abs(normal.getY());

        if (vec.getX() > 0) {
            if (vec.getY() > 0) {
                sideA = new PointF2(toX - normalB, toY + normalC);
                sideB = new PointF2(toX + normalB, toY - normalC);
            }
            else {
                sideA = new PointF2(toX + normalB, toY + normalC);
                sideB = new PointF2(toX - normalB, toY - normalC);
            }
        }
        else {
            if (vec.getY() > 0) {
                sideA = new PointF2(toX - normalB, toY - normalC);
                sideB = new PointF2(toX + normalB, toY + normalC);
            }
            else {
                sideA = new PointF2(toX + normalB, toY - normalC);
                sideB = new PointF2(toX - normalB, toY + normalC);
            }
        }

        // The tip is the point past the end; the quadrant branches above put the two sides on
        // opposite sides of the end point.
        baseStart = new PointF2(fromX, fromY);
    }
}
