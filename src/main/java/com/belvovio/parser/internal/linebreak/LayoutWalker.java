/*
 * Lays out a block of line nodes for its owning DocumentLayout. setUp resolves the width bounds,
 * font metrics and icon sizes from the owner. hasMoreNodes moves nodes from the source into the
 * pending queue and groups runs of block items into LineLayouter lines. The first layout overload
 * wraps the base pass with float spacing before and after. The break-driven overload lays out
 * forwarded breaks between two startRuns calls and writes a Box of paragraph properties. That Box
 * is built lazily and cleared after each pass, and resetState clears the edge data at the start
 * and end of a pass.
 */
package com.belvovio.parser.internal.linebreak;

import com.belvovio.parser.internal.c.a.p.internal.collections.ArrayIterator;
import com.belvovio.parser.internal.c.a.p.internal.collections.CellLayout;
import com.belvovio.parser.internal.c.a.p.internal.collections.PendingQueue;
import com.belvovio.parser.internal.c.a.p.internal.fonts.FontReference;
import com.belvovio.parser.internal.c.a.p.internal.boxes.AttributeWriter;
import com.belvovio.parser.internal.c.a.p.internal.boxes.Box;
import com.belvovio.parser.internal.c.a.p.internal.boxes.Attribute;
import com.belvovio.parser.internal.c.a.p.internal.symbols.SymbolFilter;
import com.belvovio.parser.internal.c.a.p.internal.document.DocumentLayout;
import com.belvovio.parser.internal.layout.floats.FloatPlacer;
import com.belvovio.parser.internal.c.a.p.internal.spacing.Spacing;
import com.belvovio.parser.internal.c.a.p.internal.sizing.DimensionInfo;
import com.belvovio.parser.internal.c.a.p.internal.sizing.Sizing;
import com.belvovio.parser.internal.c.a.p.internal.lines.BlockItem;
import com.belvovio.parser.internal.c.a.p.internal.lines.InlineSpacer;
import com.belvovio.parser.internal.c.a.p.internal.lines.LineLayouter;
import com.belvovio.parser.internal.c.a.p.internal.limits.LimitedLayout;
import com.belvovio.parser.internal.table.layout.FlowLayout;
import com.belvovio.parser.internal.c.a.p.internal.flow.SpanningLayout;
import com.belvovio.parser.internal.c.a.p.internal.units.Extent;
import com.belvovio.parser.internal.c.a.p.internal.styles.Selector;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;

public class LayoutWalker extends LayoutBox implements Measurable {
    /**
     * Backed by a ChildIterator, which asks the owner for more nodes on demand and supports
     * stepBack, so wrapInSingleItem can return a node it read past its group.
     */
    protected PendingQueue<LineNode> pendingNodes;
    private FontReference metrics;
    /**
     * Defaults that setUp replaces with resolved values; getLineOffset and each new LineLayouter
     * read both.
     */
    private int maxWidth = 12000;
    private int minWidth = 2000;
    /**
     * Edge flags are set only by markEdgeSet and markBottomEdgeSet, read only when
     * createLayoutInfo first builds the box, and cleared by resetState.
     */
    private boolean leftEdgeSet;
    private boolean rightEdgeSet;
    private boolean topEdgeSet;
    private boolean bottomEdgeSet;
    private Extent leftEdge;
    private Extent rightEdge;
    /**
     * Created on demand by createLayoutInfo and nulled at the end of layout(lines, context);
     * getLeftEdge, getTopEdge, finishRun and applyLayoutInfo all act differently while it is null.
     */
    private Box box;
    /**
     * Makes the single '.' fallback in hasMoreNodes run at most once for the lifetime of this
     * walker.
     */
    private boolean finished = false;
    /**
     * Holds the height recorded by the latest unstyled layoutNode call, not an index.
     */
    private int lastStyleIndex;

    public LayoutWalker(DocumentLayout owner) {
        super(owner);
        pendingNodes = new ChildIterator(this);
    }

