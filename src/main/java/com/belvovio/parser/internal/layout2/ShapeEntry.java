/*
 * Places a shape record at integer x and y with a float angle, and links it to a ParagraphStyle
 * parent. All setters store values unchanged.
 */
package com.belvovio.parser.internal.layout2;

public class ShapeEntry extends RecordBase
{
    private int x;
    
    private int y;
    
    private float angle;
    
    private ParagraphStyle parent;
    
    public final int getX()
    {
        return this.x;
    }
    
    public final void setX(int value)
    {
        this.x = value;
    }
    
    public final int getY()
    {
        return this.y;
    }
    
    public final void setY(int value)
    {
        this.y = value;
    }
    
    public final float getAngle()
    {
        return this.angle;
    }
    
    /**
     * The angle is kept as given, with no normalization to a range, so values such as 450 or -90
     * stay as set.
     */
    public final void setAngle(float value)
    {
        this.angle = value;
    }
    
    public final ParagraphStyle getParent()
    {
        return this.parent;
    }
    
    public final void setParent(ParagraphStyle value)
    {
        this.parent = value;
    }
}
