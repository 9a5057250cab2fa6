/*
 * Square cap painter centered on a segment end: begin places two corners a half width back from
 * the end and two a half width past it, each pair pushed apart along the segment's normal, and
 * render outlines them. The open flag picks the end and start points as the direction; otherwise
 * it uses the control points and swaps the top and bottom corners. end does nothing, and begin
 * must run before render.
 */
package com.belvovio.parser.internal.geometry.internal.caps;

import com.belvovio.parser.internal.c.a.b.internal.graphics.path.PathBuilder;
import com.belvovio.parser.internal.text.sst.PointF2;

public class OffsetShape extends BaseCap {
    /**
     * Selects the direction points in begin and the drawing order in render, which starts from
     * bottom-left when true and from top-left when false.
     */
    private boolean open;
    /**
     * Left corners sit at the back point and right corners at the point past the end; top and
     * bottom lie on opposite sides of the segment.
     */
    protected PointF2 topLeft;
    protected PointF2 topRight;
    protected PointF2 bottomLeft;
    protected PointF2 bottomRight;

    public OffsetShape(boolean open, float width, PathBuilder path, PointF2 startPoint, PointF2 endPoint, PointF2 startControl, PointF2 endControl) {
        super(width, path, startPoint, endPoint, startControl, endControl);
        this.open = open;
    }

    public void begin() {
        if (open) {
            computeOffsets(endPoint, startPoint);
        }
        else {
            computeOffsets(endControl, startControl);
            swapPoints(topLeft, bottomLeft);
            swapPoints(topRight, bottomRight);
        }
    }

    public void end() {
    }

    public void render() {
        if (open) {
            path.moveTo(bottomLeft.getX(), bottomLeft.getY());
            path.lineTo(bottomRight.getX(), bottomRight.getY());
            path.lineTo(topRight.getX(), topRight.getY());
            path.lineTo(topLeft.getX(), topLeft.getY());
        }
        else {
            path.moveTo(topLeft.getX(), topLeft.getY());
            path.lineTo(topRight.getX(), topRight.getY());
            path.lineTo(bottomRight.getX(), bottomRight.getY());
            path.lineTo(bottomLeft.getX(), bottomLeft.getY());
        }
    }

    protected void computeOffsets(PointF2 from, PointF2 to) {
        // From (0,0) to (4,3) with width 2: halfWidth is 1, h is 5, c is 0.6 and d is 0.8, so the
        // back point is (3.2, 2.4) and the point past the end is (4.8, 3.6).
        float halfWidth = strokeWidth / 2;
        float a = Math.abs(from.getY() - to.getY());
        float b = Math.abs(from.getX() - to.getX());
        float h = (float) Math.sqrt((a * a) + (b * b));
        float sinA = a / h;
        float cosA = b / h;
        float c = halfWidth * sinA;
        float d = halfWidth * cosA;

        float toX = to.getX();
        float toY = to.getY();
        float fromX = from.getX() < to.getX() ? toX - d : toX + d;
        float fromY = from.getY() < to.getY() ? toY - c : toY + c;
        float altX = from.getX() < to.getX() ? toX + d : toX - d;
        float altY = from.getY() < to.getY() ? toY + c : toY - c;

        // vec points along the segment direction, (0.8, 0.6) in the example, and the normal is
        // perpendicular to it; a zero vec divides zero by zero.
        PointF2 vec = new PointF2(toX - fromX, toY - fromY);
        PointF2 normal = vec.getY() == 0
            ? new PointF2(-vec.getY() / vec.getX(), 1)
            : new PointF2(1, -vec.getX() / vec.getY());
        normal = normalize(normal, halfWidth);

        // Only magnitudes are kept; the quadrant of vec then picks the signs, so each top corner
        // and its bottom partner sit on opposite sides.
        float normalB = Math.abs(normal.getX());
        float normalC = Math.abs(normal.getY());

        if (vec.getX() > 0) {
            if (vec.getY() > 0) {
                topLeft = new PointF2(fromX - normalB, fromY + normalC);
                topRight = new PointF2(altX - normalB, altY + normalC);
                bottomLeft = new PointF2(fromX + normalB, fromY - normalC);
                bottomRight = new PointF2(altX + normalB, altY - normalC);
            }
            else {
                topLeft = new PointF2(fromX + normalB, fromY + normalC);
                topRight = new PointF2(altX + normalB, altY + normalC);
                bottomLeft = new PointF2(fromX - normalB, fromY - normalC);
                bottomRight = new PointF2(altX - normalB, altY - normalC);
            }
        }
        else {
            if (vec.getY() > 0) {
                topLeft = new PointF2(fromX - normalB, fromY - normalC);
                topRight = new PointF2(altX - normalB, altY - normalC);
                bottomLeft = new PointF2(fromX + normalB, fromY + normalC);
                bottomRight = new PointF2(altX + normalB, altY + normalC);
            }
            else {
                topLeft = new PointF2(fromX + normalB, fromY - normalC);
                topRight = new PointF2(altX + normalB, altY - normalC);
                bottomLeft = new PointF2(fromX - normalB, fromY + normalC);
                bottomRight = new PointF2(altX - normalB, altY + normalC);
            }
        }
    }
}
