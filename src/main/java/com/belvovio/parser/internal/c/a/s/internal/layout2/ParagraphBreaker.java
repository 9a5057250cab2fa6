/*
 * Lays out a container's children as one block. Its two sides come from the container's block and
 * inline progression sizes, swapped when the rotation is not a multiple of 180. prepareLayout
 * caches the box properties. layoutLines then measures the children through the nested LineBreaker
 * and returns a single line with optional leading and trailing edge items. LineBreaker pulls each
 * child from nextChild, flattens its render items and rewraps positions owned by other layouts in
 * NestedPosition. createOutput builds and caches an output sequence and a reference canvas sized
 * by getContentWidth and getContentHeight. layoutItems later places either the collected child
 * positions or the one sub-breaker.
 */
package com.belvovio.parser.internal.c.a.s.internal.layout2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.formatting.ContainerElement;
import com.belvovio.parser.internal.c.a.s.internal.layout5.BoxPositioner;
import com.belvovio.parser.internal.c.a.s.internal.layout5.Element2;
import com.belvovio.parser.internal.c.a.s.internal.layout5.ElementWrapper;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LayoutContext;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LayoutTarget;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LineGroup;
import com.belvovio.parser.internal.c.a.s.internal.layout5.NestedPosition;
import com.belvovio.parser.internal.c.a.s.internal.layout5.PlacedItem;
import com.belvovio.parser.internal.c.a.s.internal.layout5.Position2;
import com.belvovio.parser.internal.c.a.s.internal.layout5.SubBreaker;
import com.belvovio.parser.internal.c.a.s.internal.layout5.SubBreakerPosition;
import com.belvovio.parser.internal.c.a.s.internal.layout5.ValueRecordBase;
import com.belvovio.parser.internal.c.a.s.internal.layout6.LayoutElement;
import com.belvovio.parser.internal.c.a.s.internal.layout6.LayoutSequence;
import com.belvovio.parser.internal.c.a.s.internal.layout6.ReferenceElement2;
import com.belvovio.parser.internal.c.a.s.internal.elements.ContentNode;
import com.belvovio.parser.internal.c.a.s.internal.nodes.LayoutNode;
import com.belvovio.parser.internal.c.a.s.internal.properties.BoxMeasure;
import com.belvovio.parser.internal.c.a.s.internal.properties.CellBorders2;
import com.belvovio.parser.internal.rendering.ListCursor;
import com.belvovio.parser.internal.rendering.ListNavigator;
import com.belvovio.parser.internal.c.a.s.internal.rendering.RenderItem;
import com.belvovio.parser.internal.c.a.s.internal.table.LineBounds;
import com.belvovio.parser.internal.c.a.s.internal.values.PropertyValue;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

public class ParagraphBreaker extends LayoutBase {
    public final boolean isCentered() {
        return centered;
    }

    public final void setCentered(boolean value) {
        centered = value;
    }

    /**
     * Read by createBreaker: when true, the gap range is doubled and the returned run is moved
     * halfway toward that doubled range.
     */
    private boolean centered = false;

    public final void setMinGap(int value) {
        minGap = value;
    }

    public final void setMaxGap(int value) {
        maxGap = value;
    }

    /**
     * Border and padding of the box, cached by prepareLayout; the edge-item methods and
     * createBreaker check it for null.
     */
    private BoxMeasure decoration = null;

    private PropertyValue position;

    private int fontSize = 12;

    private PropertyValue background;

    private int lineWidth;

    private CellBorders2 highlight = null;

    /**
     * Start (block) and end (inline) sizes, swapped for rotated boxes; kind 9 makes layoutLines
     * take that side from measured content or the page height instead of resolving it.
     */
    private PropertyValue startEdge;

    private PropertyValue endEdge;

    /**
     * True when the start side is not resolved up front, so the size measured by LineBreaker
     * replaces it.
     */
    private boolean skipStart;

