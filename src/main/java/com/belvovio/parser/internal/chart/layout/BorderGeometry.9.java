package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.emfplus.GraphicsPath2;
import com.belvovio.parser.internal.shape.geometry.AngleConverter;
import com.belvovio.parser.internal.shape.geometry.TypeCastHelper;
import com.belvovio.parser.internal.shape.geometry.model.Font2;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.SizeF2;
import com.belvovio.parser.internal.shape.geometry.model.drawing.DrawingObject;
import com.belvovio.parser.internal.shape.geometry.model.drawing.GeometryPath;
import com.belvovio.parser.internal.shape.geometry.model.drawing.SizedImage;

// Helpers that size drawing objects and build curved arrow geometry from cubic Bezier curves.
final class BorderGeometry
{
    static Font2 defaultFont = new Font2("Arial", 8.0f);
    static String maxWidthKey = "MAXWIDTH";
    
    /**
     * Builds six paths for a curved arrow: the body rectangle, the top band, the right and left
     * arrow sides, and two connecting strips. Shape type 108 points the arrow down; every other
     * type points it up, which flips the sign of every vertical offset. When closeAll is false,
     * the four side and strip paths stay open figures without their last edge.
     */
    static GeometryPath[] buildPaths(ShapeStyle3 style, boolean closeAll)
    {
        // These locals are assigned but never read afterwards.
        float startHeight = 100000.0f;
        float capStartHeight = 0f;
        float capEndHeight = 0f;
        float controlStartHeight = 0;
        float controlEndHeight = 0;
        float left = style.getBounds().getX();
        float top = style.getBounds().getY();
        float shapeWidth = style.getBounds().getWidth();
        float shapeHeight = style.getBounds().getHeight();
        float topCutLength = 0;

        long axisAdj1 = 0;
        long axisAdj2 = 0;
        long axisAdj3 = 0;

        if (style.getAdjustments() != null)
        {
            // Only an empty list falls back to the defaults. A non-empty list must hold at least
            // three values, or get(1) or get(2) throws.
            if (style.getAdjustments().values.size() > 0)
            {
                long baseHeightCutConvert = AngleConverter.toLong(style.getAdjustments().values.get(0));
                axisAdj1 = baseHeightCutConvert;

                baseHeightCutConvert = AngleConverter.toLong(style.getAdjustments().values.get(1));
                axisAdj2 = baseHeightCutConvert;

                baseHeightCutConvert = AngleConverter.toLong(style.getAdjustments().values.get(2));
                axisAdj3 = baseHeightCutConvert;

                // Body width is capped at 75% of the shape width. The other two adjustments are
                // taken unclamped.
                if (axisAdj2 > 75000)
                {
                    axisAdj2 = 75000;
                }
            }
            else
            {
                // Defaults in 1/100000 units: 25% of the height for the base cut, 50% of the width
                // for the body, and 12.5% of the height for the cap.
                axisAdj1 = 25000;
                axisAdj2 = 50000;
                axisAdj3 = 12500;
            }
        }
        else
        {
            axisAdj1 = 25000;
            axisAdj2 = 50000;
            axisAdj3 = 12500;
        }

        // Adjustments are in 1/100000 of the shape size. For example, 25000 on a height of 200
        // gives a cut of 50.
        float baseHeightCut = (float) axisAdj1 / 100000f * shapeHeight;
        float bodyWidth = (float) axisAdj2 / 100000f * shapeWidth;
        float capHeight = (float) axisAdj3 / 100000f * shapeHeight;
        float controlPointWidth = shapeWidth * 0.25f;
        // The vertical extent of the body between the base cut and the shape's far edge.
        float controlPointHeight = shapeHeight - baseHeightCut;
        boolean isUpDirection = style.getShapeType() != 108;
        float curveTopOffset = capHeight;
        float centerTopOffset = 0f;

        if (isUpDirection)
        {
            // Pointing up, the cap curve sits near the bottom edge and the curve's center apex
            // sits at the full height.
            curveTopOffset = shapeHeight - capHeight;
            centerTopOffset = shapeHeight;
        }

        PointF2 leftCurveTopPoint = new PointF2(left, top + curveTopOffset);
        PointF2 rightCurveTopPoint = new PointF2((left + shapeWidth), top + curveTopOffset);
        PointF2 centerTopPoint = new PointF2((left + shapeWidth / 2), top + centerTopOffset);
        // Control point height that makes the cubic curve pass through the center top point
        float centerCapHeight = (centerTopPoint.getY() * 8 - leftCurveTopPoint.getY() - rightCurveTopPoint.getY()) / 6;

        float topCapSideLength = shapeWidth * 0.3f;

        PointF2 leftCenterCurveTopPoint = new PointF2((left + shapeWidth / 2) - topCapSideLength / 2, centerCapHeight);
        PointF2 rightCenterCurveTopPoint = new PointF2((left + shapeWidth / 2) + topCapSideLength / 2, centerCapHeight);
        PointF2 centerCurveTopStart = new PointF2();
        PointF2 centerCurveTopEnd = new PointF2();

        centerCurveTopStart.setX((left + shapeWidth / 2) - bodyWidth / 2);
        // The curve parameter is taken as the horizontal fraction across the shape. This equals
        // the true Bezier parameter only when the curve's x advances linearly, which the evenly
        // spaced control x values roughly give.
        float t = (centerCurveTopStart.getX() - left) / shapeWidth;
        centerCurveTopStart.setY((float) cubicBezier(leftCurveTopPoint.getY(), leftCenterCurveTopPoint.getY(), rightCenterCurveTopPoint.getY(), rightCurveTopPoint.getY(), t));
        PointF2[] result1 = new PointF2[2];
        PointF2[] result2 = new PointF2[2];
        
        result2 = splitCurve(leftCurveTopPoint, leftCenterCurveTopPoint, rightCenterCurveTopPoint, rightCurveTopPoint, t, false);

        centerCurveTopEnd.setX(centerCurveTopStart.getX() + bodyWidth);
        centerCurveTopEnd.setY(centerCurveTopStart.getY());

        PointF2[] rightSegment;
        // Reparameterizes the body width onto the right part of the already split curve, which
        // runs from centerCurveTopStart to the right edge. Example: width 100 and body 50 give 50
        // / (100 - 25) = 0.667.
        float secondPointT = bodyWidth / (shapeWidth - (shapeWidth - bodyWidth) / 2);
        rightSegment = new PointF2[2];
        // Takes its control points from result2, the right part of the first split, so the body
        // top follows the same curve as the outer arc.
        result1 = splitCurve(centerCurveTopStart, result2[0], result2[1], rightCurveTopPoint, secondPointT, true);
        rightSegment[0] = result1[0];
        rightSegment[1] = result1[1];

        float bodyOffset = controlPointHeight;
        if (isUpDirection)
        {
            bodyOffset = -controlPointHeight;
        }

        PointF2 topLeft, topLeftLeftControlPoint, topLeftRightControlPoint, topRight;
        topLeft = new PointF2(centerCurveTopStart.getX(), centerCurveTopStart.getY() + bodyOffset);
        topLeftLeftControlPoint = new PointF2(rightSegment[0].getX(), rightSegment[0].getY() + bodyOffset);
        topLeftRightControlPoint = new PointF2(rightSegment[1].getX(), rightSegment[1].getY() + bodyOffset);
        topRight = new PointF2(centerCurveTopEnd.getX(), centerCurveTopEnd.getY() + bodyOffset);

        // The bottom curve is the top curve shifted by the space left after the cap and body; the
        // sign flips with the direction.
        float bottomOffset = shapeHeight - capHeight - controlPointHeight;
        if (isUpDirection)
        {
            bottomOffset = -bottomOffset;
        }

        PointF2 bottomLeft = new PointF2(leftCurveTopPoint.getX(), leftCurveTopPoint.getY() + bottomOffset);
        PointF2 bottomLeftLeftControlPoint = new PointF2(leftCenterCurveTopPoint.getX(), leftCenterCurveTopPoint.getY() + bottomOffset);
        PointF2 bottomLeftRightControlPoint = new PointF2(rightCenterCurveTopPoint.getX(), rightCenterCurveTopPoint.getY() + bottomOffset);
        PointF2 bottomRight = new PointF2(rightCurveTopPoint.getX(), rightCurveTopPoint.getY() + bottomOffset);

        PointF2 leftCurveBottomPoint = bottomLeft;
        PointF2 leftCurveBottomRightControlPoint = new PointF2();
        leftCurveBottomRightControlPoint.setX(centerCurveTopStart.getX());
        leftCurveBottomRightControlPoint.setY((float) cubicBezier(bottomLeft.getY(), bottomLeftLeftControlPoint.getY(), bottomLeftRightControlPoint.getY(), bottomRight.getY(), t));
        
        result1 = splitCurve(bottomLeft, bottomLeftLeftControlPoint, bottomLeftRightControlPoint, bottomRight, t, true);

        PointF2 leftCurveBottomLeftControlPoint = result1[0];
        PointF2 rightCurveBottomLeftStartPoint = result1[1];

        PointF2 rightCurveBottomRightStartPoint = bottomRight;
        PointF2 rightCurveBottomLeftControlPoint = new PointF2();
        rightCurveBottomLeftControlPoint.setX(centerCurveTopEnd.getX());
        // The right body edge mirrors the left one, so 1 - t is used on the same bottom curve
        // instead of computing a new parameter.
        rightCurveBottomLeftControlPoint.setY((float) cubicBezier(bottomLeft.getY(), bottomLeftLeftControlPoint.getY(), bottomLeftRightControlPoint.getY(), bottomRight.getY(), 1 - t));
        
        result1 = splitCurve(bottomLeft, bottomLeftLeftControlPoint, bottomLeftRightControlPoint, bottomRight, 1 - t, false);

        PointF2 rightCurveBottomLeftEndPoint = result1[0];
        PointF2 leftCurveBottomRightEndPoint = result1[1];

        float centerBottom1 = shapeHeight - capHeight;
        if (isUpDirection)
        {
            centerBottom1 = -centerBottom1;
        }

        PointF2 top1LeftCurveBottomLeftStartControlLeft = new PointF2(leftCurveTopPoint.getX(), leftCurveTopPoint.getY() + centerBottom1);
        PointF2 top1LeftCurveBottomRightStartLineStartLeft = new PointF2(leftCenterCurveTopPoint.getX(), leftCenterCurveTopPoint.getY() + centerBottom1);
        PointF2 top1LeftCurveBottomRightStartLineEndLeft = new PointF2(rightCenterCurveTopPoint.getX(), rightCenterCurveTopPoint.getY() + centerBottom1);
        PointF2 bottomLeftCurveLeft = new PointF2(rightCurveTopPoint.getX(), rightCurveTopPoint.getY() + centerBottom1);

        PointF2 leftCenterCurveBottomLeftEnd = new PointF2();
        leftCenterCurveBottomLeftEnd.setX((left + shapeWidth / 2) - bodyWidth / 2 + controlPointWidth / 2);
        t = (leftCenterCurveBottomLeftEnd.getX() - left) / shapeWidth;

        leftCenterCurveBottomLeftEnd.setY((float) cubicBezier(
                top1LeftCurveBottomLeftStartControlLeft.getY(), 
                top1LeftCurveBottomRightStartLineStartLeft.getY(), 
                top1LeftCurveBottomRightStartLineEndLeft.getY(), 
                bottomLeftCurveLeft.getY(), 
                t));

        result1 = splitCurve(
                top1LeftCurveBottomLeftStartControlLeft, 
                top1LeftCurveBottomRightStartLineStartLeft, 
                top1LeftCurveBottomRightStartLineEndLeft, 
                bottomLeftCurveLeft, 
                t, 
                true);

        PointF2 leftCenterCurveBottomLeftStart = result1[0];
        PointF2 leftCenterCurveBottomRightStart = result1[1];

        PointF2 rightCenterCurveBottomEnd = new PointF2();
        rightCenterCurveBottomEnd.setX((left + shapeWidth / 2) + bodyWidth / 2 - controlPointWidth / 2);
        rightCenterCurveBottomEnd.setY((float) cubicBezier(
                top1LeftCurveBottomLeftStartControlLeft.getY(), 
                top1LeftCurveBottomRightStartLineStartLeft.getY(), 
                top1LeftCurveBottomRightStartLineEndLeft.getY(), 
                bottomLeftCurveLeft.getY(), 
                1 - t));

        result1 = splitCurve(
                top1LeftCurveBottomLeftStartControlLeft, 
                top1LeftCurveBottomRightStartLineStartLeft, 
                top1LeftCurveBottomRightStartLineEndLeft, 
                bottomLeftCurveLeft, 
                1 - t, 
                false);

        PointF2 rightCenterCurveBottomLeftEnd = result1[0];
        PointF2 rightCenterCurveBottomRightEnd = result1[1];

        PointF2 upperLeftTopPart1 = new PointF2();
        upperLeftTopPart1.setX(leftCenterCurveBottomLeftEnd.getX());
        // The parameter here is relative to the body's top curve, which spans only bodyWidth, not
        // the whole shape width.
        t = (upperLeftTopPart1.getX() - topLeft.getX()) / bodyWidth;
        upperLeftTopPart1.setY((float) cubicBezier(
                topLeft.getY(), 
                topLeftLeftControlPoint.getY(), 
                topLeftRightControlPoint.getY(), 
                topRight.getY(), t));

        PointF2[] segment;
        segment = splitCurve(topLeft, topLeftLeftControlPoint, topLeftRightControlPoint, topRight, t, true);

        PointF2 upperRightTopPart1 = segment[0];
        PointF2 upperRightTopPart2 = segment[1];

        PointF2 lowerRightBottomPart1 = new PointF2();
        lowerRightBottomPart1.setX(rightCenterCurveBottomEnd.getX());
        // Reuses the left y value, relying on the symmetry of the body curve about the center.
        lowerRightBottomPart1.setY(upperLeftTopPart1.getY());
        
        segment = splitCurve(topLeft, topLeftLeftControlPoint, topLeftRightControlPoint, topRight, 1 - t, false);

        PointF2 lowerRightTopPart1 = segment[0];
        PointF2 lowerRightTopPart2 = segment[1];

        // The notch curve lies halfway through the body height past the bottom curve, in whichever
        // direction the arrow points.
        float middleOffset = bottomOffset + controlPointHeight / 2.0f;
        if (isUpDirection)
        {
            middleOffset = bottomOffset - controlPointHeight / 2.0f;
        }

        PointF2 middleLeft = new PointF2(leftCurveTopPoint.getX(), leftCurveTopPoint.getY() + middleOffset);
        PointF2 middleLeftControlPoint = new PointF2(leftCenterCurveTopPoint.getX(), leftCenterCurveTopPoint.getY() + middleOffset);
        PointF2 middleRightControlPoint = new PointF2(rightCenterCurveTopPoint.getX(), rightCenterCurveTopPoint.getY() + middleOffset);
        PointF2 middleRight = new PointF2(rightCurveTopPoint.getX(), rightCurveTopPoint.getY() + middleOffset);

        PointF2 leftNotchPoint = new PointF2();
        leftNotchPoint.setX(left + 0.125f * shapeWidth);
        t = (leftNotchPoint.getX() - left) / shapeWidth;
        leftNotchPoint.setY((float) cubicBezier(middleLeft.getY(), middleLeftControlPoint.getY(), middleRightControlPoint.getY(), middleRight.getY(), t));

        PointF2 rightNotchPoint = new PointF2();
        rightNotchPoint.setX(left + 0.875f * shapeWidth);
        // The notch sits at 1/8 and 7/8 of the width. By symmetry the right notch reuses the left
        // y value.
        rightNotchPoint.setY(leftNotchPoint.getY());

        GeometryPath mainPath = new GeometryPath();
        // The body rectangle runs from the top curve's chord down to the base cut line.
        mainPath.addLine(centerCurveTopStart, centerCurveTopEnd);

        mainPath.addLine(centerCurveTopEnd, new PointF2(centerCurveTopEnd.getX(), top + baseHeightCut));

        mainPath.addLine(new PointF2(centerCurveTopEnd.getX(), top + baseHeightCut), new PointF2(centerCurveTopStart.getX(), top + baseHeightCut));
        mainPath.closeFigure();

        GeometryPath mainLeftPath = new GeometryPath();
        mainLeftPath.addBezier(centerCurveTopStart, rightSegment[0], rightSegment[1], centerCurveTopEnd);
        mainLeftPath.addLine(centerCurveTopEnd, topRight);
        // The control points are passed in reverse order because this edge is traversed from right
        // to left.
        mainLeftPath.addBezier(topRight, topLeftRightControlPoint, topLeftLeftControlPoint, topLeft);
        mainLeftPath.closeFigure();

        GeometryPath mainRightPath = new GeometryPath();
        mainRightPath.addBezier(rightCurveBottomLeftControlPoint, rightCurveBottomLeftEndPoint, leftCurveBottomRightEndPoint, rightCurveBottomRightStartPoint);
        mainRightPath.addLine(rightCurveBottomRightStartPoint, rightNotchPoint);
        mainRightPath.addLine(rightNotchPoint, bottomLeftCurveLeft);
        mainRightPath.addBezier(bottomLeftCurveLeft, rightCenterCurveBottomRightEnd, rightCenterCurveBottomLeftEnd, rightCenterCurveBottomEnd);
        if (closeAll)
        {
            mainRightPath.addLine(rightCenterCurveBottomEnd, topRight);
            mainRightPath.closeFigure();
        }

        GeometryPath rightPathMain = new GeometryPath();
        rightPathMain.addBezier(leftCurveBottomRightControlPoint, rightCurveBottomLeftStartPoint, leftCurveBottomLeftControlPoint, leftCurveBottomPoint);
        rightPathMain.addLine(leftCurveBottomPoint, leftNotchPoint);
        rightPathMain.addLine(leftNotchPoint, top1LeftCurveBottomLeftStartControlLeft);
        rightPathMain.addBezier(top1LeftCurveBottomLeftStartControlLeft, leftCenterCurveBottomLeftStart, leftCenterCurveBottomRightStart, leftCenterCurveBottomLeftEnd);
        if (closeAll)
        {
            rightPathMain.addLine(leftCenterCurveBottomLeftEnd, topLeft);
            rightPathMain.closeFigure();
        }

        GeometryPath mainLeft1 = new GeometryPath();
        mainLeft1.addLine(lowerRightBottomPart1, rightCenterCurveBottomEnd);
        mainLeft1.addLine(rightCenterCurveBottomEnd, topRight);
        if (closeAll)
        {
            mainLeft1.addBezier(topRight, lowerRightTopPart2, lowerRightTopPart1, lowerRightBottomPart1);
        }

        GeometryPath mainLeft2 = new GeometryPath();
        mainLeft2.addLine(upperLeftTopPart1, leftCenterCurveBottomLeftEnd);
        mainLeft2.addLine(leftCenterCurveBottomLeftEnd, topLeft);
        if (closeAll)
        {
            mainLeft2.addBezier(topLeft, upperRightTopPart1, upperRightTopPart2, upperLeftTopPart1);
        }

        // Callers depend on this order: body, band, right side, left side, right strip, left
        // strip.
        GeometryPath[] $result2 = new GeometryPath[6];

        $result2[0] = (mainPath);
        $result2[1] = (mainLeftPath);
        $result2[2] = (mainRightPath);
        $result2[3] = (rightPathMain);
        $result2[4] = (mainLeft1);
        $result2[5] = (mainLeft2);
        
        return $result2;
    }

