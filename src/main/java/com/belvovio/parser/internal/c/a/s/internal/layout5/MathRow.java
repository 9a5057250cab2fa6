/*
 * Lays out one row of math content a single time and keeps the resulting layout node, its size and
 * its position, plus a list of column nodes placed inside it. layout builds the row's node from
 * the collected children and then does one of three things. It places the columns inline through
 * layoutColumns, or it lays out the trailing column again through finishTrailing, or it queues the
 * columns that have no row on a pending list. A thread-local depth tells nested column layouts
 * from the outermost one. getSpacerBox, advance and reset share the consumed, columnIndex and
 * skipCount fields to track how much of the row earlier breaks have already used.
 */
package com.belvovio.parser.internal.c.a.s.internal.layout5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.Collections.Generic.Stack;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Size2;
import com.belvovio.parser.internal.c.a.s.internal.elements.ContentNode;
import com.belvovio.parser.internal.c.a.s.internal.elements.LayoutGroup;
import com.belvovio.parser.internal.c.a.s.internal.elements.LayoutNode;
import com.belvovio.parser.internal.c.a.s.internal.elements.LayoutNodeList;
import com.belvovio.parser.internal.c.a.s.internal.layout6.GroupElement;
import com.belvovio.parser.internal.c.a.s.internal.layout6.LayoutSequence;
import com.belvovio.parser.internal.c.a.s.internal.layout6.ReferenceElement2;
import com.belvovio.parser.internal.c.a.s.internal.flow.SequenceBase;
import com.belvovio.parser.internal.c.a.s.internal.layout6.TextLine;
import com.belvovio.parser.internal.c.a.s.internal.layout2.ColumnNode;
import com.belvovio.parser.internal.c.a.s.internal.layout2.LayoutRegistry;
import com.belvovio.parser.internal.c.a.s.internal.layout2.ParagraphLayout;
import com.belvovio.parser.internal.c.a.s.internal.navigation.LayoutItem;
import com.belvovio.parser.internal.rendering.ListCursor;
import com.belvovio.parser.internal.rendering.ListNavigator;
import com.belvovio.parser.internal.c.a.s.internal.nodes.FormattingNode;
import com.belvovio.parser.internal.c.a.s.internal.records.BinaryRecordBase;
import com.belvovio.parser.internal.c.a.s.internal.state.FlowState;
import com.belvovio.parser.internal.c.a.s.internal.util.ObjectExtensions;
import com.belvovio.parser.internal.c.a.s.internal.casting.ThreadLocalValue;
import com.belvovio.parser.internal.c.a.s.internal.values.SpacingValue;
import com.belvovio.parser.internal.c.a.s.internal.xslfo.MathBlock;
import com.belvovio.parser.internal.xslfo.elements.MathNode;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

import java.util.Iterator;

public class MathRow extends ContainerBox {
    private boolean finished;
    private final List<ColumnNode> columns = new List<>();
    /**
     * -1 means no current column. setStartColumn stores one past the start column, getSpacerBox
     * uses it only when positive, and advance sets it back to -1.
     */
    public int columnIndex = -1;
    private int height;
    /**
     * Vertical amount of this row already used by earlier breaks. advance grows it in multiples of
     * pageSize and reset sets it back to zero.
     */
    private int consumed = 0;
    private int columnSpacing = 0;
    /**
     * Guard that makes layout do its work once until reset clears it. layoutColumns clears it
     * while it runs and sets it again in its finally block.
     */
    private boolean laidOut;
    private int initialOffset;
    private int offset;
    private int skipCount;
    private int startColumn;
    private int width;
    private int x = 0;
    private int y = 0;
    private boolean rightAligned = false;
    private int mode = 0;
    /**
     * reset copies this value into context.
     */
    private Object target = null;
    private LayoutNode element = null;
    private Object context = null;
    private boolean wasReset = false;
    // Depth of nested column layouts on the current thread.
    private static final ThreadLocalValue<Integer> nestingDepth = new ThreadLocalValue<>(0);
    private boolean offsetApplied = false;

