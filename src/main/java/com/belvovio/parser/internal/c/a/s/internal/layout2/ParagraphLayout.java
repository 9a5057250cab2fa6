/*
 * Lays out one styled text run in two phases: layoutSegments turns the children into line-break
 * segment groups and frames them with fixed-width spacing items for padding and borders, then
 * layoutOutput places the children's positioned elements into one output box per part. initialize
 * must run first, because both phases read the metrics, spacing, borders and indents it stores.
 * layoutSegments must run before layoutOutput, because it sets run, whose line height and indent
 * layoutOutput reads, and lastLaidOutItem. isContinued carries over between layoutOutput calls, so
 * a run split over several lines gets start-side decoration only on its first part.
 */
package com.belvovio.parser.internal.c.a.s.internal.layout2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.properties.BorderSet;
import com.belvovio.parser.internal.c.a.s.internal.properties.BoxMeasure;
import com.belvovio.parser.internal.c.a.s.internal.properties.FontDescriptor;
import com.belvovio.parser.internal.c.a.s.internal.properties.PropertyValue;
import com.belvovio.parser.internal.c.a.s.internal.properties.StyleContext;
import com.belvovio.parser.internal.c.a.s.internal.layout5.BoxPositioner;
import com.belvovio.parser.internal.c.a.s.internal.layout5.Element2;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LayoutContext;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LayoutGroup;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LayoutTarget;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LineContainer;
import com.belvovio.parser.internal.c.a.s.internal.layout5.MarkList;
import com.belvovio.parser.internal.c.a.s.internal.layout5.OwnerPosition;
import com.belvovio.parser.internal.c.a.s.internal.layout5.Position2;
import com.belvovio.parser.internal.c.a.s.internal.layout5.ScanlineList;
import com.belvovio.parser.internal.c.a.s.internal.layout5.SegmentGroup;
import com.belvovio.parser.internal.c.a.s.internal.layout5.Space;
import com.belvovio.parser.internal.c.a.s.internal.layout6.GroupElement;
import com.belvovio.parser.internal.c.a.s.internal.layout6.LayoutElement;
import com.belvovio.parser.internal.c.a.s.internal.layout6.LayoutSequence;
import com.belvovio.parser.internal.c.a.s.internal.linebreak2.ListUtils;
import com.belvovio.parser.internal.rendering.ListCursor;
import com.belvovio.parser.internal.c.a.s.internal.rendering.ListEnumerator;
import com.belvovio.parser.internal.rendering.ListIterator2;
import com.belvovio.parser.internal.rendering.ListNavigator;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.table.LineBounds;
import com.belvovio.parser.internal.c.a.s.internal.table.SpaceValue;
import com.belvovio.parser.internal.c.a.s.internal.elements.BlockElement;
import com.belvovio.parser.internal.c.a.s.internal.elements.ContentElement;
import com.belvovio.parser.internal.c.a.s.internal.elements.InlineElement;
import com.belvovio.parser.internal.c.a.s.internal.elements.LayoutNode;
import com.belvovio.parser.internal.c.a.s.internal.text.FontManager;
import com.belvovio.parser.internal.c.a.s.internal.fonts3.TextMetrics;
import com.belvovio.parser.internal.c.a.s.internal.values.NullableValue;
import com.belvovio.parser.internal.c.a.s.internal.model.CellElement;
import com.belvovio.parser.internal.c.a.s.internal.boxes.OutputBox;

public class ParagraphLayout extends ZebraPatternTable {

    /**
     * Font metrics resolved in initialize and passed to every LayoutRun built in layoutSegments.
     */
    private TextMetrics style;
    protected NullableValue lineIndent;
    /**
     * Keeps 12 unless initialize finds a LayoutNode, InlineElement or BlockElement to read it
     * from.
     */
    protected int defaultSize = 12;
    protected NullableValue rightIndent;
    protected int spaceBefore;
    protected StyleContext owner;
    /**
     * Keeps 161 for InlineElement and other content, since only LayoutNode and BlockElement supply
     * their own value.
     */
    private int columnWidth = 161;
    private BoxMeasure boxSpacing = null;
    private BorderSet borders = null;
    /**
     * Rebuilt on each layoutSegments call; layoutOutput and the spacing items read the most recent
     * one.
     */
    private LayoutRun run = null;
    /**
     * False until the first layoutOutput call ends, and reset to false when a batch contains the
     * element's first position.
     */
    private boolean isContinued = false;
    /**
     * Child last given non-empty segments in layoutSegments; it persists between calls and is
     * compared in layoutOutput to detect the final segment.
     */
    private Element2 lastLaidOutItem = null;

