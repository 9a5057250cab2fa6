/*
 * Holds a 2D affine transform as six doubles in the order M11, M12, M21, M22, Dx, Dy, with points
 * treated as row vectors so that x' = M11·x + M21·y + Dx and y' = M12·x + M22·y + Dy. Each getter
 * and setter reads or writes one slot of the shared elements array, and transformPoint and
 * multiply both go through those accessors. The matrix is mutable, so deepClone gives callers a
 * separate instance built through the six-element constructor.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.dotnet.System.ErrorLogger;

public class AffineMatrix2 implements ErrorLogger {
    /**
     * Always exactly six entries; every accessor indexes this array directly, so a shorter array
     * would make them throw.
     */
    private double[] elements;

    public final double getM11()
    {
        return elements[0];
    }
    public final void setM11(double value)
    {
        elements[0] = value;
    }

    // 1
    public final double getM12()
    {
        return elements[1];
    }
    public final void setM12(double value)
    {
        elements[1] = value;
    }

    // 2
    public final double getM21()
    {
        return elements[2];
    }
    public final void setM21(double value)
    {
        elements[2] = value;
    }

    // 3
    public final double getM22()
    {
        return elements[3];
    }
    public final void setM22(double value)
    {
        elements[3] = value;
    }

    // 4
    public final double getDx()
    {
        return elements[4];
    }
    public final void setDx(double value)
    {
        elements[4] = value;
    }

    // 5
    public final double getDy()
    {
        return elements[5];
    }
    public final void setDy(double value)
    {
        elements[5] = value;
    }


    public AffineMatrix2()
    {
        // Identity: unit diagonal and no translation, so transformPoint returns its input
        // unchanged.
        elements = new double[] { 1, 0, 0, 1, 0, 0 };
    }

    public AffineMatrix2(double[] m) {
        // A null array fails here with a NullPointerException; any length other than six is
        // rejected before the array is stored.
        if (m.length != 6) {
            throw new ArgumentException();
        }

        // The caller's array is stored as is, so later setter calls write into that same array and
        // outside changes to it show up in this matrix.
        elements = m;
    }

    /**
     * Results come back through the first slot of ox and oy, so each must have at least one
     * element; for example, Dx = 5 maps (1, 2) to ox[0] = M11 + 2·M21 + 5.
     */
    public final void transformPoint(double x, double y, double[] ox, double[] oy) {
        ox[0] = getM11() * x + getM21() * y + getDx();
        oy[0] = getM12() * x + getM22() * y + getDy();
    }

    /**
     * Returns a new matrix equal to applying this transform first and then other. For example, a
     * translation by Dx = 5 times a scale of 2 gives M11 = 2 and Dx = 10, so (1, 0) goes to (6, 0)
     * and then to (12, 0).
     */
    public final AffineMatrix2 multiply(AffineMatrix2 other) {
        AffineMatrix2 matrix = new AffineMatrix2();
        matrix.setM11( getM11() * other.getM11() + getM12() * other.getM21());
        matrix.setM12(getM11() * other.getM12() + getM12() * other.getM22());
        matrix.setM21(getM21() * other.getM11() + getM22() * other.getM21());
        matrix.setM22(getM21() * other.getM12() + getM22() * other.getM22());
        // The translation of this matrix is pushed through other's linear part before other's own
        // offset is added.
        matrix.setDx(getDx() * other.getM11() + getDy() * other.getM21() + other.getDx());
        matrix.setDy(getDx() * other.getM12() + getDy() * other.getM22() + other.getDy());

        return matrix;
    }

    @Override
    public final Object deepClone() {
        return new AffineMatrix2(ListConverter.copy(elements));
    }
}
