/*
 * Builds layout output for one block node: `initialize` reads font metrics, margin, border,
 * padding and size values from the node context, and `layoutChildren` then lays out each child
 * against a derived child context. As it goes, `layoutChildren` merges adjacent line runs, keeps
 * only the largest of neighbouring spacing wrappers, and brackets the result with spacers for
 * margins and borders. `collectLines` later drains a listener of wrappers, builds a `BoxStyle`
 * through `createAttributes`, lays out each collected node while toggling flags on the shared
 * layout state, and then applies positioning. The `runLayout` field is created in `layoutChildren`
 * and read by `collectLines`, `insertLeadingSpace` and `appendTrailingSpace`, so it is expected to
 * exist before those run. The `collapsed` flag carries over between `collectLines` calls: it is
 * cleared when a wrapper starts a line and set to true at the end.
 */
package com.belvovio.parser.internal.c.a.p.internal.layout5;

import com.belvovio.parser.internal.c.a.p.internal.layout4.BlockItem;
import com.belvovio.parser.internal.c.a.p.internal.layout4.LayoutContext;
import com.belvovio.parser.internal.c.a.p.internal.layout4.LayoutEvent;
import com.belvovio.parser.internal.c.a.p.internal.layout4.Spacer;
import com.belvovio.parser.internal.c.a.p.internal.layout4.LineItems;
import com.belvovio.parser.internal.c.a.p.internal.layout4.LayoutItem;
import com.belvovio.parser.internal.c.a.p.internal.layout4.ContainerWrapper;
import com.belvovio.parser.internal.c.a.p.internal.layout4.SpacingWrapper;
import com.belvovio.parser.internal.c.a.p.internal.layout4.FlowState;
import com.belvovio.parser.internal.c.a.p.internal.layout4.BoxWrapper;
import com.belvovio.parser.internal.c.a.p.internal.layout4.LayoutListener;
import com.belvovio.parser.internal.c.a.p.internal.layout4.BorderUtils;
import com.belvovio.parser.internal.c.a.p.internal.layout4.BlockContainerBox;
import com.belvovio.parser.internal.c.a.p.internal.layout4.ItemList;
import com.belvovio.parser.internal.c.a.p.internal.layout4.ItemPlacement;
import com.belvovio.parser.internal.c.a.p.internal.layout4.LayoutElement;
import com.belvovio.parser.internal.c.a.p.internal.layout4.LayoutNode;
import com.belvovio.parser.internal.c.a.p.internal.layout4.LineRun;
import com.belvovio.parser.internal.c.a.p.internal.borders.BorderCalculator;
import com.belvovio.parser.internal.c.a.p.internal.borders.BorderInfo;
import com.belvovio.parser.internal.c.a.p.internal.borders.PaddingInfo;
import com.belvovio.parser.internal.c.a.p.internal.collections.ListUtils;
import com.belvovio.parser.internal.c.a.p.internal.decoration.Decoration;
import com.belvovio.parser.internal.c.a.p.internal.elements.InlineNode;
import com.belvovio.parser.internal.c.a.p.internal.fonts.FontMetrics;
import com.belvovio.parser.internal.c.a.p.internal.geometry.BackgroundPainter;
import com.belvovio.parser.internal.c.a.p.internal.geometry.Thickness;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.Enumerator;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.IndexedEnumerator;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.LayoutBox;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.ListEnumerator;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.nodes.BlockNode;
import com.belvovio.parser.internal.c.a.p.internal.nodes.NodeContext;
import com.belvovio.parser.internal.c.a.p.internal.nodes.StyledNode;
import com.belvovio.parser.internal.c.a.p.internal.nodes.TextNode;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.styles.BoxStyle;
import com.belvovio.parser.internal.c.a.p.internal.styles.ChildStyle;
import com.belvovio.parser.internal.c.a.p.internal.styles.EmptyStyle;
import com.belvovio.parser.internal.c.a.p.internal.styles.RootStyle;
import com.belvovio.parser.internal.c.a.p.internal.bookmarks2.StyleBase;

