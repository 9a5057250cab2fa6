/*
 * FlowLayout sizes an inline, block-like box from its child lines and then lays out their items.
 * layoutChildren takes child nodes one at a time from nextNode and lays each out in its own child
 * context. It widens currentWidth by rules that depend on the node kind, and buffers the produced
 * pieces in a pending list that is flushed into the result when a break appears or the loop ends.
 * layoutItems is a second pass: it gathers break nodes from the iterator, lays out each owning
 * line into one shared child context, and brackets that run with setRange and finishRun. During
 * the run a lazily created Box collects attributes, shaped by the margin and padding state set
 * through setMargin and the flag methods; resetFlags clears that state when the run ends.
 */
package com.belvovio.parser.internal.table.layout;

import com.belvovio.parser.internal.c.a.p.internal.collections.ArrayIterator;
import com.belvovio.parser.internal.c.a.p.internal.collections.CellLayout;
import com.belvovio.parser.internal.c.a.p.internal.collections.NodeList;
import com.belvovio.parser.internal.c.a.p.internal.units.Units;
import com.belvovio.parser.internal.c.a.p.internal.boxes.AttributeWriter;
import com.belvovio.parser.internal.c.a.p.internal.boxes.Box;
import com.belvovio.parser.internal.c.a.p.internal.boxes.BoxWriter;
import com.belvovio.parser.internal.linebreak.BorderLine;
import com.belvovio.parser.internal.linebreak.BreakNode;
import com.belvovio.parser.internal.linebreak.LayoutBox;
import com.belvovio.parser.internal.linebreak.LayoutContext;
import com.belvovio.parser.internal.linebreak.LayoutItem;
import com.belvovio.parser.internal.linebreak.LayoutWalker;
import com.belvovio.parser.internal.linebreak.LineNode;
import com.belvovio.parser.internal.c.a.p.internal.layout.LineSpec;
import com.belvovio.parser.internal.linebreak.ListHelpers;
import com.belvovio.parser.internal.linebreak.Measurable;
import com.belvovio.parser.internal.c.a.p.internal.layout.NodeWrapper;
import com.belvovio.parser.internal.linebreak.ParagraphPropertiesWriter;
import com.belvovio.parser.internal.linebreak.PlainPiece;
import com.belvovio.parser.internal.linebreak.Side;
import com.belvovio.parser.internal.c.a.p.internal.tables.Cell2;
import com.belvovio.parser.internal.c.a.p.internal.tables.LayoutHost;
import com.belvovio.parser.internal.c.a.p.internal.styles.PercentWidth;
import com.belvovio.parser.internal.c.a.p.internal.styles.Spacing;
import com.belvovio.parser.internal.c.a.p.internal.geometry.Extent;
import com.belvovio.parser.internal.c.a.p.internal.lists.ListUtil;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.lines.LineLayouter;

public class FlowLayout extends LayoutBox implements Measurable {
    
    /**
     * Created by createLayoutInfo and set back to null at the end of layoutItems, so it exists
     * only during a run; getLeftEdge and getTopEdge fall back when it is null.
     */
    private Box content;
    protected NodeList<LineNode> children;
    /**
     * Set only by flagMarginMissing when the given margin is null; createLayoutInfo reads them to
     * leave out those side borders, and resetFlags clears them.
     */
    private boolean leftMarginMissing;
    private boolean rightMarginMissing;
    private boolean leftPaddingMissing;
    private boolean rightPaddingMissing;
    /**
     * Set by setMargin, passed to writeWidths at the end of layoutItems, then reset to null by
     * resetFlags.
     */
    private Extent leftMargin;
    private Extent rightMargin;
    /**
     * Stays true until a table row sets the width; while true, layoutChildren starts currentWidth
     * at 0 and the row and walker branches accept a position even if it is smaller.
     */
    private boolean atStart = true;

    public FlowLayout(LayoutHost host) {
        super(host);
    }

