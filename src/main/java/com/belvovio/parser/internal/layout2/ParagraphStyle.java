/*
 * Collects paragraph formatting: a Matrix2 font, alignment, indent, first-line and keep-together
 * ints, line spacing, space before and after, a level, and links to TabStops, Bullet, GeometryRect
 * and DrawContext objects. Every accessor stores or returns its value directly, with no validation
 * or copying. A newly built style therefore has null font, tabs, bullet, numbering and border
 * until they are set.
 */
package com.belvovio.parser.internal.layout2;

import com.belvovio.parser.internal.c.a.s.internal.buffers.Matrix2;

public class ParagraphStyle extends RecordBase
{
    private Matrix2 font;
    
    private int alignment;
    
    private int indent;
    
    private int firstLine;
    
    /**
     * Line spacing and space after are floats, while space before is an int, so space before can
     * hold no fractional part.
     */
    private float lineSpacing;
    
    private int keepTogether;
    
    private int spaceBefore;
    
    private float spaceAfter;
    
    private TabStops tabs;
    
    /**
     * Level is an unchecked int; negative values are accepted.
     */
    private int level;
    
    private Bullet bullet;
    
    /**
     * Numbering and border are held by reference, so later changes to the passed objects show
     * through this style.
     */
    private GeometryRect numbering;
    
    private DrawContext border;
    
    public final Matrix2 getFont()
    {
        return this.font;
    }
    
    public final void setFont(Matrix2 value)
    {
        this.font = value;
    }
    
    public final int getAlignment()
    {
        return this.alignment;
    }
    
    public final void setAlignment(int value)
    {
        this.alignment = value;
    }
    
    public final int getIndent()
    {
        return this.indent;
    }
    
    public final void setIndent(int value)
    {
        this.indent = value;
    }
    
    public final int getFirstLine()
    {
        return this.firstLine;
    }
    
    public final void setFirstLine(int value)
    {
        this.firstLine = value;
    }
    
    public final float getLineSpacing()
    {
        return this.lineSpacing;
    }
    
    public final void setLineSpacing(float value)
    {
        this.lineSpacing = value;
    }
    
    public final int getKeepTogether()
    {
        return this.keepTogether;
    }
    
    public final void setKeepTogether(int value)
    {
        this.keepTogether = value;
    }
    
    public final int getSpaceBefore()
    {
        return this.spaceBefore;
    }
    
    public final void setSpaceBefore(int value)
    {
        this.spaceBefore = value;
    }
    
    public final float getSpaceAfter()
    {
        return this.spaceAfter;
    }
    
    public final void setSpaceAfter(float value)
    {
        this.spaceAfter = value;
    }
    
    public final TabStops getTabs()
    {
        return this.tabs;
    }
    
    public final void setTabs(TabStops value)
    {
        this.tabs = value;
    }
    
    public final int getLevel()
    {
        return this.level;
    }
    
    public final void setLevel(int value)
    {
        this.level = value;
    }
    
    public final Bullet getBullet()
    {
        return this.bullet;
    }
    
    public final void setBullet(Bullet value)
    {
        this.bullet = value;
    }
    
    public final GeometryRect getNumbering()
    {
        return this.numbering;
    }
    
    public final void setNumbering(GeometryRect value)
    {
        this.numbering = value;
    }
    
    public final DrawContext getBorder()
    {
        return this.border;
    }
    
    public final void setBorder(DrawContext value)
    {
        this.border = value;
    }
}