public class BlockBox extends BoxBase {
    /**
     * Null until `initialize`; while null, no border widths enter any spacing sum and the top and
     * bottom border getters return null.
     */
    private BorderInfo border;
    /**
     * Summed through `measure(index, flag[, box])` calls: indices 0 and 1 feed `outerSpacing`, and
     * indices 2 and 3 feed `measureSpace` and the spacing checks.
     */
    private BorderCalculator margin;
    /**
     * Set only for `StyledNode` contexts; `collectLines` reads it only on that same kind, so other
     * contexts never touch it.
     */
    private PaddingInfo padding;
    /**
     * False until the first `collectLines` finishes; it is passed as the flag to
     * `hasHorizontalSpacing` and `applyPositioning`.
     */
    private boolean collapsed;
    protected com.belvovio.parser.internal.c.a.p.internal.Checksum.Length width;
    protected int fontSize;
    protected com.belvovio.parser.internal.c.a.p.internal.Checksum.Length height;
    protected int lineSpacing;
    /**
     * Resolved against this box each time `layoutChildren` builds a new `RunLayout`.
     */
    protected com.belvovio.parser.internal.c.a.p.internal.Checksum.Length context;
    /**
     * Last child that produced non-empty output in `layoutChildren`; `collectLines` compares its
     * last laid-out node with it to decide a pending break.
     */
    private LayoutNode previousBox;
    private FontMetrics fontMetrics;
    /**
     * Null until `layoutChildren` runs; it is replaced on every call.
     */
    private RunLayout runLayout;

    public BlockBox(NodeContext nodeContext) {
        super(nodeContext);
        // Default used when `initialize` finds none of the three typed node kinds.
        this.fontSize = 12;
        this.border = null;
        this.margin = null;
        this.collapsed = false;
        this.previousBox = null;
        this.runLayout = null;
    }

    @Override
    public void initialize() {
        // The cast expects `macroBlockEncoder` to hold a `NodeContext`; any other type throws
        // `ClassCastException` here.
        final NodeContext nodeContext = (NodeContext) this.macroBlockEncoder;
        int n = 0;
        this.fontMetrics = nodeContext.getDocument().getRenderer().getFontSystem().getFontMetrics(nodeContext.getFontKey());
        this.context = nodeContext.getContext();
        this.margin = nodeContext.getMargin();
        this.border = nodeContext.getBorder();
        // The checks run in order and only the first match applies; only the `StyledNode` branch
        // reads padding, so `padding` stays null for the other kinds.
        if (TypeUtils.isInstance(nodeContext, StyledNode.class)) {
            this.width = ((StyledNode)nodeContext).getWidth();
            this.fontSize = ((StyledNode)nodeContext).getFontSize();
            this.height = ((StyledNode)nodeContext).getHeight();
            this.lineSpacing = ((StyledNode)nodeContext).getLineSpacing();
            this.padding = ((StyledNode)nodeContext).getPadding();
        }
        else if (TypeUtils.isInstance(nodeContext, TextNode.class)) {
            this.width = ((TextNode)nodeContext).getWidth();
            this.fontSize = ((TextNode)nodeContext).getFontSize();
            this.height = ((TextNode)nodeContext).getHeight();
            this.lineSpacing = ((TextNode)nodeContext).getLineSpacing();
        }
        else if (TypeUtils.isInstance(nodeContext, BlockNode.class)) {
            this.width = ((BlockNode)nodeContext).getWidth();
            this.fontSize = ((BlockNode)nodeContext).getFontSize();
            this.height = ((BlockNode)nodeContext).getHeight();
            this.lineSpacing = ((BlockNode)nodeContext).getLineSpacing();
        }
        if (this.margin != null) {
            // Each side index is measured twice, once with this box and once without. For example,
            // results of 2, 3, 4 and 1 give an `outerSpacing` of 10; with no margin it is
            // `Thickness.of(0)`.
            n = this.margin.measure(0, false, this) + this.margin.measure(0, false) + this.margin.measure(1, false, this) + this.margin.measure(1, false);
        }
        this.outerSpacing = Thickness.of(n);
    }

    public RunLayout getRunLayout() {
        return this.runLayout;
    }

    @Override
    protected Thickness measureSpace(final boolean b, final boolean b2) {
        int n = 0;
        if (this.margin != null) {
            n = this.margin.measure(2, b, this) + this.margin.measure(2, b) + this.margin.measure(3, b2, this) + this.margin.measure(3, b2);
        }
        if (this.border != null) {
            n = n + this.border.left.measure(this) + this.border.right.measure(this);
        }
        return Thickness.of(n);
    }

    @Override
    protected boolean hasHorizontalSpacing(final boolean b) {
        return (this.margin != null && (this.margin.measure(2, b, this) > 0 || this.margin.measure(2, b) > 0)) || (this.border != null && this.border.left.measure(this) > 0);
    }

