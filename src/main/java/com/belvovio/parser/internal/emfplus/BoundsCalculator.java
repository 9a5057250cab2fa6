/*
 * Builds an axis-aligned bounding box around points, each widened by a margin on every side. The
 * add methods other than addRawPoints first pass their points through the context's renderer CSS
 * writer transform and then read the coordinates back from the same array. So the box is in
 * transformed coordinates unless raw points are added. The box only grows, and getBounds can be
 * called at any time to read the current extremes.
 */
package com.belvovio.parser.internal.emfplus;

import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;

public class BoundsCalculator {
    private final LayoutContext context;
    /**
     * The extremes start at opposite ends of the float range, so the first point added sets all
     * four. Before any point is added, getBounds gets min values above max values.
     */
    private float minX = Float.MAX_VALUE;
    private float minY = Float.MAX_VALUE;
    private float maxX = -Float.MAX_VALUE;
    private float maxY = -Float.MAX_VALUE;

    public BoundsCalculator(LayoutContext context) {
        this.context = context;
    }

    /**
     * The single point is wrapped in an array because the transform works on arrays, and the
     * result is read back from slot 0.
     */
    public void addPoint(PointF2 point, float margin) {
        PointF2[] points = new PointF2[]{point};
        this.context.getRenderer().getCssWriter().transform(points);
        this.expand(points[0], margin);
    }

    /**
     * The transform runs on the caller's array, so the caller sees the transformed coordinates
     * afterwards.
     */
    public void addPoints(PointF2[] points, float margin) {
        this.context.getRenderer().getCssWriter().transform(points);
        for (int index = 0; index < points.length; ++index) {
            this.expand(points[index], margin);
        }
    }

    public void addPointGroups(PointF2[][] groups, float margin) {
        for (int index = 0; index < groups.length; ++index) {
            this.addPoints(groups[index], margin);
        }
    }

    // Adds the points as they are, without transforming them first.
    public void addRawPoints(PointF2[] points, float margin) {
        for (int index = 0; index < points.length; ++index) {
            this.expand(points[index], margin);
        }
    }

    /**
     * For example, point (10, 5) with margin 2 widens the box to cover x 8..12 and y 3..7.
     */
    private void expand(PointF2 point, float margin) {
        this.minX = Math.min(this.minX, point.getX() - margin);
        this.minY = Math.min(this.minY, point.getY() - margin);
        this.maxX = Math.max(this.maxX, point.getX() + margin);
        this.maxY = Math.max(this.maxY, point.getY() + margin);
    }

    public RectangleF2 getBounds() {
        return RectangleF2.fromLTRB(this.minX, this.minY, this.maxX, this.maxY);
    }
}