    @Override
    public void setUp() {
        // Caches spacing and borders from the host services: start spacing comes from options, end
        // spacing from dxfValues, and both borders from the same per-owner border variant.
        super.setUp();
        LayoutHost host = getContext();
        startSpacing = host.getServices().options.getStartSpacing(this);
        endSpacing = host.getServices().dxfValues.getEndSpacing(this);
        startBorder = host.getServices().borders.getVariant().forOwner(this).getSide().getStartBorder(this);
        endBorder = host.getServices().borders.getVariant().forOwner(this).getSide().getEndBorder(this);
    }

    /**
     * Clears per-run margin and padding state, so a later run does not inherit flags or margins
     * from the previous one.
     */
    private void resetFlags() {
        leftMarginMissing = false;
        rightMarginMissing = false;
        leftPaddingMissing = false;
        rightPaddingMissing = false;
        leftMargin = null;
        rightMargin = null;
    }

    @Override
    public Spacing getLeftSpacing() {
        return getContext().getStartSpacing();
    }

    @Override
    public Spacing getRightSpacing() {
        return getContext().getEndSpacing();
    }

    @Override
    public GenericList<CellLayout> layoutChildren(LayoutContext layoutContext, int depth) {
        // On the first layout the width starts from 0; after that it starts from the width already
        // held by the context.
        currentWidth = atStart ? 0 : layoutContext.getWidth();
        invalidate();
        GenericList pending = new GenericList<>();
        GenericList result = new GenericList<>();
        // When collectChildren fails, the result is returned as it stands, skipping leading items
        // and all finishing steps.
        if (!collectChildren(layoutContext, result)) {
            return result;
        }
        addLeading(result, layoutContext, depth);
        BorderLine borderLine = null;
        for (LineNode node = nextNode(); node != null; node = nextNode()) {
            LayoutContext childContext = createChildContext(layoutContext);
            GenericList produced = layoutNode(node, layoutContext, childContext, depth, null, null, null);
            int nodeWidth = childContext.getWidth();
            // Shifts the outer extent by the child's start and takes the child's end; if the
            // child's limit is -1 and the combined limit comes out 0, the child's extent is used
            // unchanged.
            Extent ext = layoutContext.getExtent().offset(childContext.getExtent().getStart()).withEnd(childContext.getExtent().getEnd());
            if (childContext.getExtent().getLimit() == -1 && ext.getLimit() == 0) {
                ext = childContext.getExtent();
            }
            layoutContext.setExtent(ext);
            TableRow row = TypeHelper.cast(node, TableRow.class);
            if (row != null) {
                int position;
                // Auto-fit rows take their position from the end of a span built over cells 1 to
                // count. Each cell adds its border extent when present, then either the four start
                // and end widths of its left spacing (default rule) or half its width. For
                // example, two 100-wide cells without the default rule make two addSpacing calls
                // of 50.
                if (row.isAutoFit()) {
                    boolean hasDefaultRule = row.getContext().getDefaultRule();
                    int count = row.getWidthCalculator().getCount();
                    int zeroIndex = 0;
                    Extent span = Extent.EMPTY;
                    for (int col = 1; col <= count; col++) {
                        Cell2 cell = row.getWidthCalculator().getCell(col);
                        Extent cellExtent = cell.getBorderExtent();
                        if (cellExtent != null) {
                            span = span.add(cellExtent);
                        }
                        if (hasDefaultRule) {
                            span = span.addSpacing(0 + cell.getLeftSpacing().getStartWidth(false) + cell.getLeftSpacing().getStartWidth(false, Units.getDefault()) + cell.getLeftSpacing().getEndWidth(false) + cell.getLeftSpacing().getEndWidth(false, Units.getDefault()));
                        } else {
                            span = span.addSpacing(cell.width / 2);
                        }
                    }
                    position = span.getEnd();
                    // When the styles resolve to PercentWidth for this box, the next LineBlock
                    // line is checked, skipping one whose left edge is 0. If its non-zero left
                    // edge lies strictly between the span's start and limit, the position falls
                    // back to span start plus the row's total spacing.
                    if ((PercentWidth) TypeHelper.cast(row.getContext().getStyles().resolveFor(this), PercentWidth.class) != null) {
                        LineNode nextCandidate = TypeHelper.cast(getNextLine(), LineBlock.class);
                        if (nextCandidate != null && nextCandidate.getLeftEdge() == 0) {
                            nextCandidate = nextCandidate.getNextLine();
                        }
                        if (nextCandidate != null && nextCandidate.getLeftEdge() != 0 && nextCandidate.getLeftEdge() < span.getLimit() && nextCandidate.getLeftEdge() > span.getStart()) {
                            position = span.getStart() + row.getTotalSpacing();
                        }
                    }
                    if (row.getContext().getDefaultRule()) {
                        // Under the default rule, the start and end widths of the row context's
                        // left spacing are added on top.
                        position = position + row.getContext().getLeftSpacing().getStartWidth(false) + row.getContext().getLeftSpacing().getEndWidth(false);
                    }
                } else {
                    // Rows that are not auto-fit use their left edge minus the last cell's width;
                    // for example, left edge 500 and last width 120 give 380.
                    Cell2 cell = row.getWidthCalculator().getCell(row.getWidthCalculator().getCount());
                    position = row.getLeftEdge() - cell.width;
                }
                // The first row always sets the width and clears atStart; after that, rows only
                // widen it.
                if (atStart || currentWidth < position) {
                    atStart = false;
                    currentWidth = position;
                    invalidate();
                    layoutContext.setWidth(currentWidth);
                }
            } else if (node instanceof LineLayouter) {
                // Compares this box's left edge, not currentWidth, with the node width, so this
                // branch can also shrink the width. For example, start spacing 10, node width 200
                // and end spacing 10 set the width to 220.
                if (getLeftEdge() < nodeWidth && isBreakAllowed()) {
                    currentWidth = startSpacing + nodeWidth + endSpacing;
                    invalidate();
                    layoutContext.setWidth(currentWidth);
                }
            } else if (node instanceof LayoutWalker) {
                // Walker nodes use their last style index as the position.
                int markerPos = TypeHelper.cast(node, LayoutWalker.class).getLastStyleIndex();
                if (atStart || currentWidth < markerPos) {
                    currentWidth = markerPos;
                    invalidate();
                    layoutContext.setWidth(currentWidth);
                }
            } else if (currentWidth < nodeWidth && isBreakAllowed()) {
                currentWidth = nodeWidth;
                invalidate();
                layoutContext.setWidth(currentWidth);
            }
            // The context end follows each child until the first items are pending, then stays
            // fixed.
            if (pending.size() == 0) {
                layoutContext.setEnd(childContext.getEnd());
            }
            if (produced != null && produced.size() != 0) {
                // New output that is not break-only joins the already pending items, except when
                // it is a single mode-0 PlainPiece that wraps a trailing LineSpec.
                if (pending.size() != 0 && !ListHelpers.isBreakOnly(produced)) {
                    int split = 1;
                    if (produced.size() == 1) {
                        PlainPiece piece = TypeHelper.cast(produced.get_Item(0), PlainPiece.class);
                        if (piece != null && piece.getMode() == 0) {
                            LineSpec lineSpec = TypeHelper.cast(piece.getInner(), LineSpec.class);
                            if (lineSpec != null && lineSpec.isTrailing()) {
                                split = 0;
                            }
                        }
                    }
                    if (split != 0) {
                        joinPending(pending, layoutContext, childContext);
                    }
                }
                // With break-only output, a breaking node that has no trailing break keeps the
                // break as the border line and ends the loop. Otherwise the pending items and the
                // break are flushed and returned at once, with an empty box first if nothing was
                // pending; this path skips finishItems and finishLayout.
                if (produced.size() == 1 && ListHelpers.isBreakOnly(produced)) {
                    if (node.isBreaking() && !isTrailingBreak()) {
                        borderLine = (BorderLine) produced.get_Item(0);
                        layoutContext.markBroken();
                        break;
                    }
                    if (pending.size() == 0) {
                        result.addItem(createEmptyBox());
                    }
                    ListUtil.addAll(pending, produced);
                    flushPending(pending, result);
                    return result;
                }
                ListUtil.addAll(pending, produced);
                // When the output contains a break, a breaking node moves the last pending item
                // out of the list to serve as the border line; otherwise everything is flushed and
                // returned early.
                if (ListHelpers.hasBreak(produced)) {
                    if (node.isBreaking() && !isTrailingBreak()) {
                        borderLine = (BorderLine) ListUtil.removeLast(pending);
                        layoutContext.markBroken();
                        break;
                    }
                    flushPending(pending, result);
                    return result;
                }
                // The delta is taken only from children whose output had no break.
                layoutContext.setDelta(childContext.getDelta());
            }
        }
        // An empty box stands in for the content when nothing is pending and no border line was
        // kept.
        if (pending.size() == 0) {
            if (borderLine == null) {
                result.addItem(createEmptyBox());
            }
        } else {
            flushPending(pending, result);
        }
        finishItems(result, layoutContext, depth);
        // A kept border line is finished and appended after all flushed items, in place of
        // finishLayout.
        if (borderLine == null) {
            finishLayout(result, layoutContext);
        } else {
            borderLine.finish();
            result.addItem(borderLine);
        }
        layoutContext.setState(currentState());
        setComplete(true);
        return result;
    }

