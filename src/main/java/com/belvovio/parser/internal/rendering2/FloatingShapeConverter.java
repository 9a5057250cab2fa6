package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.Canvas;
import com.belvovio.parser.internal.chart.render.internal.ClipPath;
import com.belvovio.parser.internal.chart.render.internal.ClipPathHolder;
import com.belvovio.parser.internal.chart.render.internal.CurveData;
import com.belvovio.parser.internal.chart.render.internal.Drawable;
import com.belvovio.parser.internal.chart.render.internal.DrawingGroup;
import com.belvovio.parser.internal.chart.render.internal.FixedPoint;
import com.belvovio.parser.internal.chart.render.internal.GeometryWrapper;
import com.belvovio.parser.internal.chart.render.internal.NodeTree;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.NodeVisitor;
import com.belvovio.parser.internal.chart.render.internal.RectF;
import com.belvovio.parser.internal.chart.render.internal.ShapeTransform;

/**
 * Relayouts floating canvases that wrap text.
 *
 */
class FloatingShapeConverter extends NodeVisitor
{
    private int layoutVersion;

    private AnimationTiming context;

    private NodeTree rootNode;

    /**
     * Wraps the floating canvases in one group and hands it to the engine chosen by span count;
     * the caller's flag is not passed on, the engine always receives true.
     */
    static Canvas[] buildAndLayout(Canvas[] floating, RectF bounds, CurveData[] spans, boolean bt)
        throws Exception
    {
        DrawingGroup group = new DrawingGroup();
        group.addAll(floating);
        return chooseLayoutEngine(group, bounds, spans, true);
    }
        
    static Canvas[] chooseLayoutEngine(DrawingGroup floating, RectF bounds, CurveData[] spans, boolean bt)
        throws Exception
    {
        // An even number of spans goes to the even-count engine, an odd number (including one) to
        // the odd-count engine; zero spans counts as even.
        if (spans.length % 2 == 0)
        {
            return new EvenCountLayoutEngine().visit(floating, bounds, spans, bt);
        }
        else
        {
            return new OddCountLayoutEngine().visit(floating, bounds, spans, bt);
        }
    }

    /**
     * Walks the whole tree once; the version picks which wrap rules apply in needsWrapping.
     */
    static void install(NodeTree node, AnimationTiming ctx, int version)
        throws Exception
    {
        node.accept(new FloatingShapeConverter(node, ctx, version));
    }

    @Override
    public boolean visitWrapper(GeometryWrapper node)
        throws Exception
    {
        // Type 33554432 marks a shape wrapper that is positioned and then relaid out, in that
        // order, so the relayout sees the anchored matrix; type 67108864 marks a wrapped node that
        // receives its wrap group.
        switch (node.getType())
        {
            case 33554432:
                applyShapePosition(node);
                applyPendingLayout(node);
                break;
            case 67108864:
                mergeWrappedRuns(node);
                break;
            default:
                break;
        }
        // Always true, so the traversal continues into children of every wrapper.
        return true;
    }

    private FloatingShapeConverter(NodeTree node, AnimationTiming ctx, int version)
    {
        rootNode = node;
        context = ctx;
        layoutVersion = version;
    }

    /**
     * Assigns anchor position to the standalone shape.
     *
     * @param node Wrapper node.
     * @throws Exception
     */
    private void applyShapePosition(GeometryWrapper node)
        throws Exception
    {
        FormatRule modifiers;
        if ((modifiers = NodeUtils.findOfType(node.getNode(), FormatRule.class)) == null)
        {
            return;
        }

        // Placeholders and inline shapes keep their position; only floating shapes are anchored.
        if (modifiers.getWrapper().isPlaceholder())
        {
            return;
        }

        if (modifiers.getWrapper().isInline())
        {
            return;
        }

        long anchor;
        // An unset anchor offset leaves the existing transform untouched.
        if (FixedPoint.isUnset(anchor = modifiers.getPosition().resolveOffset(context)))
        {
            return;
        }

        ShapeTransform transform;
        (transform = NodeUtils.findOfType(modifiers.getNode(), ShapeTransform.class))
            .getMatrix().set(
                Float.intBitsToFloat((int)anchor),
                FixedPoint.toFloat(anchor),
                1);
    }

