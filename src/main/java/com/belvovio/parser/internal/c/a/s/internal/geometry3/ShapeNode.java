package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.drawing5.IGenericCloneable;

/**
 * Abstract base requiring subclasses to implement copy. cloneT delegates to copy, so cloning
 * through the interface keeps the concrete node type.
 */
public abstract class ShapeNode implements IGenericCloneable
{

	public abstract ShapeNode copy();

    @Override
    public Object cloneT()
    {
        return copy();
    }

}