    @Override
    protected boolean hasVerticalSpacing(final boolean b) {
        return (this.margin != null && (this.margin.measure(3, b, this) > 0 || this.margin.measure(3, b) > 0)) || (this.border != null && this.border.right.measure(this) > 0);
    }

    @Override
    protected Decoration getBorderTop() {
        return (this.border != null) ? this.border.top : null;
    }

    @Override
    protected Decoration getBorderBottom() {
        return (this.border != null) ? this.border.bottom : null;
    }

    /**
     * When `b` is true, the style starts from `createAttributeSet` with order 0 and receives the
     * `StyledNode` margins; when false, it starts empty. Node style data and the parent style are
     * layered on afterwards in both cases.
     */
    protected BoxStyle createAttributes(final boolean b) {
        BoxStyle boxStyle;
        if (b) {
            boxStyle = this.createAttributeSet();
            boxStyle.setOrder(0);
            final StyledNode cast = TypeUtils.cast(this.macroBlockEncoder, StyledNode.class);
            if (cast != null) {
                BorderUtils.setIntProperty(boxStyle, 95);
                BorderUtils.setLengthProperty(boxStyle, cast.measureLeft(this));
                BorderUtils.setSizeProperty(boxStyle, cast.measureRight(this));
                BorderUtils.setIntProperty(boxStyle, cast.getTopMargin());
                BorderUtils.setLengthProperty(boxStyle, cast.getBottomMargin());
            }
        }
        else {
            boxStyle = new EmptyStyle();
        }
        // A `BlockNode` that is not a `StyledNode` passes this check, but `cast2` is then null, so
        // only style, box model and flags are copied.
        if (TypeUtils.isInstance(this.macroBlockEncoder, StyledNode.class) || TypeUtils.isInstance(this.macroBlockEncoder, BlockNode.class)) {
            BorderUtils.setStyle(boxStyle, this.macroBlockEncoder.getStyle());
            BorderUtils.setStyle(boxStyle, this.macroBlockEncoder.getBoxModel());
            BorderUtils.setIntProperty(boxStyle, this.macroBlockEncoder.getFlags());
            final StyledNode cast2 = TypeUtils.cast(this.macroBlockEncoder, StyledNode.class);
            if (cast2 != null) {
                BorderUtils.setBorderCollapse(boxStyle, cast2.getCollapsed());
                final com.belvovio.parser.internal.c.a.p.internal.Checksum.Length size = cast2.getSize();
                // The size is written only when it holds a value; it is converted with the code 14
                // through `TypeUtils.convert`.
                if (size.hasValue()) {
                    boxStyle.setLength(TypeUtils.convert(Double.valueOf(size.getValue()), 14));
                }
            }
        }
        // The parent style is applied last, against the current content width, so it sees every
        // property set above.
        if (this.getStyleParent() != null) {
            this.applyParentStyle(boxStyle, this.getStyleParent(), this.getContentWidth());
        }
        return boxStyle;
    }

    /**
     * Returns the size only for a `StyledNode` context; a plain `BlockNode` or any other context
     * yields null.
     */
    public com.belvovio.parser.internal.c.a.p.internal.Checksum.Length getStyleLine() {
        if (TypeUtils.isInstance(this.macroBlockEncoder, StyledNode.class) || TypeUtils.isInstance(this.macroBlockEncoder, BlockNode.class)) {
            final StyledNode cast = TypeUtils.cast(this.macroBlockEncoder, StyledNode.class);
            if (cast != null) {
                return cast.getSize();
            }
        }
        return null;
    }

    protected RootStyle createAttributeSet() {
        // `ChildStyle` must extend `RootStyle` to satisfy the return type, so the `RootStyle`
        // check in `collectLines` matches both kinds.
        if (this.getStyleParent() != null) {
            return new ChildStyle();
        }
        return new RootStyle();
    }

    @Override
    protected void applyPositioning(final boolean b, final boolean b2) {
        if (this.margin != null) {
            BorderUtils.applyMargin(this.getStyle(), this.margin, b, b2, this);
            BorderUtils.applyMargin(this.getStyle(), this.margin, this);
        }
        if (this.border != null) {
            int measure = 0;
            int measure2 = 0;
            if (!b) {
                measure = this.border.left.measure(this);
            }
            if (!b2) {
                measure2 = this.border.right.measure(this);
            }
            BorderUtils.applyMargin(this.getStyle(), this.margin, measure, measure2, this);
        }
    }

