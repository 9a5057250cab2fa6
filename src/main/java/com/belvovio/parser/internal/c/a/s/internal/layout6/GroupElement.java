/*
 * Lays out a sequence of child layout elements as one group. appendChild attaches each child and
 * keeps four running values: whether the group began at size zero, the smallest start offset, a
 * minimum over child widths, and the furthest right edge. width and trailingEdge are computed from
 * these values. applyScale scales every child and sets the group size to the sum of their sizes.
 * collectSegments gathers each child's segments in append order.
 */
package com.belvovio.parser.internal.c.a.s.internal.layout6;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.elements.LayoutNode;
import com.belvovio.parser.internal.c.a.s.internal.layout4.Segment;

import java.util.Iterator;

public class GroupElement extends LayoutElement
{
    /**
     * Children in append order, read directly by subclasses such as BlockElement and TextLine.
     */
    public List<LayoutElement> children = new List<LayoutElement>();
    protected boolean atStart;
    protected int maxChildWidth;
    private int rightEdge;

    @Override
    public void appendChild(LayoutNode append)
    {
        // Only the first child decides atStart: it is true if the group size was zero at that
        // moment, and it keeps that value for every later append.
        if (children.size() == 0)
            atStart = (getSize() == 0);
        LayoutElement element = (LayoutElement)append;
        children.addItem(element);
        element.setParent(this);
        if (atStart) addExtent(element.getShift());
        applyEdge(element.getStartOffset());
        int w = element.width();
        // maxChildWidth starts at 0 and is updated with min, so it keeps only the smallest value
        // seen: widths 4 then -2 leave 0 and then -2.
        maxChildWidth = MathHelper.min(maxChildWidth, w);
        // A child of width 6 and trailing edge 2 raises rightEdge to 8 if it was lower.
        rightEdge = MathHelper.max(rightEdge, w + element.trailingEdge());
    }

    @Override
    public int width()
    {
        return getExtent() + maxChildWidth;
    }

    @Override
    public int trailingEdge()
    {
        return rightEdge - maxChildWidth;
    }

    public List<LayoutElement> getChildren()
    {
        return children;
    }

    @Override
    public boolean applyScale(double mFactor, int measuredWidth, int availableWidth)
    {
        boolean ret = false;
        int cumulativeSize = 0;
        for (int i = 0, n = children.size(); i < n; i++)
        {
            LayoutElement child = children.get_Item(i);
            // The |= operator still calls every child, and the group returns true if any child
            // does.
            ret |= child.applyScale(mFactor, measuredWidth, availableWidth);
            cumulativeSize += child.getSize();
        }
        // The sum replaces the group's previous size rather than adding to it.
        setSize(cumulativeSize);
        return ret;
    }

    @Override
    public List<Segment> collectSegments(List<Segment> segments)
    {
        Iterator iterator = getChildren().iterator();
        try
        {
            while (iterator.hasNext())
            {
                // Each child may return a different list, so each call receives the list returned
                // by the one before.
                segments = ((LayoutElement) iterator.next()).collectSegments(segments);
            }
        }
        finally
        {
            if (ObjectCasts.implementsType(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }
        return segments;
    }

    private void applyEdge(int childEdge)
    {
        // A negative offset means unset and is ignored. A non-negative value replaces an unset
        // start offset or a larger one, so 7 followed by 3 leaves 3.
        if (childEdge >= 0)
        {
            int oldEdge = getStartOffset();
            if (oldEdge >= 0)
            {
                if (childEdge < oldEdge)
                    setStartOffset(childEdge);
            }
            else
                setStartOffset(childEdge);
        }
    }
}
