package com.belvovio.parser.internal.c.a.p.devices;

/**
 * Stand-in for the PDF engine's Resolution: the dots per inch an image device renders a page at.
 */
public final class Resolution
{
    private final int value;

    public Resolution(int value)
    {
        this.value = value;
    }

    int getValue()
    {
        return value;
    }
}