    public ParagraphLayout(ContentElement textBlock) {
        super(textBlock);
    }

    @Override
    public void initialize() {
        ContentElement content = (ContentElement) element;

        FontManager measure = content.getDocument().getFontManager();
        FontDescriptor fontData = content.getFont();
        // Only the first family from getFamilies is measured; size and style come from the
        // element's font descriptor.
        style = measure.getMetrics(fontData.getFamilies(measure)[0], fontData.fontSize.evaluate(this), fontData.getStyle());
        owner = content.getStyleContext();
        boxSpacing = content.getSpacing();
        borders = content.getBorders();

        // The three branches are tried in order, so content matching several types takes the
        // LayoutNode values; content matching none keeps the field defaults.
        if (ObjectCasts.isInstance(content, LayoutNode.class)) {
            lineIndent = ((LayoutNode) content).getLineIndent();
            defaultSize = ((LayoutNode) content).getDefaultSize();
            rightIndent = ((LayoutNode) content).getRightIndent();
            spaceBefore = ((LayoutNode) content).getSpaceBefore();
            columnWidth = ((LayoutNode) content).getColumnWidth();
        } else if (ObjectCasts.isInstance(content, InlineElement.class)) {
            lineIndent = ((InlineElement) content).getLineIndent();
            defaultSize = ((InlineElement) content).getDefaultSize();
            rightIndent = ((InlineElement) content).getRightIndent();
            spaceBefore = ((InlineElement) content).getSpaceBefore();
        } else if (ObjectCasts.isInstance(content, BlockElement.class)) {
            lineIndent = ((BlockElement) content).getLineIndent();
            defaultSize = ((BlockElement) content).getDefaultSize();
            rightIndent = ((BlockElement) content).getRightIndent();
            spaceBefore = ((BlockElement) content).getSpaceBefore();
            columnWidth = ((BlockElement) content).getColumnWidth();
        }


        // Sums edges 0 and 1, each read from both getEdge overloads; with no spacing object the
        // bounds start from zero.
        int spaceAmount = 0;
        if (boxSpacing != null) {
            spaceAmount = boxSpacing.getEdge(0, false, this) + boxSpacing.getEdge(0, false) +
                    boxSpacing.getEdge(1, false, this) + boxSpacing.getEdge(1, false);
        }

        spacingBounds = LineBounds.create(spaceAmount);
    }

    public final int getColumnWidth() {
        return columnWidth;
    }

    @Override
    protected boolean hasLeftSpacing(boolean firstPart) {
        // && binds tighter than ||, so this is true when either spacing overload gives edge 2 a
        // positive value, or when a left border has positive width.
        return boxSpacing != null && (boxSpacing.getEdge(2, firstPart, this) > 0 || boxSpacing.getEdge(2, firstPart) > 0) ||
                borders != null && borders.left.getWidth(this) > 0;
    }

    @Override
    protected boolean hasRightSpacing(boolean lastPart) {
        // Mirrors hasLeftSpacing with edge 3 and the right border; lastPart is passed to the
        // spacing lookups.
        return boxSpacing != null && (boxSpacing.getEdge(3, lastPart, this) > 0 || boxSpacing.getEdge(3, lastPart) > 0) ||
                borders != null && borders.right.getWidth(this) > 0;
    }

    @Override
    protected StyleContext getLeftBorder() {
        return borders != null ? borders.leftStyle : null;
    }

    @Override
    protected StyleContext getRightBorder() {
        return borders != null ? borders.rightStyle : null;
    }

