/*
 * Lays out a block container box: it sizes itself against the width its layout context offers,
 * lays out each child with a derived child context, and merges the children's item lists into one
 * list. That list is framed by margin, border and padding items and by break markers.
 * layoutChildren drives a pass, calling createChildContext, layoutChild, appendItems and
 * MarginCollapser.collapse for each child, and appendSeparator, emitBoxes, tryStartContent and
 * tryAddTail around them. A pass can resume from a break point given as a stack of nodes.
 * arrangeItems later regroups a flat item list into runs by owner, and adjustOffset and
 * clearOverflow route spacing changes back to the owning element through its Spacer3 reference
 * chain.
 */
package com.belvovio.parser.internal.c.a.p.internal.layout4;

import com.belvovio.parser.internal.c.a.p.internal.boxmodel.BorderBox;
import com.belvovio.parser.internal.c.a.p.internal.boxmodel.Margins;
import com.belvovio.parser.internal.c.a.p.internal.collections.ListOps;
import com.belvovio.parser.internal.c.a.p.internal.collections.Values;
import com.belvovio.parser.internal.delegating.StyleContext;
import com.belvovio.parser.internal.c.a.p.internal.diagnostics.ErrorLog;
import com.belvovio.parser.internal.c.a.p.internal.elements.BlockElement;
import com.belvovio.parser.internal.c.a.p.internal.elements.InlineBlockElement;
import com.belvovio.parser.internal.c.a.p.internal.elements.LayoutStyle;
import com.belvovio.parser.internal.c.a.p.internal.flow.BlockBox;
import com.belvovio.parser.internal.c.a.p.internal.flow.FlowRootBox;
import com.belvovio.parser.internal.c.a.p.internal.layout5.LineLayouter;
import com.belvovio.parser.internal.c.a.p.internal.layout5.ReplacedBox;
import com.belvovio.parser.internal.c.a.p.internal.fragments.BlockFragment;
import com.belvovio.parser.internal.c.a.p.internal.bookmarks2.BoxStyle2;
import com.belvovio.parser.internal.c.a.p.internal.bookmarks2.StyleBase;
import com.belvovio.parser.internal.c.a.p.internal.geometry.Thickness;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.LayoutBox2;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.ListCursor;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.ListEnumerator;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericStack;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.tablelayout.TableCaptionBox;
import com.belvovio.parser.internal.c.a.p.internal.layout7.TableLayout;
import com.belvovio.parser.internal.c.a.p.internal.tablelayout.TableWrapperBox;
import com.belvovio.parser.internal.c.a.p.internal.tables.TableCellModel;
import com.belvovio.parser.internal.c.a.p.internal.tables.TableModel;
import com.belvovio.parser.internal.c.a.p.internal.tables.TrackInfo;
import com.belvovio.parser.internal.c.a.p.internal.units.Length;
import com.belvovio.parser.internal.c.a.p.internal.units.UnitResolver;
import com.belvovio.parser.internal.c.a.p.internal.values.BreakValue;
import com.belvovio.parser.internal.c.a.p.internal.values.MarginSpec;
import com.belvovio.parser.internal.c.a.p.internal.values.PercentageValue;

import java.util.Iterator;

/**
 * Abstract base for block-level layout boxes. The three BreakValue spec getters throw here, so
 * getStartSpacing, getEndSpacing, getBlockSpacing and the is...Empty checks only work in
 * subclasses that override those getters.
 */
public abstract class LayoutBox extends ContainerBox implements LayoutElement {
    /**
     * Subtracted with trailingSpace from availableSpace to derive the width.
     * resolveAvailableSpace, tryReserveSpace and clampWidth all use it.
     */
    public int leadingSpace;
    /**
     * The far-side space taken off availableSpace. tryReserveSpace shrinks it by the overflow
     * amount when a request does not fit.
     */
    public int trailingSpace;
    /**
     * Holds the left inset of the context passed to the most recent createChildContext call. reset
     * sets it back to 0.
     */
    public int contentExtent;
    /**
     * Holds the right inset of the context passed to the most recent createChildContext call.
     * reset sets it back to 0.
     */
    public int contentDepth;

    /**
     * Target of appendToContainer. It may be null: registerContainingBlock then skips it, but
     * appendContent dereferences whatever block it is given.
     */
    protected BlockFragment containingBlock;
    /**
     * Grid step used by adjustOffset. scaleValue divides by it and the result is multiplied back
     * by it, so span distances snap to a multiple of this value.
     */
    protected int unitSize;
    /**
     * Running totals of spacing absorbed by this box at its start and end edges, filled by
     * adjustOffset. clearOverflow zeroes them, and arrangeItems emits a space event for each
     * non-zero one.
     */
    protected int pendingStart;
    protected int pendingEnd;
    /**
     * Item list that Span start and end indexes refer to when adjustOffset walks a span.
     */
    protected GenericList<BoxItem> items;
    /**
     * Set by the first tryStartContent call so the forced break-before check runs once per layout.
     * reset clears it.
     */
    protected boolean started;
    /**
     * Set after the first appendSeparator, so the start margin and break-before are emitted only
     * on the first pass. Later passes mark their leading border items with false.
     */
    protected boolean laidOut;
    /**
     * Outer width before leadingSpace and trailingSpace are removed. Shrink-to-fit growth in
     * layoutChildren raises it.
     */
    protected int availableSpace;
    protected int offset;

    /**
     * Lazily created Spacer3 shared as the reference of every border, padding and margin item this
     * box emits.
     */
    private BoxWrapper emptyReference;
    /**
     * Backing value of getWidth and setWidth. It ends up as availableSpace minus the side spaces,
     * a reserved request, or a clamped value.
     */
    private int computedWidth;
    /**
     * textIndentSet tells a never-set indent apart from one set to 0. This lets addTextIndent take
     * its first value as is and keep the maximum afterwards.
     */
    private int textIndent;
    private boolean textIndentSet;

    /**
     * Every instance is flagged as a block container from construction on.
     */
    public LayoutBox(StyleContext styleContext) {
        super(styleContext);

        setBlockContainer(true);
    }

    // Merges the trailing margin of already collected items with the leading margin of newly added ones.
    private static class MarginCollapser {

        /**
         * First START-edge margin item in the scanned list and last END-edge margin item not
         * followed by a spacer. Either stays null when absent.
         */
        private BoxItem2 firstItem;
        private BoxItem2 lastItem;
        /**
         * Starts true. Once a non-zero border or spacer is seen it stays false for the rest of the
         * scan.
         */
        private boolean collapsible = true;