    static double lerp(double p0, double p1, double t)
    {
        return (1 - t) * p0 + t * p1;
    }

    static double quadraticBezier(double p0, double p1, double p2, double t)
    {
        return (1 - t) * (1 - t) * p0 + 2 * t * (1 - t) * p1 + t * t * p2;
    }

    static double cubicBezier(double p0, double p1, double p2, double p3, double t)
    {
        return (1 - t) * (1 - t) * (1 - t) * p0 + 3 * t * (1 - t) * (1 - t) * p1 + 3 * t * t * (1 - t) * p2 + t * t * t * p3;
    }

    // Returns the two intermediate control points of a cubic curve split at t,
    // for the left or the right part of the curve.
    static PointF2[] splitCurve(PointF2 first, PointF2 second, PointF2 third, PointF2 fourth, float t, boolean leftPart)
    {
        PointF2[] result = new PointF2[2];
                
        result[0] = new PointF2();
        result[1] = new PointF2();

        if (leftPart)
        {
            // point on Q01(t)
            result[0].setX((float) lerp(first.getX(), second.getX(), t));
            result[0].setY((float) lerp(first.getY(), second.getY(), t));

            // point on Q012(t)
            result[1].setX((float) quadraticBezier(first.getX(), second.getX(), third.getX(), t));
            result[1].setY((float) quadraticBezier(first.getY(), second.getY(), third.getY(), t));
        }
        else
        {
            // point on Q123(t)
            result[0].setX((float) quadraticBezier(second.getX(), third.getX(), fourth.getX(), t));
            result[0].setY((float) quadraticBezier(second.getY(), third.getY(), fourth.getY(), t));

            // point on Q23(t)
            result[1].setX((float) lerp(third.getX(), fourth.getX(), t));
            result[1].setY((float) lerp(third.getY(), fourth.getY(), t));
        }

        return result;
    }