    /**
     * A start part gets the overridable initial group with offset 0 plus colours, text decoration,
     * transform and padding; any later part gets a bare LayoutSequence. Both kinds then get
     * alignment, margin and content width.
     */
    protected LayoutElement createPartState(boolean startPart) {
        LayoutElement state;

        if (startPart) {
            state = createInitialState();
            state.setOffset(0);

            LayoutNode handler = ObjectCasts.tryCast(element, LayoutNode.class);
            if (handler != null) {
                PropertyValue backgroundColor = handler.getBackgroundColor();
                BoxPositioner.apply(state, backgroundColor);

                // Metrics are applied only when a background colour exists and its kind differs
                // from 95.
                if (backgroundColor != null && backgroundColor.getKind() != 95)
                    BoxPositioner.apply(state, style);

                BoxPositioner.apply(state, handler.getColor(this));
                BoxPositioner.applyText(state, handler.getTextDecoration(this));
                BoxPositioner.applyText(state, handler.getTextTransform());
                BoxPositioner.applyBox(state, handler.getPadding());
            }
        } else {
            state = new LayoutSequence();
        }

        // A BlockElement that is not a LayoutNode gets alignment only, since margin and width come
        // from the LayoutNode cast.
        if (ObjectCasts.isInstance(element, LayoutNode.class) ||
                ObjectCasts.isInstance(element, BlockElement.class)) {
            BoxPositioner.apply(state, element.getAlignment());

            LayoutNode handler = ObjectCasts.tryCast(element, LayoutNode.class);
            if (handler != null) {
                BoxPositioner.applyBox(state, handler.getMargin());
                NullableValue contentWidth = handler.getContentWidth();
                if (contentWidth.hasValue()) {
                    // The width is set only when the content width has a value; otherwise the
                    // state keeps whatever width it already had.
                    state.setWidth(ObjectCasts.convert(Double.valueOf(contentWidth.getValue()), 14));
                }
            }
        }

        return state;
    }

    public final NullableValue getContentWidth() {
        // A BlockElement that is not also a LayoutNode falls through to null, as does any other
        // element.
        if ((ObjectCasts.isInstance(element, LayoutNode.class) ||
                ObjectCasts.isInstance(element, BlockElement.class))) {
            LayoutNode handler = ObjectCasts.tryCast(element, LayoutNode.class);
            if (handler != null)
                return handler.getContentWidth();
        }

        return null;
    }

    protected GroupElement createInitialState() {
        return new GroupElement();
    }

    @Override
    protected void applySpacing(boolean first, boolean last) {
        if (boxSpacing != null) {
            BoxPositioner.apply(getOutputBox(), boxSpacing, first, last, this);
            BoxPositioner.apply(getOutputBox(), boxSpacing, this);
        }

        if (borders != null) {
            int borderWidthLeft = 0;
            int borderWidthRight = 0;

            if (!first)
                borderWidthLeft = borders.left.getWidth(this);

            if (!last)
                borderWidthRight = borders.right.getWidth(this);

            BoxPositioner.apply(getOutputBox(), boxSpacing, borderWidthLeft, borderWidthRight, this);
        }
    }

    public final boolean isAtLineStart() {
        return isLineStart(getParent());
    }

    /**
     * Climbs parents until a LineContainer answers directly or an enclosing ParagraphLayout
     * answers for its own parent.
     */
    private boolean isLineStart(Element2 item) {
        if (ObjectCasts.isInstance(item, LineContainer.class))
            return ((LineContainer) item).startsLine();

        if (ObjectCasts.isInstance(item, ParagraphLayout.class))
            return ((ParagraphLayout) item).isAtLineStart();

        return isLineStart(item.getParent());
    }

    // Walks up the parents to the nearest enclosing LineLayout2.
    private LineLayout2 findBorderOwner(Element2 item) {
        // Returns null once the walk passes the root without a match.
        if (item == null) {
            return null;
        }

        LineLayout2 line = ObjectCasts.tryCast(item, LineLayout2.class);
        if (line != null) {
            return line;
        }

        return findBorderOwner(item.getParent());
    }

