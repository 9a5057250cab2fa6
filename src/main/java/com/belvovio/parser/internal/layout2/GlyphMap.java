/*
 * Describes a glyph run for a Brush2: start, end and index ints, a code array with its count, a
 * bounds point, a BrushSource owner and a FontResource parent. setCodes keeps count equal to the
 * array length, but setCount can later store any other number.
 */
package com.belvovio.parser.internal.layout2;

import com.belvovio.parser.internal.c.a.s.internal.buffers.PointF2;

public class GlyphMap extends Brush2
{
    private int start;
    
    private int end;
    
    private int index;
    
    /**
     * Owned instance that setBounds writes into through copyTo. getBounds returns this same
     * object, so a caller that changes it changes this map.
     */
    private PointF2 bounds = new PointF2();
    
    private int count;
    
    private int[] codes;
    
    private BrushSource owner;
    
    private FontResource parent;
    
    public final int getStart()
    {
        return this.start;
    }
    
    public final void setStart(int value)
    {
        this.start = value;
    }
    
    public final int getEnd()
    {
        return this.end;
    }
    
    public final void setEnd(int value)
    {
        this.end = value;
    }
    
    public final int getIndex()
    {
        return this.index;
    }
    
    public final void setIndex(int value)
    {
        this.index = value;
    }
    
    public final PointF2 getBounds()
    {
        return this.bounds;
    }
    
    public final void setBounds(PointF2 value)
    {
        value.copyTo(this.bounds);
    }
    
    public final int getCount()
    {
        return this.count;
    }
    
    public final void setCount(int value)
    {
        this.count = value;
    }
    
    public final int[] getCodes()
    {
        return this.codes;
    }
    
    /**
     * Stores the array by reference and sets count from its length. A null array throws
     * NullPointerException after codes has already been set to null.
     */
    public final void setCodes(int[] value)
    {
        this.codes = value;
        this.count = value.length;
    }
    
    public final BrushSource getOwner()
    {
        return this.owner;
    }
    
    public final void setOwner(BrushSource value)
    {
        this.owner = value;
    }
    
    public final FontResource getParent()
    {
        return this.parent;
    }
    
    public final void setParent(FontResource value)
    {
        this.parent = value;
    }
}