        /**
         * item1 is the accumulated list and item2 the newly produced items. Only item2's margins
         * are rewritten when item2 is collapsible; otherwise the lists are just concatenated. Ties
         * keep the earlier margin because the comparisons use strict less-than on getMax.
         */
        public static void collapse(GenericList<LayoutBox2> item1, GenericList<LayoutBox2> item2) {
            // collapser1 scans the new items and collapser2 the accumulated ones, the reverse of
            // the parameter order.
            MarginCollapser collapser1 = new MarginCollapser(item2);
            MarginCollapser collapser2 = new MarginCollapser(item1);
            if (collapser1.isCollapsible()) {
                if (collapser2.isCollapsible()) {
                    // Both sides collapse. The new list's start and end margins merge into its end
                    // item first, then the accumulated tail competes with that. Example:
                    // accumulated tail max 10, new head 5, new tail 8 gives 8 after the first step
                    // and 10 after the second, with every other margin set to EMPTY.
                    Thickness head = collapser1.firstItem.getExtent();
                    Thickness tail = collapser1.lastItem.getExtent();
                    if (head.getMax() < tail.getMax()) {
                        head = tail;
                    }
                    collapser1.firstItem.setExtent(Thickness.EMPTY);
                    collapser1.lastItem.setExtent(head);
                    Thickness previousTail = collapser2.lastItem.getExtent();
                    Thickness currentTail = collapser1.lastItem.getExtent();
                    if (previousTail.getMax() < currentTail.getMax()) {
                        previousTail = currentTail;
                    }
                    collapser2.lastItem.setExtent(Thickness.EMPTY);
                    collapser1.lastItem.setExtent(previousTail);
                } else if (collapser2.lastItem != null) {
                    Thickness head = collapser2.lastItem.getExtent();
                    Thickness tail = collapser1.firstItem.getExtent();
                    if (head.getMax() < tail.getMax()) {
                        head = tail;
                    }
                    Thickness last = collapser1.lastItem.getExtent();
                    if (head.getMax() < last.getMax()) {
                        head = last;
                    }
                    collapser2.lastItem.setExtent(Thickness.EMPTY);
                    collapser1.firstItem.setExtent(Thickness.EMPTY);
                    collapser1.lastItem.setExtent(head);
                } else {
                    Thickness head = collapser1.firstItem.getExtent();
                    Thickness tail = collapser1.lastItem.getExtent();
                    if (head.getMax() < tail.getMax()) {
                        head = tail;
                    }
                    collapser1.firstItem.setExtent(Thickness.EMPTY);
                    collapser1.lastItem.setExtent(head);
                }
            }
            // Runs on every path, after any margin rewriting, so item2 ends up appended to item1
            // in order.
            ListOps.addRange(item1, item2);
        }

        /**
         * Scans the list once in order, classifying each entry as a margin item, a border item or
         * a spacer through TypeHelper.asType.
         */
        private MarginCollapser(GenericList<LayoutBox2> items) {
            ListCursor cursor = new ListCursor<>(items);
            while (cursor.hasNext()) {
                Object item = cursor.next();
                BoxItem2 boxItem = TypeHelper.asType(item, BoxItem2.class);
                if (boxItem != null) {
                    // Only the first START margin is kept. Later START margins are skipped without
                    // affecting collapsibility.
                    if (boxItem.getEdge().equals(BoxEdge.START)) {
                        if (firstItem == null) {
                            firstItem = boxItem;
                        }
                        continue;
                    }
                    // Each END margin overwrites the previous one, so the last one seen wins
                    // unless a spacer follows it.
                    if (boxItem.getEdge().equals(BoxEdge.END)) {
                        lastItem = boxItem;
                    }
                    continue;
                }

                BorderItem borderItem = TypeHelper.asType(item, BorderItem.class);
                // A border of non-zero size between margins blocks collapsing through this list.
                if (borderItem != null && collapsible && borderItem.getExtent().getSize() != 0) {
                    collapsible = false;
                }

                // A spacer forgets any END margin seen before it, so only an END margin after the
                // last spacer counts. A non-zero spacer also blocks collapsing.
                Spacer spacer = TypeHelper.asType(item, Spacer.class);
                if (spacer != null) {
                    if (collapsible && spacer.getValue() != 0) {
                        collapsible = false;
                    }
                    lastItem = null;
                }
            }
        }

        /**
         * Collapsing needs the flag still set plus both a START and an END margin item found.
         */
        private boolean isCollapsible() {
            return collapsible && firstItem != null && lastItem != null;
        }
    }

    /**
     * Reference wrapper that marks an inclusive index range of the items list. adjustOffset visits
     * indexes start through end, including end.
     */
    public static class Span extends BoxWrapper {
        private int start;
        private int end;

        public Span(LayoutNode source, int start, int end) {
            super(source);

            this.start = start;
            this.end = end;
        }

        public int getStart() {
            return start;
        }

        public int getEnd() {
            return end;
        }
    }

    // Walks up the ancestors to the box that owns line breaking for the given node.
    public static ContainerBox findLineBreakOwner(LayoutNode source) {
        // The search starts at the parent, never at the node itself. Each ancestor is tested in
        // order and the first match wins.
        for (LayoutNode owner = source.getParent(); owner != null; owner = owner.getParent()) {
            BlockContainerBox displayBox = TypeHelper.asType(owner, BlockContainerBox.class);
            if (displayBox != null) {
                // Display codes 1, 51 and 215 are compared as they stand. Codes 51 and 215 qualify
                // only when contentBefore or contentAfter has a type other than 9, while code 1
                // and any FlowRootBox qualify unconditionally.
                int display = displayBox.getBoxStyle().display;
                boolean noPseudoElements = displayBox.getBoxStyle().contentBefore.getType() == 9
                        && displayBox.getBoxStyle().contentAfter.getType() == 9;

                if (display == 1 || display == 51 && !noPseudoElements || display == 215 && !noPseudoElements
                        || TypeHelper.isType(displayBox, FlowRootBox.class)) {
                    return displayBox;
                }

                // An anonymous layout environment jumps straight to the grandparent. The result is
                // null when the grandparent is not a BlockContainerBox, and the walk does not
                // continue.
                if (displayBox.getLayoutEnvironment().isAnonymous()) {
                    return TypeHelper.asType(displayBox.getParent().getParent(), BlockContainerBox.class);
                }

                // A block container directly inside a FloatBox owns line breaking itself.
                if (TypeHelper.isType(owner.getParent(), FloatBox.class)) {
                    return displayBox;
                }

                // A border code other than 159 on either side also makes this container the owner.
                if (displayBox.getLeftBorder() != 159 || displayBox.getRightBorder() != 159) {
                    return displayBox;
                }
            }

            // Table wrappers, replaced, float and positioned boxes end the search whether or not
            // they are block containers.
            TableWrapperBox tableWrapper = TypeHelper.asType(owner, TableWrapperBox.class);
            if (tableWrapper != null) {
                return tableWrapper;
            }

            ReplacedBox replacedBox = TypeHelper.asType(owner, ReplacedBox.class);
            if (replacedBox != null) {
                return replacedBox;
            }

            if (TypeHelper.isType(owner, FloatBox.class)) {
                return TypeHelper.asType(owner, FloatBox.class);
            }

            if (TypeHelper.isType(owner, PositionedBox.class)) {
                return TypeHelper.asType(owner, PositionedBox.class);
            }
        }
        // Reached when no ancestor up to the root matches.
        return null;
    }

    protected int getAvailableSpace() {
        return availableSpace;
    }

    protected void setAvailableSpace(int availableSpace) {
        this.availableSpace = availableSpace;
    }

    private int getComputedWidth() {
        return computedWidth;
    }

    private void setComputedWidth(int computedWidth) {
        this.computedWidth = computedWidth;
    }

    public BlockFragment getContainingBlock() {
        return containingBlock;
    }

    protected void setContainingBlock(BlockFragment containingBlock) {
        this.containingBlock = containingBlock;
    }

    public boolean canBreak() {
        return true;
    }

    /**
     * BorderUtils.toSpacing turns line height and border into a spacing height. A zero height adds
     * nothing to mcuRowCount, and any other height adds one BoxStyle2 row of that height.
     */
    public void addSpacing(double lineHeight, Thickness border) {
        int spacingHeight = BorderUtils.toSpacing(lineHeight, border);

        if (spacingHeight != 0) {
            BoxStyle2 spacing = new BoxStyle2();
            spacing.setHeight(spacingHeight);

            mcuRowCount.add(spacing);
        }
    }

    /**
     * Content must be a BoxStyle2 or the cast fails.
     */
    protected void appendContent(StyleBase content, BlockFragment containingBlock) {
        containingBlock.add((BoxStyle2) content);
        // registerContainingBlock adds this box's own containingBlock field to mcuRowCount, not
        // the block passed in.
        registerContainingBlock();
    }

