package com.belvovio.parser.internal.chart.layout;

import java.util.ArrayList;
import com.belvovio.parser.internal.chart.layout.shapes.system.core.Converter;
import com.belvovio.parser.internal.chart.layout.shapes.system.core.drawing.Font;
import com.belvovio.parser.internal.chart.layout.shapes.system.core.drawing.PointF;
import com.belvovio.parser.internal.chart.layout.shapes.system.core.drawing.RectangleF;
import com.belvovio.parser.internal.chart.layout.shapes.system.core.drawing.paths.GraphicsPath;
import com.belvovio.parser.internal.chart.layout.shapes.render.util.PathBounds;

/**
 * Bounds helpers for shapes whose drawn outline can extend past their nominal box. Adjustment
 * values, or fixed default fractions, position outline points relative to the shape size.
 */
final class BorderGeometry
{

    /**
     * Shared static field; assigning a new Font here changes it for every caller in the package.
     */
    static Font defaultFont = new Font("Arial", 8.0f);


    /**
     * Grows the shape box to cover three outline points, then inflates it by half the line width.
     */
    static RectangleF getTransformedBounds(ShapeStyle3 shape)
    {
        PointF p_3D1 = new PointF();
        PointF p_3D2 = new PointF();
        PointF p_3D3 = new PointF();
        RectangleF _Rect1 = new RectangleF();

        // Adjustments need at least six values here, read in pairs with Y at the even index and X
        // at the odd one. A shorter list throws from get().
        if (shape.getAdjustments() != null)
        {
            // Adjust values are fractions of the shape size, scaled by 100000
            p_3D1.setX(Converter.toFloat(shape.getAdjustments().values.get(5)) / 100000.0f * shape.getWidth());
            p_3D1.setY(Converter.toFloat(shape.getAdjustments().values.get(4)) / 100000.0f * shape.getHeight());

            p_3D2.setX(Converter.toFloat(shape.getAdjustments().values.get(1)) / 100000.0f * shape.getWidth());
            p_3D2.setY(Converter.toFloat(shape.getAdjustments().values.get(0)) / 100000.0f * shape.getHeight());

            p_3D3.setX(Converter.toFloat(shape.getAdjustments().values.get(3)) / 100000.0f * shape.getWidth());
            p_3D3.setY(Converter.toFloat(shape.getAdjustments().values.get(2)) / 100000.0f * shape.getHeight());
        }
        else
        {
            p_3D1.setX(-0.46667f * shape.getWidth());
            p_3D1.setY(1.125f * shape.getHeight());

            p_3D2.setX(-0.08333f * shape.getWidth());
            p_3D2.setY(0.1875f * shape.getHeight());

            p_3D3.setX(-0.16667f * shape.getWidth());
            p_3D3.setY(0.1875f * shape.getHeight());
        }

        float _xDiff = 0;

        // The left-most of the three X offsets, as a nested min written with ternaries.
        float _xOffset = p_3D3.getX() > (p_3D1.getX() > p_3D2.getX() ? p_3D2.getX() : p_3D1.getX()) ?
        (p_3D1.getX() > p_3D2.getX() ? p_3D2.getX() : p_3D1.getX()) : p_3D3.getX();

        // The right-most of the three X offsets.
        float _xExtent = p_3D3.getX() < (p_3D1.getX() < p_3D2.getX() ? p_3D2.getX() : p_3D1.getX()) ?
        (p_3D1.getX() < p_3D2.getX() ? p_3D2.getX() : p_3D1.getX()) : p_3D3.getX();

        // A negative offset means the outline reaches left of the shape, so the rectangle starts
        // that far before getLeft(). With the defaults and width 100, the offsets are -46.667,
        // -8.333 and -16.667. The rectangle then starts 46.667 left of the shape and is 146.667
        // wide.
        if (_xOffset < 0)
        {
            _xDiff += -_xOffset;
            _Rect1.setX(_xOffset + shape.getLeft());
        }

        // Only the part beyond the right edge is added, so an outline entirely inside the width
        // adds nothing here.
        if (_xExtent > shape.getWidth())
        {
            _xDiff += _xExtent - shape.getWidth();
        }
        _Rect1.setWidth(shape.getWidth() + _xDiff);

        float _yDiff = 0;
        float _yOffset = p_3D3.getY() > (p_3D1.getY() > p_3D2.getY() ? p_3D2.getY() : p_3D1.getY()) ?
        (p_3D1.getY() > p_3D2.getY() ? p_3D2.getY() : p_3D1.getY()) : p_3D3.getY();

        float _yExtent = p_3D3.getY() < (p_3D1.getY() < p_3D2.getY() ? p_3D2.getY() : p_3D1.getY()) ?
        (p_3D1.getY() < p_3D2.getY() ? p_3D2.getY() : p_3D1.getY()) : p_3D3.getY();

        if (_yOffset < 0)
        {
            _yDiff += -_yOffset;
            _Rect1.setY(_yOffset + shape.getTop());
        }

        if (_yExtent > shape.getHeight())
        {
            _yDiff += _yExtent - shape.getHeight();
        }
        _Rect1.setHeight(shape.getHeight() + _yDiff);

        // A stroke is drawn centred on the outline, so half the line width falls outside it on
        // every side.
        _Rect1.inflate(shape.getLine().getWidth() / 2.0f, shape.getLine().getWidth() / 2.0f);
        return _Rect1;
    }

