/*
 * Turns an XPS path, delivered through XpsVisitor callbacks, into GraphicsPath2 geometry, an
 * optional clip path and an optional transform. beginPath must come first because it creates the
 * writer; beginFigure then moves the pen, and each segment callback appends lines or cubic Beziers
 * from currentPoint. Arcs are split into up to four Beziers, quadratic curves are raised to cubic,
 * and curves that collapse to a point become lines. Once an unstroked segment has been seen,
 * buildClip runs a second builder over the same path with emitGeometry off, so unstroked segments
 * become gaps, and keeps that geometry as the clip. Callers read the getters after the visit and
 * then call dispose.
 */
package com.belvovio.parser.internal.xps;

import com.belvovio.parser.internal.c.a.p.internal.converters.MatrixConverter;
import com.belvovio.parser.internal.drawing.caps.GraphicsPath2;
import com.belvovio.parser.internal.c.a.p.internal.drawing2d.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.geometry.TransformMatrix;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;

import java.awt.geom.Point2D;
import java.util.LinkedList;
import java.util.List;

class XpsGeometryBuilder extends XpsVisitor implements Disposable {
    /**
     * Relative cutoff used by arcControlLength: a control length no larger than tolerance times
     * the half-angle sine is treated as zero.
     */
    private static final float tolerance = 1e-6f;

    /**
     * When true, figureStarted is never set, so buildClip never builds a clip.
     */
    private boolean fillOnly = false;
    /**
     * True for the main builder; the nested clip builder passes false, which turns unstroked
     * segments into moves that break the figure instead of drawn edges.
     */
    private boolean emitGeometry = false;
    /**
     * Set once an unstroked segment is seen while emitting geometry, and never cleared; buildClip
     * acts only after this is set.
     */
    private boolean figureStarted = false;

    private GraphicsPath2 geometryWriter;
    private GraphicsPath2 clipWriter;
    private Matrix2 transform;
    /**
     * End of the last emitted segment; every segment method starts drawing from here, so
     * beginFigure must run before any segment.
     */
    private PointF2 currentPoint;
    /**
     * Set only by beginFigure; endFigure draws back to it in non-emitting mode.
     */
    private PointF2 figureStart;

    XpsGeometryBuilder()
    {
        this(false);
    }
    XpsGeometryBuilder(boolean fillOnly)
    {
        this(fillOnly, true);
    }
    /**
     * The one-argument form defaults emitGeometry to true; the no-argument form also sets fillOnly
     * to false.
     */
    XpsGeometryBuilder(boolean fillOnly, boolean emitGeometry)
    {
        super(null);
        this.fillOnly = fillOnly;
        this.emitGeometry = emitGeometry;
    }
        
    GraphicsPath2 getGeometryWriter()
    { return geometryWriter; }

    GraphicsPath2 getClipWriter()
    { return clipWriter; }

    Matrix2 getTransform()
    { return transform; }

    /**
     * Starts a new figure in the writer and moves the pen without drawing; figureStart is left
     * untouched.
     */
    private void moveTo(Point2D point)
    {
        geometryWriter.markFigureStart();
        currentPoint = new PointF2((float)point.getX(), (float)point.getY());
    }

    @Override
    void beginPath(XpsPath path)
    {
        // Each path gets a fresh writer; EvenOdd maps to fill mode 0 and any other rule to 1.
        geometryWriter = new GraphicsPath2(path.getFillRule() == XpsFillRule.EvenOdd ? 0 : 1);
        // A null or identity transform leaves the field as it was, which is null on a fresh
        // builder.
        if (path.getTransform() != null && !path.getTransform().isIdentity()) {
            transform = MatrixConverter.convert(path.getTransform().getMatrix());
        }
    }

    @Override
    void buildClip(XpsPath path)
    {
        // The nested builder visits the same path with emitGeometry off, so its geometry leaves
        // out unstroked segments; its writer becomes the clip.
        if (!fillOnly && figureStarted)
        {
            XpsGeometryBuilder builder = new XpsGeometryBuilder(false, false);
            path.accept(builder);
            clipWriter = builder.getGeometryWriter();
        }
    }

    @Override
    boolean beginFigure(XpsFigure figure)
    {
        moveTo(figure.getStartPoint());
        figureStart = currentPoint;
        // A start type of 0 records the start point as a one-point line in the writer.
        if (figure.getStartType() == 0)
            geometryWriter.addLines(new PointF2[]{currentPoint});
        return true;
    }