    @Override
    public void appendToContainer(StyleBase content) {
        appendContent(content, getContainingBlock());
    }

    protected void registerContainingBlock() {
        if (getContainingBlock() != null) {
            mcuRowCount.add(getContainingBlock());
        }
    }

    /**
     * Lazy creation. The first call builds a Spacer3 with this box as owner and no inner
     * reference, and each later call returns that same instance.
     */
    protected BoxWrapper getEmptyReference() {
        BoxWrapper reference = this.emptyReference;

        if (reference == null) {
            Spacer3 spacer = new Spacer3(this, null);
            this.emptyReference = spacer;
            reference = spacer;
        }

        return reference;
    }

    /**
     * Rounds value/unitSize in floating point and converts the result through
     * TypeHelper.castToInt. Example: value 27 with unitSize 10 gives 2.7, which rounds to 3.
     */
    protected int scaleValue(int value) {
        return TypeHelper.castToInt(MathHelper.round((double) ((float) value / unitSize)), 14);
    }

    /**
     * The width is availableSpace minus both side spaces. Example: 100 available with 20 leading
     * and 90 trailing gives -10, which is reported to the document's OverflowReporter and clamped
     * to a width of 0.
     */
    protected int resolveAvailableSpace() {
        int availableSpace = getAvailableSpace() - (leadingSpace + trailingSpace);

        if (availableSpace < 0) {
            OverflowReporter.forDocument(getOwnerContext().getDocument().getSettings()).report(this,
                    getOwnerContext().getLocation(), availableSpace, getOwnerContext().getSource());

            availableSpace = 0;
        }

        // Also stores the result as the box width, so callers see it through getWidth.
        setWidth(availableSpace);
        return availableSpace;
    }

    protected int reserveSpace(int height) {
        return tryReserveSpace(height, false);
    }

    /**
     * Tries to fit requested between the side spaces. When it fits, the width is simply the
     * request.
     */
    protected int tryReserveSpace(int requested, boolean autofill) {
        int dimension = getAvailableSpace() - requested - leadingSpace - trailingSpace;

        // Overflow case. dimension is negative by exactly the amount that does not fit.
        if (dimension < 0) {
            // With autofill the request is dropped: the width becomes whatever is left between the
            // side spaces, and that value is returned.
            if (autofill) {
                int remaining = getAvailableSpace() - leadingSpace - trailingSpace;

                setWidth(remaining);
                return remaining;
            }

            // Without autofill the overflow is reported and trailingSpace absorbs it. Example: 100
            // available, request 70, spaces 10 and 30 give dimension -10; trailingSpace becomes
            // 20, so 10+70+20=100 and the width stays 70.
            OverflowReporter.forDocument(getOwnerContext().getDocument().getSettings()).report(this,
                    getOwnerContext().getLocation(), dimension, getOwnerContext().getSource());
            trailingSpace += dimension;
        }

        setWidth(requested);
        return requested;
    }

    /**
     * The minimum bound is checked first, and the maximum is checked only when the minimum did not
     * apply. A bound whose type code is 9 is ignored. Example: 300 free, min 100, max 200 gives
     * 200.
     */
    protected void clampWidth(Length maximumWidth, Length minimumWidth) {
        int displayWidth = getAvailableSpace() - leadingSpace - trailingSpace;

        if (minimumWidth.getType() != 9 && displayWidth < minimumWidth.resolve(this)) {
            displayWidth = minimumWidth.resolve(this);
        } else if (maximumWidth.getType() != 9 && displayWidth > maximumWidth.resolve(this)) {
            displayWidth = maximumWidth.resolve(this);
        }

        // A negative result, from negative free space or a negative bound, is clamped to 0.
        if (displayWidth < 0) {
            displayWidth = 0;
        }

        setWidth(displayWidth);
    }

    /**
     * A full pass with no break path, equivalent to layoutChildren with null stack, break source
     * and break node.
     */
    @Override
    public GenericList<LayoutBox2> layout(LayoutContext context, int baseLine) {
        return layoutChildren(context, baseLine, null, null, null);
    }

    /**
     * These values are overwritten at the end of each layoutChildren pass from the first and last
     * children.
     */
    public void setStartsWithBreak(boolean startsWithBreak) {
        this.multiScan = startsWithBreak;
    }

    public void setEndsWithBreak(boolean endsWithBreak) {
        this.lastEdge = endsWithBreak;
    }

    /**
     * dctTransform becomes the given margin plus the BorderBox top border width and top padding
     * (each only when positive), plus the resolved top value of the Margins box.
     */
    @Override
    public void setMarginTop(int margin) {
        this.dctTransform = margin;

        BorderBox marginBox = getMarginBox();
        if (marginBox != null) {
            if (marginBox.getTopWidth(false) > 0) {
                this.dctTransform += marginBox.getTopWidth(false);
            }
            if (marginBox.getTopPadding(false, this) > 0) {
                this.dctTransform += marginBox.getTopPadding(false, this);
            }
        }

        Margins paddingBox = getPaddingBox();
        if (paddingBox != null) {
            this.dctTransform += paddingBox.top.resolve(this);
        }
    }

    /**
     * scanEncoder becomes the given margin plus the BorderBox bottom border width and bottom
     * padding, each only when positive. Only BorderBox values are added here.
     */
    @Override
    public void setMarginBottom(int margin) {
        this.scanEncoder = margin;

        BorderBox marginBox = getMarginBox();
        if (marginBox != null) {
            if (marginBox.getBottomWidth(false) > 0) {
                this.scanEncoder += marginBox.getBottomWidth(false);
            }
            if (marginBox.getBottomPadding(false, this) > 0) {
                this.scanEncoder += marginBox.getBottomPadding(false, this);
            }
        }
    }

