/*
 * Lays out a block box whose context is a TableModel: it sizes the box, shares its width among the
 * model's columns, and emits render items framed by optional break spaces. prepareLayout reads the
 * edge offsets and half border gaps. layout then measures the box, runs a LineLayoutEngine over
 * the inner pages, adds edge and geometry items, and stores that engine in innerLayout.
 * layoutContent must follow, because it reuses that engine to place items into a lazily created
 * ContentNode, then places pending floats, borders, background, margins and indents. The edge and
 * indent flags gathered between passes are cleared by breakLine after both layout and
 * layoutContent.
 */
package com.belvovio.parser.internal.c.a.s.internal.layout3;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.linebreak2.BreakPriority;
import com.belvovio.parser.internal.c.a.s.internal.table.LineBounds;
import com.belvovio.parser.internal.c.a.s.internal.layout5.BoxPosition;
import com.belvovio.parser.internal.c.a.s.internal.layout5.BoxPositioner;
import com.belvovio.parser.internal.c.a.s.internal.layout5.ContainerBox;
import com.belvovio.parser.internal.c.a.s.internal.layout5.DrawParams;
import com.belvovio.parser.internal.c.a.s.internal.layout5.FormatEntry;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LayoutContext;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LayoutElement;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LayoutNode;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LayoutVisitor;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LineBreakerFactory;
import com.belvovio.parser.internal.c.a.s.internal.layout5.Position2;
import com.belvovio.parser.internal.c.a.s.internal.layout5.Side;
import com.belvovio.parser.internal.c.a.s.internal.layout5.Space;
import com.belvovio.parser.internal.c.a.s.internal.layout5.Span;
import com.belvovio.parser.internal.c.a.s.internal.measure.Measurable;
import com.belvovio.parser.internal.c.a.s.internal.position.LayoutKey;
import com.belvovio.parser.internal.c.a.s.internal.properties.BinaryRecordBase;
import com.belvovio.parser.internal.c.a.s.internal.properties.DrawContext;
import com.belvovio.parser.internal.c.a.s.internal.properties.PercentValue;
import com.belvovio.parser.internal.c.a.s.internal.properties.WrappedValue;
import com.belvovio.parser.internal.rendering.ListCursor;
import com.belvovio.parser.internal.rendering.ListNavigator;
import com.belvovio.parser.internal.c.a.s.internal.rendering.RenderItem;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.casting.ThreadLocalValue;
import com.belvovio.parser.internal.c.a.s.internal.table.ColumnLayout;
import com.belvovio.parser.internal.c.a.s.internal.table.TableModel;
import com.belvovio.parser.internal.c.a.s.internal.values.AdjustValueEntry;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;

import java.util.Iterator;

/**
 * A container box that takes part in formatting, with a TableModel as its context and a PageState
 * that measures it.
 */
public class BlockLayout extends ContainerBox implements FormatEntry {
    /**
     * Built anew by each layout and distributeColumns call, then read by layoutContent and by
     * getPropertyValue for merging columns.
     */
    private LineLayoutEngine innerLayout;
    /**
     * Created in the constructor and replaced with a fresh instance after column distribution, so
     * later measurements start from the current model.
     */
    private PageState pageState = null;
    /**
     * Created lazily by createNode, and set back to null at the end of layoutContent and in reset,
     * so each content pass gets its own node.
     */
    public com.belvovio.parser.internal.c.a.s.internal.elements.ContentNode contentNode;
    /**
     * Filled from the page state only while it is still zero and the model is not flowing; it is
     * reported, rounded, as property 11.
     */
    private double minWidth;
    /**
     * Stays true unless prepareLayout finds a model that is not flowing and whose display code is
     * not 9; when false, layout widens the box to the page value.
     */
    private boolean fitContent = true;
    /**
     * These four flags are set only by markStartEdge and markEndEdge with null bounds, passed to
     * border placement, and cleared by breakLine.
     */
    private boolean leftSpacing;
    private boolean rightSpacing;
    private boolean topSpacing;
    private boolean bottomSpacing;
    /**
     * Indent bounds recorded by setBounds for placeIndents; cleared by breakLine.
     */
    private LineBounds leftIndent;
    private LineBounds rightIndent;
    /**
     * Half of the top and bottom border margin offsets, computed with integer division, so an
     * offset of 7 gives 3.
     */
    private int halfWidthGap;
    private int halfHeightGap;
    /**
     * Floats queued by addFloat until layoutContent knows the content height; created on first
     * use.
     */
    private List<PendingFloat> pendingFloats;
    private Position2 cachedBoxFactory;
    /**
     * The line height reported by the last Span line break in layout; it becomes the level of each
     * new content node.
     */
    private int lineHeight2 = 0;

