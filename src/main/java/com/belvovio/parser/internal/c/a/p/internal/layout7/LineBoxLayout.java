/*
 * Lays out one line of child boxes, producing layout items and growing the line's available width
 * to fit what each child needs. layout walks the children through nextItem, sizes the line from
 * each child's kind, collects child output with separators between items, and stops early when a
 * child ends in a break. layoutContent gathers child wrappers from a listener, builds a BoxStyle2
 * via ensureBox, lays each child out, applies edge margins, then drops the style and clears the
 * edge state. The float, clear and margin state set by the three edge callbacks is read only when
 * ensureBox builds that style or when layoutContent applies edge margins.
 */
package com.belvovio.parser.internal.c.a.p.internal.layout7;

import com.belvovio.parser.internal.c.a.p.internal.html.rendering.LayoutItem;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.ListEnumerator;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.NodeCollection;
import com.belvovio.parser.internal.c.a.p.internal.style.BoxStyle;
import com.belvovio.parser.internal.c.a.p.internal.bookmarks2.BoxStyle2;
import com.belvovio.parser.internal.c.a.p.internal.bookmarks2.StyleBase;
import com.belvovio.parser.internal.c.a.p.internal.common.Checksum;
import com.belvovio.parser.internal.c.a.p.internal.document.DocumentContext;
import com.belvovio.parser.internal.c.a.p.internal.document.TrackInfo;
import com.belvovio.parser.internal.c.a.p.internal.spacing.AutoSpacingSpec;
import com.belvovio.parser.internal.c.a.p.internal.spacing.SpacingSpec;
import com.belvovio.parser.internal.c.a.p.internal.geometry.Thickness;
import com.belvovio.parser.internal.c.a.p.internal.collections.ListOps;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.layout4.BlockContainerBox;
import com.belvovio.parser.internal.c.a.p.internal.layout4.BorderUtils;
import com.belvovio.parser.internal.c.a.p.internal.layout4.BoxListUtils;
import com.belvovio.parser.internal.c.a.p.internal.layout4.BoxWrapper;
import com.belvovio.parser.internal.c.a.p.internal.layout4.BreakItem;
import com.belvovio.parser.internal.c.a.p.internal.layout4.Edge;
import com.belvovio.parser.internal.c.a.p.internal.layout4.FlowLayouter;
import com.belvovio.parser.internal.c.a.p.internal.layout4.LayoutBox;
import com.belvovio.parser.internal.c.a.p.internal.layout4.LayoutContext;
import com.belvovio.parser.internal.c.a.p.internal.layout4.LayoutListener;
import com.belvovio.parser.internal.c.a.p.internal.layout4.LayoutNode;
import com.belvovio.parser.internal.c.a.p.internal.layout4.LineBoxLayouter;
import com.belvovio.parser.internal.c.a.p.internal.layout4.Marker;
import com.belvovio.parser.internal.c.a.p.internal.layout4.Spacer;
import com.belvovio.parser.internal.c.a.p.internal.layout5.LineLayouter;

/**
 * Line box layouter.
 */
public class LineBoxLayout extends LayoutBox implements FlowLayouter {

    /**
     * Style object built lazily by ensureBox and cleared at the end of layoutContent; while it is
     * non-null, getWidth and getOrder read from it instead of the superclass.
     */
    private BoxStyle2 layoutContext;

    protected NodeCollection<LayoutNode> layoutBoxes;

    /**
     * Set by markEdgeUnset when the left edge gets no thickness; only read when ensureBox builds a
     * new style, then cleared by resetFlags.
     */
    private boolean hasLeftFloat;

    private boolean hasRightFloat;

    /**
     * Set by markEdgeAuto when the left edge gets no thickness; like the float flags, it affects
     * only a style built after it was set.
     */
    private boolean leftClear;

    private boolean rightClear;


    // Margin of the box.
    private Thickness leftMargin;

    /**
     * Receives the thickness for every edge other than LEFT in setEdgeSpace, and is passed to
     * applyEdgeMargins in layoutContent.
     */
    private Thickness rightMargin;

    /**
     * True until setFirstLine changes it; on the first line layout starts from zero available
     * space and each sized child resets the width even when it is smaller.
     */
    private boolean firstLine = true;


    public LineBoxLayout(DocumentContext parent) {
        super(parent);
    }