    @Override
    public void setUp() {
        super.setUp();

        DocumentLayout documentLayout = getOwner();
        Sizing root = documentLayout.getStyles().getRoot();
        // Resolves the root sizing using the plan's first pick for it, this walker's width and the
        // plan scale.
        DimensionInfo info = root.resolve(documentLayout.getPlan().pick(root)[0],
                getOwner().getPlan().widths.valueFor(this),
                documentLayout.getPlan().getScale());
        this.maxWidth = info.getWidth();
        // The offset is stored negated, so an offset of -300 gives a minWidth of 300.
        this.minWidth = -info.getOffset();
        // wrapInSingleItem passes these metrics to each LineLayouter and getLineOffset
        // dereferences them, so setUp must run before either is used.
        this.metrics = documentLayout.getFontInfo().resolve(this).get();

        // These sizes act as spacing: commentIcon before and circleIcon after the float placer
        // pass, while speechIcon and starIcon are subtracted in layout(lines, context) and added
        // in setIndent.
        this.speechIcon = documentLayout.getStyleSheet().speech.valueFor(this);
        this.starIcon = documentLayout.getStyleSheet().star.valueFor(this);
        this.commentIcon = documentLayout.getStyleSheet().comment.getFont().resolve(this).get().sizeFor(this);
        this.circleIcon = documentLayout.getStyleSheet().circle.getFont().resolve(this).get().sizeFor(this);
    }


    @Override
    public GenericList<CellLayout> layout(LayoutContext ctx, int length) {
        return layout(ctx, length, null, null, null);
    }

    @Override
    public GenericList<CellLayout> layout(LayoutContext ctx, int length, Selector style, BreakNode offset, LineNode line) {
        // Clears edge data first so extents and flags from an earlier pass cannot leak into this
        // one.
        resetState();

        FloatPlacer fp = contextOf(this).getPlacer();
        // Spacing is reserved on the float placer before the base pass, and the matching
        // after-spacing is reserved only once the limit below is set.
        fp.addSpacingBefore(this.commentIcon, this);

        GenericList<CellLayout> layouts = super.layout(ctx, length, style, offset, line);

        // When the current node is a LimitedLayout, its limit becomes the larger of the available
        // space and the placer's occupied size: available 400 and occupied 550 give 550.
        LimitedLayout limit = TypeHelper.cast(super.currentNode, LimitedLayout.class);
        if (limit != null) {

            int avail = ctx.getState().getAvailable();
            int offs = fp.getOccupied(this);
            limit.limit = MathHelper.max(avail, offs);
        }

        fp.addSpacingAfter(this.circleIcon, this);

        endPass();
        return layouts;
    }

    @Override
    protected GenericList<CellLayout> layoutNode(LineNode node, LayoutContext ctx, LayoutContext sink, int length,
                                                 Selector style, BreakNode offset, LineNode line) {
        // Each node works on a copy of ctx, so its changes reach the caller only through the state
        // join below.
        sink.copyFrom(ctx);

        // LineLayouter nodes take this walker's left edge. Other nodes take the owner's font size
        // unless that size is 9; in that case they keep the left inherited from ctx.
        if (TypeHelper.isOf(node, LineLayouter.class)) {
            sink.setLeft(getLeftEdge());
        } else if (getOwner().getFontSettings().resolve(this).getSize() != 9) {
            sink.setLeft(getOwner().getFontSettings().resolve(this).get().sizeFor(this));
        }

        // Only the first appended node gets the flag 32 >> 1, which is 16.
        if (node == glyphInfo.get_Item(0)) {
            sink.addFlags(32 >> 1);
        }

        // The unstyled path records a height. SpanningLayout nodes use the sink height, and every
        // other node uses the state's line height.
        if (style == null) {
            GenericList<CellLayout> layouts = node.layout(sink, length);

            if (TypeHelper.isOf(node, SpanningLayout.class)) {
                lastStyleIndex = sink.getHeight();
            } else {
                lastStyleIndex = sink.getState().getLineHeight();
            }

            // Only RenderingContext nodes merge their resulting state back into the caller's
            // context.
            if (TypeHelper.isOf(node, RenderingContext.class)) {
                ctx.setState(ctx.getState().join(sink.getState()));
            }

            if (TypeHelper.isOf(super.currentNode, FlowLayout.class)) {
                setContentHeight(lastStyleIndex);
            }
            return layouts;
        }

        // On the styled path a LineLayouter receives only the offset, cast to Dimensions2, so a
        // break node of any other type throws ClassCastException. Every other node gets all the
        // arguments.
        LineLayouter l = TypeHelper.cast(node, LineLayouter.class);
        if (l != null) {
            return l.layout(sink, length, (Dimensions2) offset);
        }

        return node.layout(sink, length, style, offset, line);
    }

