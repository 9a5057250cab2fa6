package com.belvovio.parser.internal.c.a.s.internal.geometry;

import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.PathIterator;
import java.util.NoSuchElementException;

/**
 * Path iterator that traces an ellipse as a move, four cubic Bezier quarter arcs and a close,
 * optionally passed through a transform.
 */
class EllipsePathIterator implements PathIterator
{
    double x;
    double y;
    double width;
    double height;
    AffineTransform transform;
    /**
     * Walks 0..5: 0 is the move, 1 to 4 the arcs, 5 the close; past 5 the iterator is done.
     */
    int segment;
    // Cubic Bezier control points of the four quarter arcs, relative to the bounding box.
    private static double[][] CONTROL_POINTS = { { 1.0D, 0.7761423749153966D, 0.7761423749153966D, 1.0D, 0.5D, 1.0D }, { 0.22385762508460333D, 1.0D, 0.0D, 0.7761423749153966D, 0.0D, 0.5D }, { 0.0D, 0.22385762508460333D, 0.22385762508460333D, 0.0D, 0.5D, 0.0D }, { 0.7761423749153966D, 0.0D, 1.0D, 0.22385762508460333D, 1.0D, 0.5D } };

    EllipsePathIterator(Ellipse2D paramEllipse2D, AffineTransform paramAffineTransform) {
        this.x = paramEllipse2D.getX();
        this.y = paramEllipse2D.getY();
        this.width = paramEllipse2D.getWidth();
        this.height = paramEllipse2D.getHeight();
        this.transform = paramAffineTransform;
    }

    @Override
    public int getWindingRule() {
        // PathIterator.WIND_NON_ZERO.
        return 1;
    }

    @Override
    public boolean isDone() {
        // Six segments in all, so the iterator is done once the index passes 5.
        return this.segment > 5;
    }

    @Override
    public void next() {
        this.segment += 1;
    }

    @Override
    public int currentSegment(float[] paramArrayOfFloat) {
        if (isDone()) {
            throw new NoSuchElementException("ellipse iterator out of bounds");
        }
        // SEG_CLOSE carries no coordinates, so the array is left untouched.
        if (this.segment == 5) {
            return 4;
        }
        if (this.segment == 0) {
            // The start point is the end point of the last arc, so the path closes on itself; for
            // a box at (0,0) of 10x20 that is (10,10).
            double[] arrayOfDouble = CONTROL_POINTS[3];
            paramArrayOfFloat[0] = ((float)(this.x + arrayOfDouble[4] * this.width));
            paramArrayOfFloat[1] = ((float)(this.y + arrayOfDouble[5] * this.height));
            if (this.transform != null) {
                this.transform.transform(paramArrayOfFloat, 0, paramArrayOfFloat, 0, 1);
            }
            return 0;
        }
        // Segment n uses row n-1, whose last pair is the end point and the first two pairs the
        // control points.
        double[] arrayOfDouble = CONTROL_POINTS[(this.segment - 1)];
        paramArrayOfFloat[0] = ((float)(this.x + arrayOfDouble[0] * this.width));
        paramArrayOfFloat[1] = ((float)(this.y + arrayOfDouble[1] * this.height));
        paramArrayOfFloat[2] = ((float)(this.x + arrayOfDouble[2] * this.width));
        paramArrayOfFloat[3] = ((float)(this.y + arrayOfDouble[3] * this.height));
        paramArrayOfFloat[4] = ((float)(this.x + arrayOfDouble[4] * this.width));
        paramArrayOfFloat[5] = ((float)(this.y + arrayOfDouble[5] * this.height));
        if (this.transform != null) {
            // Three points, six values, are transformed in place.
            this.transform.transform(paramArrayOfFloat, 0, paramArrayOfFloat, 0, 3);
        }
        // PathIterator.SEG_CUBICTO.
        return 3;
    }

    @Override
    public int currentSegment(double[] paramArrayOfDouble)
    {
        if (isDone()) {
            throw new NoSuchElementException("ellipse iterator out of bounds");
        }
        if (this.segment == 5) {
            return 4;
        }
        if (this.segment == 0) {
            double[] arrayOfDouble = CONTROL_POINTS[3];
            paramArrayOfDouble[0] = (this.x + arrayOfDouble[4] * this.width);
            paramArrayOfDouble[1] = (this.y + arrayOfDouble[5] * this.height);
            if (this.transform != null) {
                this.transform.transform(paramArrayOfDouble, 0, paramArrayOfDouble, 0, 1);
            }
            return 0;
        }
        double[] arrayOfDouble = CONTROL_POINTS[(this.segment - 1)];
        paramArrayOfDouble[0] = (this.x + arrayOfDouble[0] * this.width);
        paramArrayOfDouble[1] = (this.y + arrayOfDouble[1] * this.height);
        paramArrayOfDouble[2] = (this.x + arrayOfDouble[2] * this.width);
        paramArrayOfDouble[3] = (this.y + arrayOfDouble[3] * this.height);
        paramArrayOfDouble[4] = (this.x + arrayOfDouble[4] * this.width);
        paramArrayOfDouble[5] = (this.y + arrayOfDouble[5] * this.height);
        if (this.transform != null) {
            this.transform.transform(paramArrayOfDouble, 0, paramArrayOfDouble, 0, 3);
        }
        return 3;
    }
}
