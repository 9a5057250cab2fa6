/*
 * Holds an image's placement in a style: index, type code, scale, row, column and span counts, x
 * and y offsets, two border points and an AdjustValueEntry frame. Scalars and the frame are stored
 * as given, with no checks. The two PointF2 fields are allocated once and filled through the
 * argument's copyTo, so the caller's points are not retained.
 */
package com.belvovio.parser.internal.layout2;

import com.belvovio.parser.internal.c.a.s.internal.buffers.PointF2;

public class ImageLayout extends StyleBase
{
    private int index;
    
    private int type;
    
    private float scale;
    
    private int rowCount;
    
    private int columnCount;
    
    private int spanCount;
    
    private float offsetX;
    
    private float offsetY;
    
    /**
     * Never reassigned: setTopBorder and setBottomBorder write into these instances, and a null
     * argument throws NullPointerException.
     */
    private PointF2 topBorder = new PointF2();
    
    private PointF2 bottomBorder = new PointF2();
    
    private AdjustValueEntry frame;
    
    public final int getIndex()
    {
        return this.index;
    }
    
    public final void setIndex(int value)
    {
        this.index = value;
    }
    
    public final int getType()
    {
        return this.type;
    }
    
    public final void setType(int value)
    {
        this.type = value;
    }
    
    public final float getScale()
    {
        return this.scale;
    }
    
    /**
     * Scale is stored unchanged; zero, negative or NaN values are accepted.
     */
    public final void setScale(float value)
    {
        this.scale = value;
    }
    
    public final int getRowCount()
    {
        return this.rowCount;
    }
    
    /**
     * Row, column and span counts are independent ints; nothing here checks that they are positive
     * or consistent with each other.
     */
    public final void setRowCount(int value)
    {
        this.rowCount = value;
    }
    
    public final int getColumnCount()
    {
        return this.columnCount;
    }
    
    public final void setColumnCount(int value)
    {
        this.columnCount = value;
    }
    
    public final int getSpanCount()
    {
        return this.spanCount;
    }
    
    public final void setSpanCount(int value)
    {
        this.spanCount = value;
    }
    
    public final void setOffsetX(float value)
    {
        this.offsetX = value;
    }
    
    public final float getOffsetY()
    {
        return this.offsetY;
    }
    
    public final void setOffsetY(float value)
    {
        this.offsetY = value;
    }
    
    public final void setTopBorder(PointF2 value)
    {
        value.copyTo(this.topBorder);
    }
    
    public final void setBottomBorder(PointF2 value)
    {
        value.copyTo(this.bottomBorder);
    }
    
    public final AdjustValueEntry getFrame()
    {
        return this.frame;
    }
    
    public final void setFrame(AdjustValueEntry value)
    {
        this.frame = value;
    }
}