    /**
     * Lays out children in order and merges their items. It stops at the first splittable break,
     * which becomes targetBreak and is appended last. temp holds the remaining path of nodes when
     * resuming after a break; when temp is null, every child is laid out from the start.
     */
    @Override
    public GenericList<LayoutBox2> layoutChildren(LayoutContext context, int baseLine, GenericStack<LayoutNode> temp,
            BoxWrapper breakSource, LayoutNode breakNode) {
        // Width is recomputed from the context on every pass, before any shrink-to-fit growth
        // below.
        setAvailableSpace(context.getAvailableWidth());
        resolveAvailableSpace();

        // A non-null stack means resuming. An empty stack means the resume path is already
        // exhausted and layout continues at breakNode.
        boolean isBreakScan = temp != null;
        boolean pathDone = !isBreakScan || temp.size() == 0;

        // contentItems collects the merged child output, and resultItems is what gets returned,
        // starting with leading items.
        GenericList contentItems = new GenericList<>();
        GenericList resultItems = new GenericList<>();
        // tryStartContent returns false only after it has added a forced break-before marker. The
        // result then holds just that marker and no children are laid out.
        if (!tryStartContent(context, resultItems)) {
            return resultItems;
        }

        // Start margin, top border and top padding items go into resultItems ahead of any child
        // content.
        appendSeparator(resultItems, context, baseLine);
        BlockBoxMarker targetBreak = null;
        LayoutNode node;

        // When resuming, the first node comes from the stack, or from breakNode once the stack is
        // empty, and seekChild is given it before the loop.
        if (isBreakScan) {
            if (pathDone) {
                node = breakNode;
            } else {
                node = temp.pop();
            }

            seekChild(node);
        } else {
            node = nextChild();
        }

        // Each child gets a fresh context derived from this box's insets and available space.
        for (; node != null; node = nextChild()) {
            LayoutContext childContext = createChildContext(context);
            GenericList targetItems;
            // Only the first child on a resume path receives the rest of the stack and the break
            // arguments. pathDone then stays true for the following children.
            if (isBreakScan && !pathDone) {
                targetItems = layoutChild(node, context, childContext, baseLine, temp, breakSource, breakNode);
                pathDone = true;
            } else {
                // Later children on a resumed pass are reset, so they lay out from their beginning
                // instead of from earlier state.
                if (isBreakScan) {
                    node.reset();
                }

                targetItems = layoutChild(node, context, childContext, baseLine, null, null, null);
            }

            // After layout, the child context's available width holds the width the child ended up
            // using. It drives the shrink-to-fit growth below.
            int contentHeight = childContext.getAvailableWidth();
            // The parent range absorbs the child's minimum and size, so the range accumulates
            // across all children.
            Thickness requiredSpace = context.getRange().combineMin(childContext.getRange().getMin())
                    .combineSize(childContext.getRange().getSize());
            // A child whose range max is -1 replaces a combined range whose max is 0, instead of
            // being merged into it.
            if (childContext.getRange().getMax() == -1 && requiredSpace.getMax() == 0) {
                requiredSpace = childContext.getRange();
            }
            // A table caption that still yields a zero max folds its available width into the
            // minimum.
            if (TypeHelper.asType(node, TableCaptionBox.class) != null && requiredSpace.getMax() == 0) {
                requiredSpace = requiredSpace.combineMin(childContext.getAvailableWidth());
            }

            context.setRange(requiredSpace);

            // Shrink-to-fit handling. Tables, line layouters and other children each derive a
            // needed width, and the box grows when its current size is smaller than that width.
            TableLayout tableLayout = TypeHelper.asType(node, TableLayout.class);
            if (tableLayout != null) {
                int extraHeight;
                // Sums per-track extents. Tracks are read with indexes 1 through the count.
                // Separate borders add each track's left and right border and padding, while
                // collapsed borders add half of each track's spacing.
                if (tableLayout.isShrinkToFit()) {
                    boolean separateBorders = tableLayout.getTableStyle().hasSeparateBorders();

                    int cellCount = tableLayout.getTracks().getCount();
                    Thickness extra = Thickness.EMPTY;
                    for (int i = 1; i <= cellCount; i++) {
                        TrackInfo track = tableLayout.getTracks().get(i);
                        Thickness cellPadding = track.getExtent();
                        if (cellPadding != null) {
                            extra = extra.union(cellPadding);
                        }

                        if (separateBorders) {
                            extra = extra.add(track.getBorderBox().getLeftWidth(false)
                                    + track.getBorderBox().getLeftPadding(false, UnitResolver.getDefault())
                                    + track.getBorderBox().getRightWidth(false)
                                    + track.getBorderBox().getRightPadding(false, UnitResolver.getDefault()));
                        } else {
                            extra = extra.add(track.spacing / 2);
                        }
                    }

                    extraHeight = extra.getSize();

                    // For a percentage table width, the wrapper's width is used, or the wrapper's
                    // parent when the wrapper width is 0. If that width lies strictly between the
                    // extra min and max, the needed width becomes the min plus the table's total
                    // space.
                    if (TypeHelper.asType(tableLayout.getTableStyle().getWidthSpec().resolve(this),
                            PercentageValue.class) != null) {
                        LayoutNode lastSibling = TypeHelper.asType(getParent(), TableWrapperBox.class);
                        if (lastSibling != null && lastSibling.getWidth() == 0) {
                            lastSibling = lastSibling.getParent();
                        }
                        if (lastSibling != null && lastSibling.getWidth() != 0
                                && lastSibling.getWidth() < extra.getMax()
                                && lastSibling.getWidth() > extra.getMin()) {
                            extraHeight = extra.getMin() + tableLayout.getTotalSpace();
                        }
                    }

                    // Separate borders also add the table's own left and right border widths.
                    if (tableLayout.getTableStyle().hasSeparateBorders()) {
                        extraHeight = extraHeight + tableLayout.getTableStyle().getBorderBox().getLeftWidth(false)
                                + tableLayout.getTableStyle().getBorderBox().getRightWidth(false);
                    }
                } else {
                    // A table that does not shrink to fit needs its own width minus the spacing of
                    // its last track.
                    TrackInfo footerTrack = tableLayout.getTracks().get(tableLayout.getTracks().getCount());
                    extraHeight = tableLayout.getWidth() - footerTrack.spacing;
                }

                // Growth sets availableSpace to the needed value, and resolveAvailableSpace then
                // subtracts the side spaces again. The context gets the new available width, so
                // later children see the grown box.
                if (isShrinkToFit() && getWidth() < extraHeight) {
                    setAvailableSpace(extraHeight);
                    resolveAvailableSpace();
                    context.setAvailableWidth(getAvailableSpace());
                }
            } else if (TypeHelper.isType(node, LineLayouter.class)) {
                if (getWidth() < contentHeight && isShrinkToFit()) {
                    setAvailableSpace(leadingSpace + contentHeight + trailingSpace);
                    resolveAvailableSpace();
                    context.setAvailableWidth(getAvailableSpace());
                }
            } else if (getAvailableSpace() < contentHeight && isShrinkToFit()) {
                setAvailableSpace(contentHeight);
                resolveAvailableSpace();
                context.setAvailableWidth(getAvailableSpace());
            }

            // Until some child contributes content, each child's break-before replaces the
            // context's value.
            if (contentItems.size() == 0) {
                context.setBreakBefore(childContext.getBreakBefore());
            }

            // A separator marker goes between existing content and new items unless the new items
            // are only a break. It is also skipped when the sole new item is a zero spacer owned
            // by an empty BlockContainerBox.
            if (targetItems != null && targetItems.size() != 0) {
                if (contentItems.size() != 0 && !BoxListUtils.isBreakOnly(targetItems)) {
                    boolean addSpacing = true;

                    if (targetItems.size() == 1) {
                        Spacer spacer = TypeHelper.asType(targetItems.get_Item(0), Spacer.class);
                        if (spacer != null && spacer.getValue() == 0) {
                            BlockContainerBox container = TypeHelper.asType(spacer.getOwner(), BlockContainerBox.class);

                            if (container != null && container.isEmpty()) {
                                addSpacing = false;
                            }
                        }
                    }

                    if (addSpacing) {
                        appendItems(contentItems, context, childContext);
                    }
                }

                // A lone break item from a splittable child in a breakable box is kept as
                // targetBreak, and the loop stops so the break is emitted last.
                if (targetItems.size() == 1 && BoxListUtils.isBreakOnly(targetItems)) {
                    if (node.canSplit() && !isUnbreakable()) {
                        targetBreak = (BlockBoxMarker) targetItems.get_Item(0);
                        context.clearPending();
                        break;
                    }

                    // If the break cannot be taken, the content is merged and the result returned
                    // at once. emitBoxes, tryAddTail and setCompleted do not run on this path.
                    if (contentItems.size() == 0) {
                        resultItems.addItem(newEndOfLineItem());
                    }

                    MarginCollapser.collapse(contentItems, targetItems);
                    addAllItems(contentItems, resultItems);
                    return resultItems;
                }

                // Normal case: margins collapse and the child's items are appended to
                // contentItems.
                MarginCollapser.collapse(contentItems, targetItems);
                // If a break appears among the merged items, a splittable child in a breakable box
                // has the last content item removed and kept as the break marker. Otherwise the
                // collected items are returned immediately.
                if (BoxListUtils.hasBreak(targetItems)) {
                    if (node.canSplit() && !isUnbreakable()) {
                        targetBreak = (BlockBoxMarker) ListOps.removeLast(contentItems);
                        context.clearPending();
                        break;
                    }

                    addAllItems(contentItems, resultItems);
                    return resultItems;
                }

                // The child's break-after is carried forward, so the next child's appendItems can
                // combine it.
                context.setBreakAfter(childContext.getBreakAfter());
            }
        }

        // Break flags and edge margins come from the first and last children. With no children,
        // both margins are set to 0.
        if (children.size() != 0) {
            this.multiScan = children.get_Item(0).getStartsWithBreak();
            this.lastEdge = children.get_Item(children.size() - 1).getEndsWithBreak();

            setMarginTop(children.get_Item(0).getTopOffset());
            setMarginBottom(children.get_Item(children.size() - 1).getBottomOffset());
        } else {
            setMarginTop(0);
            setMarginBottom(0);
        }

        // A pass that produced nothing and did not stop at a break still returns one end-of-line
        // spacer owned by this box.
        if (contentItems.size() == 0) {
            if (targetBreak == null) {
                resultItems.addItem(newEndOfLineItem());
            }
        } else {
            addAllItems(contentItems, resultItems);
        }

        // Bottom padding, bottom border and end margin follow the content, and pending context
        // items are cleared.
        emitBoxes(resultItems, context, baseLine);

        // The forced break-after marker is only tried when no split happened. Otherwise the kept
        // break is prepared and placed last.
        if (targetBreak == null) {
            tryAddTail(resultItems, context);
        } else {
            targetBreak.prepare();
            resultItems.addItem(targetBreak);
        }

        context.setBreakAfter(getBlockSpacing());
        setCompleted(true);
        return resultItems;
    }