    @Override
    public void init() {
        super.init();
        DocumentContext context = getDocumentContext();
        leadingSpace = context.getServices().leadingSpaceFactory.apply(this);
        trailingSpace = context.getServices().trailingSpaceFactory.apply(this);
        pendingStart = context.getServices().pendingStartFactory.getBuilder().createFor(this).build().apply(this);
        pendingEnd = context.getServices().pendingEndFactory.getBuilder().createFor(this).build().apply(this);
    }

    /**
     * Resets the line box to initial state
     */
    private void resetFlags() {
        // Clears edge state only; layoutContext and firstLine are left alone, and layoutContent
        // nulls layoutContext itself just before calling this.
        hasLeftFloat = false;
        hasRightFloat = false;
        leftClear = false;
        rightClear = false;
        leftMargin = null;
        rightMargin = null;
    }

    @Override
    public SpacingSpec getStartSpacingSpec() {
        return getDocumentContext().getStartSpacing();
    }

    @Override
    public SpacingSpec getEndSpacingSpec() {
        return getDocumentContext().getEndSpacing();
    }

    /**
     * Builds this line's items in result, using cachedList to hold child output until it is
     * flushed, and holds a trailing break item aside in breakBox so it can be appended last. Paths
     * that hit a non-breakable break return early and skip finalizeLayout, tail handling and
     * setLayoutDone.
     */
    @Override
    public GenericList<LayoutItem> layout(LayoutContext context, int minWidth) {
        // A first line starts at zero so the first sized child decides the width; later lines
        // start from the context's minimum size.
        setAvailableSpace(firstLine ? 0 : context.getMinSize());
        resolveAvailableSpace();
        GenericList<LayoutItem> cachedList = new GenericList<LayoutItem>();
        GenericList<LayoutItem> result = new GenericList<LayoutItem>();
        // When content cannot start, whatever tryStartContent put into result is returned without
        // laying out any child.
        if (!tryStartContent(context, result)) {
            return result;
        }

        emitBoxes(result, context, minWidth);

        BreakItem breakBox = null;
        LayoutNode box = nextItem();
        while (box != null) {
            // Each child gets its own context, so its minimum size, margin and remaining offset
            // are read back from it after layoutChild.
            LayoutContext childContext = createChildContext(context);
            GenericList<LayoutItem> list = layoutChild(box, context, childContext, minWidth, null, null, null);

            int childMinWidth = childContext.getMinSize();
            Thickness margin;
            // The left margin comes from the child's left margin and the right from the child's
            // total margin; a child right margin of -1 with a computed right of 0 makes the
            // child's whole margin win.
            margin = context.getMargin().setLeft(childContext.getMargin().getLeft()).setRight(childContext.getMargin().getTotal());
            if (childContext.getMargin().getRight() == -1 && margin.getRight() == 0) {
                margin = childContext.getMargin();
            }
            context.setMargin(margin);

            BlockBox blockBox = TypeHelper.cast(box, BlockBox.class);
            if (blockBox != null) {
                // Fixed-size blocks derive their width from their spacer tracks; others use their
                // own width minus the last track.
                if (blockBox.isFixedSize()) {
                    int boxWidth;

                    boolean useBorderBox = blockBox.newEndOfLineItem().isBorderBox();

                    int count = blockBox.newSpacerItem().getTrackCount();
                    Thickness specs = Thickness.EMPTY;
                    int width = 0;
                    // Tracks are numbered from 1 through count inclusive.
                    for (int i = 1; i <= count; i++) {
                        TrackInfo info = blockBox.newSpacerItem().getTrack(i);
                        Thickness trackSpacing = info.getSpacing();
                        if (trackSpacing != null) {
                            specs = specs.add(trackSpacing);
                        }

                        // Border-box tracks add both padding modes on each side; otherwise half
                        // the track size is added, so a track of size 30 adds 15.
                        if (useBorderBox) {
                            specs = specs.addSpacing(width + info.getPadding().getLeft(false) + info.getPadding().getLeft(false, Checksum.defaultMode())
                                    + info.getPadding().getRight(false) + info.getPadding().getRight(false, Checksum.defaultMode()));
                        } else {
                            specs = specs.addSpacing(info.size / 2);
                        }
                    }
                    boxWidth = specs.getTotal();
                    // For auto inner spacing, the parent container is used unless its width is 0,
                    // then its parent; if that width lies strictly between the spec's left and
                    // right, the width becomes left plus total space, e.g. left 100, right 300,
                    // width 200 gives 100 + total space.
                    AutoSpacingSpec autoSpec = TypeHelper.cast(blockBox.newEndOfLineItem().getInnerSpec().resolve(this), AutoSpacingSpec.class);
                    if (autoSpec != null) {
                        LayoutNode parentNonCollapsibleAncestor = TypeHelper.cast(getParent(), ContainerBox.class);
                        if (parentNonCollapsibleAncestor != null && (parentNonCollapsibleAncestor).getWidth() == 0) {
                            parentNonCollapsibleAncestor = parentNonCollapsibleAncestor.getParent();
                        }
                        if ((parentNonCollapsibleAncestor != null) && (parentNonCollapsibleAncestor).getWidth() != 0 && (parentNonCollapsibleAncestor).getWidth() < (specs).getRight() && (parentNonCollapsibleAncestor).getWidth() > (specs).getLeft()) {
                            boxWidth = (specs).getLeft() + blockBox.getTotalSpace();
                        }
                    }

                    // Border-box blocks add the block's own left and right padding on top of the
                    // track total.
                    if (blockBox.newEndOfLineItem().isBorderBox()) {
                        boxWidth = boxWidth + blockBox.newEndOfLineItem().getPadding().getLeft(false) + blockBox.newEndOfLineItem().getPadding().getRight(false);
                    }
                    // Outside the first line the width only grows: with 200 available and a box of
                    // 150 nothing changes, with 250 it becomes 250.
                    if (firstLine || getAvailableSpace() < boxWidth) {
                        setAvailableSpace(boxWidth);
                        resolveAvailableSpace();
                        context.setAvailable(getAvailableSpace());
                    }
                } else {
                    // Example: a block of width 500 whose last track has size 80 asks for 420.
                    TrackInfo trackInfo = blockBox.newSpacerItem().getTrack(blockBox.newSpacerItem().getTrackCount());
                    int boxWidth = blockBox.getWidth() - trackInfo.size;
                    if (firstLine || getAvailableSpace() < boxWidth) {
                        setAvailableSpace(boxWidth);
                        resolveAvailableSpace();
                        context.setAvailable(getAvailableSpace());
                    }
                }
            } else if (TypeHelper.isInstance(box, LineLayouter.class)) {
                // Compares the current width, not the available space, and reserves leading and
                // trailing space around the child's minimum width.
                if (getWidth() < childMinWidth && canBreak()) {
                    setAvailableSpace(leadingSpace + childMinWidth + trailingSpace);
                    resolveAvailableSpace();
                    context.setAvailable(getAvailableSpace());
                }
            } else if (TypeHelper.isInstance(box, LineBoxLayouter.class)) {
                int boxWidth = TypeHelper.cast(box, LineBoxLayouter.class).getMarginBox();
                if (firstLine || getAvailableSpace() < boxWidth) {
                    setAvailableSpace(boxWidth);
                    resolveAvailableSpace();
                    context.setAvailable(getAvailableSpace());
                }
            } else if (getAvailableSpace() < childMinWidth && canBreak()) {
                setAvailableSpace(childMinWidth);
                resolveAvailableSpace();
                context.setAvailable(getAvailableSpace());
            }

            // Until something has been collected, the child's spacing replaces the margin set
            // above.
            if (cachedList.size() == 0) {
                context.setMargin(childContext.getSpacing());
            }

            // Empty output is skipped, but the width changes above have already been applied.
            if (list == null || list.size() == 0) {
                box = nextItem();
                continue;
            }

            // Skip spacing when the object is a pure break or it's the first element of the box
            if ((cachedList.size() != 0) && !BoxListUtils.isSingleBreak(list)) {
                // A lone type-0 spacer for a block-display container gets no separator before it.
                boolean addSpacing = true;
                if (list.size() == 1) {
                    Spacer spacer = TypeHelper.cast(list.get_Item(0), Spacer.class);
                    if (spacer != null && spacer.getType() == 0) {
                        BlockContainerBox node = TypeHelper.cast(spacer.getNode(), BlockContainerBox.class);
                        if (node != null && node.isBlockDisplay()) {
                            addSpacing = false;
                        }
                    }
                }
                if (addSpacing) {
                    appendSeparator(cachedList, context, childContext);
                }
            }


            // A lone break at a break point (not on the first child) ends the loop with the break
            // held aside; otherwise it is flushed at once, after an end spacer if nothing was
            // collected yet.
            if (list.size() == 1 && BoxListUtils.isSingleBreak(list)) {
                if (box.isBreakPoint() && !isFirstChild()) {
                    breakBox = (BreakItem) list.get_Item(0);
                    context.markBreak();

                    break;
                } else if (cachedList.size() == 0) {
                    Spacer spacer = newEndSpacer();
                    result.addItem(spacer);
                }
                ListOps.appendAll(cachedList, list);
                addAllItems(cachedList, result);
                return result;
            }

            // Output is collected before the break check so a break-point child's trailing break
            // can be taken back off the end.
            ListOps.appendAll(cachedList, list);

            // A child whose output ends in a break is added to cachedList first; at a break point
            // the last collected item is then taken out of cachedList and held as the break item.
            if (BoxListUtils.endsWithBreak(list)) {
                if (box.isBreakPoint() && !isFirstChild()) {
                    breakBox = (BreakItem) ListOps.lastOf(cachedList);
                    cachedList.removeAt(cachedList.size() - 1);
                    context.markBreak();

                    break;
                }

                // Output ending in a break that cannot be used as a break point flushes everything
                // and returns immediately.
                addAllItems(cachedList, result);
                return result;
            }

            // The next child starts where this child's remaining offset left the line.
            context.setOffset(childContext.getRemaining());
            box = nextItem();
        }

        // An empty line still gets an end spacer unless it stopped on a break, in which case the
        // break item alone ends it.
        if (cachedList.size() == 0) {
            if (breakBox == null) {
                Spacer spacer = newEndSpacer();
                result.addItem(spacer);
            }
        } else {
            addAllItems(cachedList, result);
        }

        finalizeLayout(result, context, minWidth);

        // A held break is finished and appended after finalizeLayout, so it is always the last
        // item; only break-free lines get a tail.
        if (breakBox == null) {
            tryAddTail(result, context);
        } else {
            breakBox.finish();
            result.addItem(breakBox);
        }

        context.setOffset(getBlockSpacing());
        setLayoutDone(true);

        return result;
    }