    /**
     * Prepends the wrap group to the children of the wrapped node.
     *
     * @param node Wrapped node.
     */
    private void mergeWrappedRuns(GeometryWrapper node)
    {
        // Nothing is merged when no wrap owner is found below the root or the owner has no group.
        FontHandlingRuleList group;
        if ((group = findWrapOwner(node)) == null || group.getGroup() == null)
        {
            return;
        }

        // The wrap group is added first so it comes before the node's original children.
        DrawingGroup wrapped = new DrawingGroup();
        wrapped.add(group.getGroup());
        for (int i = 0; i < node.getCount(); i++)
        {
            wrapped.add(node.get(i));
        }
        // Children are copied into the new group before clearing, then the group becomes the
        // node's only child.
        node.clear();
        node.add(wrapped);
    }

    /**
     * Looks for a wrap group up the hierarchy.
     *
     * @param node Node wrapped by the group.
     */
    private FontHandlingRuleList findWrapOwner(Drawable node)
    {
        FontHandlingRuleList group;
        // The search stops at the root without checking the root's own wrap group.
        if (node == rootNode)
        {
            return null;
        }

        if ((group = getWrapGroup(node)) == null)
        {
            group = findWrapOwner(node.getParent());
        }

        return group;
    }

    /**
     * Relayouts the shape of the node and updates its clip.
     *
     * @param node Node with the shape.
     * @throws Exception
     */
    private void applyPendingLayout(GeometryWrapper node)
        throws Exception
    {
        bindShape shape = NodeUtils.findOfType(node.getNode(), bindShape.class);
            // Relayout shape
        relayoutWrappedShape(shape);

        // A clipped shape gets a new rectangular clip matching its updated bounds.
        if (shape.hasClip())
        {
            NodeUtils.findOfType(shape.getNode(), ClipPathHolder.class)
                .set(ClipPath.fromRect(shape.getBounds()));
        }
    }

    /**
     * Sets the bounds of the shape from its wrapping text container.
     *
     * @param savedShape Bound shape.
     * @throws Exception
     */
    private void relayoutWrappedShape(bindShape savedShape)
                throws Exception
    {
        if (!needsWrapping(savedShape))
        {
            return;
        }
        // Inline shapes use the container's bounds as they are; floating shapes map the
        // container's bounds into root space and then through the shape's own matrix.
        boolean inline = NodeUtils.findOfType(savedShape, FormatRule.class).getWrapper().isInline();
        FontHandlingRuleList group;
        if ((group = findWrapAncestor(savedShape.getNode(), inline)) == null)
        {
            return;
        }

        RectF b = null;

        if (inline)
        {
            b = group.getBounds();
        }
        else
        {
            ShapeTransform transform = NodeUtils.findOfType(savedShape.getNode(), ShapeTransform.class);
            // The matrix is copied before use, so the shape's transform is not changed here.
            b = transform
                .getMatrix().copy()
                        .transformRect(translateToRoot(
                            group.getBounds(), group.getNode(), rootNode));
        }

        savedShape.setBounds(applyWrapOffset(b, savedShape));
    }

    /**
     * Converts node bounds to root coordinates.
     *
     * @param bounds Shape space bounds.
     * @param par Shape space.
     * @param root Root node.
     * @return Boundingbox relative to root space.
     */
    private static RectF translateToRoot(RectF bounds, Drawable par, NodeTree root)
    {
        // Each ancestor's transform is applied before recursing to its parent, so transforms are
        // applied from the innermost ancestor outward.
        if (par == root)
        {
            return bounds;
        }
        ShapeTransform transform;
        // An ancestor without a transform passes the bounds through unchanged.
        if ((transform = NodeUtils.findOfType(par, ShapeTransform.class)) == null)
        {
            return translateToRoot(bounds, par.getParent(), root);
        }

        transform.getMatrix();
            bounds.isEmpty();

        return translateToRoot(transform.getMatrix().transformRect(bounds), par.getParent(), root);
    }

