/*
 * Wraps a header or footer layout node as a LayoutBox and reports its start, width, end and height
 * as the node's integer values divided by 1000. When visited, it marks the node's tracker as
 * header or footer and then walks the node's children. A null layoutNode makes every measure 0 and
 * accept a no-op. The AnimationTiming passed in supplies only the width used by getBounds.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.RectF;

final class MediaClip extends LayoutBox
{
    private AnimationTiming end;

    MediaClip(LayoutNode2 node, AnimationTiming timing)
    {
        super(node);
        end = timing;
    }

    @Override
    final float getStart()
    {
        if (layoutNode == null)
        {
            return 0;
        }

        // Integer positions are divided by 1000, so a stored start of 2500 yields 2.5.
        return layoutNode.getIntStart() / 1000f;
    }

    @Override
    final float getDuration()
            throws Exception
    {
        if (layoutNode == null)
        {
            return 0f;
        }

        return layoutNode.getIntWidth() / 1000f;
    }

    @Override
    final float getEnd()
            throws Exception
    {
        if (layoutNode == null)
        {
            return 0f;
        }

        return layoutNode.getIntEnd() / 1000f;
    }

    @Override
    final float getOffset()
            throws Exception
    {
        if (layoutNode == null)
        {
            return 0f;
        }

        return layoutNode.getIntHeight() / 1000f;
    }

    @Override
    final RectF getBounds()
            throws Exception
    {
        // The box begins at minus the start, so a start of 2.5 puts its left edge at -2.5; the
        // width comes from the end timing and the height from getOffset.
        return new RectF(
                -getStart(), 
                0f, 
                end.getIntWidth() / 1000f, 
                getOffset());
    }

    @Override
    final void accept(NodeVisitor visitor)
            throws Exception
    {
        if (layoutNode == null)
        {
            return;
        }

        HeaderFooterNode content = (HeaderFooterNode) layoutNode;
        if (content.isHeader())
        {
            // The tracker is marked before the visitor enters, so the visitor and the children
            // already see the header or footer state.
            content.getTracker().markHeader();
        }
        else
        {
            content.getTracker().markFooter();
        }

        visitor.enter(this);
        visitChildren(visitor, content.getChildren());
        visitor.exit(this);
    }

    final boolean isHeader()
    {
        return ((HeaderFooterNode) layoutNode).isHeader();
    }
}