    /**
     * Builds a mode-0 PlainPiece around a BreakNode owned by this box.
     */
    private PlainPiece createEmptyBox() {
        return new PlainPiece(0, toPieceContent(new BreakNode(this)), true);
    }

    @Override
    public Spacing getBottomSpacing() {
        // Returns the host's width percent.
        return getContext().getWidthPercent();
    }

    @Override
    public <T> void layoutItems(LayoutItem<T> items, LayoutContext layoutContext) {
        // Creates the content Box first, so that applyLayoutInfo and finishRun during this run act
        // on it; an offset is applied only when it is positive.
        createLayoutInfo((AttributeWriter) null);
        if (layoutContext.getOffset() > 0) {
            applyOffset(0.0, Extent.of(layoutContext.getOffset()));
        }
        LineNode lastNode = null;
        // One child context is shared by every line; the flags are copied, and the indent only
        // when it is positive.
        LayoutContext childContext = new LayoutContext(0, layoutContext);
        childContext.setFlags(layoutContext.getFlags());
        if (layoutContext.getIndent() > 0) {
            childContext.setIndent(layoutContext.getIndent());
        }
        GenericList nodes = new GenericList<>();
        BreakNode firstBreak = null;
        BreakNode lastBreak = null;
        // firstBreak and lastBreak are the first and last items with a non-negative index; they
        // bound both setRange calls, and lastBreak becomes the last node. If there are none, null
        // is passed to startOf and endOf.
        while (items.hasNext()) {
            BreakNode item = items.next();
            if (item.getIndex() >= 0) {
                if (firstBreak == null) {
                    firstBreak = item;
                }
                lastBreak = item;
            }
            BreakNode target = item;
            // Wrapped items are unwrapped; targets owned by this box are kept only when they are
            // LayoutBox.Wrapper, and lastNode tracks the owner of the last kept target.
            if (item instanceof NodeWrapper) {
                target = item.getInner();
            }
            if (target != null && (target.getOwner() != this || target instanceof LayoutBox.Wrapper)) {
                nodes.addItem(target);
                lastNode = target.getOwner();
            }
        }
        prepareRun();
        setRange(true, startOf(firstBreak), endOf(lastBreak));
        LayoutItem lineIter = new LayoutItem<>(new ArrayIterator<>(nodes));
        LineNode current;
        while ((current = lineIter.nextLine()) != null) {
            // Flag 128 is set only on the first run, and only for the line that owns the last
            // collected node.
            childContext.setFlag(128, layoutContext.isFirstRun() && current == lastNode);
            childContext.setFlags(layoutContext.getMode());
            current.layoutItems(lineIter, childContext);
        }
        setRange(false, startOf(firstBreak), endOf(lastBreak));
        // Widths are written before finishRun; then the box is dropped and the flags reset, so the
        // next run builds a fresh box.
        ParagraphPropertiesWriter.writeWidths(content, layoutContext.getFlags(), leftMargin, rightMargin);
        finishRun();
        content = null;
        resetFlags();
        setLastNode(lastBreak);
    }

