/*
 * Keeps a style's border settings as plain fields: a width for each side, a visibility flag,
 * integer line style, color and cap codes, a dash offset and two points. Setters store values
 * unchanged with no range checks, so negative or NaN widths pass through. The two PointF2 fields
 * are created with the object and never reassigned. Their setters hand the owned instance to the
 * argument's copyTo, so the caller's point object is not stored.
 */
package com.belvovio.parser.internal.layout2;

import com.belvovio.parser.internal.c.a.s.internal.buffers.PointF2;

public class BorderStyle2 extends StyleBase
{
    private float leftWidth;
    
    private float rightWidth;
    
    private float topWidth;
    
    private boolean visible;
    
    private int lineStyle;
    
    private int lineColor;
    
    private int lineCap;
    
    private float bottomWidth;
    
    private float dashOffset;
    
    /**
     * Allocated at construction and only written through setLeftBorder, so this reference is never
     * null and is never a caller's object.
     */
    private PointF2 leftBorder = new PointF2();
    
    private PointF2 rightBorder = new PointF2();
    
    public final float getLeftWidth()
    {
        return this.leftWidth;
    }
    
    public final void setLeftWidth(float value)
    {
        this.leftWidth = value;
    }
    
    public final float getRightWidth()
    {
        return this.rightWidth;
    }
    
    public final void setRightWidth(float value)
    {
        this.rightWidth = value;
    }
    
    public final float getTopWidth()
    {
        return this.topWidth;
    }
    
    public final void setTopWidth(float value)
    {
        this.topWidth = value;
    }
    
    public final boolean isVisible()
    {
        return this.visible;
    }
    
    public final void setVisible(boolean value)
    {
        this.visible = value;
    }
    
    public final int getLineStyle()
    {
        return this.lineStyle;
    }
    
    public final void setLineStyle(int value)
    {
        this.lineStyle = value;
    }
    
    public final int getLineColor()
    {
        return this.lineColor;
    }
    
    public final void setLineColor(int value)
    {
        this.lineColor = value;
    }
    
    public final int getLineCap()
    {
        return this.lineCap;
    }
    
    public final void setLineCap(int value)
    {
        this.lineCap = value;
    }
    
    public final void setBottomWidth(float value)
    {
        this.bottomWidth = value;
    }
    
    public final float getDashOffset()
    {
        return this.dashOffset;
    }
    
    public final void setDashOffset(float value)
    {
        this.dashOffset = value;
    }
    
    /**
     * A null value throws NullPointerException here because copyTo is invoked on it;
     * setRightBorder behaves the same way.
     */
    public final void setLeftBorder(PointF2 value)
    {
        value.copyTo(this.leftBorder);
    }
    
    public final void setRightBorder(PointF2 value)
    {
        value.copyTo(this.rightBorder);
    }
}
