/*
 * Abstract base in which copy is left to subclasses. cloneT simply returns copy(), so generic
 * cloning produces the subclass's duplicate.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.drawing5.IGenericCloneable;

public abstract class ShapeSpec implements IGenericCloneable
{
	public abstract ShapeSpec copy();

    @Override
    public Object cloneT()
    {
        return copy();
    }

}
