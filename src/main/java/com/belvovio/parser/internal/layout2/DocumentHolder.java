/*
 * Links a ShapeEntry parent and a BrushRecord child, and carries a reserved int that can only be
 * zero.
 */
package com.belvovio.parser.internal.layout2;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;

public class DocumentHolder extends ObjectValue
{
    private int reserved;
    
    private ShapeEntry parent;
    
    private BrushRecord child;
    
    /**
     * Any nonzero value throws ArgumentOutOfRangeException before the write, so reserved keeps its
     * default of 0.
     */
    public final void setReserved(int value)
    {
        if (value != 0)
            throw new ArgumentOutOfRangeException("value");
        this.reserved = value;
    }
    
    public final ShapeEntry getParent()
    {
        return this.parent;
    }
    
    public final void setParent(ShapeEntry value)
    {
        this.parent = value;
    }
    
    public final BrushRecord getChild()
    {
        return this.child;
    }
    
    public final void setChild(BrushRecord value)
    {
        this.child = value;
    }
}