    public boolean isWhitespaceCollapsed() {
        // Starts from the parent, not from this box.
        return this.isCollapsedNode(this.getParent());
    }

    /**
     * Walks up the ancestors. The first `LayoutElement` answers through `isStartEmpty`; the first
     * `BlockBox` defers to its own `isWhitespaceCollapsed`, which resumes from that box's parent.
     * Any other node is skipped.
     */
    private boolean isCollapsedNode(final LayoutNode layoutNode) {
        if (TypeUtils.isInstance(layoutNode, LayoutElement.class)) {
            return ((LayoutElement)layoutNode).isStartEmpty();
        }
        if (TypeUtils.isInstance(layoutNode, BlockBox.class)) {
            return ((BlockBox)layoutNode).isWhitespaceCollapsed();
        }
        return this.isCollapsedNode(layoutNode.getParent());
    }

    /**
     * Returns the nearest `LineLayouter`, starting with the given node itself, or null once the
     * walk passes the root.
     */
    private LineLayouter findContainingBlock(final LayoutNode layoutNode) {
        if (layoutNode == null) {
            return null;
        }
        final LineLayouter cast = TypeUtils.cast(layoutNode, LineLayouter.class);
        if (cast != null) {
            return cast;
        }
        return this.findContainingBlock(layoutNode.getParent());
    }