    /**
     * Child insets are the parent insets plus this box's border widths, BorderBox padding and
     * Margins left and right values, added on top of whatever the new context starts with.
     * Example: parent left inset 10, border 2, padding 3, margin 5 adds 20 on the left.
     */
    protected LayoutContext createChildContext(LayoutContext context) {
        LayoutContext childContext = new LayoutContext(0, context);
        // Records the parent insets as a side effect of building each child context.
        contentExtent = context.getLeftInset();
        contentDepth = context.rightInset;

        childContext.setLeftInset(childContext.getLeftInset() + context.getLeftInset());
        childContext.rightInset += context.rightInset;
        BorderBox marginBox = getMarginBox();

        if (marginBox != null) {
            childContext.setLeftInset(childContext.getLeftInset()
                    + (marginBox.getLeftWidth(false) + marginBox.getLeftPadding(false, this)));
            childContext.rightInset += marginBox.getRightWidth(false) + marginBox.getRightPadding(false, this);
        }

        Margins paddingBox = getPaddingBox();
        if (paddingBox != null) {
            childContext.setLeftInset(childContext.getLeftInset() + paddingBox.left.resolve(this));
            childContext.rightInset += paddingBox.right.resolve(this);
        }

        childContext.setParent(context);
        childContext.setExclusions(context.getExclusions());
        // Children get this box's full availableSpace, not the width left after the side spaces.
        childContext.setAvailableWidth(getAvailableSpace());
        return childContext;
    }

    /**
     * Called once per pass, before any child is laid out.
     */
    protected void appendSeparator(GenericList<LayoutBox2> contentItems, LayoutContext context, int startOffset) {
        // Only the first pass adds the start margin and sets the context break-before from
        // getEndSpacing.
        if (!laidOut) {
            addLeadingSpacing(contentItems, startOffset);
            context.setBreakBefore(getEndSpacing());
        }

        // The flag passed with the top border and padding items is true on the first pass and
        // false on continuation passes.
        addLeadingItems(contentItems, !laidOut);
        laidOut = true;

        // The context also receives leading and trailing border items on every pass.
        addBorderItems(context);
    }

    protected void emitBoxes(GenericList<LayoutBox2> contentItems, LayoutContext context, int startOffset) {
        addTrailingItems(contentItems, true);
        addTrailingSpacing(contentItems, startOffset);
        context.clearPending();
    }

    /**
     * The first call sets started before checking for a forced break, so a second call after a
     * forced break returns true and layout proceeds. Example: first call adds the break and
     * returns false, the next call returns true.
     */
    protected boolean tryStartContent(LayoutContext context, GenericList<LayoutBox2> outerContent) {
        if (!started) {
            started = true;
            if (!context.ignoresBreaks() && tryAddSpacing(outerContent, context)) {
                return false;
            }
        }

        return started;
    }

    /**
     * Zero spacer carrying a fresh Spacer3 reference to this box. arrangeItems uses it around
     * pending edge space when margins do not collapse.
     */
    private Spacer getStartSpacer() {
        return new Spacer(0, new Spacer3(this, null), false);
    }

    /**
     * Zero spacer flagged true whose reference wraps this box. It stands in for an empty result.
     */
    private Spacer newEndOfLineItem() {
        return new Spacer(0, wrapReference(new BoxWrapper(this)), true);
    }

    /**
     * Penalty item used between runs and around edge space in arrangeItems.
     */
    private BlockItem newSpacingItem(int spacing) {
        return new BlockItem(0, spacing, false, new Spacer3(this, null), false);
    }

    /**
     * LayoutEvent carrying a spacing amount toward one edge. arrangeItems emits one for each
     * non-zero pending edge total.
     */
    private LayoutEvent newSpaceItem(int spacing, options direction, boolean breakPoint) {
        return new LayoutEvent(spacing, 0, 0, direction, new Spacer3(this, null), breakPoint);
    }

    /**
     * The first child is flagged with 16 in its context. A null stack uses plain layout, and
     * otherwise the resume path and break arguments are passed down.
     */
    protected GenericList<LayoutBox2> layoutChild(LayoutNode child, LayoutContext context, LayoutContext childContext,
            int startOffset, GenericStack<LayoutNode> temp, BoxWrapper breakSource, LayoutNode breakNode) {
        if (child == children.get_Item(0)) {
            childContext.addFlags(16);
        }

        if (temp == null) {
            return child.layout(childContext, startOffset);
        }
        return child.layoutChildren(childContext, startOffset, temp, breakSource, breakNode);
    }

    /**
     * Adds a separator marker between already collected content and a child's new items.
     */
    protected void appendItems(GenericList<LayoutBox2> contentItems, LayoutContext context, LayoutContext childContext) {
        // Without start-side spacing or forced breaks, a plain marker with code 0 and flags 9 is
        // added, but only when the last item is not spacing and no trailing marker exists.
        if (!isStartEmpty() && !context.hasForcedBreakAfter() && !childContext.hasForcedBreakBefore()) {
            // The last item is looked up one level into a nested list. A failure such as an empty
            // list is logged, and lastItem then stays null.
            LayoutItem lastItem = null;
            try {
                LayoutBox2 last = ListOps.getLast(contentItems);
                if (TypeHelper.isType(last, GenericList.class)) {
                    lastItem = (LayoutItem) ListOps.getLast((GenericList) last);
                } else {
                    lastItem = (LayoutItem) ListOps.getLast(contentItems);
                }
            } catch (RuntimeException e) {
                ErrorLog.report(e);
            }

            if ((lastItem == null || !lastItem.isSpacing()) && !BoxListUtils.hasTrailingMarker(contentItems)) {
                contentItems.addItem(new BlockBoxMarker(new BoxWrapper(this), 0, 9, context));
            }
            return;
        }

        // Start spacing, the context's break-after and the child's break-before combine into the
        // marker's code and flags. Each consumed value is cleared so it is not applied twice.
        BoxKind blockState = getStartSpacing().combine(context.getBreakAfter());
        context.clearBreakAfter();
        BoxKind mergedState = blockState.combine(childContext.getBreakBefore());
        childContext.clearBreakBefore();

        contentItems.addItem(new BlockBoxMarker(new BoxWrapper(this), mergedState.getCode(), mergedState.getFlags(), context));
    }