    /**
     * Grows the shape box to cover four outline points without moving its origin.
     */
    static RectangleF getExpandedBounds2(ShapeStyle3 shape)
    {
        float p_3D1X, p_3D1Y;
        float p_3D2X, p_3D2Y;
        float p_3D3X, p_3D3Y;
        float p_3D4X, p_3D4Y;

        // This method and getClippedBounds read eight adjustment values, indices 0 through 7, so
        // fewer than eight throws.
        if (shape.getAdjustments() != null)
        {
            p_3D2X = Converter.toFloat(shape.getAdjustments().values.get(1)) / 100000.0f * shape.getWidth();
            p_3D2Y = Converter.toFloat(shape.getAdjustments().values.get(0)) / 100000.0f * shape.getHeight();

            p_3D3X = Converter.toFloat(shape.getAdjustments().values.get(3)) / 100000.0f * shape.getWidth();
            p_3D3Y = Converter.toFloat(shape.getAdjustments().values.get(2)) / 100000.0f * shape.getHeight();

            p_3D1X = Converter.toFloat(shape.getAdjustments().values.get(5)) / 100000.0f * shape.getWidth();
            p_3D1Y = Converter.toFloat(shape.getAdjustments().values.get(4)) / 100000.0f * shape.getHeight();

            p_3D4X = Converter.toFloat(shape.getAdjustments().values.get(7)) / 100000.0f * shape.getWidth();
            p_3D4Y = Converter.toFloat(shape.getAdjustments().values.get(6)) / 100000.0f * shape.getHeight();
        }
        else
        {
            p_3D2X = -0.08333f * shape.getWidth();
            p_3D2Y = 0.1875f * shape.getHeight();

            p_3D3X = -0.08333f * shape.getWidth();
            p_3D3Y = 0.1875f * shape.getHeight();

            p_3D1X = -0.16667f * shape.getWidth();
            p_3D1Y = 1 * shape.getHeight();

            p_3D4X = -0.08918f * shape.getWidth();
            p_3D4Y = 1.12963f * shape.getHeight();
        }

        //To compute the extra width of the expanded bounds
        float _xDiff = 0;
        float first_xVal = p_3D1X > (p_3D2X > p_3D3X ? p_3D3X : p_3D2X) ?
        (p_3D2X > p_3D3X ? p_3D3X : p_3D2X) : p_3D1X;

        // Minimum of all four X offsets.
        float second_xVal = p_3D4X > first_xVal ? first_xVal : p_3D4X;

        float third_xVal = p_3D1X < (p_3D2X < p_3D3X ? p_3D3X : p_3D2X) ?
        (p_3D2X < p_3D3X ? p_3D3X : p_3D2X) : p_3D1X;

        // Maximum of all four X offsets.
        float forth_xVal = p_3D4X < third_xVal ? third_xVal : p_3D4X;

        if (second_xVal < 0)
        {
            _xDiff += -second_xVal;
        }

        if (forth_xVal > shape.getWidth())
        {
            _xDiff += forth_xVal - shape.getWidth();
        }

        //To compute the extra height of the expanded bounds
        float _yDiff = 0;
        float first_yVal = p_3D1Y > (p_3D2Y > p_3D3Y ? p_3D3Y : p_3D2Y) ?
        (p_3D2Y > p_3D3Y ? p_3D3Y : p_3D2Y) : p_3D1Y;

        float second_yVal = p_3D4Y > first_yVal ? first_yVal : p_3D4Y;
        float third_yVal = p_3D1Y < (p_3D2Y < p_3D3Y ? p_3D3Y : p_3D2Y) ?
        (p_3D2Y < p_3D3Y ? p_3D3Y : p_3D2Y) : p_3D1Y;

        float forth_yVal = p_3D4Y < third_yVal ? third_yVal : p_3D4Y;

        if (second_yVal < 0)
        {
            _yDiff += -second_yVal;
        }

        if (forth_yVal > shape.getHeight())
        {
            _yDiff += forth_yVal - shape.getHeight();
        }

        //To build the expanded bounds
        RectangleF _Rect1 = new RectangleF(shape.getLeft(), shape.getTop(), shape.getWidth() + _xDiff, shape.getHeight() + _yDiff);
        _Rect1.inflate(shape.getLine().getWidth() / 2.0f, shape.getLine().getWidth() / 2.0f);
        return _Rect1;
    }

