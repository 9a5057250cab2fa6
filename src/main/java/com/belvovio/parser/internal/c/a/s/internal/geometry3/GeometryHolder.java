/*
 * Keeps a private copy of a ShapeContext for geometry classes. Whenever a different context is
 * assigned, the adjustment values are reset.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;

public abstract class GeometryHolder extends ShapeGeometryBase
{
    private ShapeContext context;

    public ShapeContext getContext()
    {
        return this.context;
    }

    public void setContext(ShapeContext value)
    {
        // The check is by reference, and the stored object is a copy. So passing getContext() back
        // is a no-op, but passing the caller's original object again copies it and resets again.
        if (this.context != value)
        {
            if (value == null)
                throw new ArgumentNullException("value");

            this.context = value.copy();
            resetAdjustValues();
        }
    }

    protected GeometryHolder(ShapeContext context)
    {
        // Starting from a fresh non-null context makes the first setContext call always differ.
        // The passed context is therefore always copied and validated, and a null argument throws
        // here.
        this.context = new ShapeContext();
        setContext(context);
    }
}