    /**
     * Routes a spacing adjustment to the element that owns the item. It returns the amount
     * handled, or 0 when nothing here takes it.
     */
    @Override
    public int adjustOffset(int value, BoxItem item) {
        BoxWrapper src = item.getReference().getInner();

        // Spacing with no inner reference belongs to this box. It is added to the pending start or
        // end total and returned whole.
        if (src == null && item.isSpacing()) {
            if (((LayoutEvent) item).getDirection() == options.START) {
                pendingStart += value;
            } else {
                pendingEnd += value;
            }

            return value;
        }

        // A Span reference covers a range of this box's items.
        if (src != null && TypeHelper.isType(src, Span.class)) {
            Span span = (Span) src;

            // Each spacing item in the range gets the value still undistributed. The total is then
            // snapped to the unitSize grid, symmetrically for negative totals. Example: unitSize
            // 10 and distance 27 return 30, while -27 returns -30.
            if (item.isSpacing()) {
                ListEnumerator enumerator = new ListCursor<>(items, span.getStart());

                int distance = 0;
                while (enumerator.nextIndex() <= span.getEnd()) {
                    BoxItem itemRef = (BoxItem) enumerator.next();
                    if (itemRef.isSpacing()) {
                        distance += ((LayoutElement) itemRef.getOwner()).adjustOffset(value - distance, itemRef);
                    }
                }

                return distance > 0 ? unitSize * scaleValue(distance) : -unitSize * scaleValue(-distance);
            }

            // A non-spacing span defers to the block item at its end index when that item's value
            // is positive, passing the item's own value rather than the incoming one.
            BlockItem blockItem = (BlockItem) items.get_Item(span.getEnd());
            if (blockItem.getValue() > 0) {
                return ((LayoutElement) blockItem.getOwner()).adjustOffset(blockItem.getValue(), blockItem);
            }

            return value;
        }

        // A reference owned by another element is unwrapped one Spacer3 layer while that owner
        // handles the item, then restored, so the item leaves unchanged.
        if (src != null && src.getOwner() != this) {
            Spacer3 parentSrc = (Spacer3) item.getReference();

            item.setReference(src);
            int distance = ((LayoutElement) item.getOwner()).adjustOffset(value, item);
            item.setReference(parentSrc);
            return distance;
        }

        // Any other item is not handled here.
        return 0;
    }

    /**
     * Uses the same unwrapping as adjustOffset. Items belonging to this box zero only the pending
     * total for their direction.
     */
    @Override
    public void clearOverflow(LayoutEvent item) {
        BoxWrapper src = item.getReference().getInner();
        if (src != null && src.getOwner() != this) {
            Spacer3 parentSrc = (Spacer3) item.getReference();
            item.setReference(src);
            ((LayoutElement) item.getOwner()).clearOverflow(item);
            item.setReference(parentSrc);
        } else if (item.getDirection() == options.START) {
            pendingStart = 0;
        } else {
            pendingEnd = 0;
        }
    }

    /**
     * Regroups a flat list into runs of consecutive items with the same owner, delegating each
     * foreign run to its owner. It then adds this box's pending edge space around the result.
     */
    @Override
    public GenericList<LayoutBox2> arrangeItems(GenericList<LayoutBox2> items, int direction) {
        ListEnumerator iterator = new ListCursor<>(items);
        BoxItem last = null;
        BoxItem current = null;
        GenericList arrangedItems = new GenericList<>();
        GenericList layoutItems = new GenericList<>();
        int lastIndex = 0;

        // First pass, done in place: each reference loses one wrapper layer, or is pointed at a
        // new wrapper of this box when there is nothing to unwrap.
        while (iterator.hasNext()) {
            BoxItem item = (BoxItem) iterator.next();
            BoxWrapper source = item.getReference().getInner();
            if (source != null) {
                item.setReference(source);
                continue;
            }
            item.setReference(new BoxWrapper(this));
        }

        // Second pass: an owner change ends the current run, which is handed to its owner unless
        // the owner is this box.
        ListEnumerator cursor = new ListCursor<>(items);
        while (cursor.hasNext()) {
            last = (BoxItem) cursor.next();
            if (current != null && current.getOwner() != last.getOwner()) {
                LayoutElement lastNode = (LayoutElement) current.getOwner();
                LayoutElement currentNode = (LayoutElement) last.getOwner();
                boolean appendItem = false;

                // Runs owned by this box are not copied into the arranged list.
                if (lastNode != this) {
                    // The range stops before the current index, which starts the next run.
                    Iterator superItems = lastNode.arrangeItems(items.getRange(lastIndex, cursor.currentIndex() - lastIndex),
                            direction).iterator();
                    try {
                        while (superItems.hasNext()) {
                            arrangedItems.addItem((LayoutBox2) superItems.next());
                        }
                    } finally {
                        if (TypeHelper.isType(superItems, Disposable.class)) {
                            ((Disposable) superItems).dispose();
                        }
                    }
                    appendItem = true;
                }

                // A penalty item follows a delegated run when any side has non-auto spacing, or
                // when the last arranged item is not spacing.
                lastIndex = cursor.currentIndex();
                if (appendItem && (isStartEmpty() || lastNode.isBlockEndEmpty() || currentNode.isEndEmpty())) {
                    arrangedItems.addItem(newSpacingItem(BlockItem.DEFAULT_PENALTY));
                } else if (appendItem && !((BoxItem) ListOps.getLast(arrangedItems)).isSpacing()) {
                    arrangedItems.addItem(newSpacingItem(BlockItem.DEFAULT_PENALTY));
                }
            }

            current = last;
        }

        // The final run is delegated the same way. If it belongs to this box instead, the trailing
        // separator added after the previous run is removed.
        if (last != null) {
            LayoutNode currentNode = last.getOwner();
            if (currentNode != this) {
                Iterator superItems = currentNode.arrangeItems(items.getRange(lastIndex, items.size() - lastIndex),
                        direction).iterator();
                try {
                    while (superItems.hasNext()) {
                        arrangedItems.addItem((LayoutBox2) superItems.next());
                    }
                } finally {
                    if (TypeHelper.isType(superItems, Disposable.class)) {
                        ((Disposable) superItems).dispose();
                    }
                }
            } else if (arrangedItems.size() != 0) {
                ListOps.removeLast(arrangedItems);
            }
        }

        // Margins count as collapsed by default, and only a BlockElement source reads its start
        // margin's collapsed flag.
        boolean initialBreakState = true;
        if (TypeHelper.isType(macroBlockEncoder, BlockElement.class)) {
            initialBreakState = getStartSpec().isCollapsed();
        }

        // Non-collapsed start space is preceded by a start spacer and a penalty item, and the
        // space event follows in both cases.
        if (pendingStart != 0) {
            if (!initialBreakState) {
                layoutItems.addItem(getStartSpacer());
                layoutItems.addItem(newSpacingItem(BlockItem.DEFAULT_PENALTY));
            }
            layoutItems.addItem(newSpaceItem(pendingStart, options.START, false));
        }

        // Each arranged item is rewrapped in a Spacer3 pointing back at this box, so later
        // adjustOffset calls return through here.
        Iterator arranged = arrangedItems.iterator();
        try {
            while (arranged.hasNext()) {
                BoxItem item1 = (BoxItem) arranged.next();
                item1.setReference(new Spacer3(this, item1.getReference()));
                layoutItems.addItem(item1);
            }
        } finally {
            if (TypeHelper.isType(arranged, Disposable.class)) {
                ((Disposable) arranged).dispose();
            }
        }

        // Mirror of the start side. The end space event's break flag is the collapsed state, and a
        // non-collapsed end adds a penalty item before it and a spacer after it.
        boolean finalBreakState = true;
        if (TypeHelper.isType(macroBlockEncoder, BlockElement.class)) {
            finalBreakState = getEndSpec().isCollapsed();
        }

        if (pendingEnd != 0) {
            if (!finalBreakState) {
                layoutItems.addItem(newSpacingItem(BlockItem.DEFAULT_PENALTY));
            }
            layoutItems.addItem(newSpaceItem(pendingEnd, options.END, finalBreakState));
            if (!finalBreakState) {
                layoutItems.addItem(getStartSpacer());
            }
        }

        return layoutItems;
    }