    /**
     * Set when the end edge has kind 9; the measuring area and extent then use the available
     * height.
     */
    private boolean forceEndEdge;

    /**
     * Reported by getContentWidth for kind 9 end edges: the page height, or the measured used size
     * for a rotated box whose start was skipped.
     */
    private int extent;
    /**
     * Reported by getContentHeight for kind 9 start edges, and the base offset that createBreaker
     * starts from.
     */
    private int startOffset;
    private int pageHeight;

    private Element2 lastElement = null;
    /**
     * output, state and canvas are built together by createOutput and reused until the registry is
     * dirty.
     */
    private LayoutElement output;
    private ContentNode state;
    private ReferenceElement2 canvas;

    /**
     * Both default to 0, and createBreaker splits its offset only when at least one is non-zero
     * and the offset reaches their sum.
     */
    private int minGap, maxGap;

    public ParagraphBreaker(ContainerElement box) {
        super(box);
    }

    /**
     * Must run before layoutLines, which dereferences the cached edges and decoration.
     */
    @Override
    public void prepareLayout() {
        ContainerElement box = (ContainerElement) element;
        decoration = box.getBorderPadding();
        position = box.getPosition();
        fontSize = box.getFontSize();
        background = box.getBackground();
        lineWidth = box.getLineWidth();
        highlight = box.getHighlight();

        // Rotation 90 or 270 swaps the progressions, while 0 or 180 keeps the block progression as
        // the start edge.
        final boolean rotated = box.getRotation() % 180 != 0;
        if (rotated) {
            startEdge = box.getInlineProgression().evaluate(this).getOptimum();
            endEdge = box.getBlockProgression().evaluate(this).getOptimum();
        } else {
            startEdge = box.getBlockProgression().evaluate(this).getOptimum();
            endEdge = box.getInlineProgression().evaluate(this).getOptimum();
        }
    }

    protected final void setExtent(int value) {
        extent = value;
    }

    /**
     * Sums after padding, after border and the highlight's left border, e.g. 4 + 1 + 2 appends a
     * 7-unit item; a sum of 0 appends nothing.
     */
    @Override
    protected final void addTrailingItems(List<RenderItem> items) {
        int trailingEdge = 0;
        if (decoration != null) {
            trailingEdge += decoration.getAfterPadding(false) + decoration.getAfterBorder(false, this);
        }
        if (highlight != null) {
            trailingEdge += highlight.leftBorder.resolve(this);
        }
        if (trailingEdge > 0) {
            items.addItem(new TextItem(trailingEdge, currentRun, new NestedPosition(this, null), true));
        }
    }

    @Override
    protected final void addLeadingItems(List<RenderItem> items) {
        int leadingEdge = 0;
        if (decoration != null) {
            leadingEdge += decoration.getBeforePadding(false) + decoration.getBeforeBorder(false, this);
        }
        if (highlight != null) {
            leadingEdge += highlight.bottomBorder.resolve(this);
        }
        if (leadingEdge > 0) {
            // Inserted at index 0 so the leading edge comes before anything already in the line.
            items.insertItem(0, new TextItem(leadingEdge, currentRun, new NestedPosition(this, null), true));
        }
    }

