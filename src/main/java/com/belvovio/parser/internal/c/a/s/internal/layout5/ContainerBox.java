/*
 * Builds line-layout records for a box that wraps child layout elements, and later resolves those
 * records back through the child that owns each one. layoutChildren sets the available width from
 * the context position, optionally emits a leading break, adds left geometry and border edges,
 * then lays out each child on a copy of the context. It widens its own position when a child
 * overruns, joins child runs with boundary spaces and merges their edge rules through
 * MarginCollapser. It then closes with right edges and a break item. computeWidth and visit build
 * up or clear the pending start and end amounts that resolveChildren emits around the re-owned
 * records; _processed and _prepared control which items only the first pass after reset emits.
 */
package com.belvovio.parser.internal.c.a.s.internal.layout5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.Collections.Generic.Stack;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.elements.ContentNode;
import com.belvovio.parser.internal.c.a.s.internal.elements.LayoutNode;
import com.belvovio.parser.internal.c.a.s.internal.elements.RegionNode;
import com.belvovio.parser.internal.c.a.s.internal.position.LayoutKey;
import com.belvovio.parser.internal.c.a.s.internal.layout2.LineContainer;
import com.belvovio.parser.internal.c.a.s.internal.layout2.LineLayout2;
import com.belvovio.parser.internal.c.a.s.internal.layout3.BlockLayout;
import com.belvovio.parser.internal.c.a.s.internal.layout2.ParagraphLayout;
import com.belvovio.parser.internal.c.a.s.internal.linebreak2.BreakPriority;
import com.belvovio.parser.internal.c.a.s.internal.linebreak2.ListUtils;
import com.belvovio.parser.internal.c.a.s.internal.metrics.Units;
import com.belvovio.parser.internal.c.a.s.internal.properties.BinaryRecordBase;
import com.belvovio.parser.internal.c.a.s.internal.properties.BoxMeasure;
import com.belvovio.parser.internal.c.a.s.internal.properties.ElementStyle;
import com.belvovio.parser.internal.c.a.s.internal.properties.PercentValue;
import com.belvovio.parser.internal.c.a.s.internal.properties.StyleContext;
import com.belvovio.parser.internal.c.a.s.internal.rendering.LayoutRecordBase;
import com.belvovio.parser.internal.rendering.ListCursor;
import com.belvovio.parser.internal.rendering.ListIterator2;
import com.belvovio.parser.internal.c.a.s.internal.table.LineBounds;
import com.belvovio.parser.internal.c.a.s.internal.tables.ColumnLayout;
import com.belvovio.parser.internal.c.a.s.internal.tables.TableModel;
import com.belvovio.parser.internal.xslfo.elements.BlockElement;
import com.belvovio.parser.internal.c.a.s.internal.xslfo.ChartModel;
import com.belvovio.parser.internal.c.a.s.internal.xslfo.InlineElement;
import com.belvovio.parser.internal.c.a.s.internal.xslfo.RegionElement;

import java.util.Iterator;

/**
 * Subclasses must override getContainerBox, getContentBox and getTextBox, because the base
 * versions throw and getSpacing, getBoxZone, getTextZone and the has/is flags below call them.
 */
public abstract class ContainerBox extends LayoutBase implements ColorPalette2 {

    /**
     * Region that attachChild fills; flushBox queues this field, not the region passed to
     * attachChild.
     */
    protected RegionNode box;
    /**
     * Divisor in toLayoutUnits and multiplier in computeWidth, so summed container widths come out
     * as whole multiples of this scale.
     */
    protected int _scale;
    /**
     * Sum of widths that computeWidth assigned to START-kind container items with no inner
     * position; visit on a START item sets it back to zero, and resolveChildren emits it as a
     * pending item before the records.
     */
    protected int _pendingStart;
    /**
     * END-side counterpart of _pendingStart, emitted by resolveChildren after the records.
     */
    protected int _pendingEnd;
    /**
     * Records addressed by IndexRange positions in computeWidth, by index.
     */
    protected List<LayoutElement> _children;
    /**
     * Set by the first tryAddBreak call after reset, so the leading break check runs once per
     * pass.
     */
    protected boolean _processed;
    /**
     * Set by finishLine; while false, the left geometry and anchor are added and leading edges are
     * told to clear pending state.
     */
    protected boolean _prepared;
    /**
     * Width reached so far; fitWidth subtracts _innerWidth and _trailingSpace from it to get the
     * available width.
     */
    protected int _position;
    protected int _innerWidth;
    protected int _trailingSpace;
    protected int _lineHeight;
    /**
     * Created on first use by getCachedLeaf; reset does not clear it.
     */
    private Position2 _cachedLeaf;
    /**
     * Available width last stored by fitWidth or reserveWidth and returned by getAvailableWidth.
     */
    private int cursor;

    private int getCursor() {
        return cursor;
    }

    private void setCursor(int value) {
        cursor = value;
    }

    public ContainerBox(LayoutKey key) {
        super(key);
        this.setEnabled(true);
    }

    protected final RegionNode getBox() {
        return box;
    }

    protected final void setBox(RegionNode value) {
        box = value;
    }

    /**
     * Zero extent adds nothing; any other extent queues one ContentNode of that width.
     */
    public final void ensureSize(double size, LineBounds bounds) {
        final int width = BoxPositioner.computeExtent(size, bounds);
        if (width != 0) {
            ContentNode node = new ContentNode();
            node.setWidth(width);
            queue.add(node);
        }
    }

    /**
     * The node must be a ContentNode or the cast throws; afterwards flushBox queues the current
     * box, which equals region only when called from addNode.
     */
    protected final void attachChild(LayoutNode node, RegionNode region) {
        region.addChild((ContentNode) node);
        flushBox();
    }

