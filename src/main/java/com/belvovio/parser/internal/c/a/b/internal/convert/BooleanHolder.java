/*
 * A mutable box for a single boolean that callers can pass around and update. It starts out true.
 */
package com.belvovio.parser.internal.c.a.b.internal.convert;

public final class BooleanHolder
{
    private boolean value;

    public BooleanHolder()
    {
        this.value = true;
    }

    public final boolean getValue()
    {
        return this.value;
    }

    public final void setValue(boolean value)
    {
        this.value = value;
    }
}