    private Spacer newEndSpacer() {
        // Type-0 spacer wrapping a box for this line, with its flag set to true.
        return new Spacer(0, createBox(new BoxWrapper(this)), true);
    }

    @Override
    public SpacingSpec getBlockSpacingSpec() {
        return getDocumentContext().getBlockSpacing();
    }

    /**
     * Lays out the children reported by the listener in two passes: the first collects wrappers to
     * lay out and the first and last wrappers with an index; the second lays each collected box
     * out inside the style built by ensureBox.
     */
    @Override
    public <T> void layoutContent(LayoutListener<T> listener, LayoutContext context) {
        // Builds the style first so layoutContext stays non-null for the rest of this method,
        // including applyEdgeMargins and registerContainingBlock.
        ensureBox((StyleBase) null);

        if (context.getInset() > 0) {
            addSpacing(0.0, Thickness.of(context.getInset()));
        }

        LayoutNode parentBox = null;
        LayoutContext childContext = new LayoutContext(0, context);
        childContext.setOffset(context.getBaseOffset());

        // The span is copied only when positive; otherwise the child context keeps its own.
        if (context.getSpan() > 0) {
            childContext.setSpan(context.getSpan());
        }

        GenericList<BoxWrapper> children = new GenericList<BoxWrapper>();

        BoxWrapper first = null;
        BoxWrapper last = null;

        while (listener.hasNext()) {
            BoxWrapper node = listener.next();

            // Only wrappers with a non-negative index mark the edges, so first and last stay null
            // when none has one.
            if (node.getIndex() >= 0) {
                if (first == null) {
                    first = node;
                }

                last = node;
            }

            BoxWrapper wrapper = node;

            // Replace markers with their parent wrappers
            if (TypeHelper.isInstance(node, Marker.class)) {
                wrapper = node.getParent();
            }

            // Wrappers owned by this box are dropped unless they are spans; parentBox ends up as
            // the owner of the last wrapper kept.
            if (wrapper != null && (wrapper.getOwner() != this || TypeHelper.isInstance(wrapper, Span.class))) {
                children.addItem(wrapper);
                parentBox = wrapper.getOwner();
            }
        }

        // Edges are marked once before and once after the children, with the same first and last
        // positions.
        beginLayout();
        markEdges(true, positionOf(first), endPositionOf(last));

        ListEnumerator<BoxWrapper> e = new ListEnumerator<BoxWrapper>(children);
        LayoutListener<BoxWrapper> i = new LayoutListener<BoxWrapper>(e);

        LayoutNode box;
        while ((box = i.nextNode()) != null) {
            // Bit 128 is set only for the box that owns the last kept wrapper, and only when the
            // outer context is first.
            childContext.setFlag(128, context.isFirst() && box == parentBox);
            // The offset is reset before each child so no child inherits the offset left by the
            // previous one.
            childContext.setOffset(context.getStartOffset());
            box.layoutIn(i, childContext);
        }

        markEdges(false, positionOf(first), endPositionOf(last));

        BorderUtils.applyEdgeMargins(layoutContext, context.getBaseOffset(), leftMargin, rightMargin);

        registerContainingBlock();
        // The style is cleared only after registerContainingBlock, which does nothing once it is
        // null; edge state is reset after that.
        layoutContext = null;
        resetFlags();
        updateEnd(last);
    }

