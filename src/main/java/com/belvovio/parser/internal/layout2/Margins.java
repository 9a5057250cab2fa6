/*
 * Stores top, bottom and left margins as ints on a GuidValueObject; the setters accept any value.
 */
package com.belvovio.parser.internal.layout2;

public class Margins extends GuidValueObject
{
    private int top;
    
    private int bottom;
    
    private int left;
    
    public final void setTop(int value)
    {
        this.top = value;
    }
    
    public final void setBottom(int value)
    {
        this.bottom = value;
    }
    
    public final void setLeft(int value)
    {
        this.left = value;
    }
}