    private void resetState() {
        leftEdgeSet = false;
        rightEdgeSet = false;
        topEdgeSet = false;
        bottomEdgeSet = false;
        leftEdge = null;
        rightEdge = null;
    }

    @Override
    public boolean hasMoreNodes(int i) {

        if (getSourceNodes() != null) {
            while (getSourceNodes().hasNext()) {
                pendingNodes.add(getSourceNodes().next());
            }
        }

        boolean empty = true;
        while (this.pendingNodes.hasNext()) {
            empty = false;
            LineNode next = this.pendingNodes.next();
            // Block items other than InlineSpacer start a grouped LineLayouter line; every other
            // node is appended on its own.
            if (TypeHelper.isOf(next, BlockItem.class) && !TypeHelper.isOf(next, InlineSpacer.class)) {
                appendNode(wrapInSingleItem(next));
            } else {
                appendNode(next);
            }

            if (i < glyphInfo.size()) {
                return true;
            }
        }

        // When nothing was pending, the owner's flags are not 95 and the fallback has not yet run,
        // a single '.' is emitted through nested SymbolFilters and built. If that yields a pending
        // node, it becomes a wrapped line. The method still returns false.
        if (empty && getOwner().getFlags() != 95 && !finished) {
            finished = true;
            // Nothing was pending: lay out a single '.' once
            DocumentLayout documentLayout = getOwner();

            documentLayout.emit(new char[]{'.'}, 0, 1, new SymbolFilter(documentLayout, new SymbolFilter(documentLayout, null)), null);
            documentLayout.setRoot(documentLayout.getPendingRoot());
            built = documentLayout.build();
            if (this.pendingNodes.hasNext()) {
                LineNode next = this.pendingNodes.next();
                this.built = null;
                LineLayouter line = wrapInSingleItem(next);
                line.setWrapped(true);
                appendNode(line);
            }

        }

        return false;

    }

    public int getRowSpan() {
        return getOwner().getFlags();
    }

    private LineLayouter wrapInSingleItem(LineNode next) {
        // Groups next with the block items that follow it. Continuation RenderingContexts are
        // appended directly without ending the group, and any other node is stepped back and ends
        // it. For example, with next B0 and pending B1, C (a continuation), B2, X, the line holds
        // B0, B1 and B2, C is appended separately, and X stays pending.
        LineLayouter layout = new LineLayouter(getOwner(), metrics, maxWidth, minWidth);
        GenericList<LineNode> lineNodes = new GenericList<>();
        lineNodes.addItem(next);

        while (pendingNodes.hasNext()) {
            LineNode sibling = pendingNodes.next();

            if (TypeHelper.isOf(sibling, BlockItem.class)) {
                lineNodes.addItem(sibling);
                continue;
            }

            RenderingContext continued = TypeHelper.cast(sibling, RenderingContext.class);

            if (continued == null || !continued.isContinuation()) {
                pendingNodes.stepBack();
                break;
            }

            appendNode(sibling);
        }

        layout.setNodes(lineNodes);
        return layout;
    }

    /**
     * These three Spacing getters return the owner's left, right and top spacing respectively.
     */
    @Override
    public Spacing getFontMetrics() {
        return getOwner().getLeftSpacing();
    }

    @Override
    public Spacing getFontStyle() {
        return getOwner().getRightSpacing();
    }

    @Override
    public Spacing getFontSize() {
        return getOwner().getTopSpacing();
    }