    @Override
    public List<RenderItem> layoutLines(LayoutContext context, int currentPosition) {
        final boolean rotated = ((ContainerElement) element).getRotation() % 180 != 0;

        // Cleared on every call because the branch below decides it afresh.
        skipStart = false;

        context.getAvailableArea().getWidth();
        pageHeight = context.getAvailableHeight();

        int offset = 0;
        // The start side is resolved only when it is not kind 9 and is either explicit or this is
        // not the first break; otherwise it is measured from content.
        if (startEdge.getKind() != 9 && (startEdge.isExplicit() || getBreakIndex() > 0)) {
            offset = startEdge.resolve(this) + decoration.getBlockSpacing(false, this);
        } else {
            skipStart = true;
        }

        if (endEdge.getKind() == 9) {
            setExtent(pageHeight);
            forceEndEdge = true;
        }

        if (!skipStart) {
            // Taking the block spacing off again leaves startOffset equal to the resolved start
            // edge; createBreaker adds the spacing back.
            startOffset = offset - decoration.getBlockSpacing(false, this);
        } else {
            startOffset = offset;
        }

        resetPosition();

        List<RenderItem> lines = new List<RenderItem>();
        LineGroup line = new ValueRecordBase();
        addLeadingItems(line);

        // The measuring band is the page height when the end edge is forced, otherwise the
        // resolved end edge.
        LineBounds area = LineBounds.fromValue(forceEndEdge ? pageHeight : endEdge.resolve(this));

        LineBreaker f = new LineBreaker(this, area, context);
        f.prepare(startEdge.resolve(this), skipStart);

        // An empty breaker still yields a line, holding only the edge items.
        if (!f.isEmpty()) {

            // With no resolved start, the measured size becomes the extent for rotated boxes and
            // the start offset otherwise; getContentWidth or getContentHeight then report it.
            if (skipStart) {
                int usedSize = f.getUsedSize();

                if (rotated) {
                    setExtent(usedSize);
                } else {
                    startOffset = usedSize;
                }
                resetPosition();
            }

            SubBreakerPosition breaker = new SubBreakerPosition(this, f);

            // createBreaker runs here and sets currentRun before addTrailingItems reads it.
            line.addItem(new TextItem(area.getSize(), createBreaker(context), createRenderNode(breaker), false));
        }

        addTrailingItems(line);

        // The result always holds exactly one line group.
        lines.addItem(line);
        setLaidOut(true);
        return lines;
    }

    @Override
    public void attachState(LayoutNode state) {
        // state exists only once createOutput has run, and the cast requires a ContentNode.
        this.state.append((ContentNode) state);
    }

    @Override
    public void layoutItems(ListNavigator<Position2> items, LayoutContext context) {
        List<Position2> content = new List<Position2>();

        Element2 lastNode = null;
        Position2 lastPosition = null;
        Position2 p;
        SubBreakerPosition breaker = null;

        // Each NestedPosition entry is unwrapped to its inner position, but the SubBreakerPosition
        // test looks at the entry itself.
        while (items.moveNext()) {
            Position2 next = items.getCurrent();
            p = next;
            if (ObjectCasts.isInstanceOf(next, NestedPosition.class)) {
                p = next.getInner();
            }

            if (ObjectCasts.isInstanceOf(next, SubBreakerPosition.class)) {
                // At most one sub-breaker position may appear; a second one throws.
                if (breaker != null) {
                    throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one SubBreakerPosition allowed");
                }
                breaker = (SubBreakerPosition) next;
            } else if (p != null && !ObjectCasts.isInstanceOf(p, ElementWrapper.Marker.class)) {
                // Markers and null inner positions are dropped, and lastNode and lastPosition
                // follow the last kept entry.
                content.addItem(p);
                lastNode = p.getElement();
                lastPosition = p;
            }
        }

        prepareAreas();
        // The third argument is true when nothing was kept or the last kept position is the final
        // one.
        notifyAreas(true, true, lastPosition == null || isLastPosition(lastPosition));

        Element2 lastLaidOut = null;

        // Without a sub-breaker, each child element in turn lays out its own run of the kept
        // positions.
        if (breaker == null) {
            LayoutTarget<Position2> iterator = new LayoutTarget<Position2>(new ListCursor<Position2>(content));
            Element2 current;
            while ((current = iterator.nextElement()) != null) {

                // Flag 128 marks the last child only when the whole context is final.
                context.setFlag(128, context.isFinal() && current == lastNode);

                current.layoutItems(iterator, context);
                // A child's pending changes are applied before the next child runs, and flag 256
                // is set once any child has run.
                context.apply(context.getPending());
                context.setFlag(256, true);
                lastLaidOut = current;
            }

            // canvas is null until createOutput has run; otherwise it is pointed at the output and
            // handed to the container.
            if (canvas != null) {
                canvas.setTarget(output);
                getContainer().addReference(canvas);
            }
        } else {
            ((SubBreaker) breaker.getBreaker()).finish();
        }

        notifyAreas(false, true, lastPosition == null || isLastPosition(lastPosition));

        context.setFlag(128, context.isFinal() && lastLaidOut == lastElement);
    }