    @Override
    public List<ListNavigator> layoutSegments(LayoutContext context, int segmentLevel) {
        List result = new List<>();

        LayoutGroup previousMark = null;
        boolean spacingSet = false;

        if (ObjectCasts.isInstance(element, CellElement.class)) {
            // Cell content takes its line settings from the context's cell layout; other content
            // uses this element's indents and spacing plus the context's text direction.
            run = new LayoutRun(style, owner.resolve(this).getFontSize().evaluate(this), context.getCellLayout());
        } else {
            run = new LayoutRun(style, owner.resolve(this).getFontSize().evaluate(this), lineIndent, defaultSize, rightIndent, spaceBefore, context.getDirection());
        }

        // Children are laid out against a copy, so indent and width changes below do not leak into
        // the caller's context.
        childContext = new LayoutContext(context);

        childContext.setRun(run);
        // The left border joins the start edge only when the caller is at its start.
        if (context.isAtStart()) {
            if (getLeftBorder() != null)
                context.getStartEdge().add(new SpaceValue(getLeftBorder(), this));
        }

        // Indents add both overloads of the start and end spacing to the caller's indents.
        if (boxSpacing != null) {
            childContext.setStartIndent(
                    context.getStartIndent() + boxSpacing.getStart(true, this) + boxSpacing.getStart(true));

            childContext.setEndIndent(
                    context.getEndIndent() + boxSpacing.getEnd(true, this) + boxSpacing.getEnd(true));
        }

        Element2 item;
        while ((item = nextChild()) != null) {
            if (!ObjectCasts.isInstance(item, LayoutHost.class)) {
                if (boxSpacing != null) {
                    // Available width for non-host children loses spacing and both border widths.
                    // With 500 available, start 4, end 4 and 1-unit borders, the child gets 490.
                    // The start side is read as a continuation once any child has been laid out;
                    // the end side depends on whether more children follow.
                    int availableWidth = context.getAvailableWidth() -
                            boxSpacing.getStart(lastLaidOutItem != null, this) -
                            boxSpacing.getStart(lastLaidOutItem != null) -
                            boxSpacing.getEnd(hasNextChild(), this) -
                            boxSpacing.getEnd(hasNextChild()) -
                            borders.left.getWidth(this) - borders.right.getWidth(this);

                    childContext.setAvailableWidth(availableWidth);
                }
            }

            ParagraphBreaker paragraphBreaker = ObjectCasts.tryCast(item, ParagraphBreaker.class);
            if (paragraphBreaker != null) {
                LineLayout2 parent = findBorderOwner(getParent());
                if (parent != null) {
                    // Inside a LineLayout2, the child after the breaker is consumed here whether
                    // or not it is a BitmapData2; only a BitmapData2 makes the breaker copy the
                    // line's marker and its width.
                    if (hasNextChild()) {
                        BitmapData2 nextMark = ObjectCasts.tryCast(peekNextChild(), BitmapData2.class);

                        skipNextChild();

                        if (nextMark != null) {
                            paragraphBreaker.setMarker(parent.getMarker());
                            paragraphBreaker.setMarkerVisible(true);
                            paragraphBreaker.setMarkerWidth(parent.getMarkerWidth());
                        }
                    }
                }
            }

            List children;
            if (ObjectCasts.isInstance(item, ParagraphBreaker.class)) {
                // Breakers are laid out with the caller's full width, and the reduced child width
                // is restored afterwards for later children.
                int tmp = childContext.getAvailableWidth();
                childContext.setAvailableWidth(context.getAvailableWidth());

                children = item.layoutSegments(childContext, segmentLevel);

                childContext.setAvailableWidth(tmp);
            } else {
                children = item.layoutSegments(childContext, segmentLevel);
            }

            LineBounds bounds2 = context.getBounds();
            // Start and end from the child's bounds are copied onto the caller's bounds, or the
            // child's bounds are taken whole when the caller has none.
            LineBounds bounds = bounds2 != null ?
                    bounds2.withStart(childContext.getBounds().getStart()).withEnd(childContext.getBounds().getEnd()) : childContext.getBounds();

            context.setBounds(bounds);
            // While nothing has been produced yet, a pending space from the child is dropped so
            // the run does not open with a space.
            if (result.size() == 0 && childContext.hasPendingSpace()) {
                childContext.clearPendingSpace();
            }

            if (children != null && children.size() != 0) {
                // Host children end the current line, and their lines are attached to this layout.
                if (ObjectCasts.isInstance(item, LayoutHost.class)) {
                    context.breakLine();

                    ListIterator2 iterator = new ListCursor<>(children);
                    while (iterator.moveNext()) {
                        ((ListNavigator) iterator.current()).getLine().attachTo(this);
                    }

                    int start = 0;
                    if (previousMark != null) {
                        // When the previous group already holds the first returned line, that line
                        // is skipped so it is not emitted twice.
                        if (previousMark.containsLine(((ListNavigator) children.get_Item(0)).getLine())) {
                            start = 1;
                        }
                    }

                    // Leading spacing goes into the first child list only once per call;
                    // spacingSet stays true afterwards.
                    if (!spacingSet && children.size() != 0) {
                        insertLeadingSpacing((List) children.get_Item(0));
                        spacingSet = true;
                    }

                    ListEnumerator cursor = new ListCursor<>(children, start);
                    while (cursor.moveNext()) {
                        result.addItem(cursor.current());
                    }
                } else {
                    // Inline children are wrapped in one segment group owned by this layout, so it
                    // can merge with the previous group.
                    SegmentGroup newMark = new SegmentGroup(children);
                    newMark.setOwner(this);

                    boolean merged = false;
                    if (previousMark != null) {
                        // Mergeable groups are joined with a zero-width Space. The flag passed is
                        // true at line start, in preformatted text, or when a space is pending.
                        // Groups that cannot merge close the previous one.
                        if (previousMark.canMerge(newMark)) {
                            Space wordMark = new Space(new Position2(this), 0, context);
                            merged = previousMark.merge(newMark, isAtLineStart() || context.isPreformatted() || childContext.hasPendingSpace(), wordMark);
                        } else {
                            previousMark.close();
                        }
                    }

                    if (!merged) {
                        if (!spacingSet) {
                            insertLeadingSpacing(newMark);
                            spacingSet = true;
                        }

                        result.addItem(newMark);
                    }

                    // The child's line state moves to the caller and is then reset, so the next
                    // child starts clean.
                    context.setLineState(childContext.getLineState());
                    childContext.resetLineState();
                }

                // Taken from the result list, so after a merge this is still the earlier, enlarged
                // group.
                previousMark = (LayoutGroup) ListUtils.last(result);
                lastLaidOutItem = item;
            }
        }

        // Trailing spacing goes only onto the last group; appendTrailingSpacing returns early when
        // that group is a SegmentGroup.
        if (previousMark != null) {
            appendTrailingSpacing(previousMark);
        }

        setLaidOut(true);
        // An element that keeps empty lines yields one zero-width item so its line still exists.
        if (result.size() == 0 && (element.keepsEmptyLine())) {
            MarkList emptyMark = new MarkList();

            emptyMark.addItem(new TextItem(0, run, layoutItems(createSpacingMark()), true));
            result.addItem(emptyMark);
        }

        // Reached only if the keep-empty case added nothing. Spacing-only content gets its spacing
        // items, but the list is added only when the total width is positive.
        if (result.size() == 0 && (boxSpacing != null || borders != null)) {
            MarkList emptyMark = new MarkList();

            insertLeadingSpacing(emptyMark);
            appendTrailingSpacing(emptyMark);

            if (emptyMark.size() > 0)
                result.addItem(emptyMark);
        }

        // Null, never an empty list, signals that nothing was produced.
        return result.size() == 0 ? null : result;
    }

