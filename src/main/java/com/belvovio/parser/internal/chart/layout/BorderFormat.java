/*
 * Holds a chart border's hidden flag, color and format data for an owning ShapeStyle3, plus
 * package-visible fill, transparency and weight fields; isVisible combines the color and data
 * state.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.spreadsheet.chart.layout.common.util.ColorUtil;

class BorderFormat 
{
	private ShapeStyle3 owner;
	private boolean hidden = false;
    private Color color = Color.getEmpty();
    private FormatData data = null;
    
    boolean filled = false;
    boolean transparent = false;
    int weight = 1;
    
    BorderFormat(ShapeStyle3 owner)
    {
    	this.owner = owner;
    }
    
    /**
     * An empty color with no format data counts as visible; in every other case the stored hidden
     * flag is returned as it is.
     */
    public boolean isVisible()
    {
    	if (ColorUtil.isEmpty(this.color) && !hasData())
            return true;

        return hidden;
    }
    
    public void setHidden(boolean value)
    {
    	this.hidden = value;
    }

    public Color getColor()
    {
        return this.color;        
    }
    
    public void setColor(Color value)
    {
    	this.color = value;        
    }

    /**
     * When no data is set, a new FormatData bound to this border is returned, and this method does
     * not store it.
     */
    public FormatData getData()
    {
        if (data == null)
            return new FormatData(this);

        return data;
    }
    
    public void setData(FormatData value)
    {
    	this.data = value;
    }
    
    public boolean hasData()
    {
        if (data == null)
            return false;

        return true;
    }    
}
