/*
 * Presents a shape or other embedded node as a single-length layout portion and answers the layout
 * engine's questions about its size, spacing, wrapping and offsets, using the shape's format and
 * layout info. Width and height come from the wrapped node through ShapeWrapper. The drawable
 * layout box and the frame are built lazily and kept until clearLayoutBox(null) drops the box.
 * Shapes can be chained through nextShape with a parent back-link. copy() duplicates one portion,
 * and copyTo later relinks the chain through the copy map. Renderability checks recurse through
 * child lists and can record renderable shapes in a map keyed by node.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.Drawable;
import com.belvovio.parser.internal.chart.render.internal.FixedPoint;
import com.belvovio.parser.internal.chart.render.internal.GeometryWrapper;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;

import java.util.Map;

class FloatingShape extends Portion implements ZOrderProvider, LinkProvider
{
    private ShapeWrapper shape;
    private Drawable layoutBox;
    private ChildList children;
    /**
     * Starts at -1 until set; copy() carries it over to the clone unchanged.
     */
    private int layerIndex = -1;
    /**
     * Back-link to the shape whose nextShape points here; getRoot follows these links upward, so
     * the chain must not loop.
     */
    private FloatingShape parent;
    private FloatingShape nextShape;
    private LayoutFrame frame;

    /**
     * One shared instance for all shapes, used as the z-order source when the node itself provides
     * none.
     */
    private static NullShape defaultShape = new NullShape();

    FloatingShape(Node node)
    {
        this.shape = ShapeWrapper.wrap(node);
        // Binds the wrapper back to this portion, so the wrapper and the portion refer to each
        // other from construction on.
        shape.bind(this);
    }

    @Override
    final int getLength()
    {
        return 1;
    }

    @Override
    final int getHorizontalSpace() throws Exception
    {
        // With wrap type 0 the base class measures the space; any other wrap type uses only the
        // left and right offsets.
        if (getShapeInfo().getFormat().getWrapType() == 0)
        {
            return super.getHorizontalSpace();
        }

        return getLeftOffset() + getRightOffset();
    }

    @Override
    final int getLayoutHeight() throws Exception
    {
        return NodeUtils.toLayoutUnits((float)shape.getHeight());
    }

    @Override
    final int getLayoutWidth() throws Exception
    {
        if (getShapeInfo().isHorizontalRule())
        {
            getShapeInfo().getFormat().getWrapType();
            // Horizontal rules stretch to the parent's available width, clamped at zero, so an
            // available width of -50 gives 0.
            return Math.max(0, getParentNode().getAvailableWidth());
        }

        return NodeUtils.toLayoutUnits((float)shape.getWidth());
    }

    @Override
    final int getOuterHeight() throws Exception
    {
        // Adds the same baseline offset that getBottomSpacing adds below the line.
        return super.getOuterHeight() + getBaselineOffset();
    }

    @Override
    final int getTopSpacing() throws Exception
    {
        if (this.isEmptyLayout())
        {
            return 0;
        }

        if (this.isInlineImage())
        {
            return GeometryUtils.toTwips(getFontMetrics().getFont().getAscentValue());
        }

        // The baseline offset moves height from above the line to below it. For a horizontal rule
        // of height 2000 with no baseline offset, this gives 2000 + 2500 - 0 = 4500.
        return getLayoutHeight() + getRuleSpacing() - getBaselineOffset();
    }

    @Override
    final int getBottomSpacing() throws Exception
    {
        if (this.isEmptyLayout())
        {
            return 0;
        }

        // Without an underline the inherited bottom spacing is dropped, so the same rule gets 0 +
        // 2500 + 0 = 2500 below the line.
        int spacing = getFontMetrics().getUnderline() == 0 ? 0 : super.getBottomSpacing();
        return spacing + getRuleSpacing() + getBaselineOffset();
    }

    @Override protected final boolean getNoSpaceRaiseLower()
    {
        return false;
    }

    @Override protected final boolean isLineSpacingSuppressed() throws Exception
    {
        // Assumes the parent is a Container2 whose format holder is a ParagraphFormat; any other
        // parent throws ClassCastException.
        Container2 container = (Container2)getParentNode();
        ParagraphFormat uiParts = (ParagraphFormat)container.getFormatHolder();
        ParagraphProperties2 properties = (ParagraphProperties2)uiParts.getParagraphProperties();

        boolean multilineRule = (properties.getLineSpacingRule()) == 0;

        // Suppression needs all four conditions: a non-zero line spacing rule, an overlapping
        // layout, a shape that is not inline math, and a positive height.
        if (!multilineRule
            && getLayoutInfo().isOverlapping()
            && !isInlineMath()
            && getLayoutHeight() > 0)
        {
            return true;
        }

        return false;
    }

    @Override
    final int getElementType()
    {
        return 5;
    }

    @Override
    final int getFormatId()
    {
        return 25604;
    }

    @Override
    final boolean isInlineImage() throws Exception
    {
        if (getShapeType() == 5121)
        {
            return true;
        }

        return false;
    }

    private int getBaselineOffset() throws Exception
    {
        // Only shapes carrying BaselineInfo in a paragraph whose format is not absolute get an
        // offset; every other case returns 0.
        BaselineInfo baseline = NodeUtils.findOfType(shape, BaselineInfo.class);
        if (baseline != null)
        {
            ParagraphFormat ownFormat = getOwnFormat();
            ParagraphProperties2 properties = (ParagraphProperties2)ownFormat.getParagraphProperties();
            if (properties.getFormat().isAbsolute() == false)
            {
                // Height minus the baseline offset plus half the font ascent, with that sum
                // converted to layout units.
                return getLayoutHeight() - NodeUtils.toLayoutUnits(baseline.getBaselineValue().getOffset() + getFontMetrics().getFont().getAscentPoints() / 2);
            }
        }
        return 0;
    }

    @Override
    final ChildList getChildren(boolean createIfNotExist)
    {
        // Created only on request, so callers passing false may get null.
        if (children == null && createIfNotExist)
        {
            children = new ChildList(this);
        }

        return children;
    }

    @Override
    final Portion copy() throws Exception
    {
        // The clone wraps the same node but starts without parent, nextShape or frame; copyTo
        // restores the chain links later.
        FloatingShape clone = new FloatingShape(shape.getNode());
        clone.setRawFlags(this.getRawFlags());
        clone.layerIndex = layerIndex;
        clone.setLayoutParams(this.getLayoutParams());

        if (children != null)
        {
            // Children are copied with the clone as their new owner, not shared.
            clone.children = children.copyTo(clone);
        }

        this.registerCopy(clone);
        return clone;
    }

    @Override
    final void copyTo(Map<Portion, Portion> map, Portion src)
    {
        super.copyTo(map, src);
        FloatingShape source = (FloatingShape)src;
        if (null != source.nextShape)
        {
            // The next shape's copy is found through the map; when that lookup yields no
            // FloatingShape, the clone keeps no link.
            FloatingShape mapped = NodeUtils.findOfType(NodeUtils.lookup(map, source.nextShape), FloatingShape.class);
            if (mapped != null)
            {
                this.nextShape = mapped;
                // Sets both directions of the link, so the copied chain stays consistent.
                mapped.parent = this;
            }
        }
    }

    @Override
    final long getExtentLong() throws Exception
    {
        // Absolute shapes take their extent from ExtentInfo, or 0 when none exists; other shapes
        // use the base computation.
        if (getShapeInfo().getFormat().isAbsolute())
        {
            ExtentInfo extent = ExtentInfo.forShape(this);
            if (extent == null)
            {
                return 0L;
            }

            return extent.getValue();
        }

        return super.getExtentLong();
    }

    @Override
    final Drawable getLayoutBox() throws Exception
    {
        if (layoutBox == null)
        {
            // The layout box is cached; later calls return the same drawable until
            // clearLayoutBox(null) drops it.
            layoutBox = buildLayout(new LayoutRequest(this));
        }

        return layoutBox;
    }

    @Override
    final void clearLayoutBox(Drawable value)
    {
        // Only null clears the cache; a non-null value leaves the cached box in place.
        if (value == null)
        {
            layoutBox = null;
            // Looks up the frame without creating one, and reattaches it only if it already
            // exists.
            LayoutFrame existingFrame = getOrCreateFrame(false);
            if (existingFrame != null)
            {
                attachFrame(existingFrame);
            }
        }
    }

    final long getWrapOffset(AnimationTiming timing) throws Exception
    {
        // Each guard returns 0 early: the default animation, disabled layout, no anchor paragraph,
        // or an anchor that is not anchorable.
        if (timing == getDefaultAnimation())
        {
            return 0;
        }

        if (!getLayoutParams().isLayoutEnabled())
        {
            return 0;
        }

        AnchorParagraph anchorParagraph = findAnchorParagraph(this);
        if (anchorParagraph == null)
        {
            return 0;
        }

        ParagraphFlags flags = (ParagraphFlags)anchorParagraph.getFlags();
        if (!flags.isAnchorable())
        {
            return 0;
        }

        int horizontalRlation = getShapeInfo().getFormat().getHorizontalRelation();
        int verticalRelation = getShapeInfo().getFormat().getVerticalRelation();

        boolean enableX;
        boolean enableY;

        // X is applied for shapes floating in a paragraph or with horizontal relation 2; Y for
        // floating shapes or vertical relation 2 or 3.
        enableX = isFloatingInParagraph() || horizontalRlation == 2;

        enableY = isFloatingInParagraph() || verticalRelation == 3 || verticalRelation == 2;

        int offsetX = 0;
        int offsetY = 0;

        // The low 32 bits hold the X offset, the high 32 bits the Y offset.
        if (enableX)
        {
            long value = timing.getOffsetBits();
            offsetX = (int)value;
        }

        if (enableY)
        {
            long value = timing.getOffsetBits();
            // Unsigned shift keeps the high word intact. For bits 0x000007D0000003E8, X is 1000
            // and Y is 2000, which become 1.0 and 2.0 after the division below.
            offsetY = (int)(value >>> 32);
        }

        return FixedPoint.create(offsetX / 1000f, offsetY / 1000f);
    }

    private Drawable buildLayout(LayoutRequest request) throws Exception
    {
        // Starts an empty geometry box that the formatter draws this shape into; the same box is
        // returned as the layout.
        GeometryWrapper box = new GeometryWrapper(0);
        LayoutContext2 context = LayoutContextFactory.create(this, box);

        LayoutOptions options = new LayoutOptions();
        // Fresh default options are combined with the layout options of the request node's
        // document.
        EffectFormatter formatter = new EffectFormatter(context, options, request.getNode().getDocument().getLayoutOptions(), false);
        formatter.drawInlineShape(request);
        return box;
    }

    // Walks up the tree and returns the outermost ancestor of kind 8.
    private static AnchorParagraph findAnchorParagraph(LayoutNode2 node)
    {
        LayoutNode2 result = node;
        AnchorParagraph anchorParagraph = null;

        do
        {
            // Each search restarts from the parent of the last hit, so the last hit found is the
            // outermost one, or null when there is none.
            result = result.findAncestor(8);
            if (result != null)
            {
                anchorParagraph = (AnchorParagraph)result;
                result = result.getParentNode();
            }
        }
        while (result != null);
        return anchorParagraph;
    }

    @Override
    final boolean isHorizontalRule()
    {
        return getShapeInfo().isHorizontalRule();
    }

    @Override
    final boolean isTextWrapped()
    {
        // Wrap types 1, 2, 4 and 5 count as wrapped; 0, 3 and any other value do not.
        switch (getShapeInfo().getFormat().getWrapType())
        {
            case 1:
            case 2:
            case 4:
            case 5:
                return true;
        }

        return false;
    }

    final boolean isFloatingInParagraph()
    {
        ShapeFormat format = getShapeInfo().getFormat();
        // Requires a Container2 parent inside a MathContainer, otherwise the casts throw. Only
        // math type 16 can make this true.
        Container2 container = (Container2)getParentNode();
        MathContainer outer = (MathContainer)container.getParentNode();
        if (outer.getMathType() == 16)
        {
            if (getShapeInfo().isFloatingOnly() == true
                || format.getHorizontalRelation() == 3
                || format.getVerticalRelation() == 3
                || getLayoutInfo().isOverlapping())
            {
                return true;
            }
        }

        return false;
    }

    final Node getNode()
    {
        return shape.getNode();
    }

    final FloatingShape getParent()
    {
        return parent;
    }

    final void setParent(FloatingShape value)
    {
        this.parent = value;
    }

    final FloatingShape getNextShape()
    {
        return nextShape;
    }

    final void setNextShape(FloatingShape value)
    {
        this.nextShape = value;
    }

    final FloatingShape getRoot()
    {
        FloatingShape root = this;
        // Follows parent links to the first shape of the chain; a shape with no parent is its own
        // root.
        while (root.parent != null)
        {
            root = root.parent;
        }
        return root;
    }

    @Override
    final void remove() throws Exception
    {
        super.remove();
    }

    @Override public final String getLinkAddress()
    {
        return shape.getHRef();
    }

    @Override public final String getAltText()
    {
        return shape.getAltTextValue();
    }

    @Override public final String getScreenTip()
    {
        return shape.getScreenTip();
    }

    final ShapeWrapper getShapeWrapper()
    {
        return this.shape;
    }

    final LayoutFrame getFrame()
    {
        // Unlike getOrCreateFrame(false), this always yields a frame, creating it on first use.
        return getOrCreateFrame(true);
    }

    final void setFrame(LayoutFrame frame)
    {
        this.frame = frame;
    }

    // Whether the shape has child nodes or linked shapes; such shapes with markup language 0 get their markup finished.
    private boolean ensureMarkup()
    {
        boolean result;
        Shape shape = NodeUtils.findOfType(this.getNode(), Shape.class);
        if (shape == null)
        {
            result = false;
        }
        else
        {
        	// Child nodes, or either chain link, are enough; markup is finished only in this true
        	// case.
        	result = this.shape.hasChildNodes()
                 || parent != null
                 || nextShape != null;
        }
        if (result && shape.getMarkupLanguage() == 0)
        {
            shape.finishMarkup();
        }
        return result;
    }

    /**
     Whether this frame has inner content and can be visibly rendered.
     */
    final boolean hasContent()
    {
        // ensureMarkup runs first and may finish markup as a side effect; isRenderable is
        // consulted only when it returns false.
        if (ensureMarkup() || isRenderable(this, null))
        {
            return true;
        }
        return false;
    }

    private int getRuleSpacing()
    {
        if (getShapeInfo().isHorizontalRule())
        {
            // Added to both top and bottom spacing of a horizontal rule.
            return 2500;
        }
        return 0;
    }

    static boolean isRenderable(FloatingShape item, Map<NodeKey, FloatingShape> map)
    {
        // Detached shapes are never renderable and are never put in the map.
        if (item.isDetached())
        {
            return false;
        }

        if (item.getNode().getNodeType() == 17)
        {
            // Child lists are created on demand only for markup language 0; other shapes without
            // children return false.
            boolean usePCData = false;
            ShapeBase shapeBase = NodeUtils.findOfType(item.getNode(), ShapeBase.class);
            if (shapeBase != null
                && shapeBase.getMarkupLanguage() == 0)
            {
                usePCData = true;
            }

            ChildList childList = item.getChildren(usePCData);
            if (childList == null)
            {
                return false;
            }
            childList.getEnumerator().reset();
            for (; childList.getEnumerator().moveNext() && !childList.getEnumerator().isPastEnd(); )
            {
                FloatingShape child = (FloatingShape)childList.getEnumerator().getCurrent();
                // Without a map the first renderable child ends the search with true. With a map
                // every child is visited so renderable ones get recorded, and this branch then
                // returns false.
                if (isRenderable(child, map) && map == null)
                {
                    return true;
                }
            }
            return false;
        }

        // A shape that is chained or has child nodes is renderable and, when a map is given, is
        // recorded under its node.
        if (item.parent != null
            || item.shape.hasChildNodes())
        {
            if (map != null)
            {
                NodeUtils.putMapping(map, (NodeKey)item.getNode(), item);
            }
            return true;
        }

        return false;
    }

	final LayoutFrame getOrCreateFrame(boolean create)
    {
        if (frame == null && create)
        {
            frame = new LayoutFrame(this);
        }
        return frame;
    }

    final boolean isInlineMath()
    {
        if (getNode().getNodeType() != 35)
            return false;
        OfficeMath math = (OfficeMath)getNode();
        // Returns true only for a node of type 35 that is in neither display nor inline mode.
        boolean inlineMode = math.isDisplayMode() || math.isInlineMode();
        if (!inlineMode)
            return true;
        return false;
    }

    @Override public int getZOrder_IShape() throws Exception
    {
        // Delegates to the node when it provides a z-order, otherwise to the shared default shape.
        return getZOrderTarget().getZOrder_IShape();
    }

    private ZOrderProvider getZOrderTarget()
    {
        if (getNode() instanceof ZOrderProvider)
        {
            return (ZOrderProvider)getNode();
        }

        return defaultShape;
    }
}
