/*
 * Holds six mutable double coefficients, a to f, behind the Transformable interface. Callers read
 * and write each coefficient, shift them all with translate, and duplicate the matrix with copy or
 * deepClone. Both copy methods build a new AffineMatrix from the current six values.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

public class AffineMatrix implements Transformable
{
    private double a;
    private double b;
    private double c;
    private double d;
    private double e;
    private double f;
    /**
     * Set only through the package-private setOwner; copy and deepClone build the new matrix
     * without it, so the copy's owner is null.
     */
    private OperandList owner;

    public AffineMatrix(double a, double b, double c, double d, double e, double f)
    {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
    }

    public final double getA()
    {
        return this.a;
    }

    public final void setA(double value)
    {
        this.a = value;
    }

    public final double getB()
    {
        return this.b;
    }

    public final void setB(double value)
    {
        this.b = value;
    }

    public final double getC()
    {
        return this.c;
    }

    public final void setC(double value)
    {
        this.c = value;
    }

    public final double getD()
    {
        return this.d;
    }

    public final void setD(double value)
    {
        this.d = value;
    }

    public final double getE()
    {
        return this.e;
    }

    public final void setE(double value)
    {
        this.e = value;
    }

    public final double getF()
    {
        return this.f;
    }

    public final void setF(double value)
    {
        this.f = value;
    }

    @Override
    public final Transformable copy()
    {
        return new AffineMatrix(this.a, this.b, this.c, this.d, this.e, this.f);
    }

    @Override
    public final void translate(double x, double y)
    {
        // Shifts the pairs (a,b), (c,d) and (e,f) by the same (x,y); translate(2, 3) on all-zero
        // coefficients gives 2, 3, 2, 3, 2, 3.
        this.a += x;
        this.b += y;
        this.c += x;
        this.d += y;
        this.e += x;
        this.f += y;
    }

    final void setOwner(OperandList value)
    {
        this.owner = value;
    }

    @Override
    public final Object deepClone()
    {
        return new AffineMatrix(this.a, this.b, this.c, this.d, this.e, this.f);
    }
}
