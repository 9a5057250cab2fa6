/*
 * Extends Bounds to read patch fill, height, middle inset and width from its geometry, which must
 * be an ArrowShape, and compares and hashes by that geometry alone.
 */
package com.belvovio.parser.internal.c.a.s.internal.graphics2;

import com.belvovio.parser.internal.c.a.s.dotnet.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.dotnet.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.ArrowShape;

public class PatchBounds extends Bounds 
{
    public PatchBounds()
    {
    }
    
    public final boolean isFilled()
    {
        // Every getter casts geometry to ArrowShape, so any other geometry throws
        // ClassCastException and an unset one throws NullPointerException.
        return ((ArrowShape)this.geometry).disposePaths();
    }
    
    public final float getPatchHeight()
    {
        return ((ArrowShape)this.geometry).releaseResources();
    }
    
    public final float getPatchMiddleInset()
    {
        return ((ArrowShape)this.geometry).getTailLength();
    }
    
    public final float getPatchWidth()
    {
        return ((ArrowShape)this.geometry).getWidth();
    }

    @Override	
    public String toString() 
    {
        return StringHelper.format("Filled: {0}, Height: {1}, MiddleInset: {2}, Width: {3}", 
                new Object[]{isFilled(), this.getPatchHeight(), this.getPatchMiddleInset(), this.getPatchWidth()});
    }
	
    protected final boolean isEqualTo(PatchBounds another) 
    {
        // pen and brush are ignored here, unlike in Bounds.isEqualTo, so two patches with equal
        // geometry are equal.
        return this.geometry.equals(another.geometry);
    }

    @Override	
    public boolean equals(Object obj) 
    {
        if (ObjectUtils.isSameReference(null, obj)) return false;
        if (ObjectUtils.isSameReference(this, obj)) return true;
        
        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this)) return false;

        return isEqualTo((PatchBounds) obj);
    }

    @Override
    public int hashCode() 
    {
        // Matches equals by hashing only geometry; a null geometry throws NullPointerException.
        return geometry.hashCode();
    }
}
