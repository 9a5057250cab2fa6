/*
 * Lays out a break node as a bordered, decorated box within a math box, and relies on the order of
 * calls. initialize fetches margins and decoration, which measureWidth and createBox then read.
 * setBreakIndex(0) marks the start segment, and measureWidth derives spacing and minWidth.
 * createElement uses these to shift left and build topBox. layoutItems lays the kept nodes out
 * line by line or applies a sub-breaker's adjuster. createBox builds the nested style, child and
 * frame once, reading spacing, minWidth, centerOffset and topBox from the earlier steps.
 */
package com.belvovio.parser.internal.c.a.p.internal.layout3;

import com.belvovio.parser.internal.c.a.p.internal.borders.BorderDecoration;
import com.belvovio.parser.internal.c.a.p.internal.borders.CellMargins;
import com.belvovio.parser.internal.linebreak.Adjuster;
import com.belvovio.parser.internal.linebreak.BreakMarkers;
import com.belvovio.parser.internal.linebreak.BreakNode;
import com.belvovio.parser.internal.linebreak.LayoutContext;
import com.belvovio.parser.internal.linebreak.LayoutItem;
import com.belvovio.parser.internal.linebreak.LineNode;
import com.belvovio.parser.internal.c.a.p.internal.breaking.NodeWrapper;
import com.belvovio.parser.internal.linebreak.ParagraphPropertiesWriter;
import com.belvovio.parser.internal.c.a.p.internal.breaking.SubBreakerPosition;
import com.belvovio.parser.internal.c.a.p.internal.core.ArrayIterator;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.elements.BoxElement;
import com.belvovio.parser.internal.c.a.p.internal.elements.FrameElement;
import com.belvovio.parser.internal.c.a.p.internal.elements.NestedBox;
import com.belvovio.parser.internal.c.a.p.internal.model.AttributeKeys;
import com.belvovio.parser.internal.c.a.p.internal.model.ContainerBox;
import com.belvovio.parser.internal.c.a.p.internal.model.EmptyElement;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.nodes.DecoratedBreakNode;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;

public class DecoratedBreakLayout extends MathBox {

    private CellMargins margins;
    private BorderDecoration decoration;
    /**
     * Height left after the vertical margins, never below 0. It becomes the child's content height
     * when the layout is not wrapped.
     */
    private int spacing = 0;
    private int minWidth = 0;
    /**
     * Set true only by setBreakIndex(0) and never reset in this class.
     */
    private boolean atStart = false;
    /**
     * Half of the spacing left over beyond the segment width. createElement shifts left by it and
     * createBox offsets the child by it.
     */
    private int centerOffset = 0;

    /**
     * Created once in createBox. layoutItems adds it to the container when a child exists, so it
     * stays null there until createBox has run.
     */
    private NestedBox cachedStyle = null;

    @Override
    public void initialize() {
        super.initialize();
        margins = getBreakStyle();
        decoration = getDecoration();
    }

    public DecoratedBreakLayout(DecoratedBreakNode context) {
        super(context);
    }

    @Override
    protected BrowsingContext createElement(LayoutContext context) {
        // Example: spacing 41 and segment width 20 give (21)/2 = 10, which moves left by 10 unless
        // this is the start segment. When the segment is wider, the offset is negative and left is
        // not moved.
        centerOffset = (spacing - getSegmentWidth()) / 2;
        if (!atStart && centerOffset > 0) {
            left += centerOffset;
        }

        // Starts from the base height. When wrapped, it adds the vertical margins and the top and
        // bottom decoration widths: 30 + 4 + 1 + 1 = 36. When not wrapped, the start segment moves
        // left by the spacing instead.
        int contentWidth = super.getHeight();
        if (isWrapped()) {
            if (margins != null) {
                contentWidth += margins.getVertical(false, this);
            }
            if (decoration != null) {
                contentWidth += decoration.top.getWidth() + decoration.bottom.getWidth();
            }
        } else {
            if (atStart) {
                left += spacing;
            }
        }

        // For kind 84 without wrapping, left is replaced outright by the content width, discarding
        // the shifts above.
        if (getKind() == 84 && !isWrapped()) {
            left = contentWidth;
        }

        // The second argument is left minus the content width. The context is kept in topBox,
        // whose baseline createBox reads later.
        topBox = new BrowsingContext(left, left - contentWidth, contentWidth, contentWidth,
                getElementStyle(), getKind(), isBreakable(), getWeight(), context.getPageNumber(), 0, 0);
        return topBox;
    }