    /**
     * Like getExpandedBounds2, but also shifts the origin by any negative overhang.
     */
    static RectangleF getClippedBounds(ShapeStyle3 shape)
    {
        float p_3D1X, p_3D1Y;
        float p_3D2X, p_3D2Y;
        float p_3D3X, p_3D3Y;
        float p_3D4X, p_3D4Y;

        RectangleF _Rect1 = new RectangleF();
        if (shape.getAdjustments() != null)
        {
            p_3D2X = Converter.toFloat(shape.getAdjustments().values.get(1)) / 100000.0f * shape.getWidth();
            p_3D2Y = Converter.toFloat(shape.getAdjustments().values.get(0)) / 100000.0f * shape.getHeight();

            p_3D3X = Converter.toFloat(shape.getAdjustments().values.get(3)) / 100000.0f * shape.getWidth();
            p_3D3Y = Converter.toFloat(shape.getAdjustments().values.get(2)) / 100000.0f * shape.getHeight();

            p_3D1X = Converter.toFloat(shape.getAdjustments().values.get(5)) / 100000.0f * shape.getWidth();
            p_3D1Y = Converter.toFloat(shape.getAdjustments().values.get(4)) / 100000.0f * shape.getHeight();

            p_3D4X = Converter.toFloat(shape.getAdjustments().values.get(7)) / 100000.0f * shape.getWidth();
            p_3D4Y = Converter.toFloat(shape.getAdjustments().values.get(6)) / 100000.0f * shape.getHeight();
        }
        else
        {
            p_3D2X = -0.08333f * shape.getWidth();
            p_3D2Y = 0.1875f * shape.getHeight();

            p_3D3X = -0.08333f * shape.getWidth();
            p_3D3Y = 0.1875f * shape.getHeight();

            p_3D1X = -0.16667f * shape.getWidth();
            p_3D1Y = 1 * shape.getHeight();

            p_3D4X = -0.08918f * shape.getWidth();
            p_3D4Y = 1.12963f * shape.getHeight();
        }

        float _xDiff = 0;

        float first_xVal = p_3D1X > (p_3D2X > p_3D3X ? p_3D3X : p_3D2X) ?
        (p_3D2X > p_3D3X ? p_3D3X : p_3D2X) : p_3D1X;
        float second_xVal = p_3D4X > first_xVal ? first_xVal : p_3D4X;
        float third_xVal = p_3D1X < (p_3D2X < p_3D3X ? p_3D3X : p_3D2X) ?
        (p_3D2X < p_3D3X ? p_3D3X : p_3D2X) : p_3D1X;
        float forth_xVal = p_3D4X < third_xVal ? third_xVal : p_3D4X;

        if (second_xVal < 0)
        {
            _xDiff += -second_xVal;
            // The origin is moved left by the overhang. The rectangle is not reset otherwise, so X
            // stays at 0 when there is no negative overhang.
            _Rect1.setX(second_xVal + shape.getLeft());
        }

        if (forth_xVal > shape.getWidth())
        {
            _xDiff += forth_xVal - shape.getWidth();
        }

        _Rect1.setWidth(shape.getWidth() + _xDiff);

        float _yDiff = 0;

        float first_yVal = p_3D1Y > (p_3D2Y > p_3D3Y ? p_3D3Y : p_3D2Y) ?
        (p_3D2Y > p_3D3Y ? p_3D3Y : p_3D2Y) : p_3D1Y;
        float second_yVal = p_3D4Y > first_yVal ? first_yVal : p_3D4Y;
        float third_yVal = p_3D1Y < (p_3D2Y < p_3D3Y ? p_3D3Y : p_3D2Y) ?
        (p_3D2Y < p_3D3Y ? p_3D3Y : p_3D2Y) : p_3D1Y;
        float forth_yVal = p_3D4Y < third_yVal ? third_yVal : p_3D4Y;

        if (second_yVal < 0)
        {
            _yDiff += -second_yVal;
            // Same as X: the origin moves up only when some Y offset is negative.
            _Rect1.setY(second_yVal + shape.getTop());
        }

        if (forth_yVal > shape.getHeight())
        {
            _yDiff += forth_yVal - shape.getHeight();
        }

        _Rect1.setHeight(shape.getHeight() + _yDiff);
        _Rect1.inflate(shape.getLine().getWidth() / 2.0f, shape.getLine().getWidth() / 2.0f);
        //To return the shape bounds 
        return _Rect1;
    }