    /**
     * The parent argument is ignored; the style is built once, with width taken from the
     * superclass because the override would read the style, then floats, clears and margins are
     * applied in that order before applyStyles.
     */
    @Override
    public StyleBase ensureBox(StyleBase parent) {
        if (layoutContext == null) {
            layoutContext = new BoxStyle2();
            layoutContext.setWidth(super.getWidth());
            mcuRowCount.register(layoutContext);

            BorderUtils.applyFloats(layoutContext, getDocumentContext().getStyleSheet(), hasLeftFloat, hasRightFloat, false, false, this);
            BorderUtils.applyClears(layoutContext, getDocumentContext().getStyleSheet(), leftClear, rightClear, false, false, this);
            BorderUtils.applyMargins(layoutContext, getDocumentContext().getStyleSheet(), leadingSpace, trailingSpace, this);

            applyStyles(layoutContext);
        }

        return layoutContext;
    }

    /**
     * Does nothing when no style exists; a BoxStyle becomes a child, anything else is treated as a
     * BoxStyle2 and copied in.
     */
    @Override
    public void appendToContainer(StyleBase child) {
        if (layoutContext != null) {
            BoxStyle boxParent = TypeHelper.cast(child, BoxStyle.class);
            if (boxParent != null) {
                layoutContext.addChild(boxParent);
            } else {
                layoutContext.copyFrom((BoxStyle2) (child));
            }
        }
    }