    @Override
    public GenericList<LayoutBox> layoutChildren(final LayoutContext layoutContext, final int lineOffset) {
        final GenericList<LayoutBox> list = new GenericList<LayoutBox>();
        LineItems lineItems = null;
        // Inline nodes get a `RunLayout` built only from metrics, the resolved context and the
        // available space. Other nodes also pass their width, font size, height, line spacing and
        // the line width.
        if (TypeUtils.isInstance(this.macroBlockEncoder, InlineNode.class)) {
            this.runLayout = new RunLayout(this.fontMetrics, this.context.resolve(this), layoutContext.getAvailable());
        }
        else {
            this.runLayout = new RunLayout(this.fontMetrics, this.context.resolve(this), this.width, this.fontSize, this.height, this.lineSpacing, layoutContext.getLineWidth());
        }
        (this.childContext = new LayoutContext(layoutContext)).setRunLayout(this.runLayout);
        this.childContext.setSpacing(layoutContext.getSpacing());
        // The top-border painter is registered only while the caller's context is recording.
        if (layoutContext.isRecording() && this.getBorderTop() != null) {
            layoutContext.getInlineListeners().add(new BackgroundPainter(this.getBorderTop(), this));
        }
        // Becomes 1 once the leading-space step has run, so it runs at most once per call. Passing
        // a `LineRun` to `insertLeadingSpace` returns immediately, so on that path `n` becomes 1
        // without any spacer being added.
        int n = 0;
        if (this.margin != null) {
            // Children start inset by the leading margin on the left; the top offset grows by the
            // trailing margin.
            this.childContext.setLeftOffset(layoutContext.getLeftOffset() + this.margin.measureLeading(true, this) + this.margin.measureLeading(true));
            this.childContext.setTopOffset(layoutContext.getTopOffset() + this.margin.measureTrailing(true, this) + this.margin.measureTrailing(true));
        }
        SpacingWrapper spacingWrapper = null;
        LayoutNode layoutNode;
        while ((layoutNode = this.nextChild()) != null) {
            // Reset before each child so that no child inherits the line offset a previous child
            // left behind.
            this.childContext.setLineOffset(layoutContext.getLineOffset());
            final ReplacedBox replacedBox = TypeUtils.cast(layoutNode, ReplacedBox.class);
            if (replacedBox != null) {
                // Only a replaced child with a `LineLayouter` ancestor and a pending float
                // releases floats. If the parent node is also a `FloatItem`, the child takes the
                // containing block's offsets and is marked for another layout.
                final LineLayouter containingBlock = this.findContainingBlock(this.getParent());
                if (containingBlock != null && this.isFloatPending()) {
                    final FloatItem floatItem = TypeUtils.cast(this.getParentNode(), FloatItem.class);
                    this.releaseFloats();
                    if (floatItem != null) {
                        replacedBox.setLeftOffset(containingBlock.getLeftOffset());
                        replacedBox.setNeedsLayout(true);
                        replacedBox.setTopOffset(containingBlock.getTopOffset());
                    }
                }
            }
            GenericList<LayoutBox> list2;
            if (TypeUtils.isInstance(layoutNode, ReplacedBox.class)) {
                // Saves the child context's line offset, lays out against the caller's, then
                // restores it so later reads see the saved value.
                final int lineOffset2 = this.childContext.getLineOffset();
                this.childContext.setLineOffset(layoutContext.getLineOffset());
                list2 = layoutNode.layout(this.childContext, lineOffset);
                this.childContext.setLineOffset(lineOffset2);
            }
            else {
                list2 = layoutNode.layout(this.childContext, lineOffset);
            }
            final Thickness boxSpacing = layoutContext.getBoxSpacing();
            Thickness boxSpacing2;
            // When the caller already has box spacing, only its left and top are replaced by the
            // child's. Otherwise the child's spacing is adopted whole.
            if (boxSpacing != null) {
                boxSpacing2 = boxSpacing.withLeft(this.childContext.getBoxSpacing().getLeft()).withTop(this.childContext.getBoxSpacing().getTop());
            }
            else {
                boxSpacing2 = this.childContext.getBoxSpacing();
            }
            layoutContext.setBoxSpacing(boxSpacing2);
            // Resets the child line only while nothing has been collected yet.
            if (list.size() == 0 && this.childContext.hasContent()) {
                this.childContext.resetLine();
            }
            if (list2 == null || list2.size() == 0) {
                // Empty or null output skips the rest of the loop body, so neither `lineItems` nor
                // `previousBox` changes for that child.
                continue;
            }
            if (TypeUtils.isInstance(layoutNode, MarkerBox.class)) {
                // Marker output is copied rather than merged; each style is first attached to this
                // box.
                layoutContext.pushLine();
                final Enumerator<LayoutBox> enumerator = new ListEnumerator<LayoutBox>(list2);
                while (enumerator.hasNext()) {
                    enumerator.next().getStyle().attach(this);
                }
                int n2 = 0;
                // Skips the first item when the previous entry already holds its style, so that
                // item is not added twice. For example, output of three items whose first style is
                // present yields two added items.
                if (lineItems != null && lineItems.hasStyle(list2.get_Item(0).getStyle())) {
                    n2 = 1;
                }
                if (n == 0 && list2.size() != 0) {
                    // The first item of the marker output receives the leading margin and border
                    // spacer.
                    this.insertLeadingSpace((GenericList<LayoutBox>) list2.get_Item(0));
                    n = 1;
                }
                final IndexedEnumerator<LayoutBox> skipEnumerator = new ListEnumerator<LayoutBox>(list2, n2);
                while (skipEnumerator.hasNext()) {
                    list.addItem(skipEnumerator.next());
                }
            }
            else {
                // Non-marker output is wrapped in a `LineRun` and laid out against this box before
                // any merge is tried.
                final LineRun lineRun = new LineRun(list2);
                lineRun.layout(this);
                boolean tryAppend = false;
                if (lineItems != null) {
                    // Scans the previous entry backwards. Among trailing spacing boxes, the one
                    // with the larger total is kept in `spacingWrapper`. A box met while the kept
                    // one is at least as large is zeroed: for example, 6 and then 4 keeps 6 and
                    // zeroes 4. Collapsible zero-width spacers are passed over, and any other item
                    // ends the scan.
                    for (int i = lineItems.size() - 1; i >= 0; --i) {
                        if (lineItems.get_Item(i).getItem().isSpacingBox()) {
                            final SpacingWrapper spacingWrapper2 = TypeUtils.cast(lineItems.get_Item(i), SpacingWrapper.class);
                            // `spacingWrapper` can still hold a wrapper from an earlier child,
                            // because it is cleared only when a run is not merged or a non-spacer
                            // item is met.
                            if (spacingWrapper == null || spacingWrapper.getSpacing().getTotal() < spacingWrapper2.getSpacing().getTotal()) {
                                spacingWrapper = spacingWrapper2;
                            }
                            else {
                                spacingWrapper2.setSpacing(Thickness.ZERO);
                            }
                        }
                        else {
                            if (lineItems.get_Item(i).getItem().isSpacer() && TypeUtils.cast(lineItems.get_Item(i).getItem(), Spacer.class).isCollapsible() && TypeUtils.cast(lineItems.get_Item(i).getItem(), Spacer.class).getWidth() == 0) {
                                continue;
                            }
                            break;
                        }
                    }
                    // Merges only when the entry accepts the run. The append flag is true when
                    // whitespace is collapsed, on the first line, or when the child context has
                    // content. A refused run finishes the entry instead.
                    if (lineItems.tryAdd(lineRun)) {
                        tryAppend = lineItems.append(lineRun, this.isWhitespaceCollapsed() || layoutContext.isFirstLine() || this.childContext.hasContent(), new ItemPlacement(new BoxWrapper(this), 0, layoutContext));
                    }
                    else {
                        lineItems.finish();
                    }
                }
                if (!tryAppend) {
                    // An unmerged run starts a new entry, so spacing tracking starts fresh.
                    spacingWrapper = null;
                    if (n == 0) {
                        this.insertLeadingSpace(lineRun);
                        n = 1;
                    }
                    list.addItem(lineRun);
                }
                else {
                    // After a merge, the new run is scanned forwards with the same keep-the-larger
                    // rule; its first item that is neither a spacing box nor a collapsible
                    // zero-width spacer clears the tracked wrapper.
                    for (int j = 0; j < lineRun.size(); ++j) {
                        if (lineRun.get_Item(j).getItem().isSpacingBox()) {
                            final SpacingWrapper spacingWrapper3 = TypeUtils.cast(lineRun.get_Item(j), SpacingWrapper.class);
                            if (spacingWrapper == null || spacingWrapper.getSpacing().getTotal() < spacingWrapper3.getSpacing().getTotal()) {
                                spacingWrapper = spacingWrapper3;
                            }
                            else {
                                spacingWrapper3.setSpacing(Thickness.ZERO);
                            }
                        }
                        else {
                            if (lineRun.get_Item(j).getItem().isSpacer() && TypeUtils.cast(lineRun.get_Item(j).getItem(), Spacer.class).isCollapsible() && TypeUtils.cast(lineRun.get_Item(j).getItem(), Spacer.class).getWidth() == 0) {
                                continue;
                            }
                            spacingWrapper = null;
                            break;
                        }
                    }
                }
                // The child's run state is passed to the caller and the child line is closed, on
                // the non-marker path only.
                layoutContext.addLine(this.childContext.getRunState());
                this.childContext.finishLine();
            }
            // The next child's merge and the final trailing spacer both work on whichever entry
            // was added last.
            lineItems = (LineItems) ListUtils.last(list);
            this.previousBox = layoutNode;
        }
        if (lineItems != null) {
            // No change is made when that last entry is a `LineRun`, since `appendTrailingSpace`
            // returns early for it.
            this.appendTrailingSpace(lineItems);
        }
        this.applyLeading(true);
        // A block root with no output still returns one list holding a zero-width `RunSpacer`.
        if (list.size() == 0 && this.macroBlockEncoder.isBlockRoot()) {
            final ItemList list3 = new ItemList();
            list3.addItem(new RunSpacer(0, this.runLayout, this.prepareWrapper(this.createBoxWrapper()), true));
            list.addItem(list3);
        }
        // Any other empty box that has a margin or border returns only its spacers; the list is
        // added only when at least one spacer had positive width.
        if (list.size() == 0 && (this.margin != null || this.border != null)) {
            final ItemList list4 = new ItemList();
            this.insertLeadingSpace(list4);
            this.appendTrailingSpace(list4);
            if (list4.size() > 0) {
                list.addItem(list4);
            }
        }
        return (list.size() == 0) ? null : list;
    }