    @Override
    public void addNode(LayoutNode node) {
        attachChild(node, getBox());
    }

    /**
     * With no box set, nothing is queued.
     */
    protected void flushBox() {
        if (getBox() != null) {
            queue.add(getBox());
        }
    }

    // Lazily creates the position shared by the edge items of this box.
    protected Position2 getCachedLeaf() {
        // Later calls return the same instance, so every edge, geometry and leading break item
        // built from it shares one position.
        Position2 leaf = _cachedLeaf;
        if (leaf == null) {
            ContainerPosition created = new ContainerPosition(this, null);
            _cachedLeaf = created;
            leaf = created;
        }
        return leaf;
    }

    /**
     * Divides in float, rounds, then converts: for value 260 and _scale 100, 2.6 rounds to 3.
     */
    protected final int toLayoutUnits(int value) {
        return ObjectCasts.toInt32(Double.valueOf(MathHelper.round((double) ((float) value / _scale))), 14);
    }

    /**
     * Example: _position 500, _innerWidth 420, _trailingSpace 100 gives -20, which is reported to
     * the recorder with the context key and current line, then clamped so the cursor becomes 0.
     */
    protected final int fitWidth() {
        final int i = this._position - (this._innerWidth + this._trailingSpace);

        int n = i;
        if (n < 0) {
            CharReader.of(getContext().getSettings().getRecorder())
                    .reportOverflow(this, getContext().getKey(), n, getContext().getCurrentLine());

            n = 0;
        }

        updateCursor(n);
        return n;
    }

    /**
     * Unlike fitWidth, the cursor and return value are always i; a shortfall is reported and taken
     * out of _trailingSpace. Example: _position 500, i 100, _innerWidth 380, _trailingSpace 40
     * gives -20, so _trailingSpace becomes 20.
     */
    protected final int reserveWidth(int i) {
        int i1 = this._position - (i + (this._innerWidth + this._trailingSpace));
        if (i1 < 0) {
            CharReader.of(getContext().getSettings().getRecorder())
                    .reportOverflow(this, getContext().getKey(), i1, getContext().getCurrentLine());

            _trailingSpace += i1;
        }
        updateCursor(i);
        return i;
    }

    /**
     * Fresh layout with no saved ancestor stack, cursor position or fallback child.
     */
    @Override
    public List<LayoutRecordBase> layoutChildren(LayoutContext context, int level) {
        return layoutChildren(context, level, null, null, null);
    }

