/*
 * A value type for one template sample point: its x and y as fractions of a segment box, and
 * whether the pixel there must be dark. copy, clone and Clone all return a new point filled by
 * copyTo. CloneTo writes into an existing object. equals compares all three fields exactly.
 */
package com.belvovio.parser.internal.barcode.micr;

import com.belvovio.parser.internal.bundled.lib.barcode.internal.common.ReferenceUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.TypedWrapper;

class MicrTemplatePoint extends TypedWrapper
{
    public float x;
    public float y;
    public boolean dark;

    public MicrTemplatePoint()
    {
    }

    public MicrTemplatePoint(float x, float y, boolean dark)
    {
        this.x = x;
        this.y = y;
        this.dark = dark;
    }

    public void copyTo(MicrTemplatePoint to)
    {
        to.x = this.x;
        to.y = this.y;
        to.dark = this.dark;
    }

    public MicrTemplatePoint copy()
    {
        MicrTemplatePoint c = new MicrTemplatePoint();
        this.copyTo(c);
        return c;
    }

    @Override
    public Object clone()
    {
        return this.copy();
    }

    private boolean valuesEqual(MicrTemplatePoint obj)
    {
        return (obj.x == this.x) 
               && (obj.y == this.y) 
               && (obj.dark == this.dark);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (ReferenceUtils.isSameReference(null, obj))
        {
            return false;
        }

        if (ReferenceUtils.isSameReference(this, obj))
        {
            return true;
        }

        if (obj instanceof MicrTemplatePoint == false)
        {
            return false;
        }

        return this.valuesEqual((MicrTemplatePoint)obj);
    }

    @Override
    public Object Clone()
    {
        return this.copy();
    }

    @Override
    public void CloneTo(Object to)
    {
        // Any argument that is not a MicrTemplatePoint makes this cast throw ClassCastException.
        this.copyTo((MicrTemplatePoint)to);
    }
}