    /**
     * Registration happens only while a style exists, and stylesheet styles are applied to it
     * before the superclass runs.
     */
    @Override
    protected void registerContainingBlock() {
        if (layoutContext != null) {
            BorderUtils.applyStyles(layoutContext, getDocumentContext().getStyleSheet(), this);
            super.registerContainingBlock();
        }
    }

    /**
     * @return Document context (root context)
     */
    public DocumentContext getDocumentContext() {
        return (DocumentContext) baseContext;
    }

    /**
     * During layoutContent the style's width wins over the superclass width.
     */
    @Override
    public int getWidth() {
        if (layoutContext != null) {
            return layoutContext.getWidth();
        } else {
            return super.getWidth();
        }
    }

    public int getDefaultWidth() {
        return getDocumentContext().getViewportWidth();
    }

    public void setFirstLine(boolean firstLine) {
        this.firstLine = firstLine;
    }

    /**
     * Returns the style's height while it exists and -1 otherwise.
     */
    @Override
    public int getOrder() {
        if (layoutContext != null) {
            return layoutContext.getHeight();
        }

        return -1;
    }

    @Override
    public boolean allowsLineBreak() {
        return true;
    }

    /**
     * Any edge other than LEFT is stored as the right margin.
     */
    @Override
    public void setEdgeSpace(Edge edge, Thickness newSpace) {
        if (Edge.LEFT == edge) {
            leftMargin = newSpace;
        } else {
            rightMargin = newSpace;
        }
    }

    /**
     * Only a null thickness sets a float flag; a non-null one is ignored.
     */
    @Override
    public void markEdgeUnset(Edge edge, Thickness newSpace) {
        if (newSpace == null) {
            if (Edge.LEFT == edge) {
                hasLeftFloat = true;
            } else {
                hasRightFloat = true;
            }
        }
    }

    /**
     * Only a null thickness sets a clear flag; a non-null one is ignored.
     */
    @Override
    public void markEdgeAuto(Edge edge, Thickness newSpace) {
        if (newSpace == null) {
            if (Edge.LEFT == edge) {
                leftClear = true;
            } else {
                rightClear = true;
            }
        }
    }

    @Override
    public boolean isBlockLevel() {
        return true;
    }
}