    /**
     * Resumes from ancestors when given: the popped element, or fallback when the stack is empty,
     * is laid out first, and layout continues with nextChild. Each child runs on its own context
     * copy; its reached position may widen this box and its bounds are merged into context.
     */
    @Override
    public List<LayoutRecordBase> layoutChildren(LayoutContext context, int level, Stack<Element2> ancestors, final Position2 cursorPos, final Element2 fallback) {
        // The width must be recomputed from the incoming position before any child is measured
        // against getAvailableWidth.
        _position = context.getPosition();
        fitWidth();

        // flag3: layout resumes from a saved ancestor stack;
        // flag2: the saved stack is empty or already consumed, so the fallback is used
        boolean flag3 = ancestors != null;
        boolean flag2 = !(flag3 && ancestors.size() != 0);

        // list gathers the merged child runs; block is the result, into which list is collapsed at
        // the end.
        List list = new List<>();
        List block = new List<>();

        // On the first call after reset, a forced leading break makes this call return a list
        // holding just that break, without laying out children; the next call finds _processed set
        // and goes on.
        if (!tryAddBreak(context, block)) {
            return block;
        }

        finishLine(block, context, level);

        // A Space taken from a child run that ends this box's output in place of its own break
        // item.
        Space pendingBreak = null;
        Element2 node;
        if (flag3) {
            if (flag2) {
                node = fallback;
            } else {
                node = ancestors.pop();
            }
            setCurrent(node);
        } else {
            node = nextChild();
        }

        for (; node != null; node = nextChild()) {
            List run2;
            LayoutContext context2 = copyState(context);

            // Only the first child of a resumed pass receives the saved stack, position and
            // fallback; flag2 is then set so later children start fresh.
            if (flag3 && !(flag2)) {
                run2 = layoutChild(node, context, context2, level, ancestors, cursorPos, fallback);
                flag2 = true;
            } else {
                // On a resumed pass, children not restored from the stack, the fallback included,
                // are reset before layout.
                if (flag3) {
                    node.reset();
                }
                run2 = layoutChild(node, context, context2, level, null, null, null);
            }

            int position = context2.getPosition();
            // The minimum is the child's minimum and the maximum is the child's end value; when
            // the child reports max -1 and the merged max is 0, the child's bounds are used as
            // they are.
            LineBounds bounds = context.getBounds()
                    .withMin(context2.getBounds().getMin())
                    .withMax(context2.getBounds().getEnd());

            if (context2.getBounds().getMax() == -1 && bounds.getMax() == 0) {
                bounds = context2.getBounds();
            }
            context.setBounds(bounds);

            // For block layouts the width to compare is derived from the columns rather than from
            // the child's reached position.
            BlockLayout layout9 = ObjectCasts.castTo(node, BlockLayout.class);
            if (layout9 != null) {
                int collapsed;
                if (layout9.hasColumns()) {
                    boolean flag10 = layout9.getStyle().isVertical();
                    int num3 = layout9.getColumns().getCount();
                    LineBounds bounds3 = LineBounds.ZERO;
                    int k = 1;

                    // Columns are numbered from 1 to count. Each column's width is merged in, then
                    // the running bounds shift by its four start and end margins when vertical, or
                    // by half its spacing otherwise, e.g. spacing 10 shifts by 5.
                    while (k <= num3) {
                        int n;
                        ColumnLayout layout10 = layout9.getColumns().getColumn(k);
                        LineBounds width3 = layout10.getWidthValue();
                        if (width3 != null) {
                            bounds3 = bounds3.union(width3);
                        }

                        if (flag10) {
                            n = layout10.getPadding().getMarginStart(false);
                            n += layout10.getPadding().getMarginStart(false, Units.getDefault());
                            n += layout10.getPadding().getMarginEnd(false);
                            n += layout10.getPadding().getMarginEnd(false, Units.getDefault());
                            bounds3 = bounds3.shift(n);
                        } else {
                            n = layout10.spacing / 2;
                            bounds3 = bounds3.shift(n);
                        }

                        ++k;
                    }

                    collapsed = bounds3.getEnd();

                    // With a percentage right edge, the enclosing paragraph, or its parent when
                    // the paragraph reports zero width, is checked; if its available width lies
                    // strictly between the bounds' min and max, the width becomes min plus the
                    // layout's outer width.
                    PercentValue value3 = ObjectCasts.castTo(layout9.getStyle().getRightEdge().resolve(this), PercentValue.class);
                    if (value3 != null) {
                        Element2 layout11 = ObjectCasts.castTo(this.getParentElement(), ParagraphLayout.class);
                        if (layout11 != null && layout11.getAvailableWidth() == 0) {
                            layout11 = layout11.getParentElement();
                        }

                        if ((layout11 != null) && (layout11.getAvailableWidth() != 0) && (layout11.getAvailableWidth() < bounds3.getMax())
                                && (layout11.getAvailableWidth() > bounds3.getMin())) {

                            collapsed = bounds3.getMin() + layout9.getOuterWidth();
                        }
                    }

                    if (layout9.getStyle().isVertical()) {
                        int num = layout9.getStyle().getPadding().getMarginStart(false);
                        num += layout9.getStyle().getPadding().getMarginEnd(false);
                        collapsed += num;
                    }

                } else {
                    // Without columns, the last column's spacing is subtracted from the layout's
                    // available width.
                    ColumnLayout layout7 = layout9.getColumns().getColumn(layout9.getColumns().getCount());
                    collapsed = layout9.getAvailableWidth() - layout7.spacing;
                }

                // Growth only happens for limited boxes whose available width is smaller than the
                // derived width; the context then carries the new position.
                if (isLimited() && (getAvailableWidth() < collapsed)) {
                    _position = collapsed;
                    fitWidth();
                    context.setPosition(_position);
                }
            } else if (ObjectCasts.isInstanceOf(node, LineLayout2.class)) {
                // Adding _innerWidth and _trailingSpace back makes fitWidth return the child's
                // position as available width: inner 30, trailing 10, child position 200 give
                // _position 240 and width 200.
                if ((getAvailableWidth() < position) && isLimited()) {
                    _position = _innerWidth + position + _trailingSpace;
                    fitWidth();
                    context.setPosition(_position);
                }
            } else if ((_position < position) && isLimited()) {
                _position = position;
                fitWidth();
                context.setPosition(_position);
            }

            // Until some child adds items, each child's anchor replaces the context's, so the
            // first contributing child's anchor is the last one taken.
            if (list.size() == 0) {
                context.setAnchor(context2.getAnchor());
            }

            // Empty runs still update position and bounds above, but add no items and no boundary
            // break.
            if ((run2 == null) || (run2.size() == 0)) {
                continue;
            }

            // A boundary space joins already collected items to a new run that does not start
            // right-to-left, unless the run is one zero-width LineItem owned by an empty BlockBox.
            if ((list.size() != 0) && !LineUtils.startsRightToLeft(run2)) {
                boolean flag11 = true;
                if (run2.size() == 1) {
                    LineItem run = ObjectCasts.castTo(run2.get_Item(0), LineItem.class);
                    if (run != null && run.getWidth() == 0) {
                        BlockBox emptyBox = ObjectCasts.castTo(run.getOwner(), BlockBox.class);
                        if (emptyBox != null && emptyBox.isEmptyBlock()) {
                            flag11 = false;
                        }
                    }
                }

                if (flag11) {
                    addBoundaryBreak(list, context, context2);
                }
            }

            // A single-item run that starts right-to-left either becomes the pending break, when
            // the child is breakable and this box is not deferred, or ends the layout at once;
            // that early return adds no end edges or break item.
            if (run2.size() == 1 && LineUtils.startsRightToLeft(run2)) {
                if (node.isBreakable() && !(this.isDeferred())) {
                    // The run's only item must be a Space, or the cast throws.
                    pendingBreak = (Space) run2.get_Item(0);
                    context.clearPending();
                    break;
                }
                if (list.size() == 0) {
                    block.addItem(newTerminator());
                }

                MarginCollapser.collapse(list, run2);
                collapseMargins(list, block);

                return block;
            }

            MarginCollapser.collapse(list, run2);

            // Same choice for a run ending right-to-left; it is already merged into list, so
            // removeLast takes that run's last item as the pending break.
            if (LineUtils.endsRightToLeft(run2)) {
                if (node.isBreakable() && !(this.isDeferred())) {
                    pendingBreak = (Space) ListUtils.removeLast(list);
                    context.clearPending();
                    break;
                }
                collapseMargins(list, block);
                return block;
            }

            // The child's spacing carries over to the boundary check for the next child.
            context.setSpacing(context2.getSpacing());
        }

        // A box whose children added nothing still outputs a terminator, unless a pending break
        // will stand in for it.
        if (list.size() == 0) {
            if (pendingBreak == null) {
                block.addItem(newTerminator());
            }
        } else {
            collapseMargins(list, block);
        }

        addEndEdges(block, context, level);

        // A pending break is committed before being added, and replaces this box's own break item.
        if (pendingBreak == null) {
            addBreakItem(block, context);
        } else {
            pendingBreak.commit();
            block.addItem(pendingBreak);
        }

        // Later siblings see this box's text zone as the current spacing.
        context.setSpacing(getTextZone());
        flushLines(true);

        return block;
    }