    @Override
    public AttributeWriter createLayoutInfo(AttributeWriter attributes) {
        // Uses super.getLeftEdge because content is already assigned here, and the override would
        // return the new box's own left.
        if (content == null) {
            content = new Box();
            content.setLeft(super.getLeftEdge());
            registry.register(content);
            // Borders are written except on sides flagged as missing, padding likewise, and the
            // spacing last.
            ParagraphPropertiesWriter.writeBordersExcept(content, getContext().getStyleSheet(), leftMarginMissing, rightMarginMissing, false, false, this);
            ParagraphPropertiesWriter.writeFlagged(content, getContext().getStyleSheet(), leftPaddingMissing, rightPaddingMissing, false, false, this);
            ParagraphPropertiesWriter.writeSpacing(content, getContext().getStyleSheet(), startSpacing, endSpacing, this);
            attach(content);
        }
        return content;
    }

    @Override
    public void applyLayoutInfo(AttributeWriter attributes) {
        // Does nothing outside a run; a BoxWriter is written into the box, and any other value is
        // cast to Box and copied.
        if (content != null) {
            BoxWriter boxWriter = TypeHelper.cast(attributes, BoxWriter.class);
            if (boxWriter != null) {
                content.write(boxWriter);
            } else {
                content.copyFrom((Box) attributes);
            }
        }
    }