    /**
     * Grows the box by how far a single offset point passes the shape's half size.
     */
    static RectangleF getMarginBounds(ShapeStyle3 shape)
    {
        float _sWidth = shape.getWidth();
        float _sHeight = shape.getHeight();

        float _offsetX;
        float _offsetY;
        float _xDiff = 0;
        float _yDiff = 0;

        //To get the offset point of the shape bounds 
        if (shape.getAdjustments() != null)
        {
            // Here index 0 is X and index 1 is Y, the reverse of the pairing used by the other
            // bounds methods.
            _offsetX = Converter.toFloat(shape.getAdjustments().values.get(0)) / 100000.0f * _sWidth;
            _offsetY = Converter.toFloat(shape.getAdjustments().values.get(1)) / 100000.0f * _sHeight;
        }
        else
        {
            _offsetX = -0.20833f * _sWidth;
            _offsetY = 0.625f * _sHeight;
        }

        // Growth starts only once the offset passes half the size, plus a margin of one 36th of
        // the size. For example, with height 80 and default offset 0.625*80 = 50, 50 > 40, so the
        // diff is 10 + 2.22 = 12.22.
        if (Math.abs(_offsetX) > _sWidth / 2)
        {
            //To calculate the extra width of the margin bounds
            _xDiff = Math.abs(_offsetX) - _sWidth / 2 + _sWidth / 36;
        }

        if (Math.abs(_offsetY) > _sHeight / 2)
        {
            //To calculate the extra height of the margin bounds
            _yDiff = Math.abs(_offsetY) - _sHeight / 2 + _sHeight / 36;
        }

        float _margLeft;
        float _margTop;
        _margLeft = 0;
        // Only a negative offset moves the left edge back. A positive one keeps getLeft() and the
        // extra width extends to the right.
        if (_margLeft > _offsetX)
        {
            _margLeft = shape.getLeft() - _xDiff;
        }
        else
        {
            _margLeft = shape.getLeft();
        }
        _margTop = 0;
        if (_margTop > _offsetY)
        {
            _margTop = shape.getTop() - _yDiff;
        }
        else
        {
            _margTop = shape.getTop();
        }

        RectangleF _Rect1 = new RectangleF(_margLeft, _margTop, shape.getWidth() + _xDiff, shape.getHeight() + _yDiff);
        _Rect1.inflate(shape.getLine().getWidth() / 2.0f, shape.getLine().getWidth() / 2.0f);
        return _Rect1;
    }