    /**
     * The copy takes this box's current _position, which may have grown past the incoming context
     * position.
     */
    protected LayoutContext copyState(LayoutContext context) {
        LayoutContext context2 = new LayoutContext(0);
        context2.copyFrom(context);
        context2.copyState(context.getState());
        context2.setPosition(_position);
        return context2;
    }

    /**
     * Left geometry and the box-zone anchor are added only on the first call after reset; leading
     * edges are added every call but clear pending state only on that first call; background items
     * go into the context every call.
     */
    protected void finishLine(List<LayoutRecordBase> line, LayoutContext context, int level) {
        if (!(_prepared)) {
            addLeftGeometry(line, level);
            context.setAnchor(getBoxZone());
        }
        addLeadingEdges(line, !(_prepared));

        _prepared = true;
        addBackgroundItems(context);
    }

    /**
     * Trailing edges come first, then right geometry, then the context's pending state is cleared.
     */
    protected final void addEndEdges(List<LayoutRecordBase> items, LayoutContext context, int level) {
        addTrailingEdges(items, true);
        addRightGeometry(items, level);
        context.clearPending();
    }

    /**
     * Returns false only when the first call after reset added a forced break; the root context
     * never gets one, and later calls return true until reset clears _processed.
     */
    protected final boolean tryAddBreak(LayoutContext context, List<LayoutRecordBase> items) {
        if (!(_processed)) {
            _processed = true;
            if (!(context.isRoot())) {
                if (addBreakIfNeeded(items, context)) {
                    return false;
                }
            }
        }
        return _processed;
    }

    /**
     * Zero-width run placed beside pending items whose edge does not collapse.
     */
    private LineItem newEmptyRun() {
        return new LineItem(0, new ContainerPosition(this, null), false);
    }

    /**
     * Zero-width run with its last flag set, used when a box produced no items; its position is
     * passed through attach.
     */
    private LineItem newTerminator() {
        return new LineItem(0, attach(new Position2(this)), true);
    }

    /**
     * Spacer carrying value i; every call here passes 1000.
     */
    private LineBreak newSpacer(int i) {
        return new LineBreak(0, i, false, new ContainerPosition(this, null), false);
    }

    /**
     * Pending START or END item of width i at a fresh position inside this box.
     */
    private LayoutVisitor createPending(int i, SpacingKind kind, boolean flag) {
        return new LayoutVisitor(i, 0, 0, kind, new ContainerPosition(this, null), flag);
    }

    /**
     * The first child of childNodes gets flags 16 on its context copy; without a stack the short
     * overload is used, so cursorPos and fallback are ignored.
     */
    protected List<LayoutRecordBase> layoutChild(Element2 container, LayoutContext context, LayoutContext context2, int level, Stack<Element2> ancestors, Position2 cursorPos, final Element2 fallback) {
        if (container == this.childNodes.get_Item(0)) {
            context2.setFlags(16);
        }

        if (ancestors == null) {
            return container.layoutChildren(context2, level);
        }
        return container.layoutChildren(context2, level, ancestors, cursorPos, fallback);
    }

    /**
     * Callers invoke this only with a non-empty result. When flow is on, the context has a break
     * or the child is trailing, the space spans this box's spacing combined with the context
     * spacing and the child's anchor, inside a begin/end segment; otherwise a 0 to 9 space follows
     * a non-container last item unless the result ends with a short run.
     */
    protected final void addBoundaryBreak(List<LayoutRecordBase> result, LayoutContext context, LayoutContext context2) {
        if (isFlowEnabled() || context.hasBreak() || context2.isTrailing()) {
            LayoutAnchor zone = getSpacing().combine(context.getSpacing());
            context.beginSegment();
            zone = zone.combine(context2.getAnchor());
            context2.endSegment();
            result.addItem(new Space(
                    new Position2(this),
                    zone.getStart(),
                    zone.getEnd(),
                    context));
        } else if (!((LayoutItem) ListUtils.getLast(result)).isContainer()) {
            if (!(LineUtils.endsWithShortRun(result))) {
                result.addItem(new Space(new Position2(this), 0, 9, context));
            }
        }
    }

    /**
     * A container item with no inner position adds i to the pending START or END total and returns
     * i; an item whose inner position belongs to another node is measured by its owner after
     * retargeting, and the target is restored. Other items measure 0.
     */
    @Override
    public int computeWidth(int i, LayoutElement element) {

        int width = 0;
        Position2 position = element.getPosition().getNext();
        if (position == null && element.isContainer()) {
            if (((LayoutVisitor) element).getKind() == SpacingKind.START) {
                _pendingStart += i;
            } else {
                _pendingEnd += i;
            }
            return i;
        }

        // For containers, children from range start to range end inclusive are summed, each
        // container child offered what remains of i; the sum is snapped to a multiple of _scale
        // with its sign kept, so 260 at scale 100 gives 300 and -260 gives -300. Otherwise the
        // LineBreak at range end is measured by its owner when its span is positive, else i is
        // returned.
        if (ObjectCasts.isInstanceOf(position, IndexRange.class)) {
            IndexRange range = (IndexRange) position;
            if (element.isContainer()) {
                ListIterator2 iterator = new ListCursor<>(_children, range.getStart());
                int num6 = 0;

                while (iterator.nextIndex() <= range.getEnd()) {
                    LayoutElement child = (LayoutElement) iterator.next();
                    if (child.isContainer()) {
                        ColorPalette2 palette2 = (ColorPalette2) child.getOwner();
                        num6 += palette2.computeWidth(i - num6, child);
                    }
                }
                if ((num6 > 0)) {
                    width = (this._scale * this.toLayoutUnits(num6));
                } else {
                    width = -this._scale * this.toLayoutUnits(-num6);
                }

            } else {
                LineBreak break2 = (LineBreak) _children.get_Item(range.getEnd());
                if ((break2.getSpan() > 0)) {
                    ColorPalette2 palette = (ColorPalette2) break2.getOwner();
                    width = palette.computeWidth(break2.getSpan(), break2);
                } else {
                    width = i;
                }
            }
        } else {
            if (position != null && position.getNode() != this) {
                ContainerPosition pos2 = (ContainerPosition) element.getPosition();
                element.setTarget(position);
                ColorPalette2 palette3 = (ColorPalette2) element.getOwner();
                width = palette3.computeWidth(i, element);
                element.setTarget(pos2);
            }
        }

        return width;
    }

