/*
 * Iterates an ellipse outline as six PathIterator segments: a move to the right-middle point of
 * the bounding box, four cubic Bezier quarter arcs, then a close. Each point is a CONTROL_POINTS
 * fraction scaled by width and height and offset by x and y, then mapped through transform when
 * one is set. The two currentSegment overloads compute the same points, one in float precision and
 * one in double.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry;

import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.PathIterator;
import java.util.NoSuchElementException;

class EllipsePathIterator implements PathIterator
{
    double x;
    double y;
    double width;
    double height;
    AffineTransform transform;
    /**
     * Starts at 0; next() advances it and isDone() reports true once it passes 5.
     */
    int segment;
    // Cubic Bezier control points of the four quarter arcs, relative to the bounding box.
    private static double[][] CONTROL_POINTS = { { 1.0D, 0.7761423749153966D, 0.7761423749153966D, 1.0D, 0.5D, 1.0D }, { 0.22385762508460333D, 1.0D, 0.0D, 0.7761423749153966D, 0.0D, 0.5D }, { 0.0D, 0.22385762508460333D, 0.22385762508460333D, 0.0D, 0.5D, 0.0D }, { 0.7761423749153966D, 0.0D, 1.0D, 0.22385762508460333D, 1.0D, 0.5D } };

    /**
     * The bounds are copied here, so later changes to the ellipse object do not affect this
     * iterator.
     */
    EllipsePathIterator(Ellipse2D ellipse, AffineTransform transform) {
        this.x = ellipse.getX();
        this.y = ellipse.getY();
        this.width = ellipse.getWidth();
        this.height = ellipse.getHeight();
        // A null transform leaves coordinates untransformed, as checked in each currentSegment.
        this.transform = transform;
    }

    @Override
    public int getWindingRule() {
        return WIND_NON_ZERO;
    }

    @Override
    public boolean isDone() {
        return this.segment > 5;
    }

    @Override
    public void next() {
        this.segment += 1;
    }

    @Override
    public int currentSegment(float[] coords) {
        if (isDone()) {
            throw new NoSuchElementException("ellipse iterator out of bounds");
        }
        // SEG_CLOSE writes no coordinates into the array.
        if (this.segment == 5) {
            return SEG_CLOSE;
        }
        if (this.segment == 0) {
            double[] arcPoints = CONTROL_POINTS[3];
            // The start point is the end point of the last arc, (1.0, 0.5) of the box. With x=0,
            // y=0, width=4 and height=2, it is (4, 1).
            coords[0] = ((float)(this.x + arcPoints[4] * this.width));
            coords[1] = ((float)(this.y + arcPoints[5] * this.height));
            if (this.transform != null) {
                this.transform.transform(coords, 0, coords, 0, 1);
            }
            return SEG_MOVETO;
        }
        // Segments 1 to 4 use rows 0 to 3, and each row ends where the next arc begins. Row 0 ends
        // at the bottom-middle (0.5, 1.0); with x=0 and width=4, its end x is 2.
        double[] arcPoints = CONTROL_POINTS[(this.segment - 1)];
        coords[0] = ((float)(this.x + arcPoints[0] * this.width));
        coords[1] = ((float)(this.y + arcPoints[1] * this.height));
        coords[2] = ((float)(this.x + arcPoints[2] * this.width));
        coords[3] = ((float)(this.y + arcPoints[3] * this.height));
        coords[4] = ((float)(this.x + arcPoints[4] * this.width));
        coords[5] = ((float)(this.y + arcPoints[5] * this.height));
        if (this.transform != null) {
            // Transforms the three points (six values) in place.
            this.transform.transform(coords, 0, coords, 0, 3);
        }
        return SEG_CUBICTO;
    }

    @Override
    public int currentSegment(double[] coords)
    {
        if (isDone()) {
            throw new NoSuchElementException("ellipse iterator out of bounds");
        }
        if (this.segment == 5) {
            return SEG_CLOSE;
        }
        if (this.segment == 0) {
            double[] arcPoints = CONTROL_POINTS[3];
            coords[0] = (this.x + arcPoints[4] * this.width);
            coords[1] = (this.y + arcPoints[5] * this.height);
            if (this.transform != null) {
                this.transform.transform(coords, 0, coords, 0, 1);
            }
            return SEG_MOVETO;
        }
        // Uses the same rows and arithmetic as the float overload, so the two overloads give the
        // same path.
        double[] arcPoints = CONTROL_POINTS[(this.segment - 1)];
        coords[0] = (this.x + arcPoints[0] * this.width);
        coords[1] = (this.y + arcPoints[1] * this.height);
        coords[2] = (this.x + arcPoints[2] * this.width);
        coords[3] = (this.y + arcPoints[3] * this.height);
        coords[4] = (this.x + arcPoints[4] * this.width);
        coords[5] = (this.y + arcPoints[5] * this.height);
        if (this.transform != null) {
            this.transform.transform(coords, 0, coords, 0, 3);
        }
        return SEG_CUBICTO;
    }
}
