/*
 * Computes an arrowhead at the end of a segment and stores it in fields that subclasses read.
 * layout puts tip unitSize back from the end toward the start and corner unitSize past the end,
 * both on the line. It also puts leftPoint and rightPoint on either side of the end point along
 * the line's normal. Subclass build methods then fill leftHit and rightHit through findHit.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.lineendings;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.Context;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.Segment;

import java.util.Iterator;

public abstract class ArrowHead extends LineEnding {
    protected PointF3 tip;
    protected PointF3 leftPoint;
    protected PointF3 rightPoint;
    protected PointF3 corner;
    protected EndingHit leftHit;
    protected EndingHit rightHit;

    protected ArrowHead(float scale, Context context, PointF3 p1, PointF3 p2, PointF3 start, PointF3 end) {
        super(scale, context, p1, p2, start, end);
    }

    protected void layout(PointF3 start, PointF3 end) {
        // A size of 1 or less is multiplied by sqrt(4.5), so size 1 gives a unitSize of about
        // 2.12; a larger size is used as it is.
        float arrowSize = size <= 1 ? (float)Math.sqrt(4.5) : 1;
        float unitSize = arrowSize * size;

        float dy = Math.abs(start.getY() - end.getY());
        float dx = Math.abs(start.getX() - end.getX());
        // l is the segment length and a divisor, so start and end must differ; fx and fy are
        // unsigned, and the sign for each axis is restored below by comparing start with end.
        float l = (float)Math.sqrt(dx*dx + dy*dy);

        float fy = dy / l;
        float fx = dx / l;

        float arrowSizeMultiplied_Fy = unitSize * fy;
        float arrowSizeMultiplied_Fx = unitSize * fx;

        float pointX = end.getX();
        float pointY = end.getY();

        // Example: start (0,0), end (3,4), size 2 gives unitSize 2, fx 0.6 and fy 0.8, so tip is
        // (1.8,2.4) and corner is (4.2,5.6).
        float pointX1 = start.getX() < end.getX() ? pointX - arrowSizeMultiplied_Fx : pointX + arrowSizeMultiplied_Fx;
        float pointY1 = start.getY() < end.getY() ? pointY - arrowSizeMultiplied_Fy : pointY + arrowSizeMultiplied_Fy;

        float pointX2 = start.getX() < end.getX() ? pointX + arrowSizeMultiplied_Fx : pointX - arrowSizeMultiplied_Fx;
        float pointY2 = start.getY() < end.getY() ? pointY + arrowSizeMultiplied_Fy : pointY - arrowSizeMultiplied_Fy;

        // normal to the line direction, scaled to the arrow size
        PointF3 p = new PointF3(pointX - pointX1, pointY - pointY1);
        // A horizontal p takes the (0,1) branch so nothing divides by p.y; otherwise (1, -p.x/p.y)
        // has a zero dot product with p. In the example p is (1.2,1.6), n is (1,-0.75), and n
        // scaled to length 2 is (1.6,-1.2).
        PointF3 n = p.getY() == 0 ? new PointF3(-p.getY()/p.getX(), 1) : new PointF3(1, -p.getX()/p.getY());
        n = scaleToLength(n, unitSize);

        float arrowMultiplied_N_m2 = Math.abs(n.getX());
        float arrowMultiplied_N_m3 = Math.abs(n.getY());

        // The quadrant of p picks the signs that put the two side points on opposite sides of the
        // line; the example gives leftPoint (1.4,5.2) and rightPoint (4.6,2.8).
        if (p.getX() > 0) {
            if (p.getY() > 0) {
                leftPoint = new PointF3(pointX - arrowMultiplied_N_m2, pointY + arrowMultiplied_N_m3);
                rightPoint = new PointF3(pointX + arrowMultiplied_N_m2, pointY - arrowMultiplied_N_m3);
            }
            else {
                leftPoint = new PointF3(pointX + arrowMultiplied_N_m2, pointY + arrowMultiplied_N_m3);
                rightPoint = new PointF3(pointX - arrowMultiplied_N_m2, pointY - arrowMultiplied_N_m3);
            }
        }
        else {
            if (p.getY() > 0) {
                leftPoint = new PointF3(pointX - arrowMultiplied_N_m2, pointY - arrowMultiplied_N_m3);
                rightPoint = new PointF3(pointX + arrowMultiplied_N_m2, pointY + arrowMultiplied_N_m3);
            }
            else {
                leftPoint = new PointF3(pointX + arrowMultiplied_N_m2, pointY - arrowMultiplied_N_m3);
                rightPoint = new PointF3(pointX - arrowMultiplied_N_m2, pointY + arrowMultiplied_N_m3);
            }
        }

        corner = new PointF3(pointX2, pointY2);
        tip = new PointF3(pointX1, pointY1);
    }

    /**
     * Hands tip as the first point to the inherited three-argument findHit.
     */
    protected EndingHit findHit(PointF3 p, Iterator<Segment> pathSegments) {
        return findHit(tip, p, pathSegments);
    }
}