    /**
     * Items pointing into another node are passed to the owner found after retargeting, then
     * restored; an item of this box clears the START or END pending total, so a visited total is
     * not emitted again by resolveChildren.
     */
    @Override
    public void visit(LayoutVisitor visitor) {
        Position2 position = visitor.getPosition().getNext();

        if (position != null && position.getNode() != this) {
            ContainerPosition pos2 = (ContainerPosition) visitor.getPosition();
            visitor.setTarget(position);
            ColorPalette2 palette = (ColorPalette2) visitor.getOwner();
            palette.visit(visitor);
            visitor.setTarget(pos2);
        } else if (visitor.getKind() == SpacingKind.START) {
            _pendingStart = 0;
        } else {
            _pendingEnd = 0;
        }
    }

    /**
     * Unwraps every item one position level, hands each consecutive same-owner run to its owner,
     * puts spacers between runs, then rewraps all results in this box's position, framed by
     * pending START and END items.
     */
    @Override
    public List<LayoutRecordBase> resolveChildren(List<LayoutRecordBase> items, int level) {

        ListIterator2 iterator = new ListCursor<>(items);
        LayoutElement record = null;
        LayoutElement record3 = null;
        List range = new List<>();
        List list2 = new List<>();

        int start = 0;
        // Items without an inner position get a fresh position on this box so later owner checks
        // see this box.
        while (iterator.hasNext()) {
            LayoutElement current = (LayoutElement) iterator.next();
            Position2 position = current.getPosition().getNext();
            if (position != null) {
                current.setTarget(position);
                continue;
            }
            current.setTarget(new Position2(this));
        }

        ListIterator2 iterator2 = new ListCursor<>(items);
        while (iterator2.hasNext()) {
            record = (LayoutElement) iterator2.next();
            // At each change of owner, the items of the previous owner's run are resolved by that
            // owner. The getRange count stops before the current item, which starts the next run,
            // and start is then moved to that item.
            if ((record3 != null) && (record3.getOwner() != record.getOwner())) {
                ColorPalette2 palette = (ColorPalette2) record3.getOwner();
                ColorPalette2 palette2 = (ColorPalette2) record.getOwner();
                boolean flag = false;

                // Runs owned by this box are not copied into range; only runs of other owners are
                // resolved and collected.
                if (palette != this) {
                    Iterator resolved = palette.resolveChildren(items.getRange(start, iterator2.previousIndex() - start), level).iterator();
                    try {
                        while (resolved.hasNext()) {
                            range.addItem((LayoutRecordBase) resolved.next());
                        }
                    } finally {
                        if (ObjectCasts.implementsType(resolved, IDisposable.class)) {
                            ((IDisposable) resolved).dispose();
                        }
                    }

                    flag = true;
                }

                start = iterator2.previousIndex();
                // After a delegated run, a 1000 spacer follows when flow is on, the previous owner
                // has trailing content or the next has pending content; otherwise only when the
                // last collected item is not a container.
                if (flag && (this.isFlowEnabled() || palette.hasTrailingContent() || palette2.hasPendingContent())) {
                    range.addItem(this.newSpacer(1000));
                } else if (flag && !((LayoutElement) ListUtils.getLast(range)).isContainer()) {
                    range.addItem(this.newSpacer(1000));
                }
            }
            record3 = record;
        }

        // The final run is handled the same way; if this box owns it, the last collected item is
        // dropped. An empty items list leaves record null and range empty.
        if (record != null) {
            Element2 owner = record.getOwner();
            if (owner != this) {
                Iterator resolved = owner.resolveChildren(items.getRange(start, items.size() - start), level).iterator();
                try {
                    while (resolved.hasNext()) {
                        range.addItem((LayoutRecordBase) resolved.next());
                    }
                } finally {
                    if (ObjectCasts.implementsType(resolved, IDisposable.class)) {
                        ((IDisposable) resolved).dispose();
                    }
                }
            } else if (range.size() != 0) {
                ListUtils.removeLast(range);
            }
        }

        // Only block elements can have a non-collapsible left edge; all other elements count as
        // collapsible.
        boolean flag = true;
        if (ObjectCasts.isInstanceOf(element, BlockElement.class)) {
            flag = getLeftEdge().isCollapsible();
        }

        // Example: _pendingStart 30 with a non-collapsible edge yields empty run, spacer 1000,
        // then START 30, ahead of the records.
        if (_pendingStart != 0) {
            if (!(flag)) {
                list2.addItem(newEmptyRun());
                list2.addItem(newSpacer(1000));
            }
            list2.addItem(createPending(_pendingStart, SpacingKind.START, false));
        }

        Iterator pendingItems = range.iterator();
        try {
            while (pendingItems.hasNext()) {
                LayoutElement pending = (LayoutElement) pendingItems.next();
                // Each item is wrapped again with this box as the outer position, reversing the
                // unwrap of the first pass.
                pending.setTarget(new ContainerPosition(this, pending.getPosition()));
                list2.addItem(pending);
            }
        } finally {
            if (ObjectCasts.implementsType(pendingItems, IDisposable.class)) {
                ((IDisposable) pendingItems).dispose();
            }
        }

        boolean flag1 = true;
        if (ObjectCasts.isInstanceOf(element, BlockElement.class)) {
            flag1 = getRightEdge().isCollapsible();
        }

        // The end side mirrors the start: spacer before and empty run after the END item when the
        // edge does not collapse, and the collapsible flag is passed to the item.
        if (_pendingEnd != 0) {
            if (!flag1) {
                list2.addItem(newSpacer(1000));
            }
            list2.addItem(createPending(_pendingEnd, SpacingKind.END, flag1));
            if (!(flag1)) {
                list2.addItem(newEmptyRun());
            }
        }

        return list2;
    }

