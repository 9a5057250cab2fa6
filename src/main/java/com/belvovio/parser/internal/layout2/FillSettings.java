/*
 * Stores fill and stroke settings as plain ints and accepts any value, except for opacity.
 */
package com.belvovio.parser.internal.layout2;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;

public class FillSettings extends ObjectValue
{
    private int fillMode;
    
    private int fillColor;
    
    private int strokeColor;
    
    private int strokeWidth;
    
    private int opacity;
    
    public final void setFillMode(int value)
    {
        this.fillMode = value;
    }
    
    public final int getFillColor()
    {
        return this.fillColor;
    }
    
    public final void setFillColor(int value)
    {
        this.fillColor = value;
    }
    
    public final int getStrokeColor()
    {
        return this.strokeColor;
    }
    
    public final void setStrokeColor(int value)
    {
        this.strokeColor = value;
    }
    
    /**
     * The stroke width is an int stored unchanged; negative values are accepted.
     */
    public final void setStrokeWidth(int value)
    {
        this.strokeWidth = value;
    }
    
    /**
     * Only 0 is accepted; any other value throws ArgumentOutOfRangeException before the field is
     * written, so opacity is always 0.
     */
    public final void setOpacity(int value)
    {
        if (value != 0)
            throw new ArgumentOutOfRangeException("value");
        this.opacity = value;
    }
}