    @Override
    public int getContentWidth() {
        // Example: an end edge of kind 9 with a page height of 500 reports an extent of 500.
        return endEdge.getKind() == 9 ? extent : endEdge.resolve(this);
    }

    @Override
    public int getContentHeight() {
        return startEdge.getKind() == 9 ? startOffset : startEdge.resolve(this);
    }

    @Override
    public LayoutNode createOutput(LayoutNode parent) {

        // A dirty registry discards the cached output, so a fresh canvas, output and state are
        // built below.
        if (LayoutRegistry.getInstance().isDirty()) {
            output = null;
        }

        if (output == null) {
            canvas = new ReferenceElement2(parent);
            canvas.setProperty(32, true);

            canvas.setInlineSize(getContentWidth());
            canvas.setBlockSize(getContentHeight());

            BoxPositioner.apply(canvas, element.getCommonProperties());

            BoxPositioner.applyBorders(canvas, decoration, false, false, false, false, this);
            BoxPositioner.applyPadding(canvas, decoration, false, false, false, false, this);
            BoxPositioner.applyInsets(canvas, decoration, this);

            canvas.setClipped(isClipped());

            canvas.setBounds(new RectangleF2(0.0F, 0.0F, getContentWidth(), getContentHeight()));

            // The canvas is offset only when a position is set and its kind is not 14, which needs
            // currentRun from createBreaker.
            if (position != null && position.getKind() != 14) {
                canvas.setOffset(currentRun.getOffset());
            }

            output = new LayoutSequence();
            output.setProperty(31, true);
            BoxPositioner.apply(output, element.getCommonProperties());

            getContainer().setOutput(output);
            // The inline size is the available height recorded by the last layoutLines call.
            output.setInlineSize(pageHeight);
            // A new state replaces the old one, so nodes attached before a rebuild are not carried
            // into the new output.
            state = new ContentNode();
            output.setContent(state);
            registerReference(canvas);
        }

        return output;
    }

    private boolean isClipped() {
        int pos = ((ContainerElement) element).getOverflow();

        // Overflow values 57 and 42 clip the canvas; any other value leaves it unclipped.
        return pos == 57 || pos == 42;
    }

    /**
     * Example: startOffset 100, no spacing, minGap 10, maxGap 20 gives range 30 and offset1 (100 +
     * 30) / 2 = 65. Uncentered, the run sits at 65 with shift 35. Centered, range becomes 60,
     * offset2 is (65 + 60) / 2 = 62 after integer division, and shift is 5.
     */
    @Override
    protected LayoutRun createBreaker(LayoutContext context) {
        int offset = startOffset;
        if (decoration != null) {
            offset += decoration.getBlockSpacing(false, this);
        }

        int range = minGap + maxGap;

        if ((minGap != 0 || maxGap != 0) && offset >= range) {
            int offset1 = (offset + range) / 2;
            // In the gap case currentRun keeps offset1 for the edge items, while the caller gets a
            // separate run.
            currentRun = new LayoutRun(offset1, position, fontSize, background, lineWidth, context.getTextSettings());

            if (isCentered()) {
                range *= 2;
            }
            int offset2 = isCentered() ? (offset1 + range) / 2 : offset1;

            LayoutRun r = new LayoutRun(offset2, position, fontSize, background, lineWidth, context.getTextSettings());
            r.setShift(offset1 - range);
            return r;
        }

        // With no gaps, or an offset below the range, currentRun and the returned run are the same
        // object.
        currentRun = new LayoutRun(offset, position, fontSize, background, lineWidth, context.getTextSettings());
        return currentRun;
    }

