/*
 * Converts an elliptical arc, given by its end points, radii, x-axis rotation and large-arc and
 * sweep flags, into cubic Bezier segments handed to a PathConsumer. emitArcSegments calls
 * computeArcBeziers, which maps the end points onto a unit circle around the ellipse center.
 * computeSegmentAngle then picks the segment count and the turn per segment, and
 * computeBezierKappa gives the handle length; the control and end points are mapped back onto the
 * ellipse. A one-element int array carries the segment count out, with -1 for coinciding end
 * points and 0 for an arc that collapses to a straight line.
 */
package com.belvovio.parser.internal.chart.layout;

import java.util.ArrayList;

import com.belvovio.parser.internal.chart.render.layout.core.common.collections.ListHelper;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.SizeF2;
import com.belvovio.parser.internal.emfplus.CubicSegment;
import com.belvovio.parser.internal.emfplus.LineSegment;
import com.belvovio.parser.internal.emfplus.PathConsumer;

class ArcToBezier
{
    // Chooses the number of Bezier segments for the arc between the two unit vectors and
    // returns the cosine and sine of one segment's angle through array and array2
    private static void computeSegmentAngle(final PointF2 unit1, final PointF2 unit2, final boolean b0, final boolean b1, final float[] array, final float[] array2, final int[] array3)
    {
        array[0] = unit1.getX() * unit2.getX() + unit1.getY() * unit2.getY();
        array2[0] = unit1.getX() * unit2.getY() - unit1.getY() * unit2.getX();
        // For vectors at most 90 degrees apart the count is one for the small arc and four for the
        // large arc; for vectors further apart it is two for the small arc and three for the large
        // arc.
        if (array[0] >= 0.0f) {
            if (!b0) {
                array3[0] = 1;
                return;
            }
            array3[0] = 4;
        }
        else {
            array3[0] = (b0 ? 3 : 2);
        }
        float n = (float)Math.atan2(array2[0], array[0]);
        if (b1) {
            if (n < 0.0f) {
                n += 6.2831855f;//2 * PI
            }
        } else if (n > 0.0f) {
            n -= 6.2831855f;//2 * PI
        }
        // For a half circle from (-1,0) to (1,0) with sweep set, atan2 gives pi and two segments
        // turn pi/2 each, so the cosine is about 0 and the sine 1.
        final float segmentAngle = n / array3[0];
        array[0] = (float)Math.cos(segmentAngle);
        array2[0] = (float)Math.sin(segmentAngle);
    }
    
    /**
     * With n2 = 1 and n1 the cosine of the segment angle, n7 and n6 are the cosine and sine of
     * half that angle, and the result is 4/3 of (1 - n7) / n6; a quarter turn gives about 0.5523.
     */
    private static float computeBezierKappa(final float n1, final float n2) {
        float n3 = 0.0f;
        final float n4 = (n2 * n2 + n1) / 2.0f;
        if (n4 < 0.0f) {
            return n3;
        }
        final float n5 = n2 * n2 - n4;
        if (n5 <= 0.0f) {
            return n3;
        }
        final float n6 = (float)Math.sqrt(n5);
        final float n7 = (float)Math.sqrt(n4);
        if (4.0f * (n2 - n7) / 3.0f <= n6 * 1.0E-6f) {
            n3 = 0.0f;
        }
        else {
            n3 = 4.0f * (n2 - n7) / n6 / 3.0f;
        }
        return n3;
    }
    