    @Override
    void endFigure(XpsFigure figure)
    {
        // In non-emitting mode, a closed figure whose last segment is unstroked gets an explicit
        // line back to figureStart instead of closeIfNonEmpty. The segment list is read only in
        // that mode, and there it must not be empty.
        if (!emitGeometry && !figure.getSegments().get(figure.getSegments().size() - 1).isStroked() && figure.isClosed())
        {
            geometryWriter.addLines(new PointF2[]{currentPoint, figureStart});
        }
        else if (figure.isClosed())
        {
            geometryWriter.closeIfNonEmpty();
        }
    }

    @Override
    void addArc(XpsArcSegment arc)
    {
        // The same two steps open every segment method: flag an unstroked segment for buildClip,
        // and in non-emitting mode skip over an unstroked segment with moveTo.
        if (!fillOnly && emitGeometry && !figureStarted && !arc.isStroked())
            figureStarted = true;

        if (!emitGeometry && !arc.isStroked())
        {
            moveTo(arc.getCenter());
            return;
        }
                
        // The point from getCenter is used as the arc's end point, both here and as the new
        // currentPoint.
        addArcSegment(currentPoint,
            new PointF2((float)arc.getCenter().getX(), (float)arc.getCenter().getY()),
            new SizeF2((float)arc.getSize().getWidth(), (float)arc.getSize().getHeight()),
            arc.getRotationAngle(), arc.isLargeArc(), arc.getSweepDirection() == XpsSweepDirection.Clockwise);
        currentPoint = new PointF2((float)arc.getCenter().getX(), (float)arc.getCenter().getY());
    }

    @Override
    void addPolyLine(XpsPolyLineSegment segment)
    {
        // An empty segment adds nothing and leaves currentPoint unchanged.
        if (segment.getPoints().size() == 0)
            return;

        if (!fillOnly && emitGeometry && !figureStarted && !segment.isStroked())
            figureStarted = true;

        if (!emitGeometry && !segment.isStroked())
        {
            moveTo(segment.getPoints().get(segment.getPoints().size() - 1));
            return;
        }

        // The list starts with currentPoint so the first line joins the previous end; e.g. current
        // (0,0) with points (1,0),(1,1) draws (0,0)-(1,0)-(1,1).
        List<PointF2> points = new LinkedList<PointF2>();
        points.add(currentPoint);
        for (Point2D point : segment.getPoints())
        {
            points.add(new PointF2((float)point.getX(), (float)point.getY()));
        }

        // Skip consecutive references to the same point instance
        PointF2 lastPoint = points.get(0);
        for (int i = 1; i < points.size();)
        {
            if (lastPoint == points.get(i))
            {
                points.remove(i);
            }
            else
            {
                lastPoint = points.get(i);
                i++;
            }
        }

        geometryWriter.addLines(points.toArray(new PointF2[0]));
        currentPoint = points.get(points.size()-1);
    }

    @Override
    void addBezier(XpsBezierSegment segment)
    {
        if (segment.getPoints().size() == 0)
            return;

        if (!fillOnly && emitGeometry && !figureStarted && !segment.isStroked())
            figureStarted = true;

        if (!emitGeometry && !segment.isStroked())
        {
            moveTo(segment.getPoints().get(segment.getPoints().size() - 1));
            return;
        }

        // Points are read in triples (control1, control2, end), so the count must be a multiple of
        // three or the i+1 and i+2 reads go out of range; each curve starts where the previous one
        // ended.
        for (int i = 0; i < segment.getPoints().size(); i += 3)
        {
            PointF2 control1 = new PointF2((float)segment.getPoints().get(i).getX(), (float)segment.getPoints().get(i).getY());
            PointF2 control2 = new PointF2((float)segment.getPoints().get(i+1).getX(), (float)segment.getPoints().get(i+1).getY());
            PointF2 end = new PointF2((float)segment.getPoints().get(i+2).getX(), (float)segment.getPoints().get(i+2).getY());

            // When tryAddCurve draws a line instead, currentPoint stays at the start, which rounds
            // to the same value as end.
            if (tryAddCurve(currentPoint, control1, control2, end))
            {
                geometryWriter.addBezier(currentPoint, control1, control2, end);
                currentPoint = end;
            }
        }
    }