    public final boolean isFinished() {
        return finished;
    }

    public final List<ColumnNode> getColumns() {
        return columns;
    }

    public final void setColumnSpacing(int value) {
        columnSpacing = value;
    }

    public final LayoutNode getElement() {
        return element;
    }

    public final void setElement(LayoutNode value) {
        element = value;
    }

    public final Object getTarget() {
        return target;
    }

    public final void setTarget(Object value) {
        target = value;
    }

    public final Object getContext() {
        return context;
    }

    public final void setContext(Object value) {
        context = value;
    }

    public final boolean isReset() {
        return wasReset;
    }

    public final void setMode(int value) {
        mode = value;
    }

    public final boolean isRightAligned() {
        return rightAligned;
    }

    public final void setRightAligned(boolean value) {
        rightAligned = value;
    }

    public MathRow(MathNode container) {
        super(container);
    }

    public final boolean isLaidOut() {
        return laidOut;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final int getX() {
        return x;
    }

    public final void setX(int value) {
        x = value;
    }

    public final int getY() {
        return y;
    }

    public final void setY(int value) {
        y = value;
    }

    public final int getOffset() {
        return offset;
    }

    public final void setOffset(int value) {
        offset = value;
    }

    /**
     * Sets the current and the initial offset together, whereas setOffset changes only the current
     * one.
     */
    public final void initOffset(int value) {
        offset = value;
        initialOffset = value;
    }

    public final int getSkipCount() {
        return skipCount;
    }

    public final void setSkipCount(int value) {
        skipCount = value;
    }

    public final int getStartColumn() {
        return startColumn;
    }

    /**
     * columnIndex becomes one past the start column. For example, a start column of 2 with a
     * column spacing of 10 makes getSpacerBox shift the box down by 3 * 10 = 30.
     */
    public final void setStartColumn(int value) {
        startColumn = value;
        columnIndex = value + 1;
    }

    @Override
    public List<LayoutItem> collectItems(LayoutContext ctx, int count) {
        return super.collectItems(ctx, count);
    }

    @Override
    public void layoutItems(ListNavigator<Position2> positions, LayoutContext ctx) {
        Object o = null;
        Element2 last = null;
        LayoutContext deferred = new LayoutContext(0);
        List roots = new List<>();
        while (positions.hasNext()) {
            Position2 position = positions.next();
            Position2 current = position;
            if (ObjectExtensions.isInstanceOf(position, ReferencePosition.class)) {
                Position2 next = position.getNext();
                // A reference that leads back to this row is skipped, so this row is never passed
                // to its own layoutItems.
                if (next.getNode() == this) {
                    continue;
                }
                roots.addItem(next);
                last = next.getNode();
            }
        }
        LayoutCursor c = new LayoutCursor<>(new ListCursor<>(roots));
        Element2 entry;
        while ((entry = c.nextElement()) != null) {
            // The flag is assigned on every pass because the context is shared. It is true only
            // for the last collected node, and only when the incoming context is first.
            deferred.setFlag(128, ctx.isFirst() && entry == last);
            entry.layoutItems(c, deferred);
        }
    }

    public final MathNode getContainer() {
        return (MathNode) node;
    }

    @Override
    public BinaryRecordBase getContentBox() {
        return getContainer().getBorderInfo0();
    }

    @Override
    public BinaryRecordBase getContainerBox() {
        return getContainer().getContainerBox0();
    }

    @Override
    public BinaryRecordBase getTextBox() {
        return getContainer().getTextBox0();
    }

    /**
     * Returns the part of the row not yet consumed, shifted down by columnIndex * columnSpacing
     * when columnIndex is positive. With y=5, adjust=0, height=20: consumed=3 gives (x, 2, width,
     * 20); consumed=10 gives height 15 at top 0; consumed=30 gives height 0. The consumed == 0
     * branch is reached only when the whole box lies at or above zero.
     */
    public final Rectangle2 getSpacerBox() {
        int adjust = columnIndex > 0 ? columnIndex * columnSpacing : 0;
        if (consumed < y + adjust) {
            return new Rectangle2(x, y + adjust - consumed, width, height);
        } else if (consumed < y + adjust + height) {
            return new Rectangle2(x, 0, width, y + adjust + height - consumed);
        } else if (consumed == 0) {
            return new Rectangle2(x, 0, width, height);
        } else {
            return new Rectangle2(x, 0, width, 0);
        }
    }

    /**
     * Runs the layout engine over every item with a fresh context and returns a new node key from
     * the parent, which must be a ColumnNode.
     */
    private LayoutNode layoutRow(List<LayoutItem> posItems) {
        LayoutContext ctx = new LayoutContext(0);
        LayoutEngine.run(null, new LayoutEnumerator2<>(posItems, 0, posItems.size()), ctx);
        return ((ColumnNode) getParent()).newNodeKey();
    }

    /**
     * Lays out from the given position with a copy of the context and with no ancestors and no
     * trailing column.
     */
    private List<LayoutItem> collectChildren(LayoutContext context, int position) {
        return layoutRange(new LayoutContext(context), position, null, null, null);
    }

    /**
     * Climbs from entry to this row, pushing each element so that the outermost ends up on top.
     * Each element becomes the first child of its parent when that parent has no children yet. The
     * climb stops at null or at this row.
     */
    private void pushAncestors(Stack<Element2> ancestors, Element2 entry) {
        if (entry == null) {
            return;
        }
        if (entry != this) {
            Element2 parent = entry.getParent();
            if (parent.getChildren().size() == 0) {
                parent.setFirstChild(entry);
            }
            ancestors.push(entry);
            pushAncestors(ancestors, parent);
        }
    }

    // Limits the lower and upper bounds of every content node below the given node.
    public static void clampBounds(LayoutNode node, int lower, int upper) {
        // The first matching type wins, in this order: LayoutGroup, LayoutNodeList, ContentNode,
        // LayoutSequence, GroupElement. Nodes of any other type are left unchanged.
        LayoutGroup group = ObjectExtensions.tryCast(node, LayoutGroup.class);
        if (group != null) {
            Iterator iterator = group.getChildren().iterator();
            try {
                while (iterator.hasNext()) {
                    clampBounds((LayoutNode) iterator.next(), lower, upper);
                }
            } finally {
                // An iterator that implements IDisposable is disposed even when the loop throws.
                if (ObjectExtensions.is(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
            return;
        }
        LayoutNodeList flow = ObjectExtensions.tryCast(node, LayoutNodeList.class);
        if (flow != null) {
            Iterator iterator = flow.getItems().iterator();
            try {
                while (iterator.hasNext()) {
                    LayoutNode item = (LayoutNode) iterator.next();
                    // A reference to a sequence clamps the referenced sequence's content. Any
                    // other reference falls through to the checks on the item itself.
                    ReferenceElement2 ref = ObjectExtensions.tryCast(item, ReferenceElement2.class);
                    if (ref != null) {
                        LayoutSequence sequence = ObjectExtensions.tryCast(ref.getTarget(), LayoutSequence.class);
                        if (sequence != null) {
                            clampBounds(sequence.getContent(), lower, upper);
                            continue;
                        }
                    }
                    LayoutSequence sequence = ObjectExtensions.tryCast(item, LayoutSequence.class);
                    if (sequence != null) {
                        clampBounds(sequence.getContent(), lower, upper);
                        continue;
                    }
                    // Besides sequences, only TextLine items are visited, by running the whole
                    // type dispatch on them again. Other items in the list are skipped.
                    if (ObjectExtensions.isInstanceOf(item, TextLine.class)) {
                        clampBounds(item, lower, upper);
                    }
                }
            } finally {
                if (ObjectExtensions.is(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
            return;
        }
        ContentNode content = ObjectExtensions.tryCast(node, ContentNode.class);
        if (content != null) {
            try {
                List list = content.getChildren();
                if (list != null) {
                    Iterator iterator = list.iterator();
                    try {
                        while (iterator.hasNext()) {
                            LayoutNode child = ObjectExtensions.tryCast(iterator.next(), LayoutNode.class);
                            if (child != null) {
                                clampBounds(child, lower, upper);
                            }
                        }
                    } finally {
                        if (ObjectExtensions.is(iterator, IDisposable.class)) {
                            ((IDisposable) iterator).dispose();
                        }
                    }
                }
                // Children are clamped before the node's own bounds, and a bound of zero is left
                // alone. For example, with limits 4 and 30, a lower bound of 2 becomes 4, an upper
                // bound of 50 becomes 30, and a bound of 0 stays 0.
                if (content.getLower() != 0 && content.getLower() < lower) {
                    content.setLower(lower);
                }
                if (content.getUpper() != 0 && content.getUpper() > upper) {
                    content.setUpper(upper);
                }
            } catch (RuntimeException ex) {
            }
            return;
        }
        LayoutSequence sequence = ObjectExtensions.tryCast(node, LayoutSequence.class);
        if (sequence != null) {
            clampBounds(sequence.getContent(), lower, upper);
            return;
        }
        GroupElement element = ObjectExtensions.tryCast(node, GroupElement.class);
        if (element != null) {
            Iterator iterator = element.getChildren().iterator();
            try {
                while (iterator.hasNext()) {
                    clampBounds((LayoutNode) iterator.next(), lower, upper);
                }
            } finally {
                if (ObjectExtensions.is(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
    }

    public final void layout(int lineTop, int lineWidth, int overflow, DrawParams start) {
        // laidOut is set before the element check, so a row whose element was already set is
        // marked as laid out without any work.
        if (laidOut) {
            return;
        }
        laidOut = true;
        if (getElement() != null) {
            return;
        }
        clearPending();
        LayoutNode n;
        try {
            // Pending-reset stays on while the children are collected, and dirty stays on while
            // the row is laid out. The finally block clears both even when layout throws.
            LayoutRegistry.getInstance().setPendingReset(true);
            List<LayoutItem> children = collectChildren(start.getContext(), start.getCount());
            LayoutRegistry.getInstance().setDirty(true);
            n = layoutRow(children);
        } finally {
            LayoutRegistry.getInstance().setDirty(false);
            LayoutRegistry.getInstance().setPendingReset(false);
        }

        setElement(n);
        n.setOwner(this);
        Size2 size = n.getSize(false).copy();
        int leftSpace = 0;
        // When the fragment has no pending list, the children of the registry's root node are used
        // instead.
        List pending = start.getFragment().getPending();
        if (pending == null) {
            pending = LayoutRegistry.getInstance().getRootNode().getChildren0();
        }

        // A zero-width row whose last column has no row yet is handled in one of two ways. If the
        // parent column is not yet visited, the columns are laid out inline. Otherwise the last
        // column is laid out again as a trailing part. For any other row, the columns without a
        // row are queued, and leftSpace takes the tallest height among the columns that have a
        // row.
        if (size.getWidth() == 0 && columns.size() > 0 && columns.get_Item(columns.size() - 1).getRow() == null) {
            if (!((ColumnNode) getParent()).isVisited()) {
                layoutColumns(lineTop, lineWidth, overflow, start, size.copy(), n).setSize(size);
            } else {
                // The one-element array passes the size to finishTrailing by reference.
                Size2[] sizeRef = {size};
                n = finishTrailing(overflow, start.getContext(), start.getCount(), n, sizeRef);
                sizeRef[0].setSize(size);
            }
        } else {
            Iterator iterator = columns.iterator();
            try {
                while (iterator.hasNext()) {
                    ColumnNode item = (ColumnNode) iterator.next();
                    if (item.getRow() == null) {
                        pending.addItem(item);
                        continue;
                    }
                    leftSpace = MathHelper.max(leftSpace, item.getRow().getHeight());
                }
            } finally {
                if (ObjectExtensions.is(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }

        height = size.getHeight();
        width = size.getWidth();
        // leftSpace raises the height only while a layoutColumns call is active on this thread.
        if (nestingDepth.get().intValue() != 0) {
            height = MathHelper.max(height, leftSpace);
        }

        // An empty row still reports a height of one unit, never zero.
        if (height == 0) {
            height = 1;
        }

        LayoutGroup grp = ObjectExtensions.tryCast(n, LayoutGroup.class);
        n.setSpacing(43, new SpacingValue(1000.0d, 10));
        if (grp != null) {
            // A group of kind 0 adds its extra to the width. Unless the group has flag 17, the row
            // moves up by the group's indent, so an indent of 12 makes y equal -12.
            if (grp.getKind() == 0) {
                width += grp.getExtra();
            }
            if (!grp.hasFlag(17)) {
                y = -grp.getIndent();
            }
        }
    }

    /**
     * Walks up from entry to the nearest ParagraphLayout, whose owner must be a MathBlock. The
     * ascent metric gives the x offset, reduced by the margin of the fragment kind's owner box
     * when a kind is present. The descent metric gives the y offset. A metric of kind 9, or a
     * chain with no paragraph, leaves the offset at zero.
     */
    private void computeOffsets(Element2 entry, int[] yOffset, int[] xOffset, Fragment fragment) {
        yOffset[0] = 0;
        xOffset[0] = 0;
        while (entry != null) {
            ParagraphLayout p = ObjectExtensions.tryCast(entry, ParagraphLayout.class);
            if (p == null) {
                entry = entry.getParent();
                continue;
            }
            MathBlock metrics = (MathBlock) p.getOwner();
            if (metrics.getAscentMetric().getKind() != 9) {
                xOffset[0] = metrics.getAscentMetric().measure(p);
                if (fragment.getKind() != null) {
                    xOffset[0] -= fragment.getKind().getContext().getOwner().getBox().spacing.getMargin();
                }
            }
            if (metrics.getDescentMetric().getKind() != 9) {
                yOffset[0] = metrics.getDescentMetric().measure(p);
            }
            break;
        }
    }

    /**
     * Climbs from parent until it reaches an element owned by the column's owner, or null. It adds
     * the measured position width of each BlockLayout on the way, and the stopping element itself
     * is not counted. For example, blocks measuring 6 and 4 give 10.
     */
    private int sumSpacing(ColumnNode column, Element2 parent) {
        int spacing = 0;
        FormattingNode key = column.getOwner();
        for (; parent != null && key != parent.getOwner(); parent = parent.getParent()) {
            BlockLayout b = ObjectExtensions.tryCast(parent, BlockLayout.class);
            if (b != null) {
                spacing += b.getContainer0().getPosition().width.measure(b);
            }
        }
        return spacing;
    }

    public final boolean isOffsetApplied() {
        return offsetApplied;
    }

    // Breaks the pending columns into lines and places their content under this row's element.
    private Size2 layoutColumns(int lineTop, int lineWidth, int overflow, DrawParams start, Size2 size, LayoutNode n) {
        try {
            // The depth is raised before any work and lowered in the finally block, so an
            // exception cannot leave it unbalanced.
            nestingDepth.set(nestingDepth.get().intValue() + 1);
            laidOut = false;
            // The fragment sees the columns as its items only while lines are being broken.
            start.getFragment().setItems(columns);
            BreakResult result = start.breakLines(lineTop, lineWidth, overflow);
            start.getFragment().setItems((List) null);
            // When the break does not span 0..overflow, the size becomes the uncovered width at a
            // height of one. For example, overflow 100 with a start of 10 and an end of 80 gives a
            // width of 30.
            if (result.getEnd() != overflow || result.getStart() != 0) {
                size = new Size2(overflow - result.getEnd() + result.getStart(), 1);
            }
            LayoutNodeList col = new LayoutNodeList();
            int shift = 0;
            Iterator iterator = columns.iterator();
            try {
                while (iterator.hasNext()) {
                    MathRow column = ((ColumnNode) iterator.next()).getRow();
                    SequenceBase seq = new LayoutSequence();
                    // The content node is the first child of a group element, or the element
                    // itself. A column with no such ContentNode is skipped.
                    ContentNode content = ObjectExtensions.tryCast(ObjectExtensions.isInstanceOf(column.getElement(), LayoutGroup.class)
                            ? (LayoutNode) ObjectExtensions.tryCast(((LayoutGroup) column.getElement()).getChildren().get_Item(0), ContentNode.class)
                            : column.getElement(),
                            ContentNode.class);
                    if (content == null) {
                        continue;
                    }
                    int left = column.getX();
                    // For a right-aligned column, x marks the right edge, so the width is
                    // subtracted to get the left edge.
                    if (column.isRightAligned()) {
                        left -= column.getWidth();
                    }
                    // Only the outermost call applies paragraph offsets and block spacing. Nested
                    // calls clamp the lower bound to 0 and leave the shift at zero.
                    if (nestingDepth.get().intValue() == 1) {
                        int spacing = sumSpacing((ColumnNode) getParent(), ((ColumnNode) column.getParent()).cursor);
                        int offset = 0;
                        int total = 0;
                        int[] yOffset = {0};
                        int[] xOffset = {0};
                        computeOffsets(((ColumnNode) getParent()).cursor, yOffset, xOffset, start.getFragment());
                        int yValue = yOffset[0];
                        left += xOffset[0];
                        // For example, spacing 10, yValue 5, gap 4 and line height 12 give top 15,
                        // a lower bound of 15-2-12=1, and a shift of 17. The shift is then added
                        // to the y of this column and of every later column.
                        int top = spacing + yValue;
                        // A negative gap is replaced by 1 in the sequence.
                        seq.gap = start.getGap() < 0 ? 1 : start.getGap();
                        clampBounds(column.getElement(), top - start.getGap() / 2 - start.getLineHeight(), column.width);
                        shift = top + start.getGap() / 2;
                        offsetApplied = true;
                    } else {
                        clampBounds(column.getElement(), 0, column.width);
                    }
                    content.setX(left, true, true);
                    content.setY(column.getY() + shift, true, true);
                    // Large operators and primes keep a fixed width equal to their row's width.
                    if (column.isLargeOperator() || column.isPrime()) {
                        content.setFixedWidth(true);
                        content.setWidth(column.getWidth());
                    }
                    seq.setTarget(column.getElement());
                    col.add((LayoutNode) seq);
                }
            } finally {
                if (ObjectExtensions.is(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
            // n becomes this row's element again, and all the column sequences are added to its
            // content node, which is the first child when n is a group.
            setElement(n);
            ObjectExtensions.tryCast(ObjectExtensions.isInstanceOf(getElement(), LayoutGroup.class)
                    ? (LayoutNode) ObjectExtensions.tryCast(((LayoutGroup) getElement()).getChildren().get_Item(0), ContentNode.class)
                    : getElement(),
                    ContentNode.class)
                    .add((LayoutNode) col);
            n.resolved = true;
            return size;
        } finally {
            laidOut = true;
            nestingDepth.set(nestingDepth.get().intValue() - 1);
        }
    }

    // Lays out the last column again as the start of a new area.
    private LayoutNode finishTrailing(int overflow, LayoutContext ctx, int pageSize, LayoutNode ky, Size2[] srcSize) {
        // Expects at least one column. The last column is marked as split and removed from the
        // list before it is laid out again.
        columns.get_Item(columns.size() - 1).setSplit(true);
        ColumnNode trailing = columns.get_Item(columns.size() - 1);
        columns.removeAt(columns.size() - 1);
        LayoutNode n;
        try {
            LayoutRegistry.getInstance().setPendingReset(true);
            Stack ancestors = new Stack<>();
            // The ancestors of the trailing column up to this row are collected, and the trailing
            // column becomes the first child of its parent. The layout therefore starts at that
            // column, and it does so after this row's children are cleared.
            pushAncestors(ancestors, trailing.getParent());
            trailing.getParent().setFirstChild(trailing);
            clearChildren();
            List<LayoutItem> children = layoutRange(new LayoutContext(ctx), pageSize, ancestors, null, trailing);
            LayoutRegistry.getInstance().setDirty(true);
            n = layoutRow(children);
        } finally {
            LayoutRegistry.getInstance().setDirty(false);
            LayoutRegistry.getInstance().setPendingReset(false);
        }

        setElement(n);
        n.setOwner(this);
        // The new element takes the size measured by layout.
        n.getSize(false).setSize(srcSize[0]);
        return n;
    }

    /*
     * Clears the layout state and restores the context from the target.
     */
    public final void reset() {
        laidOut = false;
        consumed = 0;
        skipCount = 0;
        context = target;
        wasReset = true;
    }

    /*
     * Moves past the columns consumed so far and counts the skipped lines.
     */
    public final void advance(int columnCount, int pageSize, int capacity, Fragment n) {
        // Consumption is counted only when the spacer box has a positive width. A suspended flow
        // state returns before columnIndex and the offset are reset.
        if (getSpacerBox().getWidth() > 0) {
            FlowState cf = n.getFlowState();
            if (cf != null && cf.isSuspended()) {
                return;
            }
            // For example, columnCount 5, columnIndex 3, pageSize 100 and a spacer height of 250
            // give columnDiff 2 and totalSpacing ceil(2.5)=3. consumed then grows by 200, and
            // skipCount grows by min(3, 2)=2.
            int columnDiff = columnCount - columnIndex;
            int totalSpacing = ObjectExtensions.convertToInt(Double.valueOf(MathHelper.ceiling((double) ((float) getSpacerBox()
                    .getHeight() / pageSize))), 14);
            consumed += columnDiff * pageSize;
            int fragment = totalSpacing > columnDiff ? columnDiff : totalSpacing;
            skipCount += fragment;
            /*
             * A capacity of -1 disables the limit.
             */
            if (capacity != -1) {
                // When a capacity is given, skipCount keeps only the excess over it. For example,
                // 5 with capacity 3 becomes 2, and 2 with capacity 3 becomes 0.
                skipCount = skipCount > capacity ? skipCount - capacity : 0;
            }
        }
        // These are cleared even when nothing was consumed, so getSpacerBox ignores column spacing
        // until setStartColumn is called again.
        columnIndex = -1;
        setOffset(0);
    }

    public final boolean isLargeOperator() {
        return getNodeType() == 0x87;
    }

    public final boolean isPrime() {
        return getNodeType() == 0x27;
    }

    @Override
    public void applyNodeType(LayoutNode type) {
        // The owner's node kind 13 maps to type 3, and the two kinds tested by isLargeOperator and
        // isPrime map to 5. Every other kind maps to 0, and the parent then applies its own type
        // as well.
        int nodeKind = ((MathNode) getOwner()).getNodeKind();
        if (nodeKind == 13) {
            type.setNodeType(3);
        } else if (nodeKind != 0x87 && nodeKind != 0x27) {
            type.setNodeType(0);
        } else {
            type.setNodeType(5);
        }
        getParent().applyNodeType(type);
    }

    public final int getNodeType() {
        return ((MathNode) getOwner()).getNodeKind();
    }
}
