/*
 * Turns SVG-style elliptical arcs into cubic Bezier segments on a PathFigure, and fills a 13-point
 * Bezier outline of an ellipse inscribed in a rectangle. drawArc passes endpoints, radii, rotation
 * and flags to arcToCurves. arcToCurves finds the center on a unit circle, splits the turn into
 * one to four equal steps via computeArcAngles, sizes tangent offsets with computeArcScale and
 * maps every point through one affine matrix. drawArc then reads the returned list three points
 * per segment.
 */
package com.belvovio.parser.internal.c.a.p.internal.svgtext;

import com.belvovio.parser.internal.foundation.rendering.BezierSegment;
import com.belvovio.parser.internal.foundation.rendering.PathFigure;
import com.belvovio.parser.internal.foundation.rendering.PolyLineSegment;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;

import java.util.LinkedList;
import java.util.List;

/*PACKAGE*/ class ArcGeometry
{
    /**
     * Relative cutoff in computeArcScale: a control distance at or below EPSILON times the
     * half-step sine becomes 0.
     */
    private static final float EPSILON = 1.0E-06f;

    /**
     * Start and end are center-relative unit vectors, so their dot and cross products are the
     * cosine and sine of the angle between them. A small arc up to 90 degrees gets one segment and
     * a small one beyond that gets two. A large arc under 270 degrees gets three and one from 270
     * gets four, and the arrays return one step's cosine and sine.
     */
    private static void computeArcAngles(PointF2 controlPoint1, PointF2 point, boolean largeArc, boolean sweep, float[] pCos, float[] pSin,
                                         int[] pSegmentCount)
    {
        pCos[0] = controlPoint1.getX() * point.getX() + controlPoint1.getY() * point.getY();
        pSin[0] = controlPoint1.getX() * point.getY() - controlPoint1.getY() * point.getX();
        if (pCos[0] >= 0f)
        {
            if (!largeArc)
            {
                // With one segment the step is the whole angle, so the dot and cross products
                // already are its cosine and sine.
                pSegmentCount[0] = 1;
                return;
            }
            else
            {
                pSegmentCount[0] = 4;
            }
        }
        else
        {
            pSegmentCount[0] = largeArc ? 3 : 2;
        }
        float atan = TypeHelper.round(MathHelper.atan2(pSin[0], pCos[0]), 14);
        // The full angle is made positive with sweep and negative without; e.g. atan2 of -90
        // degrees with sweep becomes 270, which with four segments is 67.5 degrees per step.
        if (sweep)
        {
            if (atan < 0f)
                atan += 2f * TypeHelper.round(3.141592653589793, 14);
        }
        else
        {
            if (atan > 0f)
                atan -= 2f * TypeHelper.round(3.141592653589793, 14);
        }
        float stepAngle = atan / (float) pSegmentCount[0];
        pCos[0] = TypeHelper.round(MathHelper.cos(stepAngle), 14);
        pSin[0] = TypeHelper.round(MathHelper.sin(stepAngle), 14);
    }

    // Distance factor of the Bezier control points for one arc step
    private static float computeArcScale(float cosAngle, float radius)
    {
        // Called here only with radius 1: halfCosSq is then cos squared of half the step and
        // halfSin its sine squared, giving 4/3·(1-cos(θ/2))/sin(θ/2); a 90 degree step (cosAngle
        // 0) gives 0.7071 for both roots and about 0.5523.
        float radiusTerm = radius * radius;
        float halfCosSq = (radiusTerm + cosAngle) / 2f;
        // A negative half-angle cosine square or a nonpositive sine square leaves no usable step,
        // so the factor is 0 and the controls coincide with the endpoints.
        if (halfCosSq < -0f)
            return 0f;
        float halfSin = radiusTerm - halfCosSq;
        if (halfSin <= 0f)
            return 0f;
        halfSin = TypeHelper.round(MathHelper.sqrt(halfSin), 14);
        radiusTerm = TypeHelper.round(MathHelper.sqrt(halfCosSq), 14);
        return ((float) radius - (float) radiusTerm) * 4f / 3f <= halfSin * EPSILON
                ? 0f
                : ((((float) radius - (float) radiusTerm) * 4f / (float) halfSin) / 3f
        );
    }

    /**
     * Tests a radius against the chord: a[0] squared must exceed xSq·ySq, which arcToCurves passes
     * as the half-chord squared and 1e-12, so a half-chord of 100 needs a radius above 1e-4; a
     * negative radius that passes is zeroed in place and later draws a straight line.
     */
    private static boolean clampArcTerm(float xSq, float ySq, float[] a)
    {
        boolean exceeds = a[0] * a[0] > xSq * ySq;
        if (exceeds && a[0] < 0f)
            a[0] = 0f;
        return exceeds;
    }

    // Converts an elliptical arc into cubic Bezier points; segmentCount receives -1 (degenerate),
    // 0 (straight line) or the number of segments
    private static List<PointF2> arcToCurves(float x1, float y1, float xRadius, float yRadius, float xAngle, boolean fLargeArc, boolean fSweep,
                                             float x2, float y2, int[] segmentCount)
    {
        float factor;
        float invalidRadii;
        float nextDeltaX = 0f;
        float nextDeltaY = 0f;
        float degToRad = TypeHelper.round(3.141592653589793, 14) / 180f;
        float unitX = 0f;
        float unitY = 0f;
        float cosAngle = 0f;
        float sinAngle = 0f;
        float tolerance = 1.0E-12f;
        boolean fRadiiScaledToHaveLength = false;
        segmentCount[0] = -1;
        float halfDx = (x2 - x1) / 2f;
        float halfDy = (y2 - y1) / 2f;
        float halfDistSq = halfDx * halfDx + halfDy * halfDy;
        // Endpoints whose half-chord is under 1e-6 return null with the count still -1.
        if (halfDistSq < 1.0E-12f)
        {
            return null;
        }
        PointF2 controlPoint1;
        PointF2 controlPoint2;
        float[] radiusXRef = {xRadius};
        float[] radiusYRef = {yRadius};
        // A radius failing clampArcTerm, or zero after it, gives count 0, a straight line.
        if (!clampArcTerm(halfDistSq, 1.0E-12f, radiusXRef) || !clampArcTerm(halfDistSq, 1.0E-12f, radiusYRef))
        {
            invalidRadii = 1f;
        }
        else
        {
            invalidRadii = 0f;
        }
        xRadius = radiusXRef[0];
        yRadius = radiusYRef[0];
        if (invalidRadii != 0f)
        {
            segmentCount[0] = 0;
            return null;
        }
        if (xRadius == 0f || yRadius == 0f)
        {
            segmentCount[0] = 0;
            return null;
        }
        // Rotates the half-chord by minus the ellipse angle into the ellipse's axes and divides by
        // the radii, so the ellipse becomes the unit circle and lambda is the scaled half-chord's
        // squared length.
        float angleInRad = -xAngle * degToRad;
        cosAngle = TypeHelper.round(MathHelper.cos(angleInRad), 14);
        sinAngle = TypeHelper.round(MathHelper.sin(angleInRad), 14);
        float x2p = halfDx * cosAngle - halfDy * sinAngle;
        float y2p = halfDx * sinAngle + halfDy * cosAngle;
        unitX = x2p / xRadius;
        unitY = y2p / yRadius;
        float lambda = unitX * unitX + unitY * unitY;
        float offsetX;
        float offsetY;
        // Lambda above 1 means the radii cannot reach both endpoints: they grow by sqrt(lambda),
        // e.g. doubled for lambda 4, the endpoints become opposite on the circle and the center
        // stays at the midpoint.
        if (lambda > 1f)
        {
            lambda = TypeHelper.round(MathHelper.sqrt(lambda), 14);
            xRadius *= lambda;
            yRadius *= lambda;
            offsetY = 0f;
            offsetX = 0f;
            fRadiiScaledToHaveLength = true;
            unitX /= lambda;
            unitY /= lambda;
        }
        else
        {
            // Otherwise the center moves off the midpoint along the perpendicular by
            // sqrt((1-lambda)/lambda) times the half-chord, putting both endpoints at distance 1;
            // the side depends on whether the large-arc and sweep flags differ.
            factor = TypeHelper.round(MathHelper.sqrt((1f - lambda) / lambda), 14);
            if (fLargeArc != fSweep)
            {
                offsetX = -factor * unitY;
                offsetY = factor * unitX;
            }
            else
            {
                offsetX = factor * unitY;
                offsetY = -factor * unitX;
            }
        }
        PointF2 pointXY2 = new PointF2(-unitX - offsetX, -unitY - offsetY);
        PointF2 pointXY3 = new PointF2(unitX - offsetX, unitY - offsetY);
        float centerX = (x2 + x1) / 2f;
        float centerY = (y2 + y1) / 2f;
        // Maps unit-circle points to user space by radii, rotation and the chord midpoint; when
        // the center was offset, translate moves the origin by that offset mapped through the same
        // linear part.
        Matrix2 transformation1 = new Matrix2(xRadius * cosAngle, -xRadius * sinAngle, yRadius * sinAngle, yRadius * cosAngle, centerX, centerY);
        if (!fRadiiScaledToHaveLength)
            transformation1.translate(transformation1.getM11() * offsetX + transformation1.getM12() * offsetY,
                    transformation1.getM21() * offsetX + transformation1.getM22() * offsetY, 1);
        float[] cosRef = {0f};
        float[] sinRef = {0f};
        computeArcAngles(pointXY2.copy(), pointXY3.copy(), fLargeArc, fSweep, cosRef, sinRef, segmentCount);
        float cosDelta = cosRef[0];
        float sinDelta = sinRef[0];
        // The tangent at a unit point (x, y) is (-y, x) times factor, negated without sweep so it
        // follows the travel direction.
        factor = computeArcScale(cosDelta, 1f);
        if (!fSweep)
            factor = -factor;
        float deltaX = -factor * pointXY2.getY();
        float deltaY = factor * pointXY2.getX();
        List<PointF2> pointList = new LinkedList<PointF2>();
        // All segments but the last: rotate the current point one step, set controls along the
        // tangents at both ends, append three transformed points.
        for (int i = 1; i < segmentCount[0]; i++)
        {
            PointF2 newPointXY2 = new PointF2(pointXY2.getX() * cosDelta - pointXY2.getY() * sinDelta,
                    pointXY2.getX() * sinDelta + pointXY2.getY() * cosDelta);
            nextDeltaX = -factor * newPointXY2.getY();
            nextDeltaY = factor * newPointXY2.getX();
            controlPoint1 = transformation1.transform(new PointF2(pointXY2.getX() + deltaX, pointXY2.getY() + deltaY));
            pointList.add(controlPoint1.copy());
            controlPoint2 = transformation1.transform(new PointF2(newPointXY2.getX() - nextDeltaX, newPointXY2.getY() - nextDeltaY));
            pointList.add(controlPoint2.copy());
            pointList.add(transformation1.transform(newPointXY2.copy()).copy());
            pointXY2 = newPointXY2;
            deltaX = nextDeltaX;
            deltaY = nextDeltaY;
        }
        // The last segment appends the exact (x2, y2) as its endpoint, so rotation rounding cannot
        // move the arc end; the list holds three points per segment.
        nextDeltaX = -factor * pointXY3.getY();
        nextDeltaY = factor * pointXY3.getX();
        controlPoint1 = transformation1.transform(new PointF2(pointXY2.getX() + deltaX, pointXY2.getY() + deltaY));
        pointList.add(controlPoint1.copy());
        controlPoint2 = transformation1.transform(new PointF2(pointXY3.getX() - nextDeltaX, pointXY3.getY() - nextDeltaY));
        pointList.add(controlPoint2.copy());
        pointList.add(new PointF2(x2, y2));
        return pointList;
    }

    private static final float KappaFacor = .2761424f;

    /**
     * Writes in place into entries 0 to 12 of the caller's array, which must exist: four cubic
     * segments from the left-edge midpoint through the top, right and bottom midpoints and back,
     * with 0, 3, 6, 9 and 12 on the curve. Controls sit KappaFacor times the full width or height
     * from the center, so a 100 by 40 rect puts them 27.61 and 11.05 away.
     */
    static void setRectCurvePoints(RectangleF2 rect, PointF2[] pointList)
    {
        PointF2 centerBoundsPoint = null;
        SizeF2 modifiedBoundsPoint = new SizeF2(KappaFacor * rect.getWidth(), KappaFacor * rect.getHeight());
        centerBoundsPoint = new PointF2((rect.getLeft() + rect.getRight()) / 2f, (rect.getTop() + rect.getBottom()) / 2f);
        pointList[12].setX(rect.getLeft());
        pointList[11].setX(rect.getLeft());
        pointList[1].setX(rect.getLeft());
        pointList[0].setX(rect.getLeft());

        pointList[7].setX(rect.getRight());
        pointList[6].setX(rect.getRight());
        pointList[5].setX(rect.getRight());

        pointList[10].setX(centerBoundsPoint.getX() - modifiedBoundsPoint.getWidth());
        pointList[2].setX(centerBoundsPoint.getX() - modifiedBoundsPoint.getWidth());
        pointList[8].setX(centerBoundsPoint.getX() + modifiedBoundsPoint.getWidth());
        pointList[4].setX(centerBoundsPoint.getX() + modifiedBoundsPoint.getWidth());
        pointList[9].setX(centerBoundsPoint.getX());
        pointList[3].setX(centerBoundsPoint.getX());

        pointList[4].setY(rect.getTop());
        pointList[3].setY(rect.getTop());
        pointList[2].setY(rect.getTop());

        pointList[10].setY(rect.getBottom());
        pointList[9].setY(rect.getBottom());
        pointList[8].setY(rect.getBottom());

        pointList[11].setY(centerBoundsPoint.getY() + modifiedBoundsPoint.getHeight());
        pointList[7].setY(centerBoundsPoint.getY() + modifiedBoundsPoint.getHeight());
        pointList[5].setY(centerBoundsPoint.getY() - modifiedBoundsPoint.getHeight());
        pointList[1].setY(centerBoundsPoint.getY() - modifiedBoundsPoint.getHeight());
        pointList[6].setY(centerBoundsPoint.getY());
        pointList[12].setY(centerBoundsPoint.getY());
        pointList[0].setY(centerBoundsPoint.getY());

    }

    /**
     * Coinciding endpoints add a zero-length polyline at the start, and a too-small or zero radius
     * adds a straight polyline. Otherwise each three returned points form one BezierSegment
     * starting at the previous segment's end, the first at startPoint.
     */
    static void drawArc(PointF2 startPoint, PointF2 endPoint, SizeF2 size, float rotationAngle, boolean largeAngle, boolean fClockWise,
                        PathFigure pathFigure)
    {
        List<PointF2> pointList;
        int[] segmentCount = new int[1];
        segmentCount[0] = 0;
        
		pointList = ArcGeometry.arcToCurves(startPoint.getX(), startPoint.getY(), size.getWidth(), size.getHeight(),
				rotationAngle,largeAngle, fClockWise,endPoint.getX(), endPoint.getY(), segmentCount);

        if (segmentCount[0] == -1)
        {
            pathFigure.addPath(new PolyLineSegment(startPoint.copy(), startPoint.copy()));
            return;
        }
        else if (segmentCount[0] == 0)
        {
            pathFigure.addPath(new PolyLineSegment(startPoint.copy(), endPoint.copy()));
            return;
        }
        int startIndex = 0;
        while (startIndex < pointList.size() )
        {
            pathFigure.addPath(new BezierSegment(
                    startIndex == 0 ? startPoint : (pointList.get(startIndex - 1)).copy(),
                    (pointList.get(startIndex)).copy(),
                    (pointList.get(startIndex + 1)).copy(),
                    (pointList.get(startIndex + 2)).copy()));
            startIndex = startIndex + 3;
        }
    }

    /**
     * Each coordinate and size is multiplied by its axis factor over 96; e.g. factor 72 turns a
     * left of 192 into 144 and a width of 48 into 36.
     */
    static RectangleF2 scaleRect(float fXAxisScaling, float fYAxisScaling, RectangleF2 rect)
    {
        return new RectangleF2(
                fXAxisScaling * rect.getLeft() / 96f,
                fYAxisScaling * rect.getTop() / 96f,
                fXAxisScaling * rect.getWidth() / 96f,
                fYAxisScaling * rect.getHeight() / 96f);
    }
}