    private void resetPosition() {
        // nothing to do
    }

    @Override
    protected LineBounds getFont(int index) {
        // The index is ignored; every call returns bounds built from the line area's size.
        return LineBounds.fromValue(lineArea.getSize());
    }

    private void collectItems(List<RenderItem> children, List<RenderItem> items) {
        collectItemsRecursive(children, items, false);
    }

    /**
     * Flattens nested groups depth first; an item that is neither a group nor holds an element is
     * dropped.
     */
    private void collectItemsRecursive(List<RenderItem> children, List<RenderItem> items, boolean force) {
        Iterator iterator = children.iterator();
        try {
            while (iterator.hasNext()) {
                RenderItem item = (RenderItem) iterator.next();
                if (item.isGroup()) {
                    collectItemsRecursive(item.getChildren(), items, force);
                } else if (item.hasElement()) {
                    collectElement(item.getElement(), items, force);
                }
            }
        } finally {
            // Disposal sits in finally so the iterator is released even when a nested call throws.
            if (ObjectCasts.canCast(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    private void collectElement(PlacedItem node, List<RenderItem> items, boolean force) {
        // Positions owned by another layout, or all of them when force is set, are wrapped in a
        // NestedPosition owned by this breaker, and layoutItems later unwraps them through
        // getInner.
        if (force || node.getOwner() != this) {
            node.setPosition(createRenderNode(new NestedPosition(this, node.getPosition())));
        }
        items.addItem(node);
    }

    /**
     * Measures the owner's children inside the given area and sends placement back to the layout.
     */
    private static class LineBreaker extends SubBreaker {
        private ParagraphBreaker owner;
        /**
         * The caller's layout context; each child's bounds are merged into it.
         */
        private LayoutContext position;

        public LineBreaker(ParagraphBreaker owner, LineBounds area, LayoutContext context) {
            super(owner, area);
            this.owner = owner;
            this.position = context;
        }

        @Override
        protected LayoutContext createBaseContext() {
            LayoutContext context = super.createBaseContext();
            context.apply(((ContainerElement) owner.element).getWritingMode());
            return context;
        }

        @Override
        protected List<RenderItem> measureChildren(LayoutContext context, int currentPosition) {
            List<RenderItem> items = new List<RenderItem>();

            Element2 current;
            while ((current = owner.nextChild()) != null) {

                // Each child gets a new context that carries over only the parent's available
                // area, height and writing mode.
                LayoutContext childContext = new LayoutContext(0);
                childContext.apply(context.getAvailableArea());
                childContext.setAvailableHeight(context.getAvailableHeight());
                childContext.apply(((ContainerElement) owner.element).getWritingMode());

                List<RenderItem> children = null;
                // Hidden children add no items but still go through the bounds merge below.
                if (!current.isHidden()) {
                    children = current.layoutLines(childContext, currentPosition);
                }

                if (children != null) {
                    owner.collectItems(children, items);
                }

                // The outer bounds grow to cover each child's min and max; when there are no outer
                // bounds yet, the child's bounds, possibly null, are taken as they are.
                LineBounds row1 = position.getBounds();
                if (row1 != null) {
                    LineBounds row2 = childContext.getBounds();
                    if (row2 != null) {
                        row1 = row1.unionMin(row2.getMin()).unionMax(row2.getMax());
                    }
                } else {
                    row1 = childContext.getBounds();
                }
                position.setBounds(row1);
            }

            ElementWrapper.mergeItems(items);

            owner.setLaidOut(true);

            return items;
        }

        @Override
        protected void layoutChildren(ListNavigator<Position2> items, LayoutContext context) {
            getLayout().layoutItems(items, context);
        }

        @Override
        protected int getWidthLimit() {
            return ((ContainerElement) owner.element).getWidthLimit();
        }
    }
}