    @Override
    public <T> void collectLines(final LayoutListener<T> listener, final LayoutContext layoutContext) {
        this.beginLayout();
        this.initContext(new LayoutContext(layoutContext));
        final GenericList<LayoutBox> list = new GenericList<LayoutBox>();
        LayoutNode item = null;
        BoxWrapper next = null;
        // Wrappers that are null or hold no item are skipped. `item` and `next` end up describing
        // the last usable wrapper.
        while (listener.hasNext()) {
            final BoxWrapper next2 = listener.next();
            if (next2 != null) {
                if (next2.getItem() != null) {
                    if (this.startsLine(next2)) {
                        this.collapsed = false;
                    }
                    list.addItem(next2.getItem());
                    item = next2.getItem().getBox();
                    next = next2;
                }
            }
        }
        // Flag 256 reflects horizontal spacing under the current `collapsed` value; when there is
        // spacing, the layout state also gets a fresh `FlowState(false)`.
        if (this.hasHorizontalSpacing(this.collapsed)) {
            this.getLayoutState().setState(new FlowState(false));
            this.getLayoutState().setFlag(256, true);
        }
        else {
            this.getLayoutState().setFlag(256, false);
        }
        if (this.getBorderTop() != null) {
            layoutContext.getInlineListeners().add(new BackgroundPainter(this.getBorderTop(), this));
        }
        // Called with true before the item layout and with false after it. The last argument is
        // true when no wrapper was seen or the last one ends with a break.
        this.setBoundaryState(true, !this.collapsed, next == null || this.endsWithBreak(next));
        // Full attributes are built when nothing was collected, when the last box is a
        // `MarkerBox`, or when it is a `BlockContainerBox` with a break before whose parent is
        // another box.
        boolean b = item == null || TypeUtils.isInstance(item, MarkerBox.class);
        final BlockContainerBox cast = TypeUtils.cast(item, BlockContainerBox.class);
        if (cast != null && cast.isHasBreakBefore() && cast.getParent() != this) {
            b = true;
        }
        final BoxStyle attributes = this.createAttributes(b);
        if (b) {
            // Needs the `runLayout` created by `layoutChildren`.
            attributes.setOffset(this.runLayout.getLeftOffset());
        }
        if (TypeUtils.isInstance(this.macroBlockEncoder, StyledNode.class)) {
            int n = 0;
            int n2 = 0;
            // Indents are taken from the padding only in mode 110; a side with unit 9 falls back to the next one
            if (this.padding.mode == 110) {
                if (this.padding.start.getUnit() != 9) {
                    n = this.padding.start.getValue();
                }
                else if (this.padding.left.getUnit() != 9) {
                    n = this.padding.left.getValue();
                }
                if (this.padding.end.getUnit() != 9) {
                    n2 = this.padding.end.getValue();
                }
                else if (this.padding.right.getUnit() != 9) {
                    n2 = this.padding.right.getValue();
                }
            }
            // For example, in mode 110 with a start side of unit 9 and a left side of value 8, the
            // left indent is 8; in any other mode both indents are 0.
            attributes.setLeftIndent(n);
            attributes.setRightIndent(n2);
        }
        // Order is set only outside inline contexts. Root and child styles take it from
        // `runLayout`; an empty style takes the leading margin plus the left border width, and
        // only when a margin exists.
        if (!layoutContext.isInline()) {
            if (TypeUtils.isInstance(attributes, RootStyle.class)) {
                attributes.setOrder(this.runLayout.getOrder());
            }
            else if (TypeUtils.isInstance(attributes, EmptyStyle.class) && this.margin != null) {
                attributes.setOrder(this.margin.measureBefore(false, this) + this.margin.measureBefore(false) + ((this.border != null) ? this.border.left.measure(this) : 0));
            }
        }
        this.applyStyle(attributes);
        LayoutListener<LayoutBox> layoutListener = new LayoutListener<LayoutBox>(new ListEnumerator<LayoutBox>(list));
        LayoutNode lastNode = null;
        LayoutNode next3 = null;
        // Flag 128 marks only the last collected box, and only while the caller is focused. Flag
        // 256 is forced true after each node, so only the first node sees the value chosen above.
        while ((next3 = layoutListener.nextNode()) != null) {
            this.getLayoutState().setFlag(128, layoutContext.isFocused() && next3 == item);
            next3.layoutItem(layoutListener, this.getLayoutState());
            this.getLayoutState().setState(this.getLayoutState().getState());
            this.getLayoutState().setFlag(256, true);
            lastNode = next3;
        }
        // A pending break counts only when the last node laid out here is the child recorded in
        // `previousBox`.
        final boolean b2 = this.getLayoutState().isBreakPending() && lastNode == this.previousBox;
        // With trailing spacing, the indent is applied and the caller restarts from a fresh flow
        // state; otherwise the caller inherits this box's state.
        if (this.hasVerticalSpacing(b2)) {
            applyIndent(this.getStyle(), this.getLayoutState().getState().resolve(false), this.getLayoutState().getLeadingSpace());
            layoutContext.setState(new FlowState(false));
        }
        else {
            layoutContext.setState(this.getLayoutState().getState());
        }
        // The bottom-border painter is added only when the caller keeps a background list.
        if (layoutContext.getBackgrounds() != null && this.getBorderBottom() != null) {
            layoutContext.getBackgrounds().add(new BackgroundPainter(this.getBorderBottom(), this));
        }
        if (layoutContext.isInline() && b) {
            // In inline contexts, the offset set from `runLayout` earlier is replaced by the
            // style's default length.
            attributes.setOffset(attributes.getDefaultLength());
        }
        // Positioning applies only to full attributes outside inline contexts. The right border
        // width counts when no wrapper was seen or when the last wrapper ends with a break; a last
        // wrapper without a break omits it.
        if (b && !layoutContext.isInline()) {
            if (next == null) {
                this.applyPositioning(this.collapsed, false);
            }
            else {
                this.applyPositioning(this.collapsed, !this.endsWithBreak(next));
            }
        }
        this.mcuRowCount.appendContent(this.getStyle());
        this.setBoundaryState(false, !this.collapsed, next == null || this.endsWithBreak(next));
        layoutContext.setFlag(128, b2);
        // The next call starts collapsed unless one of its wrappers starts a line.
        this.collapsed = true;
        this.endLine(next);
    }