    @Override
    public void layoutOutput(ListEnumerator<Position2> iterator, LayoutContext context) {
        resetOutput();

        prepareLayout(new LayoutContext(context));

        final List elements = new List<>();
        Element2 lastElement = null;
        Position2 firstMark = null;
        // firstMark ends up holding the last position that has an element, and lastElement the
        // last item of that element.
        while (iterator.moveNext()) {
            Position2 mark = iterator.current();

            if (mark != null && mark.getElement() != null) {
                if (isFirstPosition(mark)) {
                    isContinued = false;
                }

                elements.addItem(mark.getElement());
                lastElement = mark.getElement().getLastItem();
                firstMark = mark;
            }
        }

        // A part with left spacing starts a fresh start edge and sets flag 256; otherwise the flag
        // is cleared.
        if (hasLeftSpacing(isContinued)) {
            getCurrentContext().setStartEdge(new ScanlineList(false));
            getCurrentContext().setFlag(256, true);
        } else {
            getCurrentContext().setFlag(256, false);
        }

        if (getLeftBorder() != null) {
            context.getStartEdge().add(new SpaceValue(getLeftBorder(), this));
        }

        updateEdges(true, !isContinued, firstMark == null || isLastPosition(firstMark));

        // A start part is built when no element was collected or the last one is a LayoutHost.
        LayoutElement state = createPartState(lastElement == null || ObjectCasts.isInstance(lastElement, LayoutHost.class));
        state.setLineHeight(run.getLineHeight());
        // A group state is offset by the run's indent; a sequence state is offset by the start
        // inset plus the left border width.
        if (ObjectCasts.isInstance(state, GroupElement.class)) {
            state.setOffset(run.getIndent());
        } else if (ObjectCasts.isInstance(state, LayoutSequence.class) && boxSpacing != null) {
            state.setOffset(boxSpacing.getStartInset(false, this) + boxSpacing.getStartInset(false) + borders.left.getWidth(this));
        }

        openBox(state);

        Element2 item;
        LayoutTarget target = new LayoutTarget<Element2>(new ListCursor<Element2>(elements));
        Element2 newLastElement = null;
        while ((item = (Element2) target.next()) != null) {
            // Flag 128 is set only for the item matching lastElement, and only while the caller is
            // at its end.
            getCurrentContext().setFlag(128, context.isAtEnd() && item == lastElement);
            item.layoutOutput(target, getCurrentContext());

            // Each item's end edge becomes the next item's start edge, with flag 256 set for every
            // item after the first.
            getCurrentContext().setStartEdge(getCurrentContext().getEndEdge());
            getCurrentContext().setFlag(256, true);

            newLastElement = item;
        }

        // Final only when the caller is at its end and the last item placed here matches the last
        // child given segments.
        boolean isLastSegment = getCurrentContext().isAtEnd() && newLastElement == lastLaidOutItem;
        // With right spacing, the end edge is flushed into this box and the caller gets an empty
        // edge; otherwise the inner edge passes outward.
        if (hasRightSpacing(isLastSegment)) {
            applyOutputState(getOutputBox(), getCurrentContext().getEndEdge().snapshot(false), getCurrentContext().getDecorations());
            context.setEndEdge(new ScanlineList(false));
        } else {
            context.setEndEdge(getCurrentContext().getEndEdge());
        }

        if (context.getEndEdge() != null) {
            if (getRightBorder() != null) {
                context.getEndEdge().add(new SpaceValue(getRightBorder(), this));
            }
        }

        // With no marks, the last argument is false; otherwise it is the negation of whether the
        // mark is the last position.
        if (firstMark == null)
            applySpacing(isContinued, false);
        else
            applySpacing(isContinued, !isLastPosition(firstMark));

        parentLayout.addChildBox(getOutputBox());
        updateEdges(false, !isContinued, firstMark == null || isLastPosition(firstMark));

        context.setFlag(128, isLastSegment);

        // Set after placement, so any further call for this element is treated as a continuation
        // until a first position is seen again.
        isContinued = true;
        finishOutput(firstMark);
    }

