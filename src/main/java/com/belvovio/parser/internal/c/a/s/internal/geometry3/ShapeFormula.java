/*
 * Abstract base whose subclasses supply copy. cloneT returns that copy, so generic cloning yields
 * the subclass's own type.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.drawing5.IGenericCloneable;

public abstract class ShapeFormula implements IGenericCloneable
{
	public abstract ShapeFormula copy();

    @Override
    public Object cloneT()
    {
        return copy();
    }

}
