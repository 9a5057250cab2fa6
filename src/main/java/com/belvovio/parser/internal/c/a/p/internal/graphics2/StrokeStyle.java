package com.belvovio.parser.internal.c.a.p.internal.graphics2;

/**
 * Stroke style
 */
public class StrokeStyle
{
    /**
     * default line cap
     */
    public final static LineCap DEFAULT_CAP = LineCap.BUTT;
    
    /**
     * default line join
     */
    public final static PclLineJoin DEFAULT_JOIN = PclLineJoin.MITERED;
    
    /**
     * default line width
     */
    public final static float DEFAULT_WIDTH = 5;
    
    /**
     * cap
     */
    LineCap cap = DEFAULT_CAP;
    
    /**
     * join style
     */
    PclLineJoin join = DEFAULT_JOIN;
    
    /**
     * width
     */
    float width = DEFAULT_WIDTH;

    /**
     * @return the cap
     */
    public LineCap getCap()
    {
        return cap;
    }

    /**
     * @param cap the cap to set
     */
    public void setCap(LineCap cap)
    {
        this.cap = cap;
    }

    /**
     * @return the join
     */
    public PclLineJoin getJoin()
    {
        return join;
    }

    /**
     * @param join the join to set
     */
    public void setJoin(PclLineJoin join)
    {
        this.join = join;
    }

    /**
     * @return the width
     */
    public float getWidth()
    {
        return width;
    }

    /**
     * @param width the width to set
     */
    public void setWidth(float width)
    {
        this.width = width;
    }

    /**
     * Reset stroke style to default values
     */
	public void reset() 
	{
		// Assigns the defaults in place, so other holders of this instance see the reset values.
		cap = DEFAULT_CAP;
		join = DEFAULT_JOIN;
		width = DEFAULT_WIDTH;
	}    
    
    
}
