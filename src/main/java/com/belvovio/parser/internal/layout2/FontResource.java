/*
 * Groups a Matrix2 held as glyphs, a ResourceEntry held as metrics and a Spacing held as style.
 * The accessors store and return these references without copying them, checking them or handling
 * null.
 */
package com.belvovio.parser.internal.layout2;

import com.belvovio.parser.internal.c.a.s.internal.buffers.Matrix2;

public class FontResource extends RecordBase
{
    private Matrix2 glyphs;
    
    private ResourceEntry metrics;
    
    private Spacing style;
    
    public final Matrix2 getGlyphs()
    {
        return this.glyphs;
    }
    
    public final void setGlyphs(Matrix2 value)
    {
        this.glyphs = value;
    }
    
    public final ResourceEntry getMetrics()
    {
        return this.metrics;
    }
    
    public final void setMetrics(ResourceEntry value)
    {
        this.metrics = value;
    }
    
    public final Spacing getStyle()
    {
        return this.style;
    }
    
    public final void setStyle(Spacing value)
    {
        this.style = value;
    }
}