    @Override
    protected void finishRun() {
        // Outside a run there is no box, so neither the cell layout nor the super call happens.
        if (content != null) {
            ParagraphPropertiesWriter.writeCellLayout(content, getContext().getStyleSheet(), this);
            super.finishRun();
        }
    }

    public LayoutHost getContext() {
        // The host is the inherited macroBlockEncoder field cast to LayoutHost.
        return (LayoutHost) macroBlockEncoder;
    }

    @Override
    public int getLeftEdge() {
        // During a run the box's left edge is returned in place of the inherited one.
        if (content != null) {
            return content.getLeft();
        }
        return super.getLeftEdge();
    }

    public int getContextMode() {
        return getContext().getMode();
    }

    public void setAtStart(boolean atStart) {
        this.atStart = atStart;
    }

    @Override
    public int getTopEdge() {
        // Returns -1 when no run is active.
        if (content != null) {
            return content.getTop();
        }
        return -1;
    }

    @Override
    public boolean isInlineBox() {
        return true;
    }

    /**
     * Any side other than LEFT sets the right margin.
     */
    public void setMargin(Side side, Extent margin) {
        if (Side.LEFT == side) {
            leftMargin = margin;
        } else {
            rightMargin = margin;
        }
    }

    /**
     * A non-null margin leaves the flag as it is; it never clears a flag set earlier in the run.
     */
    public void flagMarginMissing(Side side, Extent margin) {
        if (margin == null) {
            if (Side.LEFT == side) {
                leftMarginMissing = true;
            } else {
                rightMarginMissing = true;
            }
        }
    }

    /**
     * Same rule as flagMarginMissing, but for the padding flags read in createLayoutInfo.
     */
    public void flagPaddingMissing(Side side, Extent margin) {
        if (margin == null) {
            if (Side.LEFT == side) {
                leftPaddingMissing = true;
            } else {
                rightPaddingMissing = true;
            }
        }
    }

    @Override
    public boolean isBlockLike() {
        return true;
    }
}
