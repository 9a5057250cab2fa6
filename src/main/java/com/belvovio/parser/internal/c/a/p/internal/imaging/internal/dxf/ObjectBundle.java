/*
 * Pairs an array of angle points with an enabled flag; both are set once in the constructor, and
 * the getter returns the same array reference that was passed in.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dxf;

import com.belvovio.parser.internal.shaded.vendor.core.internal.imaging.internal.geometry.AnglePoint;

public class ObjectBundle
{
    private final boolean enabled;
    private final AnglePoint[] elements;

    public final boolean isEnabled()
    {
        return enabled;
    }

    public final AnglePoint[] getElements()
    {
        return elements;
    }

    public ObjectBundle(AnglePoint[] elements, boolean enabled)
    {
        this.elements = elements;
        this.enabled = enabled;
    }
}
