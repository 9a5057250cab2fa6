package com.belvovio.parser.internal.c.a.b.internal.geometry7;

import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.PointF2;

/**
 * LineDirection – 2D line direction representation.
 *
 * <p>Stores the coefficients (dirX, dirY) and an angle.  The two-point
 * constructors compute the coefficients with
 * {@code GeometryUtils.lineCoefficients} and derive the angle as
 * {@code atan(dirX)}; the three-value constructor stores the values as given.
 */
public class LineDirection
{
    /** Direction x-coefficient. */
    protected double dirX;

    /** Direction y-coefficient. */
    protected double dirY = 0.0;

    /** Angle in radians. */
    protected double angle;

    /**
     * Computes (dirX, dirY) from two points and the angle.
     */
    private void setDirection(final IntPoint a, final IntPoint b)
    {
        // The arrays act as out-parameters for lineCoefficients; values are seeded with the
        // current fields.
        final double[] o1 = new double[] { dirX };
        final double[] o2 = new double[] { dirY };
        GeometryUtils.lineCoefficients(a, b, o1, o2);
        dirX = o1[0];
        dirY = o2[0];
        // The angle is derived from dirX alone, so it always lies in (-π/2, π/2).
        angle = Math.atan(getDirX());
    }

    /**
     * Computes (dirX, dirY) from two PointF2 vertices and the angle.
     */
    private void setDirection(final PointF2 a, final PointF2 b)
    {
        final double[] o1 = new double[] { dirX };
        final double[] o2 = new double[] { dirY };
        GeometryUtils.lineCoefficients(a, b, o1, o2);
        dirX = o1[0];
        dirY = o2[0];
        angle = Math.atan(getDirX());
    }

    /**
     * Constructs a direction from two integer points.
     */
    public LineDirection(final IntPoint p0, final IntPoint p1)
    {
        setDirection(p0, p1);
    }

    /**
     * Constructs a direction from two vertex points.
     */
    public LineDirection(final PointF2 p0, final PointF2 p1)
    {
        setDirection(p0, p1);
    }

    /**
     * Constructs a direction from explicit coefficients.
     */
    public LineDirection(final double coeffX, final double coeffY, final double angle)
    {
        // No consistency between the coefficients and the angle is enforced here.
        this.dirX  = coeffX;
        this.dirY  = coeffY;
        this.angle = angle;
    }

    public double getDirX()
    {
        return dirX;
    }

    public double getAngle()
    {
        return angle;
    }

    public double getDirY()
    {
        return dirY;
    }
}