    /**
     * Span mode 0 defers to the shape's own length. Otherwise the bounds are used, reduced by one
     * when larger than one, so that sizes of 1 or less are not driven to zero or below.
     */
    static double getSpan(Shape shape, boolean horizontal)
    {
        double spanLength = 0;
        if (shape.getSpanMode() == 0)
        {
            return shape.getLength(true);
        }

        if (horizontal)
        {
            spanLength = shape.getBounds().getRight() - shape.getBounds().getLeft();
        }
        else
        {
            spanLength = shape.getBounds().getBottom() - shape.getBounds().getTop();
        }

        if (spanLength > 1)
        {
            return spanLength - 1;
        }

        return spanLength;
    }

    /**
     * Returns the intersection of the two infinite lines in point[0]. point[0] is always replaced,
     * even when the result is false.
     */
    static boolean intersectLines(PointF2[] linePoints1, PointF2[] linePoints2, PointF2[] point)
    {
        float aA0, aB0, aC0, aC1;
        point[0] = new PointF2();

        aA0 = linePoints1[0].getX() - linePoints1[1].getX();
        aB0 = linePoints2[0].getX() - linePoints2[1].getX();
        
        // This compares raw x differences, not slopes, so two lines whose x spans are equal are
        // reported as not meeting even when they are not parallel. Two vertical lines also land
        // here.
        if (aA0 == aB0)
        {
            return false;
        }

        if (0 == aA0)
        {
            //  Line 1 is vertical. Use line 2.
            aA0 = (linePoints2[0].getY() - linePoints2[1].getY()) / aB0;
            //  Determine offset 'b' - a1x + b = c1
            //  b = c1 - m1x
            aC0 = linePoints2[0].getY() - aA0 * linePoints2[0].getX();

            //  Compute point of intersection
            point[0].setX(linePoints1[0].getX());
            point[0].setY(aA0 * linePoints1[0].getX() + aC0);

            return true;
        }
        else if (0 == aB0)
        {
            //  Line 2 is vertical. Use line 1.
            aA0 = (linePoints1[0].getY() - linePoints1[1].getY()) / aA0;
            aC0 = linePoints1[0].getY() - aA0 * linePoints1[0].getX();

            //  Compute point of intersection
            point[0].setX(linePoints2[0].getX());
            point[0].setY(aA0 * linePoints2[0].getX() + aC0);

            return true;
        }
        else
        {
            //  Both lines sloped.
            aA0 = (linePoints1[0].getY() - linePoints1[1].getY()) / aA0;
            aC0 = linePoints1[0].getY() - aA0 * linePoints1[0].getX();

            aB0 = (linePoints2[0].getY() - linePoints2[1].getY()) / aB0;
            aC1 = linePoints2[0].getY() - aB0 * linePoints2[0].getX();

            // If they are parallel, they'll never meet
            if (aA0 == aB0)
            {
                return false;
            }

            // Solves a0*x + c0 = a1*x + c1 for x.
            float x = -(aC0 - aC1) / (aA0 - aB0);
            point[0].setX(x);
            point[0].setY(aA0 * point[0].getX() + aC0);

            return true;
        }
    }