    /**
     * A ColorPalette2 parent supplies its own spacing, which recurses up the parents; a line
     * container parent at line start gives START; anything else gives NONE.
     */
    protected final LayoutAnchor resolveZone() {
        LayoutAnchor zone = LayoutAnchor.NONE;

        if (ObjectCasts.isInstanceOf(getParentElement(), ColorPalette2.class)) {
            zone = ((ColorPalette2) getParentElement()).getSpacing();
        } else if (ObjectCasts.isInstanceOf(getParentElement(), LineContainer.class) && ((LineContainer) getParentElement()).isAtLineStart()) {
            zone = LayoutAnchor.START;
        }
        return zone;
    }

    /**
     * True when the combined spacing is non-empty, which depends on subclass overrides of
     * getContainerBox.
     */
    @Override
    public final boolean isFlowEnabled() {
        return !getSpacing().isEmpty();
    }

    @Override
    public final boolean hasPendingContent() {
        return !(getBoxZone().isEmpty());
    }

    @Override
    public final boolean hasTrailingContent() {
        return !(getTextZone().isEmpty());
    }

    /**
     * Own container box anchor combined with the zone the parent supplies.
     */
    @Override
    public LayoutAnchor getSpacing() {
        return LayoutAnchor.of(getContainerBox()).combine(resolveZone());
    }

    public LayoutAnchor getBoxZone() {
        return LayoutAnchor.of(getContentBox());
    }

    public LayoutAnchor getTextZone() {
        return LayoutAnchor.of(getTextBox());
    }

    /**
     * The base versions of these three always throw InvalidOperationException.
     */
    public BinaryRecordBase getContainerBox() {
        throw new InvalidOperationException();
    }

    public BinaryRecordBase getContentBox() {
        throw new InvalidOperationException();
    }

    public BinaryRecordBase getTextBox() {
        throw new InvalidOperationException();
    }

    /**
     * Left-side items are added to the context with addItem and right-side ones with appendItem;
     * each side gives a Cell2 from side value and an EventQueue from side owner, each only when
     * its measure is positive. Nothing is added when the element has no border.
     */
    protected final void addBackgroundItems(LayoutContext context) {
        BoxMeasure border = getBorderInfo();

        if (border != null) {
            if (border.measureLeft(false) > 0) {
                context.addItem(new Cell2(getCachedLeaf(), border.getSide(0).getValue(), EdgeSide.LEFT, false, false, this));
            }

            if (border.measureLeft(false, this) > 0) {
                context.addItem(new EventQueue(getCachedLeaf(), border.getSideOwner(0), EdgeSide.LEFT, false, false, this));
            }

            if (border.measureRight(false) > 0) {
                context.appendItem(new Cell2(getCachedLeaf(), border.getSide(1).getValue(), EdgeSide.RIGHT, false, false, this));
            }

            if (border.measureRight(false, this) > 0) {
                context.appendItem(new EventQueue(getCachedLeaf(), border.getSideOwner(1), EdgeSide.RIGHT, false, false, this));
            }
        }
    }

    /**
     * The first matching element type wins; any other element gives null, which suppresses every
     * border edge item.
     */
    private BoxMeasure getBorderInfo() {
        if (ObjectCasts.isInstanceOf(element, BlockElement.class)) {
            return ((BlockElement) element).getBorder();
        }
        if (ObjectCasts.isInstanceOf(element, InlineElement.class)) {
            return ((InlineElement) element).getBorder();
        }
        if (ObjectCasts.isInstanceOf(element, ChartModel.class)) {
            return ((ChartModel) element).getBorder();
        }
        if (ObjectCasts.isInstanceOf(element, RegionElement.class)) {
            return ((RegionElement) element).getBorder();
        }
        if (ObjectCasts.isInstanceOf(element, TableModel.class)) {
            return ((TableModel) element).getBorder();
        }
        return null;
    }

    /**
     * Table models take the edge from their layout, the other four types from flushPending;
     * unknown types give null, which makes addLeftGeometry add nothing.
     */
    protected final StyleContext getLeftEdge() {
        if (ObjectCasts.isInstanceOf(element, BlockElement.class)) {
            return ((BlockElement) element).flushPending().left;
        }
        if (ObjectCasts.isInstanceOf(element, InlineElement.class)) {
            return ((InlineElement) element).flushPending().left;
        }
        if (ObjectCasts.isInstanceOf(element, ChartModel.class)) {
            return ((ChartModel) element).flushPending().left;
        }
        if (ObjectCasts.isInstanceOf(element, RegionElement.class)) {
            return ((RegionElement) element).flushPending().left;
        }
        if (ObjectCasts.isInstanceOf(element, TableModel.class)) {
            return ((TableModel) element).getLayout().left;
        }
        return null;
    }

