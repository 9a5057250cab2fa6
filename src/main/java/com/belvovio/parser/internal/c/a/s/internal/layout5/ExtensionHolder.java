/*
 * Lays out a block element as one box whose single content area gathers the areas of all its
 * children. initialize reads the font metrics, color and pending spaces once. loadChildren pulls
 * source elements on demand through childIterator and routes each one. A run of InlineContent
 * becomes one LineLayout2. Each InlineNode goes to the layout registry, an ancestor frame list or
 * a math-row list. Any other element is added as it is. layoutChildren clears the per-pass side
 * flags and bounds before delegating to the base class. arrange builds the content area through
 * ensureContent, arranges the children into it, positions it with the bounds recorded by
 * setBounds, flushes it and then clears it, so the next arrange starts from a fresh area.
 */
package com.belvovio.parser.internal.c.a.s.internal.layout5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.Collections.Generic.Stack;
import com.belvovio.parser.internal.xslfo.elements.BlockElement;
import com.belvovio.parser.internal.c.a.s.internal.elements.AreaNode;
import com.belvovio.parser.internal.c.a.s.internal.elements.ContentNode;
import com.belvovio.parser.internal.c.a.s.internal.elements.LayoutNodeList;
import com.belvovio.parser.internal.c.a.s.internal.layout3.InlineLayout;
import com.belvovio.parser.internal.c.a.s.internal.format.FormatStyle;
import com.belvovio.parser.internal.c.a.s.internal.inline.InlineContent;
import com.belvovio.parser.internal.c.a.s.internal.inline.InlineNode;
import com.belvovio.parser.internal.c.a.s.internal.layout2.LayoutRegistry;
import com.belvovio.parser.internal.c.a.s.internal.layout2.LineLayout2;
import com.belvovio.parser.internal.c.a.s.internal.metrics.ContextualMetrics;
import com.belvovio.parser.internal.c.a.s.internal.fonts3.TextMetrics;
import com.belvovio.parser.internal.c.a.s.internal.records.BinaryRecordBase;
import com.belvovio.parser.internal.c.a.s.internal.rendering.LayoutRecordBase;
import com.belvovio.parser.internal.rendering.ListCursor;
import com.belvovio.parser.internal.rendering.ListIterator2;
import com.belvovio.parser.internal.rendering.ListNavigator;
import com.belvovio.parser.internal.c.a.s.internal.table.LineBounds;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class ExtensionHolder
        extends ContainerBox
        implements FormatEntry {
    /**
     * Area built lazily by ensureContent and set back to null at the end of arrange; getPosition,
     * getExtent, getNodeCount, appendContent and flushBox each behave differently depending on
     * whether it exists.
     */
    private ContentNode contentNode;

    /**
     * Buffered iterator over source children that fetches more from this box as it is read;
     * createLineLayout relies on its stepBack to return an element it read too far.
     */
    protected ListIterator2<Element2> childIterator;

    /**
     * Starting values only; initialize replaces maxWidth with the measured text width and
     * maxHeight with the negated depth, and both are passed into every LineLayout2.
     */
    private int maxWidth = 12000;
    private FormatStyle pageStyle;
    private int maxHeight = 2000;

    /**
     * Set to true by markHorizontalPending and markVerticalPending, read by ensureContent when it
     * positions the area, and cleared by resetState.
     */
    private boolean leftPending;
    private boolean rightPending;
    private boolean topPending;
    private boolean bottomPending;

    /**
     * Recorded by setBounds and handed to BoxPositioner near the end of arrange.
     */
    private LineBounds firstBounds;
    private LineBounds lastBounds;

    public ExtensionHolder(BlockElement blockElement) {
        super(blockElement);

        // Created here so that loadChildren can pull children before any layout pass.
        childIterator = new ChildIterator(this);
    }

    @Override
    public void initialize() {
        super.initialize();

        BlockElement blockElement = getBlockElement();
        ContextualMetrics contextualMetrics = blockElement.getRenderContext().getMetrics();

        // Measures with the first font family of the sequence, the sequence size resolved against
        // this box and the sequence style; a depth of -300 would give maxHeight 300.
        TextMetrics metrics = contextualMetrics.measure(blockElement.getSequence().getFamilies(contextualMetrics)[0],
                getBlockElement().getSequence().size.valueFor(this), blockElement.getSequence().getStyle());
        maxWidth = metrics.getWidth();
        maxHeight = -metrics.getDepth();

        // Resolved once here; every LineLayout2 created later reuses this style.
        pageStyle = blockElement.getColorRef().resolve(this).getValue();

        // innerWidth and trailingSpace come from the start and end of the pending spaces and are
        // later given to BoxPositioner in ensureContent; pendingStart and pendingEnd come from the
        // before and after lengths.
        innerWidth = blockElement.flushPending().start.valueFor(this);
        trailingSpace = blockElement.flushPending().end.valueFor(this);
        pendingStart = blockElement.flushPending().before.getLength().resolve(this).getValue().valueFor(this);
        pendingEnd = blockElement.flushPending().after.getLength().resolve(this).getValue().valueFor(this);
    }

    @Override
    public List<LayoutRecordBase> layout(LayoutContext context, int positionWidth) {
        // A fresh layout passes no frontier, start position or search base.
        return layoutChildren(context, positionWidth, null, null, null);
    }

    @Override
    public List<LayoutRecordBase> layoutChildren(LayoutContext calculator, int layerType,
                                                 Stack<Element2> frontier, Position2 start, Element2 baseSearch3) {
        // Clears the side flags and bounds first, so values recorded in an earlier pass cannot
        // affect this one.
        resetState();
        return super.layoutChildren(calculator, layerType, frontier, start, baseSearch3);
    }

    @Override
    protected List<LayoutRecordBase> layoutChild(Element2 child,
                                        LayoutContext locator4, LayoutContext locator6, int layerType,
                                        Stack<Element2> landmarks, Position2 start4, Element2 base4) {
        // The per-child context is recopied from the parent context each time, so settings made
        // for one child do not carry over to the next.
        locator6.copyFrom(locator4);

        // Line layouts start at this box's position, which becomes the content area's position
        // once that area exists.
        if (ObjectCasts.isInstanceOf(child, LineLayout2.class))
            locator6.setStart(getPosition());

        // The extra setting is applied only to the first entry of the children list.
        if (child == children.get_Item(0)) {
            locator6.apply(16);
        }

        // With no landmarks the child is laid out from scratch. Otherwise a LineLayout2 resumes
        // from start4, which must then be a LinePosition, and any other child resumes through
        // layoutChildren.
        if (landmarks == null)
            return child.layout(locator6, layerType);

        LineLayout2 layout = ObjectCasts.castTo(child, LineLayout2.class);
        if (layout != null)
            return layout.layoutFrom(locator6, layerType, (LinePosition)start4);

        return child.layoutChildren(locator6, layerType, landmarks, start4, base4);
    }

    private void resetState() {
        leftPending = false;
        rightPending = false;
        topPending = false;
        bottomPending = false;

        firstBounds = null;
        lastBounds = null;
    }

    @Override
    public boolean loadChildren(int minimalCount) {
        // The fragment and inline layout are found once per call, on the first InlineNode, and are
        // shared by every later node in the loop.
        Fragment fragment = null;
        InlineLayout inlineLayout = null;
        List nodes = null;

        while (childIterator.hasNext()) {
            Element2 child = childIterator.next();
            // A text-like element that is not an InlineNode starts a run that createLineLayout
            // folds into a single child.
            if (ObjectCasts.isInstanceOf(child, InlineContent.class)
                    && !ObjectCasts.isInstanceOf(child, InlineNode.class)) {
                LineLayout2 lineLayout = createLineLayout(child);
                addChild(lineLayout);
            } else if (ObjectCasts.isInstanceOf(child, InlineNode.class)) {
                InlineNode node = ObjectCasts.castTo(child, InlineNode.class);

                // Fragment is created on demand.
                if (fragment == null)
                    fragment = new Fragment(this);

                // Try resolve registry by ancestor inline layout.
                if (inlineLayout == null)
                    inlineLayout = fragment.getInlineLayout();

                // Layout nodes are managed by the registry.
                if (inlineLayout != null
                        && !LayoutRegistry.getInstance().isPendingReset()) {
                    if (nodes == null)
                        nodes = new List();

                    // try get entry for current node
                    int removed = LayoutRegistry.getInstance().indexOf(inlineLayout, node.getKey());
                    // An index of -1 means the registry has no entry yet, so the node is only
                    // registered. An existing entry adds the node's box as a child only if
                    // removeIfLaidOut reports it was removed; otherwise nothing is added in this
                    // call.
                    if (removed == -1) {
                        // layout entry not found, register the node
                        LayoutRegistry.getInstance().register(inlineLayout, node);
                    } else if (LayoutRegistry.getInstance().removeIfLaidOut(inlineLayout, removed)) {
                        // layout entry removed
                        node.attachTo(this);
                        addChild(node.getBox());
                    }
                } else {
                    // Locate nodes in ancestor frame.
                    List list = fragment.getFrameNodes();

                    // When an ancestor frame supplies a list, the node is only added to it and is
                    // not attached. Otherwise the node is attached here and, if a math row exists,
                    // added to the row's forced node list.
                    if (list != null)
                    {
                        list.addItem(node);
                    }
                    else
                    {
                        List childNodes = fragment.getChildNodes(true);

                        node.attachTo(this);
                        if (childNodes != null)
                        {
                            childNodes.addItem(node);
                        }
                    }
                }
            } else {
                addChild(child);
            }

            // Checked after each source element, so a run grouped by createLineLayout counts as
            // one child.
            if (minimalCount < children.size())
                return true;
        }

        return false;
    }

    /**
     * Collects the given element and every following InlineContent element, InlineNodes included,
     * since only InlineContent is tested.
     */
    private LineLayout2 createLineLayout(Element2 child) {
        LineLayout2 lineLayout = new LineLayout2(getBlockElement(), pageStyle, maxWidth, maxHeight);

        List textItems = new List();
        textItems.addItem(child);
        while (childIterator.hasNext()) {
            Element2 nextChild = childIterator.next();
            if (!ObjectCasts.isInstanceOf(nextChild, InlineContent.class)) {
                // Stepping back leaves the non-text element for loadChildren to read next; without
                // it that element would be skipped.
                childIterator.stepBack();
                break;
            }

            textItems.addItem(nextChild);
        }

        lineLayout.setItems(textItems);
        return lineLayout;
    }

    @Override
    public BinaryRecordBase getLeadingRecord() {
        return getBlockElement().leadingRecord();
    }

    @Override
    public BinaryRecordBase getTrailingRecord() {
        return getBlockElement().trailingRecord();
    }

    @Override
    public BinaryRecordBase getMainRecord() {
        return getBlockElement().mainRecord();
    }

    @Override
    public void arrange(ListNavigator<Position2> navigator, LayoutContext state) {
        // The area must exist before the children arrange, because they append into it; building
        // it here also applies the pending side flags recorded during layout.
        ensureContent((AreaNode) null);
        // Only a positive indent shifts the box; zero or a negative value is ignored.
        if (state.getIndent() > 0) {
            shift(0d, LineBounds.fromValue(state.getIndent()));
        }

        Element2 element = null;

        // One context, built from the state's area and a limit set only when positive, is reused
        // for every child.
        LayoutContext calculator = new LayoutContext(0);
        calculator.apply(state.getArea());
        if (state.getLimit() > 0)
            calculator.setLimit(state.getLimit());

        List positions = new List();
        Position2 firstPosition = null;
        Position2 lastPosition = null;

        // Positions with a non-negative index set the first and last positions for markRange and
        // finishAt. A GeometryRect is replaced by its target. Targets that belong to another
        // element, or are index ranges, are kept for the child pass. element ends as the element
        // of the last kept target.
        while (navigator.hasNext()) {
            Position2 position = navigator.next();
            if (position.getIndex() >= 0) {
                if (firstPosition == null)
                    firstPosition = position;

                lastPosition = position;
            }

            Position2 targetPosition = position;
            if (ObjectCasts.isInstanceOf(position, GeometryRect.class))
                targetPosition = position.getTarget();

            if (targetPosition != null
                    && (targetPosition.getElement() != this
                    || ObjectCasts.isInstanceOf(targetPosition, ContainerBox.IndexRange.class))) {
                positions.addItem(targetPosition);
                element = targetPosition.getElement();
            }
        }

        // startArrange and the opening markRange come before the child pass, and the closing
        // markRange after it, using the same first and last positions.
        startArrange();
        markRange(true, startOf(firstPosition), endOf(lastPosition));

        LayoutTarget target = new LayoutTarget<>(new ListCursor<>(positions));

        Element2 currentElement = null;
        while ((currentElement = target.nextElement()) != null) {
            // The flag is set only for the element of the last kept target, and only when the
            // state is selected; the mode is reapplied before each child.
            calculator.setFlag(128, state.isSelected() && currentElement == element);
            calculator.apply(state.getMode());
            currentElement.arrange(target, calculator);
        }

        markRange(false, startOf(firstPosition), endOf(lastPosition));

        // positioning the content layout
        BoxPositioner.apply(contentNode, state.getArea(), firstBounds, lastBounds);
        flushBox();

        // Clearing the area and the flags after the flush makes the next arrange build a new area
        // with fresh state.
        contentNode = null;
        resetState();
        finishAt(lastPosition);
    }

    @Override
    public AreaNode ensureContent(AreaNode group)
    {
        if (contentNode == null)
        {
            contentNode = new ContentNode();
            // super.getPosition is needed because, once contentNode is assigned, this class's
            // getPosition would read the new area's unset position.
            contentNode.setPosition(super.getPosition());
            contentNode.setSource(getBlockElement().getSourceId());

            BoxPositioner.apply(contentNode, getBlockElement().getWidthSetting(), getBlockElement().getHeightSetting());
            decorator.decorate(contentNode);
            BoxPositioner.apply(contentNode, getBlockElement().getBackground());
            BoxPositioner.apply(contentNode, getBlockElement().getBorder());
            BoxPositioner.apply(contentNode, getBlockElement().getPadding(), this);
            BoxPositioner.applyOverflow(contentNode, getBlockElement().getOverflow());

            // The pending flags choose which sides are treated as open; the remaining two boolean
            // arguments are fixed to false here.
            BoxPositioner.apply(contentNode, getBlockElement().getWritingMode(),
                    leftPending, rightPending, false, false, this);
            BoxPositioner.applyVertical(contentNode, getBlockElement().getWritingMode(),
                    topPending, bottomPending, false, false, this);

            BoxPositioner.apply(contentNode, getBlockElement().getWritingMode(),
                    innerWidth, trailingSpace, this);

            ensureContent(contentNode);
        }

        return contentNode;
    }

    public final int getNodeCount() {
        if (contentNode == null)
            return 0;

        // Returns 0 both before the area exists and when it has no child list.
        return contentNode.getChildren() == null ? 0 : contentNode.getChildren().size();
    }

    @Override
    public void appendContent(AreaNode group) {
        // Content is dropped while no area exists. A LayoutNodeList is appended as a list; any
        // other group is cast to ContentNode.
        if (contentNode != null) {
            LayoutNodeList nodeList = ObjectCasts.castTo(group, LayoutNodeList.class);
            if (nodeList != null) {
                contentNode.appendList(nodeList);
            } else {
                contentNode.appendNode((ContentNode) group);
            }
        }
    }

    @Override
    protected void flushBox() {
        // Does nothing when no area exists; otherwise the writing-mode positioning runs before the
        // base flush.
        if (contentNode != null) {
            BoxPositioner.apply(contentNode, getBlockElement().getWritingMode(), this);
            super.flushBox();
        }
    }

    public final BlockElement getBlockElement() {
        return (BlockElement)sourceElement;
    }

    @Override
    public int getPosition() {
        // Position and extent follow the area once it is built; before that, the extent is -1.
        if (contentNode != null)
            return contentNode.getPosition();

        return super.getPosition();
    }

    @Override
    public int getExtent() {
        if (contentNode != null)
            return contentNode.getExtent();

        return -1;
    }

    @Override
    public boolean isContentHolder() {
        return true;
    }

    @Override
    public final void setBounds(Side side, LineBounds bounds) {
        // Any side other than FIRST is stored as the last bounds.
        if (Side.FIRST == side)
            firstBounds = bounds;
        else
            lastBounds = bounds;
    }

    @Override
    public final void markHorizontalPending(Side side, LineBounds bounds) {
        // Only missing bounds mark a side as pending; a non-null value is ignored. Any side other
        // than FIRST marks the right side.
        if (bounds == null) {
            if (Side.FIRST == side)
                leftPending = true;
            else
                rightPending = true;
        }
    }

    @Override
    public final void markVerticalPending(Side side, LineBounds bounds) {
        // Same rule as the horizontal case: null bounds mark FIRST as top and any other side as
        // bottom.
        if (bounds == null) {
            if (Side.FIRST == side)
                topPending = true;
            else
                bottomPending = true;
        }
    }

    @Override
    public boolean isExtensible() {
        return true;
    }

    protected static class ChildIterator extends ElementIterator {
        private ExtensionHolder owner;

        public ChildIterator(ExtensionHolder owner) {
            super(owner);

            // The buffer starts empty with capacity 10 and grows as the owner supplies children.
            items = new List<>(10);
            this.owner = owner;
        }

        @Override
        public boolean hasNext() {
            // Reads from the buffer while the cursor is inside it; otherwise it asks the owner for
            // just enough children to reach the cursor.
            return cursor < items.size() || ensureLoaded(cursor);
        }

        // Requests more children from the owner until the given index is available.
        protected final boolean ensureLoaded(int index) {
            // Asks for only the missing count; with 3 buffered items and index 3, it requests 1. A
            // null reply adds nothing, and the index check then reports false.
            List cells = owner.fetchChildren(index + 1 - items.size());
            if (cells != null)
                items.addRange(cells);

            return index < items.size();
        }
    }
}