    // Returns the Bezier control and end points of the arc; array[0] receives the segment count,
    // -1 when start and end coincide and 0 when the arc degenerates to a line
    private static ArrayList computeArcBeziers(float x0, float y0, float rx, float ry, final float xAxisRotation, final boolean largeArcFlag, final boolean b2, float x1, float y1, final int[] array) {
        final float n4 = 0.017453292f;//PI / 180
        final float n5 = 1.0E-12f;
        boolean b3 = false;
        // -1 stays in place when the squared half-chord is below 1e-12, and the caller then emits
        // a zero-length line.
        array[0] = -1;
        final float halfDx = (x1 - x0) / 2.0f;
        final float halfDy = (y1 - y0) / 2.0f;
        final float n6 = halfDx * halfDx + halfDy * halfDy;
        if (n6 < n5) {
            return null;
        }
        final float[] array2 = { rx };
        final float[] array3 = { ry };
        // Each radius squared must exceed 1e-12 times the squared half-chord; if either fails, 0
        // is reported and the caller draws a straight line.
        final boolean b4 = !(clampRadicand(n6, n5, array2) && clampRadicand(n6, n5, array3));
        rx = array2[0];
        ry = array3[0];
        if (b4) {
            array[0] = 0;
            return null;
        }
        if (rx == 0.0f || ry == 0.0f) {
            array[0] = 0;
            return null;
        }
        // Rotating the half-chord by the negated rotation, converted from degrees, puts it in the
        // ellipse's own axes, and dividing by the radii maps it onto a unit circle.
        final float n9 = -xAxisRotation * n4;
        final float n10 = (float)Math.cos(n9);
        final float n11 = (float)Math.sin(n9);
        final float n13 = halfDx * n10 - halfDy * n11;
        final float n14 = halfDx * n11 + halfDy * n10;

        float n15 = n13 / rx;
        float n16 = n14 / ry;
        final float n17 = n15 * n15 + n16 * n16;
        float n18;
        float n19;
        if (n17 > 1.0f) {
            // Radii too small for the end points: scale them up
            final float scale = (float)Math.sqrt(n17);
            rx *= scale;
            ry *= scale;
            n19 = 0.0f;
            n18 = 0.0f;
            b3 = true;
            n15 /= scale;
            n16 /= scale;
        }
        else {
            // The center's offset from the chord midpoint is perpendicular to the half-chord, on a
            // side chosen by whether the two flags differ; with n15 = 0.6 and n16 = 0 the
            // coefficient is about 1.333, putting the center 0.8 away, so both end points lie at
            // distance 1.
            final float coefficient = (float)Math.sqrt((1.0f - n17) / n17);
            if (largeArcFlag != b2) {
                n18 = -coefficient * n16;
                n19 = coefficient * n15;
            }
            else {
                n18 = coefficient * n16;
                n19 = -coefficient * n15;
            }
        }
        final PointF2 startTrans = new PointF2(-n15 - n18, -n16 - n19);
        final PointF2 endTrans = new PointF2(n15 - n18, n16 - n19);
        // Maps unit-circle points back by scaling with the radii, undoing the rotation and moving
        // to the chord midpoint; the translate adds the center offset unless the radii were scaled
        // up.
        final com.belvovio.parser.internal.chart.render.layout.core.common.graphics.drawing2d.Matrix2 matrix = new com.belvovio.parser.internal.chart.render.layout.core.common.graphics.drawing2d.Matrix2(n10 * rx, -n11 * rx, n11 * ry, n10 * ry, (x1 + x0) / 2.0f, (y1 + y0) / 2.0f);
        if (!b3) {
            matrix.translate(n18, n19, 0);
        }

        final float[] cosInOut = { 0.0f };
        final float[] sinInOut = { 0.0f };
        computeSegmentAngle(startTrans, endTrans, largeArcFlag, b2, cosInOut, sinInOut, array);
        final float n20 = cosInOut[0];
        final float n21 = sinInOut[0];
        float kappa = computeBezierKappa(n20, 1.0f);
        if (!b2) {
            kappa = -kappa;
        }
        // The handle offset at a unit-circle point p is kappa times the tangent (-p.y, p.x); kappa
        // was negated above when sweep is unset.
        float n26 = -kappa * startTrans.getY();
        float n27 = kappa * startTrans.getX();
        PointF2 current = startTrans;
        
        final ArrayList list = new ArrayList<PointF2>();
        // Every segment but the last rotates current by one step and adds its first control point,
        // second control point and end point, three entries per segment.
        for (int i = 1; i < array[0]; i++) {
            final PointF2 next = new PointF2(current.getX() * n20 - current.getY() * n21, current.getX() * n21 + current.getY() * n20);
            final float n30 = -kappa * next.getY();
            final float n31 = kappa * next.getX();
            final PointF2[] array5 = { new PointF2(current.getX() + n26, current.getY() + n27), new PointF2(next.getX() - n30, next.getY() - n31), new PointF2(next.getX(), next.getY()) };
            matrix.transformPoints(array5);
            ListHelper.add(list, array5[0]);
            ListHelper.add(list, array5[1]);
            ListHelper.add(list, array5[2]);
            current = next;
            n26 = n30;
            n27 = n31;
        }
        // The last segment aims at endTrans and ends on the exact end point, so rounding in the
        // repeated rotations cannot move the arc's end.
        final float n35 = -kappa * endTrans.getY();
        final float n36 = kappa * endTrans.getX();
        final PointF2[] array7 = { new PointF2(current.getX() + n26, current.getY() + n27), new PointF2(endTrans.getX() - n35, endTrans.getY() - n36) };
        matrix.transformPoints(array7);
        ListHelper.add(list, array7[0]);
        ListHelper.add(list, array7[1]);
        ListHelper.add(list, new PointF2(x1, y1));
        return list;
    }

    private static boolean clampRadicand(final float n, final float n2, final float[] array) {
        final float n3 = array[0] * array[0];
        final float n5 = n * n2;
        final boolean b = n3 > n5;
        if (b) {
            if (array[0] < 0.0f) {
                array[0] = 0.0f;
            }
        }
        return b;
    }

    // Emits the elliptical arc from startPoint to endPoint as cubic Bezier segments, or as a line when it degenerates
    static void emitArcSegments(final PointF2 startPoint, final PointF2 endPoint, final SizeF2 radius, final float xAxisRotation, final boolean largeArc, final boolean sweep, final PathConsumer consumer) {
        final int[] outSegmentCount = { 0 };
        final ArrayList arcBeziers = computeArcBeziers(startPoint.getX(), startPoint.getY(), radius.getWidth(), radius.getHeight(), xAxisRotation, largeArc, sweep, endPoint.getX(), endPoint.getY(), outSegmentCount);
        final int type = outSegmentCount[0];
        if (type == -1) {
            consumer.add(new LineSegment(new PointF2[] { startPoint, startPoint }));
            return;
        }
        if (type == 0) {
            consumer.add(new LineSegment(new PointF2[] { startPoint, endPoint }));
            return;
        }
        // Entries come in threes; each cubic starts at the previous triple's end point, or at
        // startPoint for the first one.
        for (int i = 0; i < arcBeziers.size(); i += 3) {
            consumer.add(new CubicSegment(i == 0 ? startPoint : (PointF2)arcBeziers.get(i - 1),
                    (PointF2)arcBeziers.get(i),
                    (PointF2)arcBeziers.get(i + 1),
                    (PointF2)arcBeziers.get(i + 2)));
        }
    }
}
