/*
 * Lays out a container of inline content, turning each stretch of non-atomic inline nodes into one
 * InlineRun child. moveNext pulls nodes through a PendingItemIterator, which fills on demand from
 * moveNextNodes, and appends children until a limit is passed. layoutRuns builds one BoxStyle2
 * line box through ensureLineBox and lets the item owners lay out into it, with appendToContainer
 * adding their styles. It then applies borders, registers the containing block, and drops the line
 * box and edge state. The edge and indent fields are recorded by setEdge, markOpenEdge and
 * markCloseEdge, and clearFlags resets them. init must run first, because it sets the widths and
 * build values that later layout reads.
 */
package com.belvovio.parser.internal.c.a.p.internal.layout4;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.NodeList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.ItemSource;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.PendingQueue;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.RenderBox;
import com.belvovio.parser.internal.c.a.p.internal.elements.options;
import com.belvovio.parser.internal.c.a.p.internal.contexts.Context;
import com.belvovio.parser.internal.c.a.p.internal.fonts.FontMetrics;
import com.belvovio.parser.internal.c.a.p.internal.bookmarks2.BoxStyle2;
import com.belvovio.parser.internal.c.a.p.internal.bookmarks2.StyleBase;
import com.belvovio.parser.internal.c.a.p.internal.boxes.EdgeStyle;
import com.belvovio.parser.internal.c.a.p.internal.spacing.SpacingSpec;
import com.belvovio.parser.internal.c.a.p.internal.cascade2.CachingPropertyResolver;
import com.belvovio.parser.internal.c.a.p.internal.inlines.AtomicInline;
import com.belvovio.parser.internal.c.a.p.internal.inlines.InlineContent;
import com.belvovio.parser.internal.c.a.p.internal.layout5.InlineRun;
import com.belvovio.parser.internal.c.a.p.internal.layout6.LineLayoutTracker;
import com.belvovio.parser.internal.c.a.p.internal.layout7.ParagraphLayout;
import com.belvovio.parser.internal.c.a.p.internal.layout7.LineBoxLayout;
import com.belvovio.parser.internal.c.a.p.internal.units.Thickness;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;

public class LineBoxLayouter extends LayoutBox implements LineLayouter {
    /**
     * Holds nodes waiting to become children. collectRun relies on back() to return a look-ahead
     * node that ends a run.
     */
    protected PendingQueue<LayoutNode> pending;
    /**
     * Non-null only from ensureLineBox until the end of layoutRuns. getWidth, getOrder,
     * getOffsetCount, appendToContainer and registerContainingBlock all change behaviour on it.
     */
    private BoxStyle2 lineBox;
    /**
     * These defaults are replaced in init from the font metrics, and both values are handed to
     * every InlineRun built by collectRun.
     */
    private int maxWidth = 12000;
    private int minWidth = 2000;
    /**
     * The four edge flags are set only by markOpenEdge and markCloseEdge with a null thickness.
     * ensureLineBox reads them, so they take effect only if they are set before the line box is
     * created.
     */
    private boolean hasStartEdge;
    private boolean hasEndEdge;
    private boolean hasStartCap;
    private boolean hasEndCap;
    /**
     * Set through setEdge, passed to applyBorders when layoutRuns finishes, and cleared by
     * clearFlags.
     */
    private Thickness leftIndent;
    private Thickness rightIndent;
    /**
     * Written by layoutChild when it lays out without a node list, and read back by getMarginBox.
     */
    private int endPosition;
    private Context context;

    public LineBoxLayouter(options environment) {
        super(environment);
        // The pending queue is bound to this instance because it refills itself through
        // moveNextNodes.
        this.pending = new PendingItemIterator(this);
    }

