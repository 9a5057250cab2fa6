/*
 * Holds a page's number, flags, ResourceList content, a content rectangle, and integer width,
 * height, left and top for a Brush2. contentSet is allocated with the object and filled through
 * the argument's copyTo, while the content list is kept by reference.
 */
package com.belvovio.parser.internal.layout2;

import com.belvovio.parser.internal.c.a.s.internal.buffers.RectangleF2;

public final class PageLayout extends Brush2
{
    private int number;
    
    private int flags;
    
    private ResourceList content;
    
    /**
     * Never reassigned. getContentSet returns this same instance, so changing the returned
     * rectangle changes the page, and setContentSet throws NullPointerException on null.
     */
    private RectangleF2 contentSet = new RectangleF2();
    
    private int width;
    
    private int height;
    
    private int left;
    
    private int top;
    
    public final int getNumber()
    {
        return this.number;
    }
    
    public final void setNumber(int value)
    {
        this.number = value;
    }
    
    public final int getFlags()
    {
        return this.flags;
    }
    
    public final void setFlags(int value)
    {
        this.flags = value;
    }
    
    public final ResourceList getContent()
    {
        return this.content;
    }
    
    public final void setContent(ResourceList value)
    {
        this.content = value;
    }
    
    public final RectangleF2 getContentSet()
    {
        return this.contentSet;
    }
    
    public final void setContentSet(RectangleF2 value)
    {
        value.copyTo(this.contentSet);
    }
    
    /**
     * Width and height are stored unchanged; zero or negative sizes are not rejected.
     */
    public final void setWidth(int value)
    {
        this.width = value;
    }
    
    public final void setHeight(int value)
    {
        this.height = value;
    }
    
    public final int getLeft()
    {
        return this.left;
    }
    
    public final void setLeft(int value)
    {
        this.left = value;
    }
    
    public final int getTop()
    {
        return this.top;
    }
    
    public final void setTop(int value)
    {
        this.top = value;
    }
}
