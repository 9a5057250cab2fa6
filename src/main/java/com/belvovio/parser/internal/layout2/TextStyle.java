/*
 * Stores character formatting: short weight and flags; int size, color, shadow, outline, baseline,
 * rank and mask; float spacing, scale, kerning and tracking; a long handle; and a PathData font.
 * Every setter writes its field directly, with no validation and no conversion between fields. For
 * example, size and scale are independent, and neither updates the other.
 */
package com.belvovio.parser.internal.layout2;

public class TextStyle extends ObjectValue
{
    private short weight;
    
    private int size;
    
    private float spacing;
    
    private int color;
    
    /**
     * Flags is a short, so an int bit pattern must be cast before setFlags accepts it, and bits
     * above the low 16 cannot be held.
     */
    private short flags;
    
    private float scale;
    
    private int shadow;
    
    private int outline;
    
    private int baseline;
    
    /**
     * The font is held by reference, so edits to the passed PathData show through this style.
     */
    private PathData font;
    
    /**
     * The handle is a 64-bit long, unlike the int fields, and is stored without any check.
     */
    private long handle;
    
    private int rank;
    
    private float kerning;
    
    private float tracking;
    
    /**
     * Mask is a plain int read and written as a whole; no setter here sets or clears individual
     * bits.
     */
    private int mask;
    
    public final short getWeight()
    {
        return this.weight;
    }
    
    public final void setWeight(short value)
    {
        this.weight = value;
    }
    
    public final int getSize()
    {
        return this.size;
    }
    
    public final void setSize(int value)
    {
        this.size = value;
    }
    
    public final float getSpacing()
    {
        return this.spacing;
    }
    
    public final void setSpacing(float value)
    {
        this.spacing = value;
    }
    
    public final int getColor()
    {
        return this.color;
    }
    
    public final void setColor(int value)
    {
        this.color = value;
    }
    
    public final short getFlags()
    {
        return this.flags;
    }
    
    public final void setFlags(short value)
    {
        this.flags = value;
    }
    
    public final float getScale()
    {
        return this.scale;
    }
    
    public final void setScale(float value)
    {
        this.scale = value;
    }
    
    public final int getShadow()
    {
        return this.shadow;
    }
    
    public final void setShadow(int value)
    {
        this.shadow = value;
    }
    
    public final int getOutline()
    {
        return this.outline;
    }
    
    public final void setOutline(int value)
    {
        this.outline = value;
    }
    
    public final int getBaseline()
    {
        return this.baseline;
    }
    
    public final void setBaseline(int value)
    {
        this.baseline = value;
    }
    
    public final PathData getFont()
    {
        return this.font;
    }
    
    public final void setFont(PathData value)
    {
        this.font = value;
    }
    
    public final long getHandle()
    {
        return this.handle;
    }
    
    public final void setHandle(long value)
    {
        this.handle = value;
    }
    
    public final int getRank()
    {
        return this.rank;
    }
    
    public final void setRank(int value)
    {
        this.rank = value;
    }
    
    public final void setKerning(float value)
    {
        this.kerning = value;
    }
    
    public final void setTracking(float value)
    {
        this.tracking = value;
    }
    
    public final int getMask()
    {
        return this.mask;
    }
    
    public final void setMask(int value)
    {
        this.mask = value;
    }
}