    protected final StyleContext getRightEdge() {
        if (ObjectCasts.isInstanceOf(element, BlockElement.class)) {
            return ((BlockElement) element).flushPending().right;
        }
        if (ObjectCasts.isInstanceOf(element, InlineElement.class)) {
            return ((InlineElement) element).flushPending().right;
        }
        if (ObjectCasts.isInstanceOf(element, ChartModel.class)) {
            return ((ChartModel) element).flushPending().right;
        }
        if (ObjectCasts.isInstanceOf(element, RegionElement.class)) {
            return ((RegionElement) element).flushPending().right;
        }
        if (ObjectCasts.isInstanceOf(element, TableModel.class)) {
            return ((TableModel) element).getLayout().right;
        }
        return null;
    }

    /**
     * Adds the Cell2 before the EventQueue; the flag tells each item whether to clear pending
     * state.
     */
    protected final void addLeadingEdges(List<LayoutRecordBase> items, boolean ShouldClearPending) {
        BoxMeasure border = getBorderInfo();
        if (border != null) {
            if (border.measureLeft(false) > 0) {
                items.addItem(new Cell2(getCachedLeaf(), border.getSide(0).getValue(), EdgeSide.LEFT, ShouldClearPending, false, this));
            }
            if (border.measureLeft(false, this) > 0) {
                items.addItem(new EventQueue(getCachedLeaf(), border.getSideOwner(0), EdgeSide.LEFT, ShouldClearPending, false, this));
            }
        }
    }

    /**
     * Adds items in the reverse order of addLeadingEdges, EventQueue first, both flagged with
     * flag.
     */
    protected final void addTrailingEdges(List<LayoutRecordBase> items, boolean flag) {
        BoxMeasure border = getBorderInfo();
        if (border != null) {
            if (border.measureRight(false, this) > 0) {
                items.addItem(new EventQueue(getCachedLeaf(), border.getSideOwner(1), EdgeSide.RIGHT, false, flag, this));
            }
            if (border.measureRight(false) > 0) {
                items.addItem(new Cell2(getCachedLeaf(), border.getSide(1).getValue(), EdgeSide.RIGHT, false, flag, this));
            }
        }
    }

    /**
     * Only the codes 104, 28, 44 and 100 produce a break Space, placed at the shared cached
     * position with -1000 and the code.
     */
    protected final boolean addBreakIfNeeded(List<LayoutRecordBase> items, LayoutContext context) {
        int code = getBreakCode();
        if (code != 104 && code != 28 && code != 44 && code != 100) {
            return false;
        }
        items.addItem(new Space(getCachedLeaf(), 0, -1000, code, context));
        return true;
    }

    /**
     * Starts from 9, or the element's default break type, and combines it through
     * BreakPriority.maxBreakClass with the code of the ContainerBox that nextChild returns,
     * recursively down that chain.
     */
    private int getBreakCode() {
        int defaultBreakType = 9;

        if (ObjectCasts.isInstanceOf(element, ElementStyle.class)) {
            defaultBreakType = ((ElementStyle) element).getDefaultBreakType();
        }

        ContainerBox box = ObjectCasts.castTo(nextChild(), ContainerBox.class);
        if (box != null) {
            defaultBreakType = BreakPriority.maxBreakClass(defaultBreakType, box.getBreakCode());
        }

        return defaultBreakType;
    }

    /**
     * Uses the element's break type or -1 when the element has no style, so nothing is added
     * unless one of the same four codes applies; layoutChildren ignores the result.
     */
    protected final boolean addBreakItem(List<LayoutRecordBase> record, LayoutContext context) {
        int breakType = -1;

        if (ObjectCasts.isInstanceOf(element, ElementStyle.class)) {
            breakType = ((ElementStyle) element).getBreakType();
        }

        if ((breakType != 104) && (breakType != 28) && (breakType != 44) && (breakType != 100)) {
            return false;
        }
        record.addItem(new Space(getCachedLeaf(), 0, -1000, breakType, context));
        return true;
    }

    /**
     * Adds a LEFT Rgba only when the edge's left or right value resolves to non-zero for this box;
     * level is not read.
     */
    protected final void addLeftGeometry(List<LayoutRecordBase> items, int level) {
        StyleContext context = getLeftEdge();

        if (((context != null) && ((context.resolveLeft(this).asValue().resolve(this) != 0) || (context.resolveRight(this).asValue().resolve(this) != 0)))) {
            items.addItem(new Rgba(getCachedLeaf(), context, EdgeSide.LEFT, true, false, this));
        }
    }

    /**
     * Right counterpart, with the Rgba's two flags swapped compared with addLeftGeometry.
     */
    protected final void addRightGeometry(List<LayoutRecordBase> items, int level) {
        StyleContext context = getRightEdge();

        if (((context != null) && ((context.resolveLeft(this).asValue().resolve(this) != 0) || (context.resolveRight(this).asValue().resolve(this) != 0)))) {
            items.addItem(new Rgba(getCachedLeaf(), context, EdgeSide.RIGHT, false, true, this));
        }
    }

    /**
     * Non-forced form: only items owned by other elements are rewrapped.
     */
    protected final void collapseMargins(List<LayoutRecordBase> items, List<LayoutRecordBase> result) {
        collapseMargins(items, result, false);
    }