    public BlockLayout(TableModel model) {
        super(model);
        this.pageState = new PageState(model);
    }

    public final TableModel getCursor() {
        return (TableModel) this.context;
    }

    public final PageState newEmptyRun() {
        return this.pageState;
    }

    @Override
    public void prepareLayout() {
        // The start and end edge offsets seed innerWidth and trailingSpace; layoutContent may
        // overwrite both when it centres the box.
        this.innerWidth = this.getCursor().getEdges().startEdge.getOffset(this);
        this.trailingSpace = this.getCursor().getEdges().endEdge.getOffset(this);
        if (this.getCursor().hasBorders()) {
            // Both gaps are zero when the model has no borders, so border placement adds no
            // half-gap.
            this.halfWidthGap = this.getCursor().getSpacing().getTopBorder().getMargin().getOffset(this) / 2;
            this.halfHeightGap = this.getCursor().getSpacing().getBottomBorder().getMargin().getOffset(this) / 2;
        } else {
            this.halfWidthGap = 0;
            this.halfHeightGap = 0;
        }

        if (!this.getCursor().isFlowing() && this.getCursor().getStyle().getStyleFor(this).getDisplay() != 9) {
            this.fitContent = false;
        }
    }

    /**
     * Clears the per-pass edge flags and indents, so marks from one pass never leak into the next.
     */
    private void breakLine() {
        this.leftSpacing = false;
        this.rightSpacing = false;
        this.topSpacing = false;
        this.bottomSpacing = false;
        this.leftIndent = null;
        this.rightIndent = null;
    }

    public final int newTerminator() {
        return this.lineHeight2;
    }

