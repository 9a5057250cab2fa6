package com.belvovio.parser.internal.c.a.b.internal.geometry7;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.Rectangle2;

import java.util.ArrayList;
import java.util.List;

/**
 * Bounding points finder
 */
public class BoundingBox {
    public IntPoint top;
    public IntPoint right;
    public IntPoint bottom;
    public IntPoint left;

    public Rectangle2 toRectangle() {
        // Width and height count pixels inclusively, so a single point gives a 1x1 rectangle.
        return new Rectangle2(left.getX(), top.getY(), right.getX() - left.getX() + 1, bottom.getY() - top.getY() + 1);
    }

    /**
     * Only the other box's four extreme points are used. They are copied, so the two boxes share
     * no points.
     */
    public void expandTo(BoundingBox other)
    {
        List<IntPoint> list = new ArrayList<>();
        list.add(other.top);
        list.add(other.bottom);
        list.add(other.left);
        list.add(other.right);
        this.include(list);
    }

    public BoundingBox(BoundingBox other)
    {
        // The new box starts from copies of the other box's points, so it has the same bounds.
        top = other.top.copy();
        bottom = other.bottom.copy();
        left = other.left.copy();
        right = other.right.copy();
        expandTo(other);
    }

    /**
     * Expand the bounding points to include the given points
     */
    public void include(List<IntPoint> points) {
        for (int i = 0; i < points.size(); ++i) {
            // Each point is copied, so the box never holds a reference to a caller's point. Ties
            // keep the earlier point.
            IntPoint pt = points.get(i);
            if (pt.getY() < top.getY()) {
                top = pt.copy();
            }

            if (bottom.getY() < pt.getY()) {
                bottom = pt.copy();
            }

            if (pt.getX() < left.getX()) {
                left = pt.copy();
            }

            if (right.getX() < pt.getX()) {
                right = pt.copy();
            }
        }
    }

    /**
     * Expand the bounding points to include the given points
     */
    public void include(IntPoint[] points) {
        for (int i = 0; i < points.length; ++i) {
            IntPoint pt = points[i];
            if (pt.getY() < top.getY()) {
                top = pt.copy();
            }

            if (bottom.getY() < pt.getY()) {
                bottom = pt.copy();
            }

            if (pt.getX() < left.getX()) {
                left = pt.copy();
            }

            if (right.getX() < pt.getX()) {
                right = pt.copy();
            }
        }
    }

    /**
     * Copy the point into every bounding point it stands out of
     */
    public void clipPoint(IntPoint pt) {
        // Unlike include, this writes into the existing bounding point objects, so any holder of
        // those references sees the change.
        if (pt.getY() < top.getY()) {
            pt.copyTo(top);
        }

        if (bottom.getY() < pt.getY()) {
            pt.copyTo(bottom);
        }

        if (pt.getX() < left.getX()) {
            pt.copyTo(left);
        }

        if (right.getX() < pt.getX()) {
            pt.copyTo(right);
        }
    }

    /**
     * Find the bounding points of the given points
     */
    public BoundingBox(IntPoint[] data) {
        top = new IntPoint();
        bottom = new IntPoint();
        left = new IntPoint();
        right = new IntPoint();
        // An empty array would leave no starting point, so it is rejected. A single point sets all
        // four sides.
        if (data.length < 1) {
            throw new ArgumentException2("Array must contain at least one point.");
        }

        // All four sides start at the first point, so the result depends only on the data and not
        // on the default (0,0) points.
        data[0].copyTo(top);
        data[0].copyTo(bottom);
        data[0].copyTo(left);
        data[0].copyTo(right);
        include(data);
    }

    /**
     * Find the bounding points of the given points
     */
    public BoundingBox(List<IntPoint> data) {
        top = new IntPoint();
        bottom = new IntPoint();
        left = new IntPoint();
        right = new IntPoint();
        if (data.size() < 1) {
            throw new ArgumentException2("List must contain at least one point.");
        }

        data.get(0).copyTo(top);
        data.get(0).copyTo(bottom);
        data.get(0).copyTo(left);
        data.get(0).copyTo(right);
        include(data);
    }

    /**
     * Find the bounding points of the corners of a quadrangle
     */
    public BoundingBox(Quadrangle rect) {
        // The corners are passed in order TL, TR, BR, BL, and ties between them resolve to the
        // earlier one.
        this(new IntPoint[] {rect.topLeft, rect.topRight, rect.bottomRight, rect.bottomLeft });
    }

    /**
     * Set bounding box to given point
     */
    public BoundingBox(IntPoint pt) {
        top = new IntPoint();
        bottom = new IntPoint();
        left = new IntPoint();
        right = new IntPoint();
        pt.copyTo(top);
        pt.copyTo(bottom);
        pt.copyTo(left);
        pt.copyTo(right);
    }
}
