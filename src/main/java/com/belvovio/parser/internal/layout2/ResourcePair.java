/*
 * Couples a Matrix2 with an ImageDataRecord as first and second. Both are stored by reference with
 * no null checks, and either may be left unset.
 */
package com.belvovio.parser.internal.layout2;

import com.belvovio.parser.internal.c.a.s.internal.buffers.Matrix2;

public final class ResourcePair extends RecordBase
{
    private Matrix2 first;
    
    private ImageDataRecord second;
    
    public final Matrix2 getFirst()
    {
        return this.first;
    }
    
    public final void setFirst(Matrix2 value)
    {
        this.first = value;
    }
    
    public final ImageDataRecord getSecond()
    {
        return this.second;
    }
    
    public final void setSecond(ImageDataRecord value)
    {
        this.second = value;
    }
}
