/*
 * Pairs a Matrix2 owner with an array of ResourceEntry records. The array is stored and returned
 * by reference, so changes to its elements are visible through both.
 */
package com.belvovio.parser.internal.layout2;

import com.belvovio.parser.internal.c.a.s.internal.buffers.Matrix2;

public final class ResourceList extends RecordBase
{
    private Matrix2 owner;
    
    private ResourceEntry[] entries;
    
    public final Matrix2 getOwner()
    {
        return this.owner;
    }
    
    public final void setOwner(Matrix2 value)
    {
        this.owner = value;
    }
    
    public final ResourceEntry[] getEntries()
    {
        return this.entries;
    }
    
    public final void setEntries(ResourceEntry[] value)
    {
        this.entries = value;
    }
}
