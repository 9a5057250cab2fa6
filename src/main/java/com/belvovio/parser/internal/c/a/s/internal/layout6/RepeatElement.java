/*
 * A group whose stored children are repeated. getChildren returns them once for each whole
 * repeatWidth that fits in the size. getTail is the largest tail across that repeated list.
 * applyScale changes only this element's own size.
 */
package com.belvovio.parser.internal.c.a.s.internal.layout6;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

import java.util.Iterator;

public class RepeatElement extends GroupElement
{
    private int repeatWidth;

    public final void setRepeatWidth(int width) { repeatWidth = width; }
    public final int getRepeatWidth() { return repeatWidth; }

    @Override
    public int getTail()
    {
        int max = 0;
        Iterator iterator = getChildren().iterator();
        try
        {
            while (iterator.hasNext())
            {
                LayoutElement e = (LayoutElement) iterator.next();
                if (max < e.getTail()) max = e.getTail();
            }
        }
        finally
        {
            if (ObjectCasts.implementsType(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }
        return max;
    }

    @Override
    public List<LayoutElement> getChildren()
    {
        // Integer division drops any partial repeat: size 25 with repeatWidth 10 gives two copies,
        // and a size below repeatWidth gives an empty list.
        int repeats = getSize() / repeatWidth;
        List<LayoutElement> children = new List<LayoutElement>();
        for (int i = 0; i < repeats; ++i)
        {
            children.addRange(this.children);
        }
        return children;
    }

    @Override
    public boolean applyScale(double mFactor, int measuredWidth, int availableWidth)
    {
        // Unlike GroupElement, this neither scales the children nor sums their sizes; only the
        // scaled delta's change is added.
        int cumulativeSize = getSize();
        cumulativeSize += scaleInfo.applyScale(mFactor);
        setSize(cumulativeSize);
        return false;
    }
}
