/*
 * Holds float before and after amounts and an int mode, which are set and read without checks.
 */
package com.belvovio.parser.internal.layout2;

public final class Spacing extends RecordBase
{
    private float before;
    
    private float after;
    
    private int mode;
    
    public final float getBefore()
    {
        return this.before;
    }
    
    public final void setBefore(float value)
    {
        this.before = value;
    }
    
    public final float getAfter()
    {
        return this.after;
    }
    
    public final void setAfter(float value)
    {
        this.after = value;
    }
    
    public final void setMode(int value)
    {
        this.mode = value;
    }
}