    /**
     * Maps flag pairs to quadrants: neither set gives 1, vertical only gives 2, both give 3,
     * horizontal only gives 4.
     */
    static int getQuadrant(boolean horzResult, boolean vertResult)
    {
        int quadrant = 1;
        if (!vertResult && !horzResult)
        {
            quadrant = 1;
        }
        else if (vertResult && horzResult)
        {
            quadrant = 3;
        }
        else if (vertResult && !horzResult)
        {
            quadrant = 2;
        }
        else
        {
            quadrant = 4;
        }

        return quadrant;
    }

    /**
     * Any other kind of drawing object returns a zero size. An image takes precedence if the
     * object matches both types.
     */
    static SizeF2 getSize(DrawingObject drawObj)
    {
        SizeF2 $result = new SizeF2();
        SizedImage image = TypeCastHelper.as(drawObj, SizedImage.class);
        GraphicsPath2 gp = TypeCastHelper.as(drawObj, GraphicsPath2.class);
        if (image != null)
        {
            $result.setWidth(image.getWidth());
            $result.setHeight(image.getHeight());
        }
        else if (gp != null)
        {
            // The path bounds are narrowed to float.
            $result.setWidth((float) gp.getPath().getBounds().getWidth());
            $result.setHeight((float) gp.getPath().getBounds().getHeight());
        }

        return $result;
    }
}