    @Override
    public void appendContent(final StyleBase styleBase) {
        final StyleBase style = this.getStyle();
        if (this.getLayoutState().isAutoAdjusted()) {
            applyIndent(style, this.getLayoutState().getParentStyle().resolve(false), this.getLayoutState().getLeadingSpace());
        }
        style.append(styleBase);
    }

    @Override
    public GenericList<LayoutBox> splitContent(final GenericList<LayoutBox> list, final int top, final int n) {
        final GenericList<LayoutBox> list2 = new GenericList<LayoutBox>();
        this.insertLeadingSpace(list2);
        list2.addRange(super.splitContent(list, top, n));
        this.appendTrailingSpace(list2);
        return list2;
    }

    /**
     * A `LineRun` is left unchanged. The width is the leading margin, measured with and without
     * this box, plus the left border width. For example, 2+1+1 inserts a spacer of width 4 at
     * index 0; a total of 0 inserts nothing.
     */
    protected void insertLeadingSpace(final GenericList<LayoutBox> list) {
        if (TypeUtils.isInstance(list, LineRun.class)) {
            return;
        }
        int n = 0;
        if (this.margin != null) {
            n += this.margin.measureLeading(false) + this.margin.measureLeading(false, this);
        }
        if (this.border != null) {
            n += this.border.left.measure(this);
        }
        if (n > 0) {
            list.insertItem(0, new RunSpacer(n, this.runLayout, this.createBoxWrapper(), true));
        }
    }