    @Override
    public List<RenderItem> layout(LayoutContext layoutContext, int index) {
        // The line height is only recorded when the break result differs from the default size or
        // carries a non-zero height; otherwise the previous value, initially 0, is kept.
        int size = this.getRoot().getStyles().getMetrics().getSize();
        DrawParams params = new Span(1, 1, layoutContext, index, this).breakLines(0, 1, size);
        if (params.getSize() != size || params.getLineHeight() != 0) {
            this.lineHeight2 = params.getLineHeight();
        }

        List items = new List<>();
        // position holds the width offered by the caller and is later compared against the outer
        // width.
        this.position = layoutContext.getWidth();
        // For display code 9 the box fits itself to its content, asking the line breaker first
        // when the model is not flowing; for other codes it reserves the line spacing offset.
        if (this.getCursor().getStyle().getStyleFor(this).getDisplay() != 9) {
            this.reserveWidth(this.getCursor().getStyle().getStyleFor(this).getLineSpacing().getOffset(this));
        } else {
            if (!this.getCursor().isFlowing()) {
                LineBreakerFactory.create(this.getCursor().getRenderer().getFactory()).fitBox(this, this.getCursor().getBreakContext());
            }

            this.fitWidth();
        }

        // With fitContent off, a page value above the layout height wins: for example, a page
        // value of 500 and a height of 400 reserve 500.
        int pageValue = this.pageState.getValue((Measurable) this);
        if (!this.fitContent && pageValue > this.getLayoutHeight()) {
            this.reserveWidth(pageValue);
        }

        // Available space is position minus outer width; with position 1000 and outer width 100, a
        // layout height of 950 exceeds 900 and triggers fitLine.
        int available = this.position - this.getOuterWidth();
        if (this.getLayoutHeight() > available) {
            LineBreakerFactory.create(this.getCursor().getRenderer().getFactory())
                    .fitLine(this, this.getCursor().getAvailableWidth(), this.getLayoutHeight(), layoutContext.getWidth(), this.getCursor().getBreakContext());
        }

        if (!this.getCursor().isFlowing() && this.minWidth == 0.0) {
            this.minWidth = this.pageState.getMinWidth(this);
        }

        // Left geometry is added while prepared is false; only the border branch below sets
        // prepared, so without borders it is added on every pass.
        if (!this.prepared) {
            this.addLeftGeometry(items, index);
        }

        if (this.getCursor().hasBorders()) {
            this.addLeadingEdges(items, !this.prepared);
            this.prepared = true;
            this.addBackgroundItems(layoutContext);
        }

        // Only flowing models distribute widths among columns, before the inner engine below is
        // rebuilt for the real page layout.
        if (this.getCursor().isFlowing()) {
            this.distributeColumns(layoutContext, index);
        }

        this.innerLayout = new LineLayoutEngine(this);
        LayoutContext innerContext = new LayoutContext(0);
        innerContext.setWidth(layoutContext.getWidth());
        innerContext.copyFrom(layoutContext);
        List pages = this.innerLayout.layoutPages(innerContext, index);
        ListNavigator navigator = new ListCursor<>(pages);

        // Each page's parent is laid out as a child so its size is known before margins collapse.
        while (navigator.moveNext()) {
            this.layoutChildren(((LayoutNode) navigator.getCurrent()).getParent());
        }

        this.collapseMargins(pages, items);
        // Display code 9, or a height below the page value, resizes the cursor to the page value.
        if (this.getCursor().getStyle().getStyleFor(this).getDisplay() == 9
                || this.getLayoutHeight() < this.newEmptyRun().getValue((Measurable) this)) {
            this.updateCursor(this.newEmptyRun().getValue((Measurable) this));
        }

        layoutContext.setBoxZone(this.getBoxZone());
        layoutContext.setBoxZone(innerContext.getBoxZone());
        layoutContext.setTextZone(this.getTextZone());
        layoutContext.setTextZone(innerContext.getTextZone());
        if (this.getCursor().hasBorders()) {
            this.addTrailingEdges(items, true);
        }

        this.addRightGeometry(items, index);
        // A break-before space is inserted at index 0 only when this is not the first box in the
        // context; its class is the larger of the model's and the inner context's, and class 9
        // adds nothing.
        if (!layoutContext.isFirst()) {
            int breakBefore = BreakPriority.maxBreakClass(this.getCursor().getBreakBefore(), innerContext.getBreakClass());
            if (breakBefore != 9) {
                items.insertItem(0, new Space(this.getCachedLeaf(), 0, -1000, breakBefore, layoutContext));
            }
        }

        // The break-after space is appended last, combining the model's class with the inner
        // context's end class in the same way.
        int breakAfter = BreakPriority.maxBreakClass(this.getCursor().getBreakAfter(), innerContext.getEndBreakClass());
        if (breakAfter != 9) {
            items.addItem(new Space(this.getCachedLeaf(), 0, -1000, breakAfter, layoutContext));
        }

        // Marking the box finished and clearing the edge flags ends this pass.
        this.setFinished(true);
        this.breakLine();
        return items;
    }

