/*
 * Approximates a cubic Bezier by a polyline and lets callers sample it by fraction of arc length.
 * The public constructor flattens the four control points with CurveFlattener into points, records
 * each segment's length in segmentLengths and stores their sum in length. pointAt and tangentAt
 * both go through locateParameter, which turns t into one segment and a fraction along it. offset
 * and append build new curves through the private constructor, which takes the arrays as they are.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;

class ParametricCurve extends Curve
{

    private double length;

    @Override
    public double getLength()
    {
        return length;
    }

    private PointF2[] points;

    /**
     * segmentLengths[i] is the distance from points[i - 1] to points[i]; slot 0 is left at 0 and
     * is never summed.
     */
    private double[] segmentLengths;

    @Override
    public Curve copy()
    {
        // The new curve shares the points and segmentLengths arrays with this one instead of
        // copying them.
        return new ParametricCurve(length, points, segmentLengths);
    }

    // Shifts every point along the normal of its segment.
    @Override
    public Curve offset(double offset)
    {
        PointF2[] offsetPoints = new PointF2[points.length];
        double[] newLengths = new double[points.length];
        PointF2 prevPoint = points[0].copy();

        for (int i = 0; i < points.length; i++)
        {
            PointF2 curPt = points[i].copy();
            // The first point has no earlier neighbour, so its direction is points[0] minus
            // points[1]; this reads points[1], so the curve needs at least two points. Each later
            // point uses the previous point minus itself.
            PointF2 newPrev = i == 0 ? points[i + 1].copy() : curPt.copy();
            Vector2D ab = new Vector2D(prevPoint.getX() - newPrev.getX(), prevPoint.getY() - newPrev.getY());
            // prevPoint stays at points[0] after the first pass, so point 1 also uses the segment
            // starting at points[0].
            prevPoint = (i == 0 ? prevPoint : newPrev);
            ab.normalize().copyTo(ab);
            // The unit direction (x, y) becomes (-y, x) scaled by offset, so a negative offset
            // moves the points to the other side.
            offsetPoints[i] = new PointF2((float) (curPt.getX() - (ab.getY() * offset)),
                (float) (curPt.getY() + (ab.getX() * offset)));
        }

        double length = 0;
        // Lengths are recomputed from the shifted points because offsetting changes each segment's
        // length; slot 0 stays 0.
        for (int i = 1; i < points.length; i++)
        {
            newLengths[i] = distance(offsetPoints[i - 1].copy(), offsetPoints[i].copy());
            length += newLengths[i];
        }

        return new ParametricCurve(length, offsetPoints, newLengths);
    }

    @Override
    public PointD2 pointAt(double t)
    {
        PointF2 start = new PointF2();
        PointF2 end = new PointF2();
        PointF2[] tStart = {start};
        PointF2[] tEnd = {end};
        // These single-element arrays are out parameters that locateParameter fills.
        double[] proportionLength = {0};
        locateParameter(t, tStart, tEnd, proportionLength);
        tStart[0].copyTo(start);
        tEnd[0].copyTo(end);
        double sl = proportionLength[0];
        // Linear interpolation start + (end - start) * fraction; a fraction above 1 places the
        // point past the last vertex.
        return new PointD2(start.getX() + ((end.getX() - start.getX()) * sl),
            start.getY() + ((end.getY() - start.getY()) * sl));
    }

    @Override
    public Vector2D tangentAt(double t, double value, boolean b)
    {
        PointF2 start = new PointF2();
        PointF2 end = new PointF2();
        PointF2[] tStart = {start};
        PointF2[] tEnd = {end};
        double[] proportionLength = {0};
        locateParameter(t, tStart, tEnd, proportionLength);
        tStart[0].copyTo(start);
        tEnd[0].copyTo(end);
        double sl = proportionLength[0];
        // The direction is the difference between the located segment's start and end. After
        // normalizing, it is turned a quarter turn and scaled by value: b true gives (-y, x) *
        // value, false gives (y, -x) * value.
        Vector2D result =
            PointD2.subtract(new PointD2(start.getX(), start.getY()), new PointD2(end.getX(), end.getY())).copy();
        result.normalize().copyTo(result);
        return (b ? new Vector2D(-result.getY() * value, result.getX() * value)
            : new Vector2D(result.getY() * value, -result.getX() * value));
    }


    /**
     * Adds a parametric curve to the existing curve.
     *
     * @return the combined curve.
     */
    public final ParametricCurve append(ParametricCurve curve)
    {
        // This curve's last point and curve's first point count as one, so 5 points plus 4 points
        // give 8.
        PointF2[] newPoints = new PointF2[points.length + curve.points.length - 1];
        double[] newLengths = new double[segmentLengths.length + curve.points.length - 1];
        System.arraycopy(points, 0, newPoints, 0, points.length);
        System.arraycopy(curve.points, 1, newPoints, points.length, curve.points.length - 1);
        System.arraycopy(segmentLengths, 0, newLengths, 0, segmentLengths.length);
        // curve.segmentLengths[1], measured from curve's first point, is kept as the length of the
        // joining segment.
        System.arraycopy(curve.segmentLengths, 1, newLengths, segmentLengths.length, curve.segmentLengths.length - 1);
        return new ParametricCurve(getLength() + curve.getLength(), newPoints, newLengths);
    }


    /**
     * Constructs a parametric cubic bezier curve using control points.
     *
     * @param start    the curve start point
     * @param control1 the curve first control point
     * @param control2 the curve second control point
     * @param end      the curve end point
     */
    public ParametricCurve(PointD2 start, PointD2 control1, PointD2 control2, PointD2 end)
    {

        // initFromControlPoints fills points and segmentLengths and returns their summed length.
        length = initFromControlPoints(start.copy(), control1.copy(), control2.copy(), end.copy());
    }


    private ParametricCurve(double len, PointF2[] pts, double[] segmentLens)
    {
        length = len;
        points = pts;
        segmentLengths = segmentLens;
    }


    // Finds the segment holding parameter t and the fraction of that segment covered.
    private void locateParameter( double t, PointF2 [] start, PointF2 [] end,double[] proportionLength)
    {
        double cumDist = 0;
        // t scales the total length, so t 0 starts at points[0] and t 1 reaches the last point.
        double dist = t * length;
        points[0].copyTo(start[0]);
        for (int i = 1; i < points.length; i++)
        {
            points[i].copyTo(end[0]);
            double segmentLength = segmentLengths[i];
            cumDist += segmentLength;
            // Example with segment lengths 3 and 4 and t 0.5: dist is 3.5. At i 1 cumDist is 3,
            // which is too short. At i 2 cumDist is 7, and the fraction is (4 - (7 - 3.5)) / 4 =
            // 0.125.
            if (dist <= cumDist)
            {
                // A zero-length segment gives fraction 0 instead of dividing by zero.
                proportionLength[0] = (segmentLength != 0
                    ? (segmentLength - (cumDist - dist)) / segmentLength
                    : 0.0);
                return;
            }
            // The end of the segment just passed becomes the start of the next one.
            end[0].copyTo(start[0]);
        }

        // This point is reached only when dist exceeds the summed lengths, for example t above 1.
        // The last segment is then used with a fraction above 1, so pointAt extrapolates along it.
        double lastSegmentLength = segmentLengths[points.length - 1];
        points[points.length - 2].copyTo(start[0]);
        points[points.length - 1].copyTo(end[0]);
        proportionLength[0] = (lastSegmentLength != 0 ? (lastSegmentLength - (cumDist - dist)) / lastSegmentLength : 0.0);
    }


    private double initFromControlPoints(PointD2 start, PointD2 control1, PointD2 control2, PointD2 end)
    {
        List list = new List<>();
        CurveFlattener flattener = new CurveFlattener();
        // The flattener returns its list through lists[0], so the result is read back from that
        // slot.
        List[] lists = {list};
        flattener.flatten(start.toPointF().copy(), control1.toPointF().copy(), control2.toPointF().copy(), end.toPointF().copy(),
            lists);
        List flattened = lists[0];

        points = (PointF2[]) flattened.toArray(new PointF2[0]);

        // The array is sized to the point count, so slot i can hold the segment that ends at point
        // i.
        segmentLengths = new double[flattened.size()];

        double totalLen = 0;
        for (int i = 1; i < points.length; i++)
        {
            segmentLengths[i] = distance(points[i - 1].copy(), points[i].copy());
            totalLen += segmentLengths[i];
        }

        return totalLen;
    }

    private double distance(PointF2 a, PointF2 b)
    {
        float dx = a.getX() - b.getX();
        float dy = a.getY() - b.getY();
        // The differences are taken in float, so their precision is that of the PointF2
        // coordinates.
        return MathHelper.sqrt(dx * dx + dy * dy);
    }

    @Override
    public Object cloneT()
    {
        return copy();
    }
}