    /**
     * Start spacing inherited from the parent. A LayoutElement parent passes its own start
     * spacing, a BlockBox parent that avoids breaks inside gives AVOID, and anything else gives
     * AUTO.
     */
    protected BoxKind getBoxKind() {
        BoxKind value = BoxKind.AUTO;
        if (TypeHelper.isType(getParent(), LayoutElement.class)) {
            value = ((LayoutElement) getParent()).getStartSpacing();
        } else if (TypeHelper.isType(getParent(), BlockBox.class) && ((BlockBox) getParent()).avoidsBreakInside()) {
            value = BoxKind.AVOID;
        }
        return value;
    }

    /**
     * Each of these three checks is true whenever the corresponding BoxKind is not auto.
     */
    @Override
    public boolean isStartEmpty() {
        return !getStartSpacing().isAuto();
    }

    @Override
    public boolean isEndEmpty() {
        return !getEndSpacing().isAuto();
    }

    @Override
    public boolean isBlockEndEmpty() {
        return !getBlockSpacing().isAuto();
    }

    /**
     * Combines this box's own spec with the kind inherited from the parent, so the value can
     * depend on every LayoutElement ancestor.
     */
    @Override
    public BoxKind getStartSpacing() {
        return BoxKind.fromValue(getStartSpacingSpec()).combine(getBoxKind());
    }

    @Override
    public BoxKind getEndSpacing() {
        return BoxKind.fromValue(getEndSpacingSpec());
    }

    @Override
    public BoxKind getBlockSpacing() {
        return BoxKind.fromValue(getBlockSpacingSpec());
    }

    /**
     * These spec getters throw in this base, so subclasses must supply them before spacing queries
     * or separators can run.
     */
    @Override
    public BreakValue getStartSpacingSpec() {
        throw new ArgumentException2();
    }

    @Override
    public BreakValue getEndSpacingSpec() {
        throw new ArgumentException2();
    }

    @Override
    public BreakValue getBlockSpacingSpec() {
        throw new ArgumentException2();
    }

    /**
     * Registers top and bottom border and padding items on the context, all sharing the cached
     * empty reference and with both flags false. Index 0 is used for the top values and 1 for the
     * bottom values.
     */
    protected void addBorderItems(LayoutContext context) {
        BorderBox marginBox = getMarginBox();

        if (marginBox != null) {
            if (marginBox.getTopWidth(false) > 0) {
                context.addLeadingItem(new BorderItem(getEmptyReference(), marginBox.getBorder(0).getWidth(),
                        BoxEdge.START, false, false, this));
            }

            if (marginBox.getTopPadding(false, this) > 0) {
                context.addLeadingItem(new BorderItem2(getEmptyReference(), marginBox.getPadding(0),
                        BoxEdge.START, false, false, this));
            }

            if (marginBox.getBottomWidth(false) > 0) {
                context.addTrailingItem(new BorderItem(getEmptyReference(), marginBox.getBorder(1).getWidth(),
                        BoxEdge.END, false, false, this));
            }

            if (marginBox.getBottomPadding(false, this) > 0) {
                context.addTrailingItem(new BorderItem2(getEmptyReference(), marginBox.getPadding(1),
                        BoxEdge.END, false, false, this));
            }
        }
    }

    /**
     * The source object is tested against five model types in a fixed order, and the first match
     * supplies the BorderBox. No match returns null, and border handling is then skipped.
     */
    private BorderBox getMarginBox() {
        if (TypeHelper.isType(macroBlockEncoder, BlockElement.class)) {
            return ((BlockElement) macroBlockEncoder).getBorderBox();
        }
        if (TypeHelper.isType(macroBlockEncoder, LayoutStyle.class)) {
            return ((LayoutStyle) macroBlockEncoder).getBorderBox();
        }
        if (TypeHelper.isType(macroBlockEncoder, InlineBlockElement.class)) {
            return ((InlineBlockElement) macroBlockEncoder).getBorderBox();
        }
        if (TypeHelper.isType(macroBlockEncoder, TableModel.class)) {
            return ((TableModel) macroBlockEncoder).getBorderBox();
        }
        if (TypeHelper.isType(macroBlockEncoder, TableCellModel.class)) {
            return ((TableCellModel) macroBlockEncoder).getBorderBox();
        }

        return null;
    }

    /**
     * Same type dispatch as getMarginBox. A null result makes addLeadingSpacing emit nothing.
     */
    protected MarginSpec getStartSpec() {
        if (TypeHelper.isType(macroBlockEncoder, BlockElement.class)) {
            return ((BlockElement) macroBlockEncoder).getMargins().before;
        }
        if (TypeHelper.isType(macroBlockEncoder, LayoutStyle.class)) {
            return ((LayoutStyle) macroBlockEncoder).getMargins().before;
        }
        if (TypeHelper.isType(macroBlockEncoder, InlineBlockElement.class)) {
            return ((InlineBlockElement) macroBlockEncoder).getMargins().before;
        }
        if (TypeHelper.isType(macroBlockEncoder, TableModel.class)) {
            return ((TableModel) macroBlockEncoder).getMargins().before;
        }
        if (TypeHelper.isType(macroBlockEncoder, TableCellModel.class)) {
            return ((TableCellModel) macroBlockEncoder).getMargins().before;
        }

        return null;
    }

    /**
     * Same type dispatch, returning the whole Margins object used for padding offsets and child
     * insets.
     */
    private Margins getPaddingBox() {
        if (TypeHelper.isType(macroBlockEncoder, BlockElement.class)) {
            return ((BlockElement) macroBlockEncoder).getMargins();
        }
        if (TypeHelper.isType(macroBlockEncoder, LayoutStyle.class)) {
            return ((LayoutStyle) macroBlockEncoder).getMargins();
        }
        if (TypeHelper.isType(macroBlockEncoder, InlineBlockElement.class)) {
            return ((InlineBlockElement) macroBlockEncoder).getMargins();
        }
        if (TypeHelper.isType(macroBlockEncoder, TableModel.class)) {
            return ((TableModel) macroBlockEncoder).getMargins();
        }
        if (TypeHelper.isType(macroBlockEncoder, TableCellModel.class)) {
            return ((TableCellModel) macroBlockEncoder).getMargins();
        }

        return null;
    }

    /**
     * Same type dispatch for the end margin spec, which feeds addTrailingSpacing and arrangeItems.
     */
    protected MarginSpec getEndSpec() {
        if (TypeHelper.isType(macroBlockEncoder, BlockElement.class)) {
            return ((BlockElement) macroBlockEncoder).getMargins().after;
        }
        if (TypeHelper.isType(macroBlockEncoder, LayoutStyle.class)) {
            return ((LayoutStyle) macroBlockEncoder).getMargins().after;
        }
        if (TypeHelper.isType(macroBlockEncoder, InlineBlockElement.class)) {
            return ((InlineBlockElement) macroBlockEncoder).getMargins().after;
        }
        if (TypeHelper.isType(macroBlockEncoder, TableModel.class)) {
            return ((TableModel) macroBlockEncoder).getMargins().after;
        }
        if (TypeHelper.isType(macroBlockEncoder, TableCellModel.class)) {
            return ((TableCellModel) macroBlockEncoder).getMargins().after;
        }

        return null;
    }

