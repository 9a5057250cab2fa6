/*
 * Acts as a solid-color brush source: the constructor turns a Color2 into a SolidBrush2,
 * getPaintSource hands that brush to drawing code, and clone, dispose, equality and hashing all go
 * through that single brush.
 */
package com.belvovio.parser.internal.c.a.s.internal.graphics2;

import com.belvovio.parser.internal.c.a.s.dotnet.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Paint2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SolidBrush2;

public final class ImageHolder extends GraphicsObject 
{

    private SolidBrush2 source;
    
    /**
     * Used by deepClone, which sets source right after.
     */
    private ImageHolder() 
    { 
    }

    public ImageHolder(Color2 source) 
    {
        // The color is packed with toArgb before the brush is built, and getImage later reads the
        // color back from the brush; a null color throws NullPointerException here.
        this.source = new SolidBrush2(source.toArgb());
    }

    public final Color2 getImage() 
    {
        return this.source.getColor();
    }

    @Override
    public Paint2 getPaintSource() 
    {
        return this.source;
    }
    
    @Override
    public Object deepClone() 
    {
        ImageHolder clonedSourceBrush = new ImageHolder();
		
        clonedSourceBrush.source = (SolidBrush2) source.deepClone();
		
	return clonedSourceBrush;
    }

    @Override
    public void dispose() 
    {
        this.source.dispose();
    }
    
    private boolean isEqualTo(ImageHolder another) 
    {
        return ObjectUtils.referenceOrEquals(source, another.source);
    }
	
    @Override
    public boolean equals(Object obj) 
    {
        if (ObjectUtils.isSameReference(null, obj)) return false;
        if (ObjectUtils.isSameReference(this, obj)) return true;

        return ObjectCasts.isInstanceOf(obj, ImageHolder.class) && isEqualTo((ImageHolder) obj);
    }

    @Override
    public int hashCode() 
    {
        // A null source hashes to 0, matching how the other graphics objects treat null fields.
        return (source != null ? source.hashCode() : 0);
    }    
}