    /// <summary> 
    /// To get the points of perpendicular line segment for the given point (pointX,pointY)
    /// on the line from (x1,y1) to (x2,y2)
    /// </summary>
    /// <param name="x1">x-coordinate value of the start point</param>
    /// <param name="y1">y-coordinate value of the start point</param>
    /// <param name="pointX">x-coordinate value of the given point</param>
    /// <param name="pointY">y-coordinate value of the given point</param>
    /// <param name="segLength">Length of the perpendicular line segment</param>
    /// <param name="x2">x-coordinate value of the end point</param>
    /// <param name="y2">y-coordinate value of the end point</param>
    /// <param name="segType">0 to place the segment at the given point; otherwise it is placed on the line half the segment length away from it</param>
    private static PointF[] getPerpendicularSegment(double x1, double y1, double pointX, double pointY, double segLength, double x2, double y2, double segType)
    {

        // When slope value is 0
        if (Math.abs(y2 - y1) < 1.0)
        {
            PointF p1 = new PointF((float)pointX, (float)(pointY - segLength / 2));
            PointF p2 = new PointF((float)pointX, (float)(pointY + segLength / 2));
            return new PointF[] { p1, p2 };
        }
        // When slope value is 90
        if (Math.abs(x2 - x1) < 1.0)
        {
            PointF p1 = new PointF((float)(pointX - segLength / 2), (float)pointY);
            PointF p2 = new PointF((float)(pointX + segLength / 2), (float)pointY);
            return new PointF[] { p1, p2 };
        }

        // Other than 0 and 90
        double slopeM1 = (y2 - y1) / (x2 - x1);
        double yIntercept = y1 - slopeM1*x1;

        // To get the slope, perpendicular to the original
        double slopeM2 = -1.0 / slopeM1;

        //To calculate the y-intercept value at the given point 
        double yIntercept1 = pointY - slopeM2*pointX;

        double newx1,newy1;
        double newx2,newy2;
        // Zero centres the segment on (pointX,pointY). Any other value first moves half the
        // segment length along the original line and centres the segment there.
        if(segType == 0)
        {
            //To calculate the points on perpendicular line segment
            double[] segPoint = solveQuadraticPoints(slopeM2, yIntercept1, pointX, pointY, segLength / 2);
            newx1 = segPoint[0];
            newy1 = segPoint[1];
            newx2 = segPoint[2];
            newy2 = segPoint[3];
        }
        else
        {
            //To calculate one point of the segment and the corresponding y-intercept value
            double[] segPoint = solveQuadraticPoints(slopeM1, yIntercept, pointX, pointY, segLength / 2);

            newx1 = segPoint[0];
            newy1 = segPoint[1];
            newx2 = segPoint[2];
            newy2 = segPoint[3];

            double endX,endY;
            // X and Y are chosen separately: each root is kept if it falls inside the line's own x
            // or y span. This keeps the shifted point on the (x1,y1)-(x2,y2) side rather than
            // beyond it.
            if (isWithinRange(newx1, x1, x2))
            {
                endX = newx1;
            }
            else
            {
                endX = newx2;
            }
            if (isWithinRange(newy1, y1, y2))
            {
                endY = newy1;
            }
            else
            {
                endY = newy2;
            }

            yIntercept1 = endY - (slopeM2 * endX);  // To perpendicular line segment y-intercept value
            segPoint = solveQuadraticPoints(slopeM2, yIntercept1, endX, endY, segLength / 2);  // To calculate the points on perpendicular line segment
            newx1 = segPoint[0];
            newy1 = segPoint[1];
            newx2 = segPoint[2];
            newy2 = segPoint[3];
        }

        // To points of perpendicular segment
        PointF p1 = new PointF((float)newx1, (float)newy1);
        PointF p2 = new PointF((float)newx2, (float)newy2);

        return new PointF[] { p1, p2 };
    }

