/*
 * Holds font metrics: a font name, cap height, ascent, two leading ints and a float ratio. Each
 * setter stores its value unchanged.
 */
package com.belvovio.parser.internal.layout2;

public class TextMetrics extends ObjectValue
{
    private String fontName;
    
    private int capHeight;
    
    private int leadingValue;
    
    private int ascent;
    
    private int leading;
    
    private float ratio;
    
    public final String getFontName()
    {
        return this.fontName;
    }
    
    public final void setFontName(String value)
    {
        this.fontName = value;
    }
    
    public final int getCapHeight()
    {
        return this.capHeight;
    }
    
    public final void setCapHeight(int value)
    {
        this.capHeight = value;
    }
    
    /**
     * leadingValue and leading are separate fields: setting one does not change the other, and
     * getLeading returns only the leading field.
     */
    public final void setLeadingValue(int value)
    {
        this.leadingValue = value;
    }
    
    public final int getAscent()
    {
        return this.ascent;
    }
    
    public final void setAscent(int value)
    {
        this.ascent = value;
    }
    
    public final int getLeading()
    {
        return this.leading;
    }
    
    public final void setLeading(int value)
    {
        this.leading = value;
    }
    
    public final float getRatio()
    {
        return this.ratio;
    }
    
    /**
     * The ratio is stored as given; zero, negative or NaN values pass through.
     */
    public final void setRatio(float value)
    {
        this.ratio = value;
    }
}
