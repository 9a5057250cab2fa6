package com.belvovio.parser.internal.core.graphics.base.internal.geometry5;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Binarization;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.DualPoint;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.GeometryUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.LineDirection;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.PointQuad;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Quadrangle;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.ShapeMatch;

/**
 * This class describes the distortion parameters of a quadrangle.
 */
public class FilterParams
{
    /**
     * Gets or sets the logical scale value for the x-axis, equal to 1.0 by default (no scale).
     */
    public double scaleX = 1.0;

    /**
     * Gets or sets the logical scale value for the y-axis, equal to 1.0 by default (no scale).
     */
    public double scaleY = 1.0;

    /**
     * Gets or sets the reference values for the x-axis.
     */
    public ShapeMatch rangeX = null;

    /**
     * Gets or sets the reference values for the y-axis.
     */
    public ShapeMatch rangeY = null;

    /**
     * Represents the internal source of points.
     */
    private Triangle source = null;

    /**
     * Gets or sets the first corner of the quadrangle.
     */
    public PointF2 pointA = PointF2.EMPTY.copy();

    /**
     * Gets or sets the second corner of the quadrangle, computed from the other three.
     */
    public PointF2 pointB = PointF2.EMPTY.copy();

    /**
     * Gets or sets the third corner of the quadrangle.
     */
    public PointF2 pointC = PointF2.EMPTY.copy();

    /**
     * Gets or sets the fourth corner of the quadrangle.
     */
    public PointF2 pointD = PointF2.EMPTY.copy();

    /**
     * Cached result of {@link #getIndices}.
     */
    public int[] cachedIndices = null;

    /**
     * Computes pointB as the intersection of the line through pointC parallel to AD and the line through pointD
     * parallel to AC; falls back to pointA when the lines do not intersect.
     */
    protected final void computeIntersection()
    {
        // AC is the direction that line2 takes through pointD, so B becomes the corner opposite A
        // and completes the parallelogram A, C, B, D.
        LineDirection edge1 = new LineDirection(pointA, pointC);
        LineDirection line1 = GeometryUtils.angledLine(new LineDirection(pointA, pointD).getAngle(), pointC);
        LineDirection line2 = GeometryUtils.angledLine(edge1.getAngle(), pointD);
        DualPoint Intersection = GeometryUtils.intersectLines(line1, line2);
        // A null result means AD and AC are parallel, which happens when the three source corners
        // are collinear, so pointB falls back to pointA.
        if (null == Intersection)
        {
            pointA.copyTo(pointB);
        }
        else
        {
            Intersection.getPoint().copyTo(pointB);
        }
    }

    /**
     * The source corners are renamed here: source.pointB becomes pointC and source.pointC becomes
     * pointD, while pointB is derived. A source of (0,0), (4,0), (0,3) gives pointB = (4,3).
     */
    public FilterParams(Triangle source)
    {
        this.source = source;
        this.rangeX = new ShapeMatch(source.firstChain);
        this.rangeY = new ShapeMatch(source.secondChain);

        pointA = GeometryUtils.toPointF2(source.pointA);
        pointC = GeometryUtils.toPointF2(source.pointB);
        pointD = GeometryUtils.toPointF2(source.pointC);

        // This must run after pointA, pointC and pointD are assigned, because it reads all three.
        computeIntersection();
    }

    /**
     * The point fields are copied into this object's own instances rather than shared, so moving a
     * corner of the copy leaves the original unchanged. The source reference is shared.
     */
    public FilterParams(FilterParams other)
    {
        this.source = other.source;
        this.scaleX = other.scaleX;
        this.scaleY = other.scaleY;

        this.rangeX = new ShapeMatch(other.rangeX);
        this.rangeY = new ShapeMatch(other.rangeY);

        other.pointA.copyTo(this.pointA);
        other.pointB.copyTo(this.pointB);
        other.pointC.copyTo(this.pointC);
        other.pointD.copyTo(this.pointD);

        // The index array is cloned, so a later recompute on either object does not change the
        // other's cache.
        if (null != other.cachedIndices)
        {
            this.cachedIndices = other.cachedIndices.clone();
        }
    }

    /**
     * Gets the mapping argument values.
     *
     * @return The indices of the specified source frame.
     */
    public final int[] getIndices(ByteBitmap2 bitmap, boolean Insist)
    {
        // The cache is not invalidated when corners, ranges or the bitmap change. Pass Insist as
        // true after any such change, or stale indices are returned.
        if (null == cachedIndices || Insist)
        {
            cachedIndices = Binarization.sampleHistogram(bitmap, toMatrix());
        }

        // The cached array itself is returned, so a caller that writes into it changes the cache.
        return cachedIndices;
    }

    /**
     * Converts to a quadrangle of points.
     */
    public final PointQuad toQuad()
    {
        // The corner order C, B, D, A must match toMatrix so both views describe the same
        // quadrangle.
        return new PointQuad(pointC, pointB, pointD, pointA);
    }

    /**
     * Converts to the matrix object.
     */
    public final Quadrangle toMatrix()
    {
        return new Quadrangle(
                GeometryUtils.toIntPoint(pointC),
                GeometryUtils.toIntPoint(pointB),
                GeometryUtils.toIntPoint(pointD),
                GeometryUtils.toIntPoint(pointA));
    }
}