    @Override
    public void init() {
        super.init();
        options environment = this.getEnvironment();
        FontMetrics font = environment.getDocument().getFontCatalog().getFontResolver().getFont(environment.getFontName());
        this.maxWidth = font.getMaxWidth();
        this.minWidth = -font.getMinWidth();
        this.context = environment.getContext();
        // buildCircleIcon and buildCommentIcon are later subtracted from the available width in
        // layoutRuns and passed to applyMargins. buildSpeechIcon and buildStarIcon are pushed on
        // the tracker in layoutChildren.
        this.buildCircleIcon = environment.getRenderingContext().circleIcons.build(this);
        this.buildCommentIcon = environment.getRenderingContext().commentIcons.build(this);
        this.buildSpeechIcon = environment.getRenderingContext().speechIcons.getBuilder().create(this).getBox().build(this);
        this.buildStarIcon = environment.getRenderingContext().starIcons.getBuilder().create(this).getBox().build(this);
    }

    @Override
    public GenericList<RenderBox> layout(LayoutContext layoutContext, int i) {
        return this.layoutChildren(layoutContext, i, null, null, null);
    }

    @Override
    public GenericList<RenderBox> layoutChildren(LayoutContext layoutContext, int mode, NodeList<LayoutNode> nodeList, BoxWrapper lazyExtent, LayoutNode exclusion) {
        this.clearFlags();
        LineLayoutTracker tracker = findLineBreakOwner(this).getLineLayoutTracker();
        tracker.pushBlockStart(this.buildSpeechIcon, this);
        GenericList<RenderBox> result = super.layoutChildren(layoutContext, mode, nodeList, lazyExtent, exclusion);
        tracker.pushBlockEnd(this.buildStarIcon, this);
        this.endLayout();
        return result;
    }

    @Override
    protected GenericList<RenderBox> layoutChild(LayoutNode layoutNode, LayoutContext parentContext, LayoutContext layoutContext, int mode, NodeList<LayoutNode> nodeList, BoxWrapper lazyExtent, LayoutNode exclusion) {
        layoutContext.copyFrom(parentContext);
        if (TypeHelper.isOfType(layoutNode, InlineRun.class)) {
            layoutContext.setAvailableWidth(this.getWidth());
        } else if (getEnvironment().getStyleContext().resolve(this).getDisplayType() != 9) {
            layoutContext.setAvailableWidth(getEnvironment().getStyleContext().resolve(this).getBox().getFloatValue(this));
        }
        // The first child is found by identity with the first entry in children and is the only
        // one given flag 16.
        if (layoutNode == this.children.get_Item(0)) {
            layoutContext.addFlags(16);
        }
        if (nodeList == null) {
            GenericList<RenderBox> layout = layoutNode.layout(layoutContext, mode);
            if (TypeHelper.isOfType(layoutNode, ParagraphLayout.class)) {
                // endPosition is read after the child has laid out, so it reflects any width or
                // display the child changed in its context.
                this.endPosition = layoutContext.getAvailableWidth();
            } else {
                this.endPosition = layoutContext.getDisplay().getType();
            }
            // Only inline layout boxes merge their resulting display back into the parent context.
            if (TypeHelper.isOfType(layoutNode, InlineLayoutBox.class)) {
                parentContext.setDisplay(parentContext.getDisplay().mergeDisplay(layoutContext.getDisplay()));
            }
            if (TypeHelper.isOfType(this.mcuRowCount, LineBoxLayout.class)) {
                this.setEdgeWidth(this.endPosition);
            }
            return layout;
        }

        // With a node list, an InlineRun lays out against the lazy extent cast to InlineMarker, so
        // any other non-null extent type fails the cast.
        InlineRun inlineRun = TypeHelper.asType(layoutNode, InlineRun.class);
        if (inlineRun != null) {
            return inlineRun.layoutRun(layoutContext, mode, (InlineMarker) lazyExtent);
        }
        return layoutNode.layoutChildren(layoutContext, mode, nodeList, lazyExtent, exclusion);
    }

    /**
     * Called at the start of layoutChildren and at the end of layoutRuns, so each pass starts with
     * no edges or indents.
     */
    private void clearFlags() {
        this.hasStartEdge = false;
        this.hasEndEdge = false;
        this.hasStartCap = false;
        this.hasEndCap = false;
        this.leftIndent = null;
        this.rightIndent = null;
    }