    @Override
    void addQuadBezier(XpsPolyQuadSegment segment)
    {
        if (segment.getPoints().size() == 0)
            return;

        if (!fillOnly && emitGeometry && !figureStarted && !segment.isStroked())
            figureStarted = true;

        if (!emitGeometry && !segment.isStroked())
        {
            moveTo(segment.getPoints().get(segment.getPoints().size() - 1));
            return;
        }

        // Points come in pairs (control, end); e.g. current x 0 and control x 3 give control1 x
        // (0+6)/3 = 2, and end x 6 gives control2 x (6+6)/3 = 4.
        for (int i = 0; i < segment.getPoints().size(); i += 2)
        {
            // The control point computation below is to convert quadratic bezier curve to cubic one, 
            // using simple proportions (Pc1 = P1 + 2/3 * (Pc - P1), Pc2 = P2 + 2/3 * (Pc - P2))
            PointF2 end = new PointF2((float)segment.getPoints().get(i+1).getX(), (float)segment.getPoints().get(i+1).getY());
            PointF2 control1 = new PointF2(
                cubicPoint(currentPoint.getX(), segment.getPoints().get(i).getX()),
                cubicPoint(currentPoint.getY(), segment.getPoints().get(i).getY()));
            PointF2 control2 = new PointF2(
                cubicPoint(end.getX(), segment.getPoints().get(i).getX()),
                cubicPoint(end.getY(), segment.getPoints().get(i).getY()));

            if (tryAddCurve(currentPoint, control1, control2, end))
            {
                geometryWriter.addBezier(currentPoint, control1, control2, end);
                currentPoint = end;
            }
        }
    }

    /*
     * Converts an elliptical arc, given by its end points, radii, rotation angle and flags,
     * into a series of cubic Bezier curves.
     */
    private void addArcSegment(PointF2 start, PointF2 end, SizeF2 size, float rotationAngle,
        boolean isLargeArcFlag, boolean isClockwiseFlag)
    {
        // computeArc reports through conditionCode: -1 for coincident ends and 0 for a too-small
        // radius, both returning null; otherwise the curve count, with three points per curve in
        // the list.
        int[] conditionCode = { 0 };
        List<PointF2> points = computeArc(
            start.getX(), start.getY(), size.getWidth(), size.getHeight(), rotationAngle,
            isLargeArcFlag, isClockwiseFlag, end.getX(), end.getY(), conditionCode);

        if (conditionCode[0] == -1)
            // Start and end points coincide
            geometryWriter.addLine(start, end);
        else if (conditionCode[0] == 0)
            // A radius is zero or too small - build a straight line
            geometryWriter.addLine(start, end);
        else
        {
            // add a series of Beziers
            for (int i = 0; i < points.size(); i += 3)
            {
                // Each curve after the first starts at the previous curve's end, which is the list
                // entry just before it.
                PointF2 startPoint = (i == 0) ? start : points.get(i - 1);

                PointF2 control1 = points.get(i);
                PointF2 control2 = points.get(i + 1);
                PointF2 end2 = points.get(i + 2);
                if (tryAddCurve(startPoint, control1, control2, end2))
                    geometryWriter.addBezier(startPoint, control1, control2, end2);
            }
        }
    }
    
