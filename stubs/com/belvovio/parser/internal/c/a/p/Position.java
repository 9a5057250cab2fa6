package com.belvovio.parser.internal.c.a.p;

/**
 * Stand-in for the PDF engine's Position: a point in PDF user space (only its y is read).
 */
public final class Position
{
    private final double yIndent;

    Position(double yIndent)
    {
        this.yIndent = yIndent;
    }

    public double getYIndent()
    {
        return yIndent;
    }
}