    @Override
    public <T> void layout(LayoutItem<T> lines, LayoutContext context) {

        createLayoutInfo(null);
        if (context.getWidthHint() > 0) {
            setExtent(0.0, Extent.of(context.getWidthHint()));
        }

        BreakNode first = null;
        BreakNode last = null;
        LineNode none = null;

        GenericList<BreakNode> forward = new GenericList<>();
        LayoutContext sub = new LayoutContext(0, null);

        sub.applyStyle(getOwner().getBaseStyle());
        sub.applyStyle(context.getStyle());
        if(context.getGap() > 0){
            sub.setGap(context.getGap());
        }

        while (lines.hasNext()) {
            BreakNode next = lines.nextBreak();

            if (next.getPosition() >= 0) {
                if (first == null) {
                    first = next;
                }
                last = next;
            }

            BreakNode actual = next;
            if (TypeHelper.isOf(next, NodeWrapper.class)) {
                actual = next.unwrap();
            }

            // Unwrapping can yield null, and such breaks are dropped. none ends up as the line of
            // the last forwarded break.
            if (actual != null && (actual.getLine() != this || TypeHelper.isOf(actual, LayoutBox.Placeholder.class))) {
                forward.addItem(actual);
                none = actual.getLine();
            }
        }

        resetRuns();

        startRuns(true, leftOf(first), rightOf(last));

        LayoutItem<BreakNode> items = new LayoutItem<>(new ArrayIterator<BreakNode>(forward));
        LineNode node;
        while ((node = items.next()) != null) {
            // Flag 128 is set only on the node matching the last forwarded line, and only in block
            // contexts.
            sub.setFlag(128, context.isBlock() && node == none);
            sub.setOptions(context.getOptions());
            // The icon sizes are taken off the context height: a height of 1000 with speech 100
            // and star 50 gives a left of 850.
            sub.setLeft(context.getHeight() - speechIcon - starIcon);
            node.layout(items, sub);
        }

        startRuns(false, leftOf(first), rightOf(last));

        switch (getOwner().getFontWeight()) {
            case 39:
            case 135:
                // For font weights 39 and 135 only, the box font becomes the larger of the
                // placer's float width and the box top.
                this.box.setFont(MathHelper.max(contextOf(this).getPlacer().getFloatWidth(), box.getTop()));
                break;
            default:
                break;
        }

        // Edges and finishRun both need the live box, so they run before it is nulled. The next
        // createLayoutInfo call then builds a fresh box.
        ParagraphPropertiesWriter.writeEdges(box, context.getStyle(), leftEdge, rightEdge);
        finishRun();
        this.box = null;
        resetState();

        completeRuns(last);
    }

    @Override
    public AttributeWriter createLayoutInfo(AttributeWriter destination) {

        if (this.box == null) {
            this.box = new Box();
            this.box.setParent(super.getLeftEdge());

            this.box.setAlign(getOwner().getAlign());

            ParagraphPropertiesWriter.writeWidths(this.box,
                    getOwner().getTextRun(), getOwner().getTextHint());

            super.currentNode.writeTo(this.box);

            ParagraphPropertiesWriter.writeBorders(this.box, getOwner().getStyleRef());

            ParagraphPropertiesWriter.writeIndex(this.box, getOwner().getLevel());
            ParagraphPropertiesWriter.writeMargins(this.box, getOwner().getMargins());
            ParagraphPropertiesWriter.writeShading(this.box, getOwner().getShading(), this);
            ParagraphPropertiesWriter.writeFrame(this.box, getOwner().getFrame());
            // The edge flags are read at this point, so markEdgeSet calls made after the box is
            // built have no effect until the next box.
            ParagraphPropertiesWriter.writeFlagged(this.box, getOwner().getLevel2(),
                    leftEdgeSet, rightEdgeSet, false, false, this);
            ParagraphPropertiesWriter.writeSpacing(this.box, getOwner().getLevel2(),
                    topEdgeSet, bottomEdgeSet, false, false, this);

            ParagraphPropertiesWriter.writeWrapper(this.box, getOwner().getLevel2(),
                    speechIcon, starIcon, this);

            applyLayoutInfoBox(box);
        }

        if (getStarNode() != null) {
            writeLink(box, getStarNode(), getBoxLink());
        }

        return this.box;
    }