    @Override
    public void setBreakIndex(int start) {
        super.setBreakIndex(start);
        // Only index 0 changes atStart. Other indices leave it as it was.
        if (start == 0) {
            atStart = true;
        }
    }

    @Override
    protected int measureWidth(LayoutContext context) {
        // Example: height 50 and vertical margins 12 give spacing 38. Margins of 60 would give
        // -10, which is clamped to 0.
        spacing = getHeight() - margins.getVertical(false, this);
        if (spacing < 0) {
            spacing = 0;
        }

        minWidth = getWidth();
        if (minWidth < 0) {
            minWidth = 0;
        }

        return minWidth;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> void layoutItems(LayoutItem<T> items, LayoutContext context) {
        // The first pass unwraps NodeWrapper nodes and keeps those that are neither null nor
        // markers. A second SubBreakerPosition throws ArgumentException3. Each kept node
        // overwrites first and last, so first ends up holding the line of the last kept node.
        GenericList<BreakNode> box = new GenericList<BreakNode>();
        LineNode first = null;
        BreakNode last = null;

        SubBreakerPosition subBreaker = null;
        while (items.hasNext()) {
            BreakNode node = items.next();
            BreakNode simple = node;
            if (TypeHelper.isInstanceOf(node, NodeWrapper.class)) {
                simple = node.getWrapped();
            }

            if (TypeHelper.isInstanceOf(node, SubBreakerPosition.class)) {
                if (subBreaker != null) {
                    throw new ArgumentException3("Only one SubBreakerPosition allowed");
                }
                subBreaker = (SubBreakerPosition) node;
            } else if (simple != null && !TypeHelper.isInstanceOf(simple, BreakMarkers.Marker.class)) {
                box.addItem(simple);
                first = simple.getLine();
                last = simple;
            }
        }

        // The third flag is true when nothing was kept or the last kept node is at a line end. The
        // same flag is passed again with false after layout.
        prepareLines();
        setFlags(true, true, last == null || isAtLineEnd(last));

        LineNode lastLine = null;
        // Without a sub-breaker, the kept nodes are walked again line by line. Flag 128 is set
        // only for the line equal to first while the context is at line start. After each line,
        // the flags go back to their initial value and flag 256 is set. With a sub-breaker, only
        // its adjuster is applied.
        if (subBreaker == null) {
            LayoutItem<BreakNode> subItems = new LayoutItem<BreakNode>(new ArrayIterator<BreakNode>(box));
            LineNode line;
            while ((line = subItems.nextLine()) != null) {
                context.setFlag(128, context.isLineStart() && line == first);
                line.layoutItems(subItems, context);
                context.setFlags(context.getInitialFlags());
                context.setFlag(256, true);
                lastLine = line;
            }
            // The child is handed to the element as owner and the cached style is added to the
            // container. This uses objects that createBox created.
            if (getChild() != null) {
                getChild().setOwner(getElement());
                getContainer().addBox(cachedStyle);
            }
        } else {
            ((Adjuster) subBreaker.getAdjuster()).apply();
        }
        setFlags(false, true, last == null || isAtLineEnd(last));
        // After layout, flag 128 stays set only if the context is at line start and no line was
        // laid out.
        context.setFlag(128, context.isLineStart() && lastLine == null);
    }

    @Override
    public ContainerBox createBox(ContainerBox parent) {
        // The null check means the box, style, child and frame are built on the first call only;
        // later calls return the existing element.
        if (getElement() == null) {

            setBox(new BoxElement(parent));

            cachedStyle = new NestedBox();
            cachedStyle.setParent((ContainerBox) getChild());
            cachedStyle.setOffset(0);
            ParagraphPropertiesWriter.applyTagging(cachedStyle, node.getTagging());
            ParagraphPropertiesWriter.applyAnnotations(cachedStyle, node.getAnnotations());

            // Total width is the content width (getWidth in horizontal mode, minWidth otherwise)
            // plus horizontal margins plus left and right decoration widths: 100 + 8 + 2 + 2 =
            // 112.
            if (isHorizontalMode()) {
                cachedStyle.setWidth(getWidth()
                        + margins.getHorizontal(false, this)
                        + decoration.left.getWidth()
                        + decoration.right.getWidth());
            } else {
                cachedStyle.setWidth(minWidth
                        + margins.getHorizontal(false, this)
                        + decoration.left.getWidth()
                        + decoration.right.getWidth());
            }

            ParagraphPropertiesWriter.setDisplayMode(cachedStyle, 212);

            // The content width includes the left and right margins but not the decoration, and
            // the child gets the bare content width.
            if (isHorizontalMode()) {
                ParagraphPropertiesWriter.setContentWidth(cachedStyle, getWidth() + margins.getLeft(false, this) + margins.getRight(false, this));
                getChild().setWidth(getWidth());
            } else {
                ParagraphPropertiesWriter.setContentWidth(cachedStyle, minWidth + margins.getLeft(false, this) + margins.getRight(false, this));
                getChild().setWidth(minWidth);
            }
            // The content height uses the full height when wrapped and spacing otherwise, plus the
            // bottom and top margins.
            if (isWrapped()) {
                ParagraphPropertiesWriter.setContentHeight(cachedStyle, getHeight() + margins.getBottom(false, this) + margins.getTop(false, this));
                getChild().setHeight(getHeight());
            } else {
                ParagraphPropertiesWriter.setContentHeight(cachedStyle, spacing + margins.getBottom(false, this) + margins.getTop(false, this));
                getChild().setHeight(spacing);
            }
            // For any baseline type other than 14, the top inset adds topBox's baseline, so
            // createElement must have run first.
            int offset = 0;
            if (getElementStyle() != null && getElementStyle().getBaselineType() != 14) {
                offset = topBox.getBaseline();
            }
            // Each inset is the padding plus the resolved decoration width on that side.
            cachedStyle.setAttribute(AttributeKeys.LEFT_INSET, TypeHelper.toObject(margins.getLeftPadding(false) + decoration.left.resolve(this)));
            cachedStyle.setAttribute(AttributeKeys.TOP_INSET, TypeHelper.toObject(margins.getTopPadding(false) + decoration.top.resolve(this) + offset));

            getChild().setAttribute(AttributeKeys.IS_PLACEHOLDER, TypeHelper.toObject(true));

            ParagraphPropertiesWriter.applyTagging(getChild(), node.getTagging());
            ParagraphPropertiesWriter.applyAnnotations(getChild(), node.getAnnotations());
            ParagraphPropertiesWriter.applyBorderStyles(getChild(), margins, false, false, false, false, this);
            ParagraphPropertiesWriter.applyBackground(getChild(), margins, this);
            // This final height, from getSpacing, is the one the child keeps after the earlier
            // setHeight calls.
            getChild().setHeight(getSpacing());
            getChild().setFloatBounds(new RectangleF2(0.0F, 0.0F, getWidth(), getHeight()));

            // Matches the createElement shift: spacing 40 and segment 20 offset the child by 10. A
            // segment exactly one unit narrower passes this test with centerOffset 0.
            if (!atStart && !isWrapped() && getSegmentWidth() < spacing) {
                getChild().setOffset(centerOffset);
            }

            // The frame element is offset by the top margin, marked as a wrapper, tagged and added
            // to the container. An empty element and the cached style are then attached.
            setFrame(new FrameElement());
            getElement().setOffset(margins.getTop(false, this));
            getElement().setAttribute(AttributeKeys.IS_WRAPPER, TypeHelper.toObject(true));
            ParagraphPropertiesWriter.applyTagging(getElement(), node.getTagging());
            ParagraphPropertiesWriter.applyAnnotations(getElement(), node.getAnnotations());

            getContainer().addElement(getElement());
            attach(new EmptyElement());
            getElement().setKind(this.getKindValue());

            ((BaseLayout) this).attach(cachedStyle);
        }

        return getElement();
    }
}
