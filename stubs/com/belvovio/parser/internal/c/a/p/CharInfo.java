package com.belvovio.parser.internal.c.a.p;

/**
 * Stand-in for the PDF engine's CharInfo: the box of one character in PDF user space.
 */
public final class CharInfo
{
    private final Rectangle rectangle;

    CharInfo(Rectangle rectangle)
    {
        this.rectangle = rectangle;
    }

    public Rectangle getRectangle()
    {
        return rectangle;
    }
}