    /**
     * For each record the primary item is preferred, else the secondary; records with neither add
     * nothing.
     */
    protected final void collapseMargins(List<LayoutRecordBase> items, List<LayoutRecordBase> result, boolean force) {
        Iterator iterator = items.iterator();
        try {
            while (iterator.hasNext()) {
                LayoutRecordBase record = (LayoutRecordBase) iterator.next();
                if (record.hasPrimary()) {
                    addItem(record.getPrimary(), result, force);
                    continue;
                }
                if (record.hasSecondary()) {
                    addItem(record.getSecondary(), result, force);
                }
            }
        } finally {
            if (ObjectCasts.implementsType(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    /**
     * Foreign or forced items get a new attached ContainerPosition wrapping their current
     * position; this box's own items are added unchanged.
     */
    protected final void addItem(LayoutItem node, List<LayoutRecordBase> result, boolean ShouldRemove) {
        if ((ShouldRemove || (node.getOwner() != this))) {
            node.setTarget(attach(new ContainerPosition(this, node.getPosition())));
        }
        result.addItem(node);
    }

    /**
     * The amount fitWidth subtracts from _position.
     */
    public int getOuterWidth() {
        return this._innerWidth + this._trailingSpace;
    }

    @Override
    public int getAvailableWidth() {
        return getCursor();
    }

    /**
     * Sole writer of the cursor read by getAvailableWidth; fitWidth and reserveWidth call it.
     */
    protected void updateCursor(int width) {
        setCursor(width);
    }

    @Override
    public int getLevel() {
        return -1;
    }

    /**
     * Clears only the two first-pass flags; position, widths, cursor, pending totals and the
     * cached leaf keep their values.
     */
    @Override
    public void reset() {
        super.reset();
        this._processed = false;
        this._prepared = false;
    }

    /**
     * Index range into _children; computeWidth treats both ends as inclusive.
     */
    protected static class IndexRange extends Position2 {

        private int _start;
        private int _end;

        public final int getStart() {
            return _start;
        }

        public final int getEnd() {
            return _end;
        }
    }

    /**
     * Scans a record list for edge rules: the first LEFT Rgba, and the last RIGHT Rgba after which
     * no LineItem follows; it is mergeable only while every LineItem has zero width.
     */
    private static class MarginCollapser {

        private Rgba leadRule;
        private Rgba trailRule;
        private boolean mergeable = true;

        private MarginCollapser(List<LayoutRecordBase> items) {
            ListCursor iterator = new ListCursor<>(items);

            while (iterator.hasNext()) {
                Object obj = iterator.next();
                Rgba rule = ObjectCasts.castTo(obj, Rgba.class);
                if (rule != null) {
                    if (rule.getKind().equals(EdgeSide.LEFT)) {
                        if ((this.leadRule == null)) {
                            this.leadRule = rule;
                        }
                        continue;
                    }
                    if (rule.getKind().equals(EdgeSide.RIGHT)) {
                        this.trailRule = rule;
                    }
                    continue;
                }
                LineItem run = ObjectCasts.castTo(obj, LineItem.class);
                if (run != null) {
                    if (this.mergeable && (run.getWidth() != 0)) {
                        this.mergeable = false;
                    }

                    // Any later run means the trailing rule no longer closes the list, so it is
                    // forgotten.
                    this.trailRule = null;
                }
            }
        }

        // Merges the edge rules of the new run into those of the items collected so far, then appends the run.
        public static void collapse(List<LayoutRecordBase> items, List<LayoutRecordBase> items1) {
            // Nothing is merged unless the new run is zero-width with both rules; items1 is
            // appended to items in every case.
            final MarginCollapser collapser = new MarginCollapser(items1);
            final MarginCollapser collapser2 = new MarginCollapser(items);

            if (collapser.isReady()) {
                LineBounds bounds2;
                LineBounds bounds4;
                // When both lists qualify, the new run's larger rule moves to its trail and its
                // lead is zeroed, then the larger of collected trail and new trail is kept on the
                // new trail. Example: lead 8, trail 5 leave trail 8; collected trail 12 makes it
                // 12 and zeroes the collected one.
                if (collapser2.isReady()) {
                    LineBounds bounds = collapser.leadRule.getBounds();
                    bounds2 = collapser.trailRule.getBounds();
                    if ((bounds.getMax() < bounds2.getMax())) {
                        bounds = bounds2;
                    }

                    collapser.leadRule.setBounds(LineBounds.ZERO);
                    collapser.trailRule.setBounds(bounds);
                    LineBounds bounds3 = collapser2.trailRule.getBounds();
                    bounds4 = collapser.trailRule.getBounds();
                    if ((bounds3.getMax() < bounds4.getMax())) {
                        bounds3 = bounds4;
                    }

                    collapser2.trailRule.setBounds(LineBounds.ZERO);
                    collapser.trailRule.setBounds(bounds3);
                } else if (collapser2.trailRule != null) {
                    LineBounds bounds5 = collapser2.trailRule.getBounds();
                    bounds2 = collapser.leadRule.getBounds();
                    if ((bounds5.getMax() >= bounds2.getMax())) {
                        bounds2 = bounds5;
                    }

                    bounds4 = collapser.trailRule.getBounds();
                    if ((bounds2.getMax() < bounds4.getMax())) {
                        bounds2 = bounds4;
                    }

                    collapser2.trailRule.setBounds(LineBounds.ZERO);
                    collapser.leadRule.setBounds(LineBounds.ZERO);
                    collapser.trailRule.setBounds(bounds2);
                } else {
                    LineBounds bounds = collapser.leadRule.getBounds();
                    bounds2 = collapser.trailRule.getBounds();
                    if ((bounds.getMax() < bounds2.getMax())) {
                        bounds = bounds2;
                    }

                    collapser.leadRule.setBounds(LineBounds.ZERO);
                    collapser.trailRule.setBounds(bounds);
                }
            }

            ListUtils.addAllItems(items, items1);
        }

        /**
         * True only for an all zero-width run that has both a leading and a trailing rule.
         */
        private boolean isReady() {
            return this.mergeable && (this.leadRule != null) && (this.trailRule != null);
        }
    }
}
