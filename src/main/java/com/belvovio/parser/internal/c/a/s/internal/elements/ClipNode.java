/*
 * Clip region node: it holds bounds filled from the rectangle given at construction and an owner
 * container, reports an active rectangle sized from its own width and content height, and passes
 * visitors on to its owner.
 */
package com.belvovio.parser.internal.c.a.s.internal.elements;

import com.belvovio.parser.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.visitors.TableVisitor;

public class ClipNode extends LayoutNode
{
    private ContainerNode owner;

    private RectangleF2 bounds;

    private boolean active;

    public ClipNode(RectangleF2 rect)
    {
        bounds = new RectangleF2();
        active = false;
        rect.copyTo(bounds);
        setAttribute(32, Boolean.valueOf(true));
    }

    public final void setOwner(ContainerNode value)
    {
        owner = value;
    }

    public final ContainerNode getOwner()
    {
        return owner;
    }

    /**
     * Nodes start inactive, so getActiveRect answers RectangleF2.EMPTY until this is set to true.
     */
    public final void setActive(boolean value)
    {
        active = value;
    }

    public final RectangleF2 getActiveRect()
    {
        if (active)
        {
            return new RectangleF2((float) 0.0, (float) 0.0, getWidth(), getContentHeight());
        }
        else
        {
            return RectangleF2.EMPTY;
        }
    }

    public final RectangleF2 getBounds()
    {
        return bounds;
    }

    @Override
    public final Object clone()
    {
        throw new NotSupportedException();
    }

    /**
     * Without an owner a visit does nothing; the visitor is never applied to this node itself.
     */
    @Override
    public void accept(TableVisitor visitor)
    {
        if (owner != null)
        {
            owner.accept(visitor);
        }
    }
}