    @Override
    public boolean moveNext(int layoutLimit) {
        options boxRect = (options) this.macroBlockEncoder;
        // Buffered nodes from pendingNode() are moved into the queue first, so they are appended
        // before anything fetched later.
        if (pendingNode() != null) {
            while (this.pendingNode().hasNext()) {
                this.pending.add(this.pendingNode().next());
            }
        }
        boolean nonEmpty = true;
        if (!boxRect.isEmpty()) {
            while (this.pending.hasNext()) {
                nonEmpty = false;
                LayoutNode layoutNode = this.pending.next();
                // An atomic inline stands alone as a child. Any other inline content starts a run
                // that collectRun extends.
                if (TypeHelper.isOfType(layoutNode, InlineContent.class) && !TypeHelper.isOfType(layoutNode, AtomicInline.class)) {
                    appendChild(collectRun(layoutNode));
                } else {
                    appendChild(layoutNode);
                }
                if (layoutLimit < this.children.size()) {
                    return true;
                }
            }
        }
        if (nonEmpty && ((options) this.macroBlockEncoder).getLimit() != 95) {
            if (!boxRect.isEmpty()) {
                // nothing was pending: close the element with a '.' run and chain a fresh one
                boxRect.setFlushed(true);
                options next = new options();
                CachingPropertyResolver nextSpacing = new CachingPropertyResolver(boxRect, new CachingPropertyResolver(boxRect, boxRect.macroBlockEncoder.getDefault()));
                boxRect.append(new char[] {'.'}, 0, 1, nextSpacing, null);

                boxRect.setNext(next);
                boxRect.addOptions(next);

                this.Pcl6PdfComposer = boxRect.getResult();
            }

            // A node still pending at this point becomes one more run, and it is marked as the
            // last run.
            if (this.pending.hasNext()) {
                LayoutNode layoutNode = this.pending.next();
                this.Pcl6PdfComposer = null;
                InlineRun inlineRun = collectRun(layoutNode);
                inlineRun.setLastRun(true);
                appendChild(inlineRun);
            }
        }
        return false;
    }

    /**
     * The same limit that moveNext compares when deciding whether to close the element.
     */
    public int getComputedWidthOf() {
        return ((options) this.macroBlockEncoder).getLimit();
    }

    /**
     * The first node is always taken. Every following InlineContent node is absorbed, including
     * atomic ones, until a non-inline node is met. That node is pushed back so the next
     * pending.next() returns it.
     */
    private InlineRun collectRun(LayoutNode layoutNode) {
        InlineRun inlineRun = new InlineRun(this.getEnvironment(), this.context, this.maxWidth, this.minWidth);
        GenericList<LayoutNode> runItems = new GenericList<LayoutNode>();
        runItems.addItem(layoutNode);
        while (this.pending.hasNext()) {
            layoutNode = this.pending.next();
            if (TypeHelper.isOfType(layoutNode, InlineContent.class)) {
                runItems.addItem(layoutNode);
            } else {
                this.pending.back();
                break;
            }
        }
        inlineRun.setItems(runItems);
        return inlineRun;
    }

    @Override
    public SpacingSpec getStartSpacingSpec() {
        return this.getEnvironment().getStartSpacing();
    }

    @Override
    public SpacingSpec getEndSpacingSpec() {
        return this.getEnvironment().getEndSpacing();
    }

    @Override
    public SpacingSpec getBlockSpacingSpec() {
        return this.getEnvironment().getBlockSpacing();
    }