    /**
     * Checks whether this shape needs relayout.
     *
     * @param savedShape Bound shape.
     * @return True if the shape needs relayout.
     * @throws Exception
     */
    private boolean needsWrapping(bindShape savedShape)
        throws Exception
    {
        FormatRule modifiers;
        if ((modifiers = NodeUtils.findOfType(savedShape, FormatRule.class)) == null)
        {
            return false;
        }

        ShapeWrapper wrap = modifiers.getWrapper();
        if (wrap.isPlaceholder()) // Placeholders are not laid out
        {
            return false;
        }

        // Wrap type 3 is never relaid out.
        if (wrap.getWrapType() == 3)
        {
            return false;
        }

        if (!wrap.isWrappable())
        {
            return false;
        }

        // From version 15 every wrappable, non-placeholder shape is relaid out; below 12 none is;
        // from 12 to 14 only inline images, charts or SmartArt are.
        if (layoutVersion >= 15)
        {
            return true;
        }

        if (layoutVersion < 12)
        {
            return false;
        }

        if (!wrap.isInline())
        {
            return false;
        }
        if (wrap.isImage())
        {
            return true;
        }
        if (wrap.hasChart())
        {
            return true;
        }
        if (wrap.hasSmartArt())
        {
            return true;
        }
        return false;
    }

    /**
     * Looks for the wrapping text container up the hierarchy.
     *
     * @param node Text node.
     * @param inline True if the shape is inline.
     * @return Wrapping text container.
     */
    private FontHandlingRuleList findWrapAncestor(Drawable node, boolean inline)
    {
        FontHandlingRuleList group = null;
        if (node == rootNode)
        {
            return null;
        }

        // A detached node, having no parent, yields no container.
        if (node.getParent() == null)
        {
            return null;
        }

        if ((group = getWrapGroup(node)) == null)
        {
            group = findWrapAncestor(node.getParent(), inline);

            // For inline shapes, each transform crossed on the way up is applied to a copy of the
            // container, so the found group's bounds end up in the shape's space.
            if (inline && group != null && node instanceof ShapeTransform)
            {
                group = NodeUtils.findOfType(
                    cloneWithTransform(
                        group,
                        NodeUtils.findOfType(node, ShapeTransform.class)),
                    FontHandlingRuleList.class);
            }
        }
        return group;
    }

    /**
     * Looks for wrap group encapsulating this node.
     *
     * @param node Node to look up.
     * @return Wrapping group, or null.
     */
    private static FontHandlingRuleList getWrapGroup(Drawable node)
    {
        GeometryWrapper group;
        if ((group = NodeUtils.findOfType(node.getParent(), GeometryWrapper.class)) == null)
        {
            return null;
        }
        // Only wrappers of type 33554432 count as wrap groups.
        if (group.getType() != 33554432)
        {
            return null;
        }
        return NodeUtils.findOfType(group.getNode(), FontHandlingRuleList.class);
    }

    /**
     * Combines the bounds with the shape's own bounds when the shape is clipped.
     *
     * @param bounds Computed bounds.
     * @param savedShape Bound shape.
     * @return Resulting bounds.
     */
    private static RectF applyWrapOffset(RectF bounds,
                                                bindShape savedShape)
    {
        // A clipped shape keeps at least its current area: the result is the union of both
        // rectangles.
        if (savedShape.hasClip())
        {
            return RectF.union(bounds, savedShape.getBounds());
        }
        return bounds;
    }

    private static bindShape cloneWithTransform(bindShape input, ShapeTransform transform)
    {
        // Works on a copy, leaving the shared container's bounds unchanged.
        bindShape clone = input.copy();
        clone.setBounds(
            transform.getMatrix()
                .copy().transformRect(clone.getBounds()));
        return clone;
    }
}