    private static List<PointF2> computeArc(
        float x1, float y1, float rx, float ry, float angle, boolean isLargeArc, boolean isClockwise,
        float x2, float y2, int[] conditionCode) {

        float cx, cy;
        // angle is in degrees; multiplying by phi converts it to radians for Math.cos and
        // Math.sin.
        float phi = 0.017453292f;
        final float TOLERANCE = 1e-12f;
        int flag = 0;
        float x1pr, y1pr;
        // Stays -1 only on the coincident-ends return; computeAngles later overwrites it with the
        // curve count.
        conditionCode[0] = -1;

        // check exceptional case #1
        float halfDx = (x2 - x1) / 2;
        float halfDy = (y2 - y1) / 2;
        // d is the squared half-chord length; e.g. ends (0,0) and (2,0) give halfDx 1 and d 1.
        float d = halfDx * halfDx + halfDy * halfDy;
        if (d < TOLERANCE) {
            return null; // start and end points coincide
        }

        // check exceptional case #2, if either radius is too small then draw a line
        float[] arrX1 = new float[]{rx};
        float[] arrY1 = new float[]{ry};
            
        // A radius passes isWithinBound when its square exceeds d*TOLERANCE. A negative radius
        // that passes is clamped to 0, and the zero check below then turns the arc into a line.
        boolean zeroRxAndRy = (!isWithinBound(d, TOLERANCE, arrX1) || !isWithinBound(d, TOLERANCE, arrY1));
        rx = arrX1[0];
        ry = arrY1[0];
        if (zeroRxAndRy) {
            conditionCode[0] = 0;
            return null;
        }

        if (rx == 0 || ry == 0) {
            conditionCode[0] = 0;
            return null;
        }

        float cosPhi = (float)Math.cos(-angle * phi);
        float sinPhi = (float)Math.sin(-angle * phi);

        // Rotate the half-chord into the ellipse axes
        x1pr = halfDx * cosPhi - halfDy * sinPhi;
        y1pr = halfDx * sinPhi + halfDy * cosPhi;

        // Dividing by the radii maps the ellipse to a unit circle; d1 > 1 means the ends are too
        // far apart for these radii.
        float x1prN = x1pr / rx;
        float y1prN = y1pr / ry;

        float d1 = x1prN * x1prN + y1prN * y1prN;
        if (d1 > 1f) {
            // Ellipse is not large enough, scale it up
            float val = (float)Math.sqrt(d1);
            rx = rx * val; // expand x radius
            ry = ry * val; // expand y radius
            cx = 0;
            cy = 0;
            // flag 1 marks a center at the chord midpoint, so the center-offset translation below
            // is skipped.
            flag = 1;
            x1prN = x1prN / val;
            y1prN = y1prN / val;
        } else {
            // tmp scales the perpendicular from chord midpoint to center, e.g. d1 0.5 gives tmp 1.
            // The direction of that offset depends on whether the large-arc and clockwise flags
            // agree.
            float tmp = (float)Math.sqrt((1f - d1) / d1);
            if (isLargeArc != isClockwise) {
                cx = -tmp * y1prN;
                cy = tmp * x1prN;
            } else {
                cx = tmp * y1prN;
                cy = -tmp * x1prN;
            }
        }
            
        // Start and end as vectors from the center in unit-circle space; the start sits at minus
        // the half-chord and the end at plus it.
        PointF2 inputStart = new PointF2(-x1prN - cx, -y1prN - cy);
        PointF2 inputEnd = new PointF2(x1prN - cx, y1prN - cy);

        // Maps unit-circle coordinates back to the page: it scales by the radii, undoes the
        // rotation and puts the origin at the chord midpoint.
        TransformMatrix transform = new TransformMatrix(rx * cosPhi, -rx * sinPhi, ry * sinPhi, ry * cosPhi,
            (x2 + x1) / 2, (y2 + y1) / 2);

        if (flag == 0)
        {
            // Moves the origin by the center offset, mapped through the transform's linear part.
            transform.translate(transform.getM11() * cx + transform.getM21() * cy,
                                transform.getM12() * cx + transform.getM22() * cy,
                                1);
        }

        float cosTeta = 0, sinTeta = 0;
        float[] arrCosTeta = new float[]{ cosTeta };
        float[] arrSinTeta = new float[]{ sinTeta };
        computeAngles(inputStart.copy(), inputEnd.copy(), isLargeArc, isClockwise, arrCosTeta, arrSinTeta, conditionCode);
        cosTeta = arrCosTeta[0];
        sinTeta = arrSinTeta[0];

        // Obtain one segment
        float scale = 1;
        // For a step angle t this gives 4/3*tan(t/4), the length of each control arm along the
        // tangent; a 90-degree step (cos 0) gives about 0.5523.
        float c = arcControlLength(cosTeta, scale);
        // Counter-clockwise sweeps need the tangent in the opposite direction.
        if (!isClockwise)
            c = -c;
        // The tangent at a unit vector (x, y) is (-y, x), so the first control point is the start
        // plus c times that tangent.
        float xShift = -c * inputStart.getY();
        float yShift = c * inputStart.getX();

        // A series of beziers subsegments
        List<PointF2> result = new LinkedList<PointF2>();
        // Runs count-1 times. Each pass rotates the start vector by the step angle and adds
        // control1, control2 and end for one curve; the final curve is added after the loop.
        for (int i = 1; i < conditionCode[0]; i++)
        {
            PointF2 endVector = new PointF2(
                inputStart.getX() * cosTeta - inputStart.getY() * sinTeta,
                inputStart.getX() * sinTeta + inputStart.getY() * cosTeta);
            float nextXShift = -c * endVector.getY();
            float nextYShift = c * endVector.getX();

            PointF2 xx = new PointF2(inputStart.getX() + xShift, inputStart.getY() + yShift);
            result.add(transform.transform(xx).copy());
            xx = new PointF2(endVector.getX() - nextXShift, endVector.getY() - nextYShift);
            result.add(transform.transform(xx).copy());
            result.add(transform.transform(endVector.copy()).copy());

            endVector.copyTo(inputStart);
            xShift = nextXShift; yShift = nextYShift;
        }

        // and a segment to the end point
        float lastXShift = -c * inputEnd.getY();
        float lastYShift = c * inputEnd.getX();
        result.add(transform.transform(new PointF2(inputStart.getX() + xShift, inputStart.getY() + yShift)).copy());
        result.add(transform.transform(new PointF2(inputEnd.getX() - lastXShift, inputEnd.getY() - lastYShift)).copy());
        // The last point is the exact input end, so transform rounding cannot move where the arc
        // finishes.
        result.add(new PointF2(x2, y2));

        return result;
    }

