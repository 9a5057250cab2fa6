/*
 * Builds a drawable path as an ordered list of child elements, held by the ContainerNode base,
 * plus a closed flag. Point lists, lines and rectangles become polylines, while curve points and
 * arc approximations become cubic Bézier segments. The static factories create an empty path, set
 * the flag and add one kind of element, and the add methods can append more afterwards. transform
 * and copy walk the children in order, casting each to Curve2 or PathElement respectively, so
 * every child must be of those types.
 */
package com.belvovio.parser.internal.c.a.s.internal.layout;

import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Matrix2;

public class GraphicsPath2 extends ContainerNode
{

    /**
     * Only stored here: fromRect sets it, fromSegment leaves the default false, and copy carries
     * it over to the new path.
     */
    private boolean closed;

    public final boolean getClosed()
    {
        return closed;
    }

    public final void setClosed(boolean value)
    {
        closed = value;
    }

    public static GraphicsPath2 fromPoints(PointF2[] points, boolean closed)
    {
        GraphicsPath2 path = new GraphicsPath2();
        path.setClosed(closed);
        path.addPoints(points);
        return path;
    }

    public static GraphicsPath2 fromSegment(PointF2 from, PointF2 to)
    {
        GraphicsPath2 path = new GraphicsPath2();
        path.addLine(from.cloneValue(), to.cloneValue());
        return path;
    }

    public static GraphicsPath2 fromRect(RectangleF2 rect)
    {
        GraphicsPath2 path = new GraphicsPath2();
        path.setClosed(true);
        path.addRectangle(rect.cloneValue());
        return path;
    }

    public static GraphicsPath2 fromOpenPoints(PointF2[] points)
    {
        GraphicsPath2 path = new GraphicsPath2();
        path.setClosed(false);
        path.addBeziers(points);
        return path;
    }


    public final void addPoints(PointF2[] points)
    {
        addChild(new PolylinePath(points));
    }


    public final void addLine(PointF2 first, PointF2 last)
    {
        PolylinePath polylinePath = new PolylinePath();
        polylinePath.getPoints().addItem(first.cloneValue());
        polylinePath.getPoints().addItem(last.cloneValue());
        addChild(polylinePath);
    }


    /**
     * Corners go top-left, top-right, bottom-right, bottom-left, and the first is not repeated, so
     * whether the outline is shut is left to the closed flag, as fromRect sets it.
     */
    public final void addRectangle(RectangleF2 rect)
    {
        PolylinePath polylinePath = new PolylinePath();
        polylinePath.getPoints().addItem(new PointF2(rect.getLeft(), rect.getTop()));
        polylinePath.getPoints().addItem(new PointF2(rect.getRight(), rect.getTop()));
        polylinePath.getPoints().addItem(new PointF2(rect.getRight(), rect.getBottom()));
        polylinePath.getPoints().addItem(new PointF2(rect.getLeft(), rect.getBottom()));
        addChild(polylinePath);
    }

    // Consecutive cubic segments share their end points.
    public final void addBeziers(PointF2[] points)
    {
        int count = points.length;
        // Each segment takes four points starting at index i; 7 points give segments 0-3 and 3-6,
        // 8 points leave the last one unused, and fewer than 4 add nothing.
        for (int i = 0; i < count - 3; i += 3)
        {
            addChild(
                    new BezierPath(points[i].cloneValue(),
                            points[i + 1].cloneValue(),
                            points[i + 2].cloneValue(),
                            points[i + 3].cloneValue()));
        }
    }

    public final void addSegments(ArcApproximator segments)
    {
        for (BezierCurve curve : segments.getCurves())
        {
            addChild(new BezierPath(curve.copy()));
        }
    }


    /**
     * Transforms the children in place; a child that is not a Curve2 throws ClassCastException.
     */
    public final void transform(Matrix2 matrix)
    {
        for (int i = 0; i < getChildCount(); i++)
        {
            Curve2 curve = (Curve2) getChild(i);
            curve.transform(matrix);
        }
    }

    public final GraphicsPath2 copy()
    {
        GraphicsPath2 path = new GraphicsPath2();
        path.setClosed(closed);
        // Children are added in the same order, so segment order and the closed flag match the
        // source path.
        for (int i = 0; i < getChildCount(); i++)
        {
            PathElement element = (PathElement) getChild(i);
            path.addChild(element.copy());
        }

        return path;
    }
}
