/*
 * Content node that carries a clip flag with a lazily built clip rectangle, an optional cell, a
 * block layout and public spacing values, and measures itself from its own size or, when its frame
 * type is 9, from its edges.
 */
package com.belvovio.parser.internal.c.a.s.internal.elements;

import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Size2;
import com.belvovio.parser.internal.c.a.s.internal.layout5.BlockLayout;
import com.belvovio.parser.internal.c.a.s.ms.System.Nullable2;

public class LayoutGroup extends ContentNode
{
    private boolean clip;

    private Cell2 cell;

    private Nullable2<RectangleF2> clipRect;

    private int margin;

    public BlockLayout block;

    public int leftSpace;

    public int rightSpace;

    public int topSpace;

    public int bottomSpace;

    public final int getMargin()
    {
        return margin;
    }

    public final void setMargin(int value)
    {
        margin = value;
    }

    public LayoutGroup()
    {
        this(false, null);
    }

    /**
     * hasChildren is stored in the inherited merging field.
     */
    public LayoutGroup(boolean hasChildren, BlockLayout block)
    {
        clip = false;
        clipRect = new Nullable2<RectangleF2>();
        margin = 0;
        this.block = null;
        leftSpace = 0;
        rightSpace = 0;
        topSpace = 0;
        bottomSpace = 0;
        merging = hasChildren;
        this.block = block;
    }

    public final void setCell(Cell2 cell)
    {
        this.cell = cell;
    }

    public final Cell2 getCell()
    {
        return cell;
    }

    /**
     * Turning clipping off drops any stored or built rectangle, so switching it back on makes
     * getClipRect rebuild it from the current size.
     */
    public final void setClip(boolean value)
    {
        clip = value;
        if (!clip)
        {
            clipRect = new Nullable2<RectangleF2>();
        }

    }

    public final boolean isClip()
    {
        return clip;
    }

    public final boolean isTerminator()
    {
        return block.newTerminator();
    }

    public final void setClipRect(RectangleF2 value)
    {
        clipRect = new Nullable2<RectangleF2>(value.copy());
    }

    public final RectangleF2 getClipRect()
    {
        if (clip)
        {
            // lazily build the clip rectangle from the size and the edges
            if (Nullable2.areEqual(clipRect, null))
            {
                // Example: width 100 with left and right edges 5 and 5, and content height 50 with
                // start and end edges 2 and 3, give a 110 by 55 rectangle at the origin, kept
                // until setClip(false) or setClipRect replaces it.
                clipRect = new Nullable2<RectangleF2>(new RectangleF2((float) 0.0, (float) 0.0, getWidth() + getLeftEdge() + getRightEdge(), getContentHeight() + getStartEdge() + getEndEdge()));
            }

            return clipRect.getValue();
        }
        else
        {
            return RectangleF2.EMPTY;
        }
    }

    /**
     * Simple mode returns the size as found; otherwise start and end edges are added to the
     * height, so a height of 40 with edges 2 and 3 gives 45.
     */
    @Override
    public Size2 measure(boolean simpleMode)
    {
        Size2 ret = new Size2();
        if (getFrame().getType() != 9)
        {
            ret = new Size2(getWidth(), simpleMode ? getContentHeight() : getHeight());
        }
        else
        {
            Size2 m = measureEdges(extensionHolder, simpleMode);
            m.addTo(ret);
        }

        if (simpleMode)
        {
            return ret;
        }

        ret.setHeight(ret.getHeight() + getStartEdge());
        ret.setHeight(ret.getHeight() + getEndEdge());

        return ret;
    }
}
