/*
 * Bundles a FillStrokePath geometry with two GraphicsPath2 objects, pen and brush, and exposes
 * values of the geometry through getters that simply forward to it. deepClone and dispose walk all
 * three parts in the same order, and equals and hashCode combine them, so the three fields
 * together form the object's value.
 */
package com.belvovio.parser.internal.c.a.s.internal.graphics2;

import com.belvovio.parser.internal.c.a.s.dotnet.System.ErrorLogger;
import com.belvovio.parser.internal.c.a.s.dotnet.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.dotnet.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.FillStrokePath;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;

public class Bounds implements IDisposable, ErrorLogger
{
    protected FillStrokePath geometry;
    private GraphicsPath2 pen;
    private GraphicsPath2 brush;    
    
    /**
     * Leaves every field null; geometry must be assigned before any getter, setOffsets, deepClone
     * or dispose runs, or those calls throw NullPointerException.
     */
    protected Bounds()
    {
    }

    public final int getLeft() 
    {
        return this.geometry.getFillRule();
    }
    
    public final float getTop() 
    {
        return this.geometry.getStrokeWidth();
    }
    public final int getWidth() 
    {
        return this.geometry.getCap();
    }

    public final float getHeight() 
    {
        return this.geometry.getFlatness();
    }
    
    public final GraphicsPath2 getPen() {

        return this.pen; 
    }

    public final GraphicsPath2 getBrush() 
    {
        return this.brush; 
    }
    
    /**
     * Hands both arrays to the geometry's getLastPoint; what is read from or written into them is
     * decided there.
     */
    public final void setOffsets(int[] xOffsets, int[] yOffsets) 
    {
        this.geometry.getLastPoint(xOffsets, yOffsets);
    }
    
    @Override    
    public final Object deepClone() 
    {
        Bounds clonedBbox = new Bounds();
        
        clonedBbox.geometry = (FillStrokePath) this.geometry.deepClone();
        clonedBbox.pen = (GraphicsPath2) this.pen.deepClone();
        clonedBbox.brush = (GraphicsPath2) this.brush.deepClone();
        
	return clonedBbox;
    }
    
    @Override
    public final void dispose() 
    {
        this.geometry.dispose();
        this.pen.dispose();
        this.brush.dispose();
    }
    
    protected final boolean isEqualTo(Bounds another) 
    {
        return ObjectUtils.referenceOrEquals(geometry, another.geometry)
			&& ObjectUtils.referenceOrEquals(pen, another.pen)
                        && ObjectUtils.referenceOrEquals(brush, another.brush);
    }
	
    @Override	
    public boolean equals(Object obj) 
    {
        if (ObjectUtils.isSameReference(null, obj)) return false;
        if (ObjectUtils.isSameReference(this, obj)) return true;
        // Types must match as reported by ObjectUtils.getType, so an object of another type is
        // rejected here rather than compared field by field.
        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this)) return false;

        return isEqualTo((Bounds) obj);
    }

    @Override
    public int hashCode() 
    {
        int hashCode = (geometry != null ? geometry.hashCode() : 0);
        
	// Each step multiplies by 397 and XORs in the next hash, with null counting as 0; with a
	// geometry hash of 1 and a pen hash of 2 the value becomes 397 ^ 2 = 399.
	hashCode = (hashCode * 397) ^ (pen != null ? pen.hashCode() : 0);
	hashCode = (hashCode * 397) ^ (brush != null ? brush.hashCode() : 0);

        return hashCode;
    }
}
