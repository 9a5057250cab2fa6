/*
 * Holds the visual layout of a text portion (outline, fill, opacity and shadow) with value
 * semantics. Copying duplicates the two effect records through their own copyTo but shares the
 * fill reference. Equality and the hash use the same four fields, so equal layouts hash alike.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.comparison.HashUtils;
import com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;

class PortionLayout extends ObservableBase
{
    public EffectFormatData outline = new EffectFormatData();

    public FontSpec fill;

    public float opacity;

    public EffectFormatData shadow = new EffectFormatData();

    public PortionLayout()
    {
    }
    
    public void copyTo(PortionLayout destObject)
    {
        // Outline and shadow are copied into the destination's existing objects, so destObject
        // must hold non-null ones, as a new PortionLayout does.
        this.outline.copyTo(destObject.outline);
        destObject.fill = fill;
        destObject.opacity = opacity;
        this.shadow.copyTo(destObject.shadow);
    }
	public PortionLayout copy()
	{
		PortionLayout res = new PortionLayout();
		this.copyTo(res);
		return res;
	}
	@Override
	public Object clone()
	{
		return this.copy();
	}
	private boolean deepEquals(PortionLayout another)
	{
		// Effects and fill compare by reference or equals, while opacity compares with ==, so two
		// NaN opacities never match.
		return  (ObjectUtils.referenceOrEquals(another.outline, this.outline)) 
				&& (ObjectUtils.referenceOrEquals(another.fill, this.fill))
				&&(another.opacity == this.opacity)
				&& (ObjectUtils.referenceOrEquals(another.shadow, this.shadow));
	}
	@Override
	public int hashCode()
	{
		return HashUtils.hash(this.outline, this.fill, this.opacity, this.shadow);
	}
	@Override
	public boolean equals(Object oth)
	{
		// Null is never equal and the same instance always is. Other types are rejected before
		// deepEquals casts.
		if (ObjectUtils.isSameReference(null, oth)) return false;
		if (ObjectUtils.isSameReference(this, oth)) return true;
		if(!(oth instanceof PortionLayout)) return false;
		return deepEquals(((PortionLayout)oth));
	}
	/**
	 * Clone and CloneTo delegate to copy and copyTo, and CloneTo throws ClassCastException unless
	 * it is given a PortionLayout.
	 */
	@Override
	public Object Clone()
	{
		return this.copy();
	}
	@Override
	public void CloneTo(Object destObject)
	{
		this.copyTo(((PortionLayout)destObject));
	}
}
