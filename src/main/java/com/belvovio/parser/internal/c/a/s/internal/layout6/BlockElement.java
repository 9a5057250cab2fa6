/*
 * A group element that, once it has a parent, moves its smallest tracked child width into its own
 * extent and takes the same amount off each child's extent, then sets its tail from its trailing
 * edge. It also holds an owner DrawParams object.
 */
package com.belvovio.parser.internal.c.a.s.internal.layout6;

import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.elements.DrawParams;
import com.belvovio.parser.internal.c.a.s.internal.elements.LayoutNode;

import java.util.Iterator;

public class BlockElement extends GroupElement
{
    private DrawParams owner;

    @Override
    public void setParent(LayoutNode node)
    {
        super.setParent(node);

        // The group and each child change by the same amount in opposite directions: with
        // maxChildWidth 5, a group extent of 10 becomes 15 and a child at 8 becomes 3.
        setExtent(getExtent() + maxChildWidth);
        Iterator iterator = children.iterator();
        try
        {
            while (iterator.hasNext())
            {
                LayoutElement child = (LayoutElement) iterator.next();
                child.setExtent(child.getExtent() - maxChildWidth);
            }
        }
        finally
        {
            // The iterator is disposed even when the loop throws, but only if it implements
            // IDisposable.
            if (ObjectCasts.implementsType(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }
        // GroupElement.trailingEdge gives rightEdge minus maxChildWidth, and that value becomes
        // the tail.
        setTail(trailingEdge());
    }

    public final void setOwner(DrawParams owner) { this.owner = owner; }
    public final DrawParams getOwner() { return owner; }
}