    @Override
    public <T> void layoutRuns(LayoutListener<T> layoutListener, LayoutContext parentContext) {
        this.ensureLineBox((StyleBase) null);
        if (parentContext.getTextIndent() > 0) {
            this.applyIndent(0.0, Thickness.fromValue(parentContext.getTextIndent()));
        }
        LayoutNode itemOwner, lastItemOwner = null;
        LayoutContext layoutContext = new LayoutContext(0, parentContext);
        // The child context starts from the environment's text context, then takes the parent's
        // text flags. It takes the parent's leading offset only when that offset is positive.
        layoutContext.copyFrom(this.getEnvironment().getTextContext());
        layoutContext.setTextFlags(parentContext.getTextFlags());
        if (parentContext.getLeadingOffset() > 0) {
            layoutContext.setLeadingOffset(parentContext.getLeadingOffset());
        }
        GenericList<BoxWrapper> layoutItems = new GenericList<BoxWrapper>();
        BoxWrapper firstWrapper = null, lastWrapper = null;
        while (layoutListener.hasNext()) {
            BoxWrapper wrapper = layoutListener.next();
            if (wrapper.getStart() >= 0) {
                if (firstWrapper == null) {
                    firstWrapper = wrapper;
                }
                lastWrapper = wrapper;
            }
            BoxWrapper layoutItem = wrapper;
            if (TypeHelper.isOfType(wrapper, BoxMarker.class)) {
                layoutItem = wrapper.getContent();
            }
            // Items owned by this box are left out unless they are spans, so the loop below never
            // hands this box's own plain items back to it.
            if (layoutItem != null && (layoutItem.getOwner() != this || TypeHelper.isOfType(layoutItem, LayoutBox.Span.class))) {
                layoutItems.addItem(layoutItem);
                lastItemOwner = layoutItem.getOwner();
            }
        }

        this.beginLayout();
        this.beginRuns(true, getStartPosition(firstWrapper), getEndPosition(lastWrapper));

        LayoutListener<BoxWrapper> layoutListener2 = new LayoutListener<>(new ItemSource<>(layoutItems));
        while ((itemOwner = layoutListener2.nextNode()) != null) {
            // The last owner gets flag 128 only when the parent context is first.
            layoutContext.setFlag(128, parentContext.isFirst() && itemOwner == lastItemOwner);
            layoutContext.setStyleFlags(parentContext.getStyleFlags());
            // For example, a parent width of 600 with build values 20 and 10 gives each owner 570.
            layoutContext.setAvailableWidth(parentContext.getAvailableWidth() - this.buildCircleIcon - this.buildCommentIcon);
            itemOwner.layoutRuns(layoutListener2, layoutContext);
        }

        this.beginRuns(false, getStartPosition(firstWrapper), getEndPosition(lastWrapper));
        // For two display modes, the order is raised to the tracker's maximum: a tracker maximum
        // of 5 and a line-box order of 3 give 5.
        switch (this.getEnvironment().getDisplayMode()) {
        case 39:
        case 135:
            lineBox.setOrder(MathHelper.max(findLineBreakOwner(this).getLineLayoutTracker().getMaxOrder(), lineBox.getOrder()));
            break;
        default:
            break;
        }
        // Borders and registration must run before the line box is dropped, because
        // registerContainingBlock does nothing once lineBox is null. The reset makes the next pass
        // build a fresh box.
        BorderUtils.applyBorders(this.lineBox, parentContext.getTextFlags(), this.leftIndent, this.rightIndent);
        this.registerContainingBlock();
        this.lineBox = null;
        this.clearFlags();
        this.setFloatLimit(lastWrapper);
    }

    @Override
    public StyleBase ensureLineBox(StyleBase hintBox) {
        if (this.lineBox == null) {
            this.lineBox = new BoxStyle2();
            this.lineBox.setWidth(super.getWidth());
            this.lineBox.setPosition(this.getEnvironment().getPosition());

            BorderUtils.applyPadding(this.lineBox, this.getEnvironment().getPadding(), this.getEnvironment().getBorder());
            this.mcuRowCount.applyLayout(this.lineBox);

            BorderUtils.applyBorderWidth(this.lineBox, this.getEnvironment().getBorderWidth());
            BorderUtils.applyMarginWidth(this.lineBox, this.getEnvironment().getMarginWidth());

            BorderUtils.applyOffset(this.lineBox, this.getEnvironment().getOffset());
            BorderUtils.applyMargin(this.lineBox, this.getEnvironment().getMargin());
            BorderUtils.applyMarginTop(this.lineBox, this.getEnvironment().getMarginTop(), this);
            BorderUtils.applyBackground(this.lineBox, this.getEnvironment().getBackground());
            BorderUtils.applyOpenEdges(this.lineBox, this.getEnvironment().getMarginBottom(), this.hasStartEdge, this.hasEndEdge, false, false, this);
            BorderUtils.applyCloseEdges(this.lineBox, this.getEnvironment().getMarginBottom(), this.hasStartCap, this.hasEndCap, false, false, this);
            BorderUtils.applyMargins(this.lineBox, this.getEnvironment().getMarginBottom(), this.buildCircleIcon, this.buildCommentIcon, this);

            this.registerLineBox(this.lineBox);
        }
        if (this.getStyle() != null) {
            applyStyle(this.lineBox, this.getStyle(), this.getFloatLimit());
        }
        return this.lineBox;
    }