    /**
     * Emits the top border first, then the top padding, each only when positive. The flag fills
     * the leading-side slot of each item.
     */
    protected void addLeadingItems(GenericList<LayoutBox2> contentItems, boolean paddingContextScan) {
        BorderBox marginBox = getMarginBox();

        if (marginBox != null) {
            if (marginBox.getTopWidth(false) > 0) {
                contentItems.addItem(new BorderItem(getEmptyReference(), marginBox.getBorder(0).getWidth(),
                        BoxEdge.START, paddingContextScan, false, this));
            }

            if (marginBox.getTopPadding(false, this) > 0) {
                contentItems.addItem(new BorderItem2(getEmptyReference(), marginBox.getPadding(0),
                        BoxEdge.START, paddingContextScan, false, this));
            }
        }
    }

    /**
     * Emits in reverse, bottom padding then bottom border, so the edge items mirror the leading
     * order. The flag fills the trailing-side slot.
     */
    protected void addTrailingItems(GenericList<LayoutBox2> contentItems, boolean paddingContextScan) {
        BorderBox marginBox = getMarginBox();

        if (marginBox != null) {
            if (marginBox.getBottomPadding(false, this) > 0) {
                contentItems.addItem(new BorderItem2(getEmptyReference(), marginBox.getPadding(1),
                        BoxEdge.END, false, paddingContextScan, this));
            }

            if (marginBox.getBottomWidth(false) > 0) {
                contentItems.addItem(new BorderItem(getEmptyReference(), marginBox.getBorder(1).getWidth(),
                        BoxEdge.END, false, paddingContextScan, this));
            }
        }
    }

    /**
     * getBaseline combines this box's page-break-before with that of the next LayoutBox child,
     * recursively.
     */
    protected boolean tryAddSpacing(GenericList<LayoutBox2> items, LayoutContext context) {
        int spacing = getBaseline();

        // Only the four listed codes produce a forced marker. Any other code adds nothing and
        // returns false.
        if (spacing != 104 && spacing != 28 && spacing != 44 && spacing != 100) {
            return false;
        }

        // The marker has a negative infinite penalty and carries the break code.
        items.addItem(new BlockBoxMarker(getEmptyReference(), 0, -BoxItem.INFINITE_PENALTY, spacing, context));
        return true;
    }

    /**
     * Recursion stops when nextChild does not yield a LayoutBox.
     */
    public int getBaseline() {
        int baseLine = macroBlockEncoder.getPageBreakBefore();
        LayoutBox next = TypeHelper.asType(nextChild(), LayoutBox.class);

        if (next != null) {
            baseLine = Values.combine(baseLine, next.getBaseline());
        }

        return baseLine;
    }

    /**
     * Same four codes as tryAddSpacing, but only this box's page-break-after is consulted, without
     * any child.
     */
    protected boolean tryAddTail(GenericList<LayoutBox2> items, LayoutContext context) {
        int baseLine = macroBlockEncoder.getPageBreakAfter();

        if (baseLine != 104 && baseLine != 28 && baseLine != 44 && baseLine != 100) {
            return false;
        }

        items.addItem(new BlockBoxMarker(getEmptyReference(), 0, -BoxItem.INFINITE_PENALTY, baseLine, context));
        return true;
    }

    /**
     * A start margin item is added only when its positive or negative length resolves to a
     * non-zero value. MarginCollapser picks these START items as firstItem.
     */
    protected void addLeadingSpacing(GenericList<LayoutBox2> items, int offset) {
        MarginSpec space = getStartSpec();

        if (space != null && (space.getPositive(this).getLength().resolve(this) != 0
                || space.getNegative(this).getLength().resolve(this) != 0)) {
            items.addItem(new BoxItem2(getEmptyReference(), space, BoxEdge.START, true, false, this));
        }
    }

    /**
     * End counterpart, producing the END items that MarginCollapser treats as lastItem.
     */
    protected void addTrailingSpacing(GenericList<LayoutBox2> items, int offset) {
        MarginSpec space = getEndSpec();

        if (space != null && (space.getPositive(this).getLength().resolve(this) != 0
                || space.getNegative(this).getLength().resolve(this) != 0)) {
            items.addItem(new BoxItem2(getEmptyReference(), space, BoxEdge.END, false, true, this));
        }
    }

    protected void addAllItems(GenericList<LayoutBox2> pendingItems, GenericList<LayoutBox2> items) {
        collectItems(pendingItems, items, false);
    }

    /**
     * Flattens nested lists depth-first while keeping order. Entries that are neither an item nor
     * a list are dropped.
     */
    protected void collectItems(GenericList<LayoutBox2> pendingItems, GenericList<LayoutBox2> items, boolean enclose) {
        Iterator iterator = pendingItems.iterator();
        try {
            while (iterator.hasNext()) {
                LayoutBox2 pendingItem = (LayoutBox2) iterator.next();
                if (pendingItem.isItem()) {
                    appendItem(pendingItem.getItem(), items, enclose);
                    continue;
                }
                if (pendingItem.isList()) {
                    collectItems(pendingItem.getList(), items, enclose);
                }
            }
        } finally {
            if (TypeHelper.isType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Foreign items, or every item when enclose is set, get their reference wrapped in a Spacer3
     * pointing at this box. This box's own items otherwise keep their reference.
     */
    protected void appendItem(LayoutItem sourceItem, GenericList<LayoutBox2> items, boolean enclose) {
        if (enclose || sourceItem.getOwner() != this) {
            sourceItem.setReference(wrapReference(new Spacer3(this, sourceItem.getReference())));
        }

        items.addItem(sourceItem);
    }

    /**
     * Sum of the side spaces. The table branch of layoutChildren adds it to the needed width.
     */
    public int getTotalSpace() {
        return leadingSpace + trailingSpace;
    }

    @Override
    public int getWidth() {
        return getComputedWidth();
    }

    public void setWidth(int width) {
        setComputedWidth(width);
    }

    @Override
    public int getOrder() {
        return -1;
    }

    /**
     * Clears the inset record and the started and laidOut flags. The next pass then checks the
     * forced break-before again and re-emits the start margin.
     */
    @Override
    public void reset() {
        contentExtent = 0;
        contentDepth = 0;

        super.reset();
        started = false;
        laidOut = false;
    }

    public int getTextIndent() {
        return textIndent;
    }

    /**
     * Marks the indent as set, so later addTextIndent calls take the maximum.
     */
    public void setTextIndent(int textIndent) {
        textIndentSet = true;
        this.textIndent = textIndent;
    }

    /**
     * The first value is taken as is, and later values keep the maximum. Example: adding 5 then 3
     * leaves 5.
     */
    public void addTextIndent(int textIndent) {
        setTextIndent(textIndentSet ? MathHelper.max(getTextIndent(), textIndent) : textIndent);
    }

    /**
     * Raises a LayoutBox parent's indent to at least this box's. Example: parent 10 and child 15
     * leave the parent at 15.
     */
    protected void propagateTextIndent() {
        LayoutBox parent = TypeHelper.asType(getParent(), LayoutBox.class);
        if (parent != null) {
            parent.setTextIndent(MathHelper.max(parent.getTextIndent(), getTextIndent()));
        }
    }
}
