/*
 * Mutable two-dimensional point of doubles that translate moves in place and that copy or
 * deepClone duplicate.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

public class DoublePoint2 implements Transformable
{
    public DoublePoint2(double x, double y)
    {
        this.x = x;
        this.y = y;
    }

    private double x;

    public final double getX()
    {
        return x;
    }

    public final void setX(double value)
    {
        x = value;
    }

    private double y;

    public final double getY()
    {
        return y;
    }

    public final void setY(double value)
    {
        y = value;
    }

    private OperandList owner;

    final void setOwner(OperandList value)
    {
        owner = value;
    }

    /**
     * The duplicate carries only x and y; the owner set through setOwner stays null in it.
     */
    @Override
    public final Transformable copy()
    {
        return new DoublePoint2(x, y);
    }

    @Override
    public final void translate(double dx, double dy)
    {
        x += dx;
        y += dy;
    }

    @Override
    public final Object deepClone()
    {
        return new DoublePoint2(x, y);
    }
}