    /**
     * Counts the children of the current line box, and gives 0 when there is no line box or no
     * child list.
     */
    public int getOffsetCount() {
        if (this.lineBox == null) {
            return 0;
        }
        return this.lineBox.getChildren() == null ? 0 : this.lineBox.getChildren().size();
    }

    @Override
    public void appendToContainer(StyleBase styleBase) {
        if (this.lineBox != null) {
            EdgeStyle edgeStyle = TypeHelper.asType(styleBase, EdgeStyle.class);
            if (edgeStyle != null) {
                this.lineBox.setEdgeStyle(edgeStyle);
            } else {
                this.lineBox.addChild((BoxStyle2) styleBase);
            }
        }
    }

   @Override
    protected void registerContainingBlock() {
        if (this.lineBox != null) {
            super.registerContainingBlock();
        }
    }

    /**
     * Buffers nodes fetched from the owner on demand. hasNext first checks the buffer and then
     * asks fillTo to fetch up to the current index.
     */
    protected static class PendingItemIterator extends BufferedIterator {
        private LineBoxLayouter owner;

        public PendingItemIterator(LineBoxLayouter owner) {
            super(owner);
            this.buffer = new GenericList<LayoutNode>(10);

            this.owner = owner;
        }

        @Override
        public boolean hasNext() {
            return this.index < this.buffer.size() || this.fillTo(this.index);
        }

        /**
         * Requests exactly the shortfall: at index 3 with 2 buffered, it asks moveNextNodes for 2
         * nodes. A null result leaves the buffer unchanged.
         */
        protected boolean fillTo(int i) {
            GenericList<LayoutNode> prevList = owner.moveNextNodes(i + 1 - this.buffer.size());
            if (prevList != null) {
                this.buffer.addRange(prevList);
            }
            return i < this.buffer.size();
        }

        @Override
        public void addNode(LayoutNode item) {
            this.buffer.addItem(item);
        }

        @Override
        public void add(Object item) {
            addNode((LayoutNode) item);
        }
    }

    /**
     * The environment is the macroBlockEncoder object cast to options.
     */
    public options getEnvironment() {
        return (options) this.macroBlockEncoder;
    }

    @Override
    public int getWidth() {
        return this.lineBox != null ? this.lineBox.getWidth() : super.getWidth();
    }

    public int getMarginBox() {
        return this.endPosition;
    }

    /**
     * Returns -1 when no line box exists.
     */
    @Override
    public int getOrder() {
        if (this.lineBox != null) {
            return this.lineBox.getOrder();
        }
        return -1;
    }

    @Override
    public boolean isInlineContainer() {
        return true;
    }

    @Override
    public void setEdge(BoxEdge edge, Thickness thickness) {
        if (BoxEdge.START == edge) {
            this.leftIndent = thickness;
        } else {
            this.rightIndent = thickness;
        }
    }

    @Override
    public void markOpenEdge(BoxEdge edge, Thickness thickness) {
        if (thickness == null) {
            if (BoxEdge.START == edge) {
                this.hasStartEdge = true;
            } else {
                this.hasEndEdge = true;
            }
        }
    }

    @Override
    public void markCloseEdge(BoxEdge edge, Thickness thickness) {
        if (thickness == null) {
            if (BoxEdge.START == edge) {
                this.hasStartCap = true;
            } else {
                this.hasEndCap = true;
            }
        }
    }

    @Override
    public boolean isWrappable() {
        return true;
    }
}
