/*
 * Stores an ordered list of points with a line color and serves as a leaf segment of a path
 * figure. Most constructors copy the given points, but the ObjectList constructor keeps the
 * caller's list. transform rewrites the stored points through a Matrix2, and getBounds widens min
 * and max points that the caller already holds. The visitor receives only visitPoints, because the
 * segment has no children.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2;

import com.belvovio.parser.internal.core.vendor.platform.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Color2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Matrix2;
import com.belvovio.parser.internal.core.vendor.platform.internal.imaging.internal.utils.MathUtils;
import com.belvovio.parser.internal.core.vendor.platform.internal.imaging.internal.utils.StringUtils;
import com.belvovio.parser.internal.core.vendor.platform.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;
import com.belvovio.parser.internal.core.vendor.platform.internal.lang.Disposable;
import com.belvovio.parser.internal.core.vendor.platform.internal.lang.TypeMarker;
import com.belvovio.parser.internal.core.vendor.platform.internal.generic.ObjectList;

import java.util.Iterator;

@TypeMarker
public class PolyLineSegment extends ChildItem implements TextLine, TextRenderer {
    /**
     * This color is used whenever a constructor takes no color.
     */
    private Color2 lineColor = Color2.preset8;
    private ObjectList<PointF3> points = new ObjectList<PointF3>();

    public PolyLineSegment() {
    }

    public PolyLineSegment(Color2 lineColor) {
        this.lineColor = lineColor;
    }

    public PolyLineSegment(PointF3 p1, PointF3 p2) {
        points.addItem(p1.copy());
        points.addItem(p2.copy());
    }

    public PolyLineSegment(PointF3 p1, PointF3 p2, Color2 lineColor) {
        this(p1.copy(), p2.copy());
        this.lineColor = lineColor;
    }

    public PolyLineSegment(float[] xyPairs) {
        // Values are read as x, y pairs and an odd trailing value is dropped, so five floats give
        // two points.
        int len = xyPairs.length / 2;
        for (int i = 0; i < len; i++) {
            points.addItem(new PointF3(xyPairs[i * 2], xyPairs[i * 2 + 1]));
        }
    }

    public PolyLineSegment(float[] xyPairs, Color2 lineColor) {
        this(xyPairs);
        this.lineColor = lineColor;
    }
    
    public PolyLineSegment(PointF3[] points) {
        for (PointF3 p : points) {
            this.points.addItem(p.copy());
        }
    }
    public PolyLineSegment(ObjectList<PointF3> points)
    {
            // Null is rejected, and the list itself becomes the storage, not a copy, so later
            // edits by the caller show up here.
            if (points == null)
            {
                    throw new ArgumentNullException("points");
            }

            this.points = points;
    }

    public PolyLineSegment(PointF3[] points, Color2 lineColor) {
        this(points);
        this.lineColor = lineColor;
    }
    
    public ObjectList<PointF3> getPoints() {
        return points;
    }

    @Override
    public void accept(ElementVisitor visitor) {
        
        if (!this.isVisible()) {
            return;
        }
        visitor.visitPoints(this);
    }

    @Override
    public void transform(Matrix2 matrix) {
        // The points pass through an array because Matrix2 transforms arrays. Writing the entries
        // back keeps the result even if the matrix replaces array entries instead of changing the
        // points.
        PointF3[] source = new PointF3[points.size()];
        for (int i = 0; i < source.length; i++) {
            source[i] = points.get_Item(i);
        }

        matrix.transform(source);

        for (int i = 0; i < source.length; i++) {
            points.set_Item(i, source[i]);
        }
    }

    @Override
    public ChildItem copy() {
        // The copy keeps the color and gets new point objects with the same coordinates, so
        // changing the copy's points leaves the original's points alone.
        PolyLineSegment clone = new PolyLineSegment(lineColor);
        for (int i = 0; i < points.size(); i++) {
            PointF3 p = points.get_Item(i);
            clone.points.addItem(new PointF3(p.getX(), p.getY()));
        }

        return clone;
    }
    
    public Color2 getLineColor() {
        return lineColor;
    }

    @Override
    public void getBounds(PointF3[] maxBounds, PointF3[] minBounds, Matrix2 matrix) {
        super.getBounds(maxBounds, minBounds, matrix);
        // A null matrix is replaced by a new Matrix2, so the loop always has a matrix to apply.
        if (matrix == null) {
            matrix = new Matrix2();
        }

        Iterator iterator = points.iterator();
        try {
            // Each point is measured after transformation and widens the values already in the
            // arrays, so the caller supplies the starting bounds.
            while (iterator.hasNext()) {
                PointF3 point = matrix.transform((PointF3) iterator.next());
                maxBounds[0].setX(MathUtils.max(maxBounds[0].getX(), point.getX()));
                maxBounds[0].setY(MathUtils.max(maxBounds[0].getY(), point.getY()));
                minBounds[0].setX(MathUtils.min(minBounds[0].getX(), point.getX()));
                minBounds[0].setY(MathUtils.min(minBounds[0].getY(), point.getY()));
            }
        } finally {
            if (TypeUtils.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public String toString() {
        return StringUtils.format("ApsPolyLineSegement LineColor = \"{0}\", Points = \"{1}\"", lineColor, pointsToString(points.toArray(new PointF3[0])));
    }

    private static String pointsToString(PointF3[] points) {
        if ((points == null) || (points.length == 0)) {
            return StringUtils.EMPTY;
        }

        StringBuilder temp = new StringBuilder(20 * points.length);
        for (PointF3 pt : points) {
            temp.append(pt).append(";");
        }

        // This removes the trailing separator, so two points print as "p1;p2"; a null or empty
        // array has already returned an empty string.
        temp.deleteCharAt(temp.length() - 1);
        return temp.toString();
    }
}