    private static boolean isWithinBound(float d, float TOLERANCE, float[] r)
    {
        boolean eq = ((r[0] * r[0]) > (d * TOLERANCE));
        if (eq && (r[0] < 0.0f))
            r[0] = 0.0f;

        return eq;
    }

    /// <summary>
    /// Compute the number of curves to split the arc into and the cosine and sine of the angle step
    /// between the start and end vectors. For a single curve the plain dot and cross products are kept.
    /// </summary>
    private static void computeAngles(PointF2 start, PointF2 end, boolean isLargeArc, boolean isClockwise, float[] cosTeta, float[] sinTeta, int[] conditionCode)
    {
        // dot and cross products of the start and end vectors
        cosTeta[0] = start.getX() * end.getX() + start.getY() * end.getY();
        sinTeta[0] = start.getX() * end.getY() - start.getY() * end.getX();

        if (cosTeta[0] >= 0) {
            // The angle between the vectors is within PI/2
            if (isLargeArc) {
                // The large arc is split into four curves
                conditionCode[0] = 4;
            } else {
                // A single curve is enough
                conditionCode[0] = 1;
                return;
            }
        } else {
            // The angle between the vectors is beyond PI/2
            conditionCode[0] = isLargeArc ? 3 : 2;
        }

        // Example: a small clockwise arc with vectors 120 degrees apart has dot -0.5, which gives
        // 2 curves; atan2 gives 120 degrees, so the step is 60.
        float teta = (float)Math.atan2(sinTeta[0], cosTeta[0]);

        // Clockwise needs a positive angle and counter-clockwise a negative one, so a result with
        // the wrong sign is moved by a full turn; e.g. -90 degrees clockwise becomes 270.
        if (isClockwise) {
            // Arc is swept clock-wise (x-axis goes right and y-axis goes down)
            if (teta < 0)
                teta += 2 * (float)Math.PI;
        } else {
            if (teta > 0)
                teta -= 2 * (float)Math.PI;
        }

        float dTeta = teta / conditionCode[0];

        cosTeta[0] = (float)Math.cos(dTeta);
        sinTeta[0] = (float)Math.sin(dTeta);
    }

    // Calculate arc control parameter
    private static float arcControlLength(float cosTeta, float scale)
    {
        float c;
        float r2 = scale * scale;
        // With scale 1, cosHalfSq is the squared cosine of half the angle, by the half-angle
        // identity, and sinHalfSq is the squared sine.
        float cosHalfSq = (r2 + cosTeta) / 2.0f;
        if (cosHalfSq < 0) {
            c = 0;
        } else {
            float sinHalfSq = r2 - cosHalfSq;
            if (sinHalfSq <= 0) {
                // Epsilon close to 1.
                c = 0;
            } else {
                float s = (float)Math.sqrt(sinHalfSq);
                float d = (float)Math.sqrt(cosHalfSq);
                if (4.0f * (scale - d) / 3.0f <= s * tolerance) {
                    c = 0;
                } else {
                    c = 4.0f * (scale - d) / s / 3.0f;
                }
            }
        }

        return c;
    }

    /**
     * Draws a straight start-to-end line and returns false when start, both controls and end
     * compare equal once every coordinate goes through MathHelper.round(value, 2); callers then
     * skip addBezier.
     */
    private boolean tryAddCurve(PointF2 start, PointF2 control1, PointF2 control2, PointF2 end)
    {
        if (MathHelper.round(start.getX(), 2) == MathHelper.round(control1.getX(), 2) && MathHelper.round(start.getY(), 2) == MathHelper.round(control1.getY(), 2) &&
            MathHelper.round(control1.getX(), 2) == MathHelper.round(control2.getX(), 2) && MathHelper.round(control1.getY(), 2) == MathHelper.round(control2.getY(), 2) &&
            MathHelper.round(control2.getX(), 2) == MathHelper.round(end.getX(), 2) && MathHelper.round(control2.getY(), 2) == MathHelper.round(end.getY(), 2))
        {
            // The curve is quite short, converting it to a line
            geometryWriter.addLine(start, end);
            return false;
        }

        return true;
    }

    /**
     * Moves x0 two thirds of the way toward x1: (x0 + 2*x1)/3.
     */
    private static float cubicPoint(double x0, double x1)
    {
        return (float)(x0 + 2 * x1) / 3;
    }

        /**
         * Releases only geometryWriter, so beginPath must have run first; the clip writer is not
         * disposed here.
         */
        @Override
        public void dispose() {
                geometryWriter.dispose();
        }
}
