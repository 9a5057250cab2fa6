/*
 * Lays out a square of side d = 1.5 × size centred on a line's end point, and finds where a path
 * meets its back edge. leftCorner and leftBase sit on opposite sides of the line, half of d back
 * toward the start. rightCorner and rightBase sit the same way, half of d past the end. Subclasses
 * read these points and fill leftHit and rightHit.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.lineendings;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.Context;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.Segment;

import java.util.Iterator;

public abstract class TeeEnding extends LineEnding {
    protected PointF3 leftBase;
    protected PointF3 leftCorner;
    protected PointF3 rightBase;
    protected PointF3 rightCorner;
    protected EndingHit leftHit;
    protected EndingHit rightHit;

    protected TeeEnding(float scale, Context context, PointF3 p1, PointF3 p2, PointF3 start, PointF3 end) {
        super(scale, context, p1, p2, start, end);
    }

    protected void layout(PointF3 start, PointF3 end) {
        float d = 1.5f * size;
        // calculate the offset from the end of the original line to the offset line
        float dy = Math.abs(start.getY() - end.getY());
        float dx = Math.abs(start.getX() - end.getX());
        // l must be nonzero, so start and end must differ; fx and fy are unsigned, and the sign
        // for each axis is restored below.
        float l = (float)Math.sqrt(dx*dx + dy*dy);

        float fy = dy / l;
        float fx = dx / l;

        float dMultipliedFy = (d / 2.0f) * fy;
        float dMultipliedFx = (d / 2.0f) * fx;

        float pointX = end.getX();
        float pointY = end.getY();

        //offset points
        float pointX1 = start.getX() < end.getX() ? pointX - dMultipliedFx : pointX + dMultipliedFx;
        float pointY1 = start.getY() < end.getY() ? pointY - dMultipliedFy : pointY + dMultipliedFy;

        float pointX2 = start.getX() < end.getX() ? pointX + dMultipliedFx : pointX - dMultipliedFx;
        float pointY2 = start.getY() < end.getY() ? pointY + dMultipliedFy : pointY - dMultipliedFy;

        PointF3 p = new PointF3(pointX - pointX1, pointY - pointY1);
        // A horizontal p takes the (0,1) branch so nothing divides by p.y; otherwise (1, -p.x/p.y)
        // is perpendicular to p. In the example p is (0.9,1.2), and n scaled to 1.5 is (1.2,-0.9).
        PointF3 n = p.getY() == 0 ? new PointF3(-p.getY()/p.getX(), 1) : new PointF3(1, -p.getX()/p.getY());
        n = scaleToLength(n, d / 2.0f);

        float arrowMultiplied_N_m2 = Math.abs(n.getX());
        float arrowMultiplied_N_m3 = Math.abs(n.getY());

        // The quadrant of p sets the side each point falls on; the example gives leftCorner
        // (0.9,3.7), leftBase (3.3,1.9), rightCorner (2.7,6.1) and rightBase (5.1,4.3).
        if (p.getX() > 0) {
            if (p.getY() > 0) {
                leftCorner = new PointF3(pointX1 - arrowMultiplied_N_m2, pointY1 + arrowMultiplied_N_m3);
                rightCorner = new PointF3(pointX2 - arrowMultiplied_N_m2, pointY2 + arrowMultiplied_N_m3);
                leftBase = new PointF3(pointX1 + arrowMultiplied_N_m2, pointY1 - arrowMultiplied_N_m3);
                rightBase = new PointF3(pointX2 + arrowMultiplied_N_m2, pointY2 - arrowMultiplied_N_m3);
            }
            else {
                leftCorner = new PointF3(pointX1 + arrowMultiplied_N_m2, pointY1 + arrowMultiplied_N_m3);
                rightCorner = new PointF3(pointX2 + arrowMultiplied_N_m2, pointY2 + arrowMultiplied_N_m3);
                leftBase = new PointF3(pointX1 - arrowMultiplied_N_m2, pointY1 - arrowMultiplied_N_m3);
                rightBase = new PointF3(pointX2 - arrowMultiplied_N_m2, pointY2 - arrowMultiplied_N_m3);
            }
        }
        else {
            if (p.getY() > 0) {
                leftCorner = new PointF3(pointX1 - arrowMultiplied_N_m2, pointY1 - arrowMultiplied_N_m3);
                rightCorner = new PointF3(pointX2 - arrowMultiplied_N_m2, pointY2 - arrowMultiplied_N_m3);
                leftBase = new PointF3(pointX1 + arrowMultiplied_N_m2, pointY1 + arrowMultiplied_N_m3);
                rightBase = new PointF3(pointX2 + arrowMultiplied_N_m2, pointY2 + arrowMultiplied_N_m3);
            }
            else {
                leftCorner = new PointF3(pointX1 + arrowMultiplied_N_m2, pointY1 - arrowMultiplied_N_m3);
                rightCorner = new PointF3(pointX2 + arrowMultiplied_N_m2, pointY2 - arrowMultiplied_N_m3);
                leftBase = new PointF3(pointX1 - arrowMultiplied_N_m2, pointY1 + arrowMultiplied_N_m3);
                rightBase = new PointF3(pointX2 - arrowMultiplied_N_m2, pointY2 + arrowMultiplied_N_m3);
            }
        }
    }

    /**
     * Hands the back pair, leftCorner then leftBase, to the inherited three-argument findHit.
     */
    protected EndingHit findHit(Iterator<Segment> pathSegments) {
        return findHit(leftCorner, leftBase, pathSegments);
    }
}
