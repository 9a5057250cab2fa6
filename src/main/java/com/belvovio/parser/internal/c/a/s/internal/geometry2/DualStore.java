/*
 * Bundles one ScanlineList and one ValueBuffer, both created with the store, and only code in this
 * package can construct it.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry2;

public final class DualStore
{
    private ScanlineList primary = new ScanlineList();

    public final ScanlineList getPrimary()
    {
        return primary;
    }

    private ValueBuffer secondary = new ValueBuffer();

    public final ValueBuffer getSecondary()
    {
        return secondary;
    }

    DualStore()
    {
    }
}
