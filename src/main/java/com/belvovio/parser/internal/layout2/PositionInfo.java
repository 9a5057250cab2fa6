/*
 * Stores integer x, y and z coordinates for a Brush2 through plain accessors that accept any
 * value, including negatives.
 */
package com.belvovio.parser.internal.layout2;

public final class PositionInfo extends Brush2
{
    private int x;
    
    private int y;
    
    private int z;
    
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
    
    public final int getZ()
    {
        return this.z;
    }
    
    public final void setZ(int value)
    {
        this.z = value;
    }
}
