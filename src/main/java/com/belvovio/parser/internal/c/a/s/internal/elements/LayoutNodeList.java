/*
 * Holds a list of layout elements, measures them laid side by side, and can recompute its own size
 * as a vertical stack of them. Optional scaling data chooses how adjust reacts to a delta: by
 * moving the position kept in the attributes read by getLeft and getTop, or by scaling. For
 * scaling, applyScale passes the current factor to every element and drops the data once no
 * element's initScale returns true.
 */
package com.belvovio.parser.internal.c.a.s.internal.elements;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Size2;
import com.belvovio.parser.internal.c.a.s.internal.layout6.LayoutElement;

import java.util.Iterator;

public class LayoutNodeList extends LayoutNode
{
    /**
     * Separate from the scaling type; the four-argument constructor leaves it at 0.
     */
    private int type;

    /**
     * Null unless the four-argument constructor built it; applyScale can set it back to null.
     */
    private LayoutNodeList.ScaleInfo scaleInfo;

    private List<LayoutElement> elements;

    public final int getType()
    {
        return type;
    }

    public final void setType(int value)
    {
        type = value;
    }

    public final int getDiff()
    {
        if (scaleInfo != null)
        {
            return scaleInfo.diff;
        }
        else
        {
            return 0;
        }
    }

    public LayoutNodeList()
    {
        type = 0;
        scaleInfo = null;
        elements = new List<LayoutElement>();
    }

    public LayoutNodeList(int type, int diff, int stretch, int shrink)
    {
        this.type = 0;
        this.scaleInfo = null;
        this.elements = new List<LayoutElement>();
        scaleInfo = new LayoutNodeList.ScaleInfo(type, diff, stretch, shrink);
    }

    /**
     * Nodes that are not LayoutElements are ignored without error.
     */
    @Override
    public void add(LayoutNode cNode)
    {
        if (ObjectCasts.isInstance(cNode, LayoutElement.class))
        {
            add((LayoutElement) cNode);
            ((LayoutElement) cNode).setParent(this);
        }
    }

    public final void add(LayoutElement element)
    {
        elements.addItem(element);
    }

    /**
     * Only items without an owner are parented to this list before it replaces the current one.
     */
    public final void setElements(List<LayoutElement> value)
    {
        Iterator<LayoutElement> iterator = value.iterator();
        try
        {
            while (iterator.hasNext())
            {
                LayoutElement item = iterator.next();
                if (item.getOwner() == null)
                {
                    item.setParent(this);
                }
            }
        }
        finally
        {
            if (ObjectCasts.is(iterator, IDisposable.class))
            {
                ((IDisposable) iterator).dispose();
            }
        }

        elements = value;
    }

    public final List<LayoutElement> getElements()
    {
        return elements;
    }

    public final int getLeft()
    {
        if (hasAttribute(27))
        {
            return getAttributeInt(27);
        }
        else
        {
            return 0;
        }
    }

    public final int getTop()
    {
        if (hasAttribute(28))
        {
            return getAttributeInt(28);
        }
        else
        {
            return 0;
        }
    }

    /**
     * Width is the widest total width and height the sum of heights, e.g. elements 30x10 and 50x12
     * give 50 by 22; an empty list gives 0 by 0.
     */
    public final void recomputeSize()
    {
        int maxw = 0;
        int sumh = 0;
        int count = elements.size();
        for (int i = 0; i < count; i++)
        {
            maxw = MathHelper.max(maxw, elements.get_Item(i).getTotalWidth());
            sumh += elements.get_Item(i).getHeight();
        }
        setWidth(maxw);
        setHeight(sumh);
    }

    /**
     * scaleInfo must be set. Its type picks the change: subtract delta from top, subtract half of
     * delta from both left and top (integer division, so 5 moves each by 2), subtract delta from
     * left, or scale; any other type throws.
     */
    public final void adjust(int delta)
    {
        int left = getLeft();
        int top = getTop();
        switch (scaleInfo.type)
        {
            case 135:
                setAttribute(28, Integer.valueOf(top - delta));
                break;
            case 23:
                setAttribute(27, Integer.valueOf(left - delta / 2));
                setAttribute(28, Integer.valueOf(top - delta / 2));
                break;
            case 39:
                setAttribute(27, Integer.valueOf(left - delta));
                break;
            case 70:
                // Example: diff 20 and delta 5 multiply variation by 15/20 = 0.75 and leave diff
                // at 15; the ratio is computed in float.
                scaleInfo.variation *= ((float)(scaleInfo.diff - delta) / scaleInfo.diff);
                scaleInfo.diff -= delta;
                if (scaleInfo.active)
                {
                    applyScale();
                }
                break;
            default:
                throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception();
        }
    }

    public final void applyScale()
    {
        if (scaleInfo.type == 70)
        {
            boolean diminish = false;
            int count = elements.size();
            for (int i = 0; i < count; ++i)
            {
                // The non-short-circuit | makes initScale run on every element even after one has
                // returned true.
                diminish = diminish | elements.get_Item(i).initScale(scaleInfo.variation, scaleInfo.stretch, scaleInfo.shrink);
            }
            if (!diminish)
            {
                // No element's initScale returned true, so the scaling data is discarded and
                // getDiff returns 0 from now on.
                scaleInfo = null;
            }
            else
            {
                if (!scaleInfo.active)
                {
                    scaleInfo.active = true;
                }
                // Reset to 1 so the next adjust multiplies from a fresh base.
                scaleInfo.variation = 1.0F;
            }
        }
    }

    /**
     * Widths add up and height is the tallest, e.g. 10x5 and 20x8 give 30x8; attribute 21, when
     * present, is added to the width, so a value of 4 makes it 34.
     */
    @Override
    public Size2 measure(boolean simpleMode)
    {
        Size2 ret = Size2.EMPTY.copy();
        if (elements != null)
        {
            Iterator<LayoutElement> iterator = elements.iterator();
            try
            {
                while (iterator.hasNext())
                {
                    LayoutNode item = iterator.next();
                    Size2 m = item.measure(simpleMode).copy();
                    ret.setWidth(ret.getWidth() + m.getWidth());
                    ret.setHeight(MathHelper.max(m.getHeight(), ret.getHeight()));
                }
            }
            finally
            {
                if (ObjectCasts.is(iterator, IDisposable.class))
                {
                    ((IDisposable) iterator).dispose();
                }
            }
        }

        if (hasAttribute(21))
        {
            ret.setWidth(ret.getWidth() + ((Integer)getAttribute(21)).intValue());
        }

        return ret;
    }

    /**
     * Scaling state: type selects the adjust case, diff is reduced by each scaling adjust, stretch
     * and shrink are passed on to initScale, variation is the factor to apply and active records
     * that applyScale has seen a true result.
     */
    private static class ScaleInfo
    {
        public int type;

        public int diff;

        public int stretch;

        public int shrink;

        public double variation;

        public boolean active;

        public ScaleInfo(int type, int diff, int stretch, int shrink)
        {
            this.type = type;
            this.diff = diff;
            this.stretch = stretch;
            this.shrink = shrink;
            variation = 1.0;
            active = false;
        }

        @Override
        public java.lang.String toString()
        {
            return StringHelper.concat(new String[]{ObjectUtils.getType(this).getName(), ": diff=", Int32.toString(diff), ", variation=", DoubleHelper.toString(variation), ", stretch=", Int32.toString(stretch), ", shrink=", Int32.toString(shrink)});
        }
    }
}