    @Override
    public void addChildBox(OutputBox target) {
        OutputBox layout = getOutputBox();

        // A pending start edge is flushed into this box before the child box is added, so the
        // decorations precede it.
        if (getCurrentContext().hasPendingStartEdge()) {
            applyOutputState(layout,
                    getCurrentContext().getStartEdge().snapshot(false),
                    getCurrentContext().getDecorations());
        }

        layout.add(target);
    }

    @Override
    public List<ListNavigator> layoutRange(List<ListNavigator> marks, int marksFrom, int marksTo) {
        List<ListNavigator> result = new List<ListNavigator>();

        // The result is a fresh list rather than a SegmentGroup, so spacing items are inserted
        // whenever their width is positive.
        insertLeadingSpacing(result);
        result.addRange(super.layoutRange(marks, marksFrom, marksTo));
        appendTrailingSpacing(result);

        return result;
    }

    protected final void insertLeadingSpacing(List<ListNavigator> marks) {
        if (ObjectCasts.isInstance(marks, SegmentGroup.class))
            return;

        // Adds both start-spacing overloads and the left border width. With 3 + 2 and a 1-unit
        // border, a 6-wide item goes at index 0.
        int spacing = 0;
        if (boxSpacing != null) {
            spacing += boxSpacing.getStart(false) +
                    boxSpacing.getStart(false, this);
        }
        if (borders != null) {
            spacing += borders.left.getWidth(this);
        }

        if (spacing > 0) {
            marks.insertItem(0, new TextItem(spacing, run, createSpacingMark(), true));
        }
    }

    protected final void appendTrailingSpacing(List<ListNavigator> marks) {
        if (ObjectCasts.isInstance(marks, SegmentGroup.class))
            return;

        // Adds both end-spacing overloads and the right border width; a positive total is appended
        // as one item at the end.
        int spacing = 0;
        if (boxSpacing != null) {
            spacing += boxSpacing.getEnd(false) +
                    boxSpacing.getEnd(false, this);
        }
        if (borders != null) {
            spacing += borders.right.getWidth(this);
        }

        if (spacing > 0) {
            marks.addItem(new TextItem(spacing, run, createSpacingMark(), true));
        }
    }

    /**
     * Each call returns a new position owned by this layout, with no element attached.
     */
    protected final Position2 createSpacingMark() {
        return new OwnerPosition(this, null);
    }
}
