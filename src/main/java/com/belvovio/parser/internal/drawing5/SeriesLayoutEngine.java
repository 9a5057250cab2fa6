/*
 * Lays out a node's children one after another along one axis and scales them down when they do
 * not fit. layoutNode is the main pass: it shrinks linked runs of children to their group's free
 * space, measures the children, sizes the node, stacks the children with stackElements, moves them
 * out of negative coordinates, and then either fits linked text, shrinks every child, or records
 * the final size, returning true only in that last case. fitChildren scales children against a
 * given target size and pushes that size into every ShapeLayout2 node in the subtree. The keys 61
 * and 15 are paired with widths and heights throughout.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

import java.util.Iterator;

class SeriesLayoutEngine extends LayoutBase
{
    @Override
    public boolean fitChildren(LayoutNode4 layoutNode, Dimensions dimensions)
    {
        // Target size over current scaled size, e.g. a width of 80 against a scaled width of 100
        // gives 0.8; a scaled size of zero gives an infinite or NaN ratio under double division.
        double scaleX = dimensions.getWidth() / layoutNode.getState().getScaledWidth();
        double scaleY = dimensions.getHeight() / layoutNode.getState().getScaledHeight();

        Iterator<LayoutNode4> iterator = layoutNode.getChildren4().iterator();
        try
        {
            while (iterator.hasNext())
            {
                LayoutNode4 child = iterator.next();
                // Children whose solver is an elbowConnectorRouter skip the shared scale below and
                // use their own.
                if (ObjectCasts.isInstanceOf(child.getSolver(), elbowConnectorRouter.class))
                {
                    // Connector children are scaled against their own resolved minimum size.
                    double childScaleX = child.getState().getResolvedMinWidth() != 0.0 ? dimensions.getWidth() / child.getState().getResolvedMinWidth() : 1.0;
                    // A resolved minimum of zero yields 1.0 instead of dividing by zero.
                    double childScaleY = child.getState().getResolvedMinHeight() != 0.0 ? dimensions.getHeight() / child.getState().getResolvedMinHeight() : 1.0;

                    // Each axis is shrunk independently, so a child that fits in width but not in
                    // height is shrunk only under key 15.
                    if (isBelowUnit(childScaleX)) child.shrinkValue(childScaleX, 61);
                    if (isBelowUnit(childScaleY)) child.shrinkValue(childScaleY, 15);

                    continue;
                }

                if (isBelowUnit(scaleX)) child.shrinkValue(scaleX, 61);
                if (isBelowUnit(scaleY)) child.shrinkValue(scaleY, 15);
            }
        }
        finally
        {
            if (ObjectCasts.canCast(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }

        // Runs after all children were shrunk, with its own copy of the target size.
        setSizesRecursive(layoutNode, dimensions.copy());

        // Reports whether the node's own scale on either axis passed isBelowUnit; the connector
        // children's scales do not affect the result.
        return isBelowUnit(scaleX) || isBelowUnit(scaleY);
    }

    /**
     * Walks the tree depth-first starting at item itself; every node whose solver is a
     * ShapeLayout2 gets the same full width and height whatever its depth, and each level receives
     * a fresh copy of the size.
     */
    private static void setSizesRecursive(LayoutNode4 item, Dimensions size)
    {
        if (ObjectCasts.isInstanceOf(item.getSolver(), ShapeLayout2.class))
        {
            item.updateValue(61, size.getWidth());
            item.updateValue(15, size.getHeight());
        }

        Iterator<LayoutNode4> iterator = item.getChildren4().iterator();
        try
        {
            while (iterator.hasNext())
                setSizesRecursive(iterator.next(), size.copy());
        }
        finally
        {
            if (ObjectCasts.canCast(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }
    }

    @Override
    public boolean layoutNode(LayoutNode4 layoutNode)
    {
        // Runs before measuring, so the bounds below already reflect any shrinking of linked runs.
        applyGroupSpacing(layoutNode);

        Dimensions minSize = computeBounds(layoutNode).copy();
        Dimensions naturalWidth = layoutNode.getState().computeExtent(true).copy();
        Dimensions naturalHeight = layoutNode.getState().computeExtent(false).copy();

        Dimensions totalExtent;
        Dimensions dimensions1 = new Dimensions();

        // Horizontal mode takes the width from the first computeExtent result and the height from
        // the summed bounds, and its minimum width is the smaller of that width and the second
        // result's width; vertical mode does the same with the axes swapped.
        if (isHorizontal())
        {
            totalExtent = new Dimensions(naturalWidth.getWidth(), minSize.getHeight());
            layoutNode.getState().setMinWidth(MathHelper.min(naturalHeight.getWidth(), totalExtent.getWidth()));
            layoutNode.getState().setMinHeight(totalExtent.getHeight());
        }
        else
        {
            totalExtent = new Dimensions(minSize.getWidth(), naturalWidth.getHeight());
            layoutNode.getState().setMinWidth(totalExtent.getWidth());
            layoutNode.getState().setMinHeight(MathHelper.min(naturalHeight.getHeight(), totalExtent.getHeight()));
        }

        // Kept for the last step, which stores these totals as the node's current values when the
        // pass succeeds.
        dimensions1 = totalExtent;

        layoutNode.getState().setWidth(totalExtent.getWidth());
        layoutNode.getState().setHeight(totalExtent.getHeight());

        // The space this node may use, from its current or linked values; a zero current value
        // counts as unlimited.
        Dimensions extent = computeExtent(layoutNode).copy();

        // Available over needed per axis, with 1.0 when nothing is needed; e.g. 60 available for
        // 80 needed gives 0.75.
        double scale3d_width = totalExtent.getWidth() == 0.0 ? 1.0 : extent.getWidth() / totalExtent.getWidth();
        double scale3d_height = totalExtent.getHeight() == 0.0 ? 1.0 : extent.getHeight() / totalExtent.getHeight();

        // Direction 1 takes the smaller scale of both axes and later shrinks both keys by it;
        // otherwise only the cross-axis scale is used, height in horizontal mode and width in
        // vertical mode.
        boolean is3D = getLayoutOptions().getDirection() == 1;

        double alignment3dScale;
        if (is3D)
        {
            alignment3dScale = MathHelper.min(scale3d_width, scale3d_height);
        }
        else
        {
            alignment3dScale = isHorizontal() ? scale3d_height : scale3d_width;
        }

        // Spacing and alignment come before stacking, which then sets each child's position.
        applySpacing(layoutNode, getLayoutOptions().getAlignmentH(), getLayoutOptions().getAlignmentV());

        stackElements(layoutNode);

        // Find how far visible children reach into negative coordinates.
        double minXOverflow = 0.0;
        double minYOverflow = 0.0;
        Iterator<LayoutNode4> iterator = layoutNode.getChildren4().iterator();
        try
        {
            while (iterator.hasNext())
            {
                LayoutNodeState position = iterator.next().getState();

                // Children with neither a positive width29 nor a positive height21 are ignored,
                // and because both minima start at zero only negative coordinates count.
                if (position.getWidth29() > 0.0 || position.getHeight21() > 0.0)
                {
                    double childX = position.getX();
                    double childY = position.getY();

                    if (childX < minXOverflow) minXOverflow = childX;
                    if (childY < minYOverflow) minYOverflow = childY;
                }
            }
        }
        finally
        {
            if (ObjectCasts.canCast(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }

        // Every child, counted or not, moves by the same amount so the most negative one lands on
        // zero; e.g. a lowest child at x -12, y 4 shifts all children by 12 to the right and 0
        // down.
        if (minXOverflow != 0.0 || minYOverflow != 0.0)
        {
            Iterator<LayoutNode4> shiftIterator = layoutNode.getChildren4().iterator();
            try
            {
                while (shiftIterator.hasNext())
                {
                    shiftIterator.next().getState().moveBy(-minXOverflow, -minYOverflow);
                }
            }
            finally
            {
                if (ObjectCasts.canCast(shiftIterator, IDisposable.class))
                    ((IDisposable) shiftIterator).dispose();
            }
        }

        boolean hasHiddenTextNodes = false;
        // Gathers the distinct nodes reached through each link and the smallest of their current
        // values along that link's axis; the hidden-with-text flag is checked for every node
        // reached, repeats included.
        List<LayoutNode4> textNodes = new List<LayoutNode4>();
        // MAX_VALUE remains only when no node is reached, and then the list is empty so fitWidth
        // is never called.
        double minTextWidth = Double.MAX_VALUE;
        if (layoutNode.getLinks() != null)
        {
            for (Link link : layoutNode.getLinks().getLinkList())
            {
                Iterator<LayoutNode4> linkIterator = link.iterateFrom(layoutNode).iterator();
                try
                {
                    while (linkIterator.hasNext())
                    {
                        LayoutNode4 node = linkIterator.next();
                        if (!textNodes.containsItem(node))
                        {
                            textNodes.addItem(node);
                            minTextWidth = MathHelper.min(minTextWidth, node.getCurrentValue(link.getLinkAxis()));
                        }
                        hasHiddenTextNodes |= node.getState().isHiddenOrLocked() && node.getState().hasText();
                    }
                }
                finally
                {
                    if (ObjectCasts.canCast(linkIterator, IDisposable.class))
                        ((IDisposable) linkIterator).dispose();
                }
            }
        }

        // Text fitting takes priority over shrinking; the 0.01 added to each scale makes the test
        // see a slightly larger value, e.g. 0.995 is tested as 1.005.
        if (hasHiddenTextNodes && (isBelowUnit(scale3d_width + 0.01) || isBelowUnit(scale3d_height + 0.01)))
        {
            Iterator<LayoutNode4> textIterator = textNodes.iterator();
            try
            {
                // Every collected node is fitted to the same smallest width.
                while (textIterator.hasNext())
                    SmartArtTextFitter.fitWidth(textIterator.next(), minTextWidth);
            }
            finally
            {
                if (ObjectCasts.canCast(textIterator, IDisposable.class))
                    ((IDisposable) textIterator).dispose();
            }

            // Returning here skips both the shrinking and the final size below.
            return false;
        }

        // Uses the same 0.01 margin as the text check.
        if (isBelowUnit(alignment3dScale + 0.01))
        {
            Iterator<LayoutNode4> scaleIterator = layoutNode.getChildren4().iterator();
            try
            {
                while (scaleIterator.hasNext())
                {
                    LayoutNode4 child = scaleIterator.next();
                    // Horizontal mode always shrinks key 15 and adds key 61 only in direction 1;
                    // vertical mode does the reverse, so both keys shrink only in direction 1.
                    if (isHorizontal())
                    {
                        if (is3D) child.shrinkValue(alignment3dScale, 61);

                        child.shrinkValue(alignment3dScale, 15);
                    }
                    else
                    {
                        if (is3D) child.shrinkValue(alignment3dScale, 15);

                        child.shrinkValue(alignment3dScale, 61);
                    }

                    // After its keys shrink, the child's own solver scales it by the same factor.
                    child.getSolver().applyNodeScale(child, alignment3dScale);
                }
            }
            finally
            {
                if (ObjectCasts.canCast(scaleIterator, IDisposable.class))
                    ((IDisposable) scaleIterator).dispose();
            }

            // The parent commits its pending changes once, after every child was scaled.
            layoutNode.commitPending();

            return false;
        }

        // The totals are written only when the node has resolved values; true is returned either
        // way.
        if (layoutNode.getResolvedValues() != null)
        {
            layoutNode.setCurrentValue(61, dimensions1.getWidth());
            layoutNode.setCurrentValue(15, dimensions1.getHeight());
        }

        return true;
    }

    /**
     * Each axis starts from the node's current value, with zero meaning unlimited, and a linked
     * value that is not NaN replaces it only when larger. E.g. current 30 and linked 50 give 50,
     * while a current 0 stays infinite because no linked value exceeds it.
     */
    private Dimensions computeExtent(LayoutNode4 layoutNode)
    {
        double width = layoutNode.getCurrentValue(61);
        double height = layoutNode.getCurrentValue(15);

        if (width == 0.0) width = Double.POSITIVE_INFINITY;
        if (height == 0.0) height = Double.POSITIVE_INFINITY;

        double linkedWidth = layoutNode.getLinkValue(61);
        double linkedHeight = layoutNode.getLinkValue(15);

        if (!DoubleHelper.isNaN(linkedWidth) && linkedWidth > width) width = linkedWidth;
        if (!DoubleHelper.isNaN(linkedHeight) && linkedHeight > height) height = linkedHeight;

        return new Dimensions(width, height);
    }

    private void stackElements(LayoutNode4 layoutNode)
    {
        // Width scale 1 or 3 walks the children from last to first; since 1 and 4 also select
        // horizontal mode, 1 is both horizontal and reversed.
        int direction = getLayoutOptions().getWidthScale();
        boolean reversed = (direction == 1 || direction == 3);

        int childCount = layoutNode.getChildren4().size();

        double accumulatedDepth = 0.0;
        double accumulated3DDepth = 0.0;

        // Walk the children from the last one when the direction is reversed.
        for (int i = reversed ? childCount - 1 : 0; reversed ? (i >= 0) : (i < childCount); i += reversed ? -1 : 1)
        {
            LayoutNode4 child = layoutNode.getChildren4().get_Item(i);

            // Horizontal mode places each child below the previous one by its scaled height,
            // aligned across the parent's scaled width by the height-scale option; vertical mode
            // places them side by side by scaled width, aligned by the depth-scale option.
            if (isHorizontal())
            {
                accumulatedDepth += stackCell(child, accumulatedDepth, layoutNode.getState().getScaledWidth(), getLayoutOptions().getHeightScale());
            }
            else
            {
                accumulated3DDepth += stackCellY(child, accumulated3DDepth, layoutNode.getState().getScaledHeight(), getLayoutOptions().getDepthScale());
            }
        }
    }

    /**
     * Alignment 2 centres the cell and 3 pushes it to the far edge; other values keep it at zero.
     * E.g. a cell 40 wide in 100 gets 30 for 2 and 60 for 3, and a cell wider than maxWidth gets a
     * negative offset. The returned height advances the next cell.
     */
    private double stackCell(LayoutNode4 cell, double yOffset, double maxWidth, int alignment)
    {
        double xOffset = 0.0;

        if (alignment == 2)
        {
            xOffset = (maxWidth - cell.getState().getScaledWidth()) / 2.0;
        }
        else if (alignment == 3)
        {
            xOffset = maxWidth - cell.getState().getScaledWidth();
        }

        cell.getState().setPosition(new Vector2D(xOffset, yOffset));

        return cell.getState().getScaledHeight();
    }

    /**
     * Mirror of stackCell on the other axis: aligns within maxHeight and returns the scaled width
     * as the advance.
     */
    private double stackCellY(LayoutNode4 cell, double xOffset, double maxHeight, int alignment)
    {
        double yOffset = 0.0;

        if (alignment == 2)
        {
            yOffset = (maxHeight - cell.getState().getScaledHeight()) / 2.0;
        }
        else if (alignment == 3)
        {
            yOffset = maxHeight - cell.getState().getScaledHeight();
        }

        cell.getState().setPosition(new Vector2D(xOffset, yOffset));

        return cell.getState().getScaledWidth();
    }

    @Override
    public Vector2D getNodeOffset(LayoutNode4 layoutNode)
    {
        double y = 0.0;
        double x = 0.0;

        double parentInnerWidth = 0.0;
        double parentInnerHeight = 0.0;

        double height = 0.0;
        double width = 0.0;

        LayoutNode4 delta = null;
        LayoutNode4 parent = layoutNode.getParent4();

        // The nearest visible sibling, after this node first, supplies the reference size.
        if (parent != null)
        {
            // The forward scan starts at getKeywordIndex() and the backward one at
            // getKeywordIndex() - 2, so the slot getKeywordIndex() - 1 is checked by neither; a
            // sibling counts when width29 or height21 is non-zero.
            int keywordIndex = layoutNode.getKeywordIndex() - 1;

            for (int i = keywordIndex + 1; i < parent.getChildren4().size(); ++i)
            {
                LayoutNode4 child = parent.getChildren4().get_Item(i);
                if (child.getState().getWidth29() != 0.0 || child.getState().getHeight21() != 0.0)
                {
                    delta = child;
                    break;
                }
            }

            if (delta == null)
            {
                for (int i = keywordIndex - 1; i >= 0; --i)
                {
                    LayoutNode4 child = parent.getChildren4().get_Item(i);
                    if (child.getState().getWidth29() != 0.0 || child.getState().getHeight21() != 0.0)
                    {
                        delta = child;
                        break;
                    }
                }
            }
        }

        // With no parent or no qualifying sibling, the node itself is the reference.
        if (delta == null) delta = layoutNode;

        // Absolute values are taken, with the reference's width29 going into height and its
        // height21 into width.
        height = MathHelper.abs(delta.getState().getWidth29());
        width = MathHelper.abs(delta.getState().getHeight21());

        Vector2D layoutNodeExtentSize = layoutNode.getExtent().getSize();

        // Both come from this node's own state.
        parentInnerWidth = layoutNode.getState().getWidth29();
        parentInnerHeight = layoutNode.getState().getHeight21();

        Vector2D offsetSize = layoutNode.getOffset().getSize();

        // Horizontal mode scales x entirely by this node's width29 and y partly by the reference's
        // height21; e.g. offset (0.1, 0.2), extent (0.3, 0.5), width29 200, height21 100 and a
        // reference height21 of -40 give x = 0.4 * 200 = 80 and y = 0.2 * 100 + 0.5 * 40 = 40.
        // Vertical mode mirrors this.
        if (isHorizontal())
        {
            x = (offsetSize.getX() + layoutNodeExtentSize.getX()) * parentInnerWidth;
            y = offsetSize.getY() * parentInnerHeight + layoutNodeExtentSize.getY() * width;
        }
        else
        {
            x = offsetSize.getX() * parentInnerWidth + layoutNodeExtentSize.getX() * height;
            y = (offsetSize.getY() + layoutNodeExtentSize.getY()) * parentInnerHeight;
        }

        return new Vector2D(x, y);
    }

    /**
     * For each link whose kind is not 1 and whose axis is the cross axis (15 in horizontal mode,
     * 61 in vertical), shrinks the run of children the link covers so that, with the children
     * outside the run, they fit the node's extent.
     */
    private void applyGroupSpacing(LayoutNode4 layoutNode)
    {
        if (layoutNode.getLinks() != null)
        {
            int linkAxis = isHorizontal() ? 15 : 61;

            for (Link link : layoutNode.getLinks().getLinkList())
            {
                if (link.getKind() != 1 && linkAxis == link.getLinkAxis())
                {
                    Dimensions space = computeExtent(layoutNode).copy();

                    List<LayoutNode4> linkedNodes = link.getLinkedNodes(layoutNode);
                    if (linkedNodes.size() > 0)
                    {
                        double linkedHeight = 0.0;
                        double linkedWidth = 0.0;
                        double linkHeight = 0.0;
                        double linkWidth = 0.0;

                        // The run spans indexes from the first linked node's getKeywordIndex() - 1
                        // up to, not including, the last one's getKeywordIndex(); e.g. keyword
                        // indexes 2 and 3 among five children make children 1 and 2 the run and 0,
                        // 3 and 4 the rest.
                        int firstLinkedIndex = linkedNodes.get_Item(0).getKeywordIndex() - 1;
                        int lastLinkedIndex = linkedNodes.get_Item(linkedNodes.size() - 1).getKeywordIndex();

                        // The list from getLinkedNodes is emptied and refilled below with the
                        // run's children by index.
                        linkedNodes.clear();

                        for (int i = 0; i < firstLinkedIndex; ++i)
                        {
                            LayoutNode4 child = layoutNode.getChildren4().get_Item(i);
                            linkedHeight += child.getState().getScaledWidth();
                            linkedWidth += child.getState().getScaledHeight();
                        }

                        // Every child after the run is counted as well.
                        for (int i = lastLinkedIndex; i < layoutNode.getChildren4().size(); ++i)
                        {
                            LayoutNode4 child = layoutNode.getChildren4().get_Item(i);
                            linkedHeight += child.getState().getScaledWidth();
                            linkedWidth += child.getState().getScaledHeight();
                        }

                        for (int i = firstLinkedIndex; i < lastLinkedIndex; ++i)
                        {
                            LayoutNode4 child = layoutNode.getChildren4().get_Item(i);
                            linkedNodes.addItem(child);
                            linkHeight += child.getState().getScaledWidth();
                            linkWidth += child.getState().getScaledHeight();
                        }

                        Iterator<LayoutNode4> iterator = linkedNodes.iterator();
                        try
                        {
                            while (iterator.hasNext())
                            {
                                LayoutNode4 linked = iterator.next();
                                // Horizontal mode uses (extent height minus the rest's scaled
                                // heights) over the run's scaled heights, e.g. (100 - 40) / 80 =
                                // 0.75; vertical mode uses widths. A run summing to zero gives an
                                // infinite or NaN ratio.
                                double availableWidth = space.getWidth() - linkedHeight;
                                double availableHeight = space.getHeight() - linkedWidth;

                                double ratio = isHorizontal() ? availableHeight / linkWidth : availableWidth / linkHeight;
                                if (isBelowUnit(ratio))
                                {
                                    // Each run child is shrunk on the link axis, then committed
                                    // and recalculated on its own before the next child.
                                    linked.shrinkValue(ratio, linkAxis);
                                    linked.commitPending();
                                    linked.calculate();
                                }
                            }
                        }
                        finally
                        {
                            if (ObjectCasts.canCast(iterator, IDisposable.class))
                                ((IDisposable) iterator).dispose();
                        }
                    }
                }
            }
        }
    }

    /**
     * Places the children end to end on both axes at once and measures the span covered by those
     * with a positive size; zero or negative sizes still move the running offset. E.g. heights 10,
     * -5, 20 cover 0 to 10 and 5 to 25, giving 25; an axis where no child is positive gives 0.
     */
    private static Dimensions computeBounds(LayoutNode4 layoutNode)
    {
        double centerY = 0.0;
        double centerX = 0.0;

        double minY = Double.MAX_VALUE;
        double minX = Double.MAX_VALUE;

        double maxY = -Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE;

        Iterator<LayoutNode4> iterator = layoutNode.getChildren4().iterator();
        try
        {
            while (iterator.hasNext())
            {
                LayoutNode4 child = iterator.next();
                double currentWidth = child.getState().getScaledWidth();
                double currentHeight = child.getState().getScaledHeight();

                if (currentHeight > 0.0)
                {
                    minY = MathHelper.min(minY, centerY);
                    maxY = MathHelper.max(maxY, centerY + currentHeight);
                }

                centerY += currentHeight;

                if (currentWidth > 0.0)
                {
                    minX = MathHelper.min(minX, centerX);
                    maxX = MathHelper.max(maxX, centerX + currentWidth);
                }

                centerX += currentWidth;
            }
        }
        finally
        {
            if (ObjectCasts.canCast(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }

        double height = 0.0;
        if (minY != Double.MAX_VALUE && maxY != -Double.MAX_VALUE)
        {
            height = MathHelper.abs(maxY - minY);
        }

        double width = 0.0;
        if (minX != Double.MAX_VALUE && maxX != -Double.MAX_VALUE)
        {
            width = MathHelper.abs(maxX - minX);
        }

        return new Dimensions(width, height);
    }

    /**
     * Throws ClassCastException if the options are not a TextBodyOptions.
     */
    private TextBodyOptions getLayoutOptions()
    { return (TextBodyOptions) getOptions(); }

    /**
     * Width scale 1 or 4 selects horizontal mode; every other value is vertical.
     */
    private boolean isHorizontal()
    { return getLayoutOptions().getWidthScale() == 1 || getLayoutOptions().getWidthScale() == 4; }

}