    /**
     * Trailing counterpart of `insertLeadingSpace`, using the trailing margin and the right border
     * width; a `LineRun` is left unchanged.
     */
    protected void appendTrailingSpace(final GenericList<LayoutBox> list) {
        if (TypeUtils.isInstance(list, LineRun.class)) {
            return;
        }
        int n = 0;
        if (this.margin != null) {
            n += this.margin.measureTrailing(false) + this.margin.measureTrailing(false, this);
        }
        if (this.border != null) {
            n += this.border.right.measure(this);
        }
        if (n > 0) {
            boolean b = false;
            // Detects a tail made of an event with value 0, a block item with value 0, and then
            // any event. When found, the spacer goes after that tail, and the same three-item
            // shape (+3 units, a zero block item, −3 units) is appended again, so the list still
            // ends with it.
            if (list.size() >= 3) {
                final LayoutItem item = list.get_Item(list.size() - 3).getItem();
                final LayoutItem item2 = list.get_Item(list.size() - 2).getItem();
                final LayoutItem item3 = list.get_Item(list.size() - 1).getItem();
                if (TypeUtils.isInstance(item, LayoutEvent.class) && ((LayoutEvent)item).getValue() == 0 && TypeUtils.isInstance(item2, BlockItem.class) && ((BlockItem)item2).getValue() == 0 && TypeUtils.isInstance(item3, LayoutEvent.class)) {
                    b = true;
                }
            }
            list.addItem(new RunSpacer(n, this.runLayout, this.createBoxWrapper(), true));
            if (b) {
                list.addItem(new LayoutEvent(0, 3 * LineLayouter.UNIT_SIZE, 0, this.createBoxWrapper(), false));
                list.addItem(new BlockItem(0, 0, false, this.createBoxWrapper(), true));
                list.addItem(new LayoutEvent(0, -3 * LineLayouter.UNIT_SIZE, 0, this.createBoxWrapper(), false));
            }
        }
    }

    /**
     * Each call returns a new wrapper, so every spacer and event built above gets its own
     * instance.
     */
    protected BoxWrapper createBoxWrapper() {
        return new ContainerWrapper(this, null);
    }
}