    /**
     * Inclusive on both ends, and the bounds may be given in either order.
     */
    static boolean isWithinRange(double valueToCheck, double x1, double x2)
    {
        //To find the minimum of the two values
        double min1 = Math.min(x1, x2);

        //To find the maximum of the two values
        double max1 = Math.max(x1, x2);

        //To check the value whether it lies between a range
        if (valueToCheck < min1 || valueToCheck > max1)
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    /// <summary>
    /// To get the points on the perpendicular line segment for the given end point with slope and y-intercept value of perpendicular line segment.
    /// </summary>
    /// <param name="m2">slope value of the perpendicular line segment</param>
    /// <param name="c2">y-intercept value of the perpendicular line segment</param>
    /// <param name="x2">x-coordinate value of the end point</param>
    /// <param name="y2">y-coordinate value of the end point</param>
    /// <param name="segLength">length of the perpendicular line segment</param>
    static double[] solveQuadraticPoints(double m2, double c2, double x2, double y2, double segLength)
    {
        // Intersects the line y = m2*x + c2 with the circle of radius segLength around (x2,y2).
        // For example, m2=0, c2=0, centre (0,0) and segLength=1 give A=1, B=0, C=-1, so the result
        // is {-1,0, 1,0}.
        double quadA = 1 + (m2 * m2);
        double quadB = (2 * m2 * c2) - (2 * x2) - (2 * y2 * m2);
        double quadC = (x2 * x2) + (y2 * y2) + (c2 * c2) - (segLength * segLength) - (2 * y2 * c2);
        // Math.sqrt of a negative discriminant yields NaN, and the NaN then carries into every
        // returned coordinate. When (x2,y2) lies on the line y = m2*x + c2, the discriminant is
        // never negative for segLength >= 0.
        double x1 = (-quadB - Math.sqrt((quadB * quadB) - (4 * quadA * quadC))) / (2 * quadA);
        double x3 = (-quadB + Math.sqrt((quadB * quadB) - (4 * quadA * quadC))) / (2 * quadA);
        double y1 = (m2 * x1) + c2;
        double y3 = (m2 * x3) + c2;
        // The order is {smaller-root x, its y, larger-root x, its y}. Callers index it as 0..3.
        return new double[] { x1, y1, x3, y3 };
    }

    /**
     * Smallest rectangle holding all points, with the size rounded up to whole units.
     */
    static RectangleF getBoundingRect(PointF[] pointArray)
    {
        float minX = 0, maxX = 0, minY = 0, maxY = 0;
        // An empty array leaves all extremes at 0, so the result is (0,0,1,1).
        if (pointArray.length > 0)
        {
            minX = pointArray[0].getX();
            maxX = pointArray[0].getX();
            minY = pointArray[0].getY();
            maxY = pointArray[0].getY();
        }
        for (int i = 1; i < pointArray.length; i++)
        {
            PointF point = pointArray[i];
            if (point.getX() < minX)
            {
                minX = point.getX();
            }
            if (point.getX() > maxX)
            {
                maxX = point.getX();
            }
            if (point.getY() < minY)
            {
                minY = point.getY();
            }
            if (point.getY() > maxY)
            {
                maxY = point.getY();
            }
        } // end for

        float left = minX - 0;
        float top = minY - 0;
        // The tiny epsilon stops float noise from rounding an exact span up. For example, a span
        // of 3.0000001 gives 3, while 3.2 gives 4.
        float width = (float) Math.ceil(maxX - left - 1e-5);
        // Width and height are kept at least 1 so a single point or a straight line still gives a
        // non-empty rectangle.
        if (width == 0)
        {
            width = 1;
        }
        float height = (float) Math.ceil(maxY - top - 1e-5);
        if (height == 0)
        {
            height = 1;
        }

        return (new RectangleF(left, top, width, height));
    }

    /**
     * The caller's list is modified in place: null entries are removed from it, not just skipped.
     */
    static PointF[] toPointArray(ArrayList points)
    {
        //To remove any null values in the points array
        for (int i = 0; i < points.size(); i++)
        {
            if (points.get(i) == null)
            {
                points.remove(i);
                // Stepping back rechecks the element that shifted into this index after the
                // removal, so consecutive nulls are all removed.
                i--;
            }
        }
        PointF[] newPoints = new PointF[points.size()];
        for (int i = 0; i < points.size(); i++)
        {
            // A non-null element that is not a PointF throws ClassCastException here.
            newPoints[i] = (PointF)points.get(i);
        }
        return newPoints;
    }


    static RectangleF getLayoutBounds(ShapeStyle3 shape)
    {
        //To get the x-coordinate of the shape
        float sX = shape.getLeft();

        //To get the y-coordinate of the shape
        float sY = shape.getTop();

        //To get the width of the shape
        float sWidth = shape.getSize().getWidth();

        //To get the height of the shape
        float sHeight = shape.getSize().getHeight();

        //To get the layout bounds of the shape 
        RectangleF localRect = new RectangleF(sX, sY, sWidth, sHeight);

        // Only the first path is measured, so createPaths must return at least one path or this
        // throws.
        GraphicsPath[] ds = LayoutPathBuilder.createPaths(shape, localRect);
        //To get the layout bounds of the shape from its first path
        RectangleF newRect = PathBounds.getBounds(ds[0]);
        return newRect;
    }

    static RectangleF getLayoutBoundsAutoHeight(ShapeStyle3 shape)
    {
        //To get the x-coordinate of the shape 
        float sX = shape.getLeft();

        //To get the y-coordinate of the shape 
        float sY = shape.getTop();

        //To get the width of the shape 
        float sWidth = shape.getSize().getWidth();

        //To get the height of the shape
        float sHeight = shape.getSize().getHeight();

        // A zero width is replaced by one derived from the shape content. Height is left as given
        // and comes out of the auto-size path.
        if (sWidth == 0)
        {
            sWidth = (float)computeShapeBounds(shape.content, true);
        }

        RectangleF localRect = new RectangleF(sX, sY, sWidth, sHeight);

        GraphicsPath[] ds = AutoSizePathBuilder.createPaths(shape, localRect);
        //To get the layout bounds of the shape from its first path
        RectangleF newRect = PathBounds.getBounds(ds[0]);
        return newRect;
    }

    static RectangleF getLayoutBoundsAlt(ShapeStyle3 shape)
    {
        //To get the x-coordinate of the shape
        float sX = shape.getLeft();

        //To get the y-coordinate of the shape
        float sY = shape.getTop();

        //To get the width of the shape
        float sWidth = shape.getSize().getWidth();

        //To get the height of the shape
        float sHeight = shape.getSize().getHeight();

        //To get the layout bounds of the shape 
        RectangleF localRect = new RectangleF(sX, sY, sWidth, sHeight);

        GraphicsPath[] ds = AltLayoutPathBuilder.createPaths(shape, localRect);
        //To get the layout bounds of the shape from its first path
        RectangleF newRect = PathBounds.getBounds(ds[0]);
        return newRect;
    }


}