    private void distributeColumns(LayoutContext layoutContext, int index) {
        // The guard is entered only when no other BlockLayout on this thread is distributing, so a
        // nested call on another layout takes the measuring branch instead; the finally block
        // releases it on every exit.
        BlockLayout.ContextGuard guard = this.createGuard();

        try {
            // With no columns there is nothing to share; the early return still releases the
            // guard.
            int columnCount = this.newEmptyRun().getCount();
            if (columnCount == 0) {
                return;
            }

            // A display code other than 9 fixes the width at the line spacing offset; otherwise
            // the caller's width is shared.
            boolean hasFixedDisplay = this.getCursor().getStyle().getStyleFor(this).getDisplay() != 9;
            int width;
            if (hasFixedDisplay) {
                width = this.getCursor().getStyle().getStyleFor(this).getLineSpacing().getOffset(this);
            } else {
                width = layoutContext.getWidth();
            }

            // This inner run only fills measurements; its pages are discarded.
            this.innerLayout = new LineLayoutEngine(this);
            LayoutContext innerContext = new LayoutContext(0);
            innerContext.setWidth(width);
            innerContext.copyFrom(layoutContext);
            this.innerLayout.layoutPages(innerContext, index);
            List columns = new List<>();
            int preferredTotal = 0;
            if (guard.isEntered()) {
                this.newEmptyRun().prepare(this);
                int offset = this.newEmptyRun().getOffset(this);
                // When a fixed-display width differs from the page offset and the page state is
                // not fixed, the width is pushed into the page state and distribution stops,
                // leaving the columns unchanged.
                if (hasFixedDisplay && !this.newEmptyRun().isFixed(this) && width != offset) {
                    this.newEmptyRun().applyWidth(this, width);
                    this.pageState = new PageState(this.getCursor());
                    return;
                }

                int extraWidth = this.newEmptyRun().getExtraWidth(this, width);
                boolean stretch = this.pageState.isStretch(this);
                // The page state is stretched only when the width exceeds offset plus extra width
                // and the page state allows stretching.
                if (width > offset + extraWidth && stretch) {
                    this.pageState.stretch(this, width);
                }

                // From here width is the space left for columns after the page state's offset.
                width -= this.newEmptyRun().getOffset(this);

                // Column indexes are one-based, from 1 through columnCount.
                for (int column = 1; column <= columnCount; column++) {
                    ColumnLayout columnLayout = this.newEmptyRun().getColumn(column);
                    // Columns are processed when their width is not auto or measures zero.
                    if (!columnLayout.getWidthValue().isAuto() || columnLayout.getWidthValue().getOffset(this) == 0) {
                        // A percent width becomes preferred and maximum: 25 percent of 800 gives
                        // 200. With existing bounds of (250, 300, 400) the minimum 250 exceeds
                        // 200, so preferred becomes 300, maximum 400 and minimum 250; without
                        // bounds the result is (0, 200, 200).
                        PercentValue percent = ObjectCasts.castTo(columnLayout.getWidthValue(), PercentValue.class);
                        if (percent != null) {
                            int maximum;
                            int preferred = maximum = ObjectCasts.toInt32(Double.valueOf(percent.getPercent()
                                    / 100.0 * width), 14);
                            LineBounds currentBounds = columnLayout.getBounds();
                            int minimum = 0;
                            if (currentBounds != null) {
                                if (currentBounds.getMin() > preferred) {
                                    preferred = currentBounds.getPreferred();
                                }

                                maximum = currentBounds.getMax() > preferred ? currentBounds.getMax() : preferred;
                                minimum = currentBounds.getMin();
                            }

                            columnLayout.setBounds(LineBounds.of(minimum, preferred, maximum));
                        }

                        LineBounds bounds = columnLayout.getBounds();
                        if (bounds != null) {
                            // Implicit bounds with preferred -1 get an equal share of the inner
                            // width, so four columns over 800 get 200 each.
                            if (!bounds.isExplicit() && bounds.getPreferred() == -1) {
                                columnLayout.setBounds(LineBounds.ofSize(ObjectCasts.toInt32(Float.valueOf(1.0F
                                        / columnCount * innerContext.getWidth()), 13)));
                            }

                            columns.addItem(columnLayout);
                            preferredTotal += columnLayout.getBounds().getPreferred();
                        } else if (columnLayout.basis == 0) {
                            columnLayout.setWidthValue(DrawContext.of(0.0));
                        }
                    }
                }
            } else {
                // Without the guard, only totals are reported: for two columns with min 50,
                // preferred 100 and margin 10, minimumTotal is 120 and preferredSum 220.
                int minimumTotal = 0;
                int preferredSum = 0;

                for (int column = 1; column <= columnCount; column++) {
                    ColumnLayout columnLayout = this.newEmptyRun().getColumn(column);
                    if (columnLayout.getBounds() == null) {
                        // Missing bounds are filled from the column basis so the totals below
                        // never read null.
                        columnLayout.setBounds(LineBounds.ofSize(columnLayout.basis));
                    }

                    minimumTotal += columnLayout.getBounds().getMin() + columnLayout.margin;
                    preferredSum += columnLayout.getBounds().getPreferred() + columnLayout.margin;
                }

                if (this.getCursor().getStyle().getStyleFor(this).getDisplay() != 9
                        && !ObjectCasts.isInstanceOf(this.getCursor().getStyle().getStyleFor(this), PercentValue.class)) {
                    // For a fixed display that is not a percent, the width is the smaller of the
                    // line spacing offset and the minimum total, and preferredSum is raised to at
                    // least that width.
                    int fixedWidth = MathHelper.min(this.getCursor().getStyle().getStyleFor(this).getLineSpacing().getOffset(this), minimumTotal);
                    if (preferredSum < fixedWidth) {
                        preferredSum = fixedWidth;
                    }

                    this.updateCursor(fixedWidth);
                    layoutContext.setBounds(LineBounds.of(fixedWidth, preferredSum, preferredSum));
                } else {
                    // Otherwise the width falls back to the page value when it is zero or smaller,
                    // is raised to the minimum total, and includes the border zone when borders
                    // exist.
                    if (width == 0 || this.newEmptyRun().getValue((Measurable) this) > width) {
                        width = this.newEmptyRun().getValue((Measurable) this);
                    }

                    if (minimumTotal > width) {
                        width = minimumTotal;
                    }

                    if (this.getCursor().hasBorders()) {
                        width = width + this.getCursor().getBorderZone().getWidth(false) + this.getCursor().getBorderZone().getOffset(false);
                    }

                    this.updateCursor(width);
                    layoutContext.setBounds(LineBounds.of(minimumTotal, width, width));
                }
            }

            // Only the guard owner writes column widths.
            if (guard.isEntered()) {
                boolean hasWidth = width > 0;
                double ratio = 0.0;
                if (hasWidth) {
                    // ratio compares the space to the preferred total; width 600 over 800 gives
                    // 0.75, and an empty total gives 0.
                    ratio = preferredTotal == 0 ? 0.0 : (double) width / preferredTotal;
                    if (ratio < 1.0) {
                        // Columns whose minimum equals their maximum keep their width and leave the distribution.
                        for (int i = 0; i < columns.size(); i++) {
                            ColumnLayout columnLayout = (ColumnLayout) columns.get_Item(i);
                            LineBounds bounds = columnLayout.getBounds();
                            if (bounds.getMin() == bounds.getMax()) {
                                int fixedWidth = bounds.getMin();
                                columnLayout.setWidthValue(DrawContext.ofUnit(fixedWidth, "mpt"));
                                width -= fixedWidth;
                                preferredTotal -= fixedWidth;
                                columns.removeAt(i);
                                i--;
                            }
                        }

                        ratio = preferredTotal == 0 ? 0.0 : (double) width / preferredTotal;
                    }
                }

                Iterator iterator = columns.iterator();

                try {
                    while (iterator.hasNext()) {
                        ColumnLayout columnLayout = (ColumnLayout) iterator.next();
                        boolean clamped = false;
                        LineBounds bounds = columnLayout.getBounds();
                        int columnWidth;
                        if (hasWidth) {
                            // A ratio above 1 scales columns up only for a fixed display; when
                            // space is short, each column scales down but not below its minimum;
                            // otherwise it keeps its preferred width.
                            if (ratio > 1.0 && hasFixedDisplay) {
                                columnWidth = ObjectCasts.toInt32(Double.valueOf(bounds.getPreferred() * ratio), 14);
                            } else if (width < preferredTotal) {
                                columnWidth = ObjectCasts.toInt32(Double.valueOf(bounds.getPreferred() * ratio), 14);
                                if (columnWidth < bounds.getMin()) {
                                    // A clamped column uses more than its share, so the ratio is
                                    // recomputed from what remains: width 300, total 400,
                                    // preferred 200 and min 180 give 180, then 120 over 200 gives
                                    // 0.6 for later columns.
                                    columnWidth = bounds.getMin();
                                    clamped = true;
                                }
                            } else {
                                columnWidth = bounds.getPreferred();
                            }
                        } else {
                            columnWidth = bounds.getPreferred();
                        }

                        // Remaining width and preferred total shrink together so the next ratio
                        // reflects only unassigned columns.
                        width -= columnWidth;
                        preferredTotal -= bounds.getPreferred();
                        if (clamped) {
                            ratio = preferredTotal == 0 ? 0.0 : (double) width / preferredTotal;
                        }

                        // With a negative outer width, a column wider than the caller's width is
                        // cut to it unless the display is fixed.
                        if (this.getOuterWidth() < 0) {
                            int maxWidth = layoutContext.getWidth();
                            if (columnWidth > maxWidth && !hasFixedDisplay) {
                                columnWidth = maxWidth;
                            }

                            columnLayout.setWidthValue(DrawContext.ofUnit(columnWidth, "mpt"));
                            continue;
                        }

                        columnLayout.setWidthValue(DrawContext.ofUnit(columnWidth, "mpt"));
                    }
                } finally {
                    // The iterator is disposed when it supports disposal, whether or not the loop
                    // finished.
                    if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                        ((IDisposable) iterator).dispose();
                    }
                }
            }

            // A fresh page state drops measurements taken before the column widths changed.
            this.pageState = new PageState(this.getCursor());
        } finally {
            // Disposal frees the thread-local slot only if this guard's layout holds it.
            if (guard != null) {
                guard.dispose();
            }
        }
    }

    @Override
    protected Position2 getCachedLeaf() {
        // One BoxPosition at offset 0 is created lazily and shared by every break space this box
        // emits.
        if (this.cachedBoxFactory == null) {
            this.cachedBoxFactory = new BoxPosition(this, 0);
        }

        return this.cachedBoxFactory;
    }

    /**
     * The node joins the content node at once, while its placement waits for layoutContent;
     * appendNode writes into contentNode, so a content node must exist at this point.
     */
    public final void addFloat(ColumnLayout column, com.belvovio.parser.internal.c.a.s.internal.elements.ContentNode node, int index) {
        this.appendNode(node);
        if (this.pendingFloats == null) {
            this.pendingFloats = new List<>();
        }

        this.pendingFloats.addItem(new PendingFloat(column, node, index));
    }

    @Override
    public void layoutContent(ListNavigator<Position2> navigator, LayoutContext layoutContext) {
        // The argument is ignored; this only ensures contentNode exists before items are placed.
        this.createNode((com.belvovio.parser.internal.c.a.s.internal.elements.LayoutNode) null);
        this.markDone();
        // A non-zero indent is recorded as a fixed-size bound at position 0.
        if (layoutContext.getIndent() != 0) {
            this.setBoundsFor(0.0, LineBounds.ofSize(layoutContext.getIndent()));
        }

        // When both edge keys are wrapped values the box is centred: with percent 1000 and content
        // width 700, each margin is 150, and a negative margin becomes 0.
        if (ObjectCasts.isInstanceOf(this.getCursor().getEdges().startKey, WrappedValue.class)
                && ObjectCasts.isInstanceOf(this.getCursor().getEdges().endKey, WrappedValue.class)) {
            int contentWidth;
            if (this.getCursor().getStyle().getStyleFor(this).getDisplay() == 9) {
                contentWidth = this.newEmptyRun().getValue((Measurable) this) + this.getCursor().getBorderZone().getWidth(false)
                        + this.getCursor().getBorderZone().getOffset(false);
            } else {
                contentWidth = this.getLayoutHeight();
            }

            int margin = (this.getPercent() - contentWidth) / 2;
            if (margin < 0) {
                margin = 0;
            }

            DrawContext marginValue = DrawContext.of((double) margin);
            ((AdjustValueEntry) this.getCursor().getEdges().startEdge).setValue(this.getCursor().getEdges().startKey, marginValue);
            ((AdjustValueEntry) this.getCursor().getEdges().endEdge).setValue(this.getCursor().getEdges().endKey, marginValue);
            // Re-reading the edges after writing the margins makes placeMargins below use the
            // centred values.
            this.innerWidth = this.getCursor().getEdges().startEdge.getOffset(this);
            this.trailingSpace = this.getCursor().getEdges().endEdge.getOffset(this);
        }

        int startOffset = this.getCursor().getEdges().startEdge.getOffset(this);
        int baseHeight = 0;
        LayoutContext innerContext = new LayoutContext(0);
        innerContext.setWidth(this.getLayoutHeight());
        // innerLayout comes from the last layout call, so layout must have run before this method.
        this.innerLayout.setBaseOffset(startOffset);
        this.innerLayout.layoutItemList(navigator, innerContext);
        // baseHeight is 0, so the content height is the inner engine's item count.
        int contentHeight = baseHeight + this.innerLayout.getItemCount();
        this.contentNode.setContentHeight(contentHeight);
        if (this.pendingFloats != null) {
            ListNavigator floats = new ListCursor<>(this.pendingFloats);

            while (floats.moveNext()) {
                PendingFloat pending = (PendingFloat) floats.getCurrent();
                // Each float is placed at the negative of its node's top, with its column's span
                // and width, against the final content height.
                BoxPositioner.placeFloat(pending.state, pending.element.getSpan(), this, pending.index, -pending.state.getTop(),
                        pending.element.getWidthValue().getOffset(this), contentHeight);
            }

            // Clearing the queue keeps a later pass from placing the same floats again.
            this.pendingFloats.clear();
        }

        if (this.getCursor().hasBorders()) {
            // Start and end borders get the spacing flags collected by markStartEdge and
            // markEndEdge during this pass.
            BoxPositioner.placeStartBorders(this.contentNode, this.getCursor().getBorderZone(), this.leftSpacing, this.rightSpacing, false, false, this);
            BoxPositioner.placeEndBorders(this.contentNode, this.getCursor().getBorderZone(), this.topSpacing, this.bottomSpacing, false, false, this);
        }

        BoxPositioner.placeBackground(this.contentNode, this.getCursor().getBorderZone(), this);
        BoxPositioner.placeMargins(this.contentNode, this.getCursor().getBorderZone(), this.innerWidth, this.trailingSpace, this);
        BoxPositioner.placeBreaks(this.contentNode, this.getCursor().getBreakBefore(), this.getCursor().getBreakAfter());
        BoxPositioner.placeIndents(this.contentNode, layoutContext.getBorderZone(), this.leftIndent, this.rightIndent);
        this.commitSize();
        this.breakLine();
        // Dropping the content node makes the next createNode build a new one.
        this.contentNode = null;
        this.flushBox();
    }

    @Override
    public com.belvovio.parser.internal.c.a.s.internal.elements.LayoutNode createNode(com.belvovio.parser.internal.c.a.s.internal.elements.LayoutNode node) {
        // Only the first call creates the node; it takes lineHeight2 as its level, is appended to
        // the region tree, outlined, and registered, and later calls return it unchanged.
        if (this.contentNode == null) {
            this.contentNode = new com.belvovio.parser.internal.c.a.s.internal.elements.ContentNode();
            this.contentNode.setLevel(this.lineHeight2);
            this.regionTree.appendChild(this.contentNode);
            BoxPositioner.placeOutline(this.contentNode, this.getCursor().getOuterBorder());
            this.contentNode.setSkipped(this.getLayoutHeight());
            this.registerElement((com.belvovio.parser.internal.c.a.s.internal.elements.ElementBox) this.contentNode);
        }

        return this.contentNode;
    }

    @Override
    public void releaseNode(com.belvovio.parser.internal.c.a.s.internal.elements.LayoutNode node) {
        // Without a content node there is nothing to release from, so the call does nothing.
        if (this.contentNode != null) {
            this.contentNode.releaseChild((com.belvovio.parser.internal.c.a.s.internal.elements.ContentNode) node);
        }
    }

    public final void appendNode(com.belvovio.parser.internal.c.a.s.internal.elements.ContentNode node) {
        this.contentNode.appendChild(node);
    }

    @Override
    public int measureElement(int property, LayoutElement element) {
        // Always 0, for every property and element.
        return 0;
    }

    @Override
    public void accept(LayoutVisitor visitor) {
    }

    @Override
    public BinaryRecordBase getStartBorder() {
        return this.getCursor().getTopBorder();
    }

    @Override
    public BinaryRecordBase getEndBorder() {
        return this.getCursor().getBottomBorder();
    }

    @Override
    public BinaryRecordBase getOuterBorder() {
        return this.getCursor().getLeftBorder();
    }

    /**
     * True exactly when the model is flowing; getPropertyValue uses it to decide whether merging
     * columns read the inner engine.
     */
    public final boolean getBorderInfo() {
        return this.getCursor().isFlowing();
    }

    @Override
    public int getPropertyValue(int property, LayoutKey key) {
        // Column keys owned by the same owner answer property 5 with the layout height and
        // property 11 with the inner engine's value or minWidth; any other property gives 0, not
        // the superclass value.
        if (ObjectCasts.isInstanceOf(key, ColumnLayout.class) && key.getOwner() == this.getOwner()) {
            switch (property) {
                case 5:
                    return this.getLayoutHeight();
                case 11:
                    if (this.innerLayout != null && this.getBorderInfo() && ((ColumnLayout) key).isMerging()) {
                        Object value = this.innerLayout.getValueForKey(key);
                        // A missing inner value counts as 0.
                        return value == null ? 0 : ObjectCasts.unbox(value, int.class).intValue();
                    }
                    return ObjectCasts.toInt32(Double.valueOf(this.minWidth), 14);
                default:
                    return 0;
            }
        }

        switch (property) {
            case 11:
                // For other keys only property 11 is answered here, with minWidth rounded; the
                // rest goes to the superclass.
                return ObjectCasts.toInt32(Double.valueOf(this.minWidth), 14);
            default:
                return super.getPropertyValue(property, key);
        }
    }

    @Override
    public final void setBounds(Side side, LineBounds bounds) {
        // Side.LEFT sets the left indent; every other side sets the right one.
        if (Side.LEFT == side) {
            this.leftIndent = bounds;
        } else {
            this.rightIndent = bounds;
        }
    }

    @Override
    public final void markStartEdge(Side side, LineBounds bounds) {
        // Only null bounds set a flag; non-null bounds leave all flags as they are.
        if (bounds == null) {
            if (Side.LEFT == side) {
                this.leftSpacing = true;
            } else {
                this.rightSpacing = true;
            }
        }
    }

    @Override
    public final void markEndEdge(Side side, LineBounds bounds) {
        // Side.LEFT sets topSpacing here and any other side sets bottomSpacing; these feed the
        // end-border placement.
        if (bounds == null) {
            if (Side.LEFT == side) {
                this.topSpacing = true;
            } else {
                this.bottomSpacing = true;
            }
        }
    }

    @Override
    public void reset() {
        super.reset();
        // Clearing minWidth lets the next layout compute it again from the page state.
        this.contentNode = null;
        this.minWidth = 0.0;
    }

    private BlockLayout.ContextGuard createGuard() {
        return new BlockLayout.ContextGuard(this);
    }

    // Tracks the layout that is currently distributing columns on this thread.
    private static class ContextGuard implements IDisposable {
        /**
         * One slot per thread holds the layout that is distributing columns there.
         */
        private static final ThreadLocalValue<BlockLayout> active = new ThreadLocalValue<>(null);
        private final BlockLayout owner;
        private boolean entered;

        public ContextGuard(BlockLayout layout) {
            this.owner = layout;
            // Entry is attempted once at construction; isEntered reports the outcome.
            this.entered = this.tryEnter(layout);
        }

        /**
         * A free slot is claimed; a slot held by another layout refuses; a slot held by the same
         * layout is entered again.
         */
        public final boolean tryEnter(BlockLayout layout) {
            if (active.get() == null) {
                active.set(layout);
                return true;
            }
            if (!ObjectUtils.isSameReference(active.get(), layout)) {
                return false;
            }
            active.set(layout);
            return true;
        }

        public final void release() {
            // Only the guard whose layout holds the slot clears it, so a guard that failed to
            // enter never frees another layout's claim.
            if (ObjectUtils.isSameReference(this.owner, active.get())) {
                active.set(null);
            }
        }

        public final boolean isEntered() {
            return this.entered;
        }

        @Override
        public final void dispose() {
            if (active.get() != null) {
                this.release();
            }
        }
    }

    /**
     * Holds a queued float: its column supplies the span and width, its node supplies the top, and
     * index is passed on to placement.
     */
    public static class PendingFloat {
        public ColumnLayout element;
        public com.belvovio.parser.internal.c.a.s.internal.elements.ContentNode state;
        public int index;

        public PendingFloat(ColumnLayout element, com.belvovio.parser.internal.c.a.s.internal.elements.ContentNode state, int index) {
            this.element = element;
            this.state = state;
            this.index = index;
        }
    }
}