    /**
     * Despite its name, this returns the number of box children, or 0 when there is no box or it
     * has no children.
     */
    public int getLineHeight(){
        if(this.box == null){
            return 0;
        }
        return this.box.getChildren() == null ? 0 : this.box.getChildren().size();
    }

    @Override
    public void applyLayoutInfo(AttributeWriter destination) {
        if (this.box != null) {
            Attribute element = TypeHelper.cast(destination, Attribute.class);
            if (element != null) {
                this.box.writeAttribute(element);
            } else {
                this.box.writeAttributes((Box) destination);
            }
        }
    }

    @Override
    protected void finishRun() {
        if (this.box != null) {
            ParagraphPropertiesWriter.writeCellLayout(this.box, getOwner().getLevel2(), this);
            super.finishRun();
        }
    }

    public DocumentLayout getOwner() {
        return (DocumentLayout) super.macroBlockEncoder;
    }

    public int getLineOffset() {

        // Integer midpoint: maxWidth 12000, metrics height 200 and minWidth 2000 give (12000 + 200
        // - 2000) / 2 = 5100.
        return (maxWidth + metrics.getHeight() - minWidth) / 2;
    }

    @Override
    public int getLeftEdge() {
        if (this.box != null) {
            return this.box.getLeft();
        }

        return super.getLeftEdge();
    }

    public int getLastStyleIndex() {
        return lastStyleIndex;
    }

    @Override
    public int getTopEdge() {
        if (this.box != null) {
            return this.box.getTop();
        }

        return -1;
    }

    @Override
    public boolean isInlineBox() {
        return true;
    }

    /**
     * Any side other than LEFT, null included, sets the right extent. Both extents are written by
     * writeEdges at the end of layout(lines, context).
     */
    public void setFontRef(Side side, Extent extent) {
        if (Side.LEFT == side) {
            this.leftEdge = extent;
        } else {
            this.rightEdge = extent;
        }
    }

    /**
     * Only a null extent marks the side as set; a non-null extent leaves the flags unchanged.
     */
    public void markEdgeSet(Side side, Extent extent) {
        if (extent == null) {
            if (Side.LEFT == side) {
                this.leftEdgeSet = true;
            } else {
                this.rightEdgeSet = true;
            }
        }
    }

    /**
     * Here LEFT maps to the top flag and any other side maps to the bottom flag.
     */
    public void markBottomEdgeSet(Side side, Extent extent) {
        if (extent == null) {
            if (Side.LEFT == side) {
                this.topEdgeSet = true;
            } else {
                this.bottomEdgeSet = true;
            }
        }
    }

    @Override
    public boolean isBlockLike() {
        return true;
    }

    @Override
    protected void setIndent(int indent) {
        this.width = indent;
        this.width += this.speechIcon + this.starIcon;
    }

    /**
     * Buffers line nodes and refills from the owner's getChildNodes whenever the read index passes
     * the buffer.
     */
    protected static class ChildIterator extends PixelFormats {
        private LayoutWalker owner;

        public ChildIterator(LayoutWalker owner) {
            super(owner);
            super.items = new GenericList<>(10);
            this.owner = owner;
        }

        @Override
        public boolean hasNext() {
            return index < super.items.size() || fillTo(index);
        }

        protected boolean fillTo(int index) {
            //Calling owner to get more line nodes to layout.
            GenericList<LineNode> nodes = owner.getChildNodes(index + 1 - super.items.size());
            // A null result adds nothing, so hasNext then reports false.
            if(nodes != null)
                super.items.addRange(nodes);

            return index < super.items.size();
        }


        @Override
        public void add(LineNode line) {
            super.items.addItem(line);
        }

        @Override
        public void add(Object o) {
            add((LineNode)o);
        }
    }
}
