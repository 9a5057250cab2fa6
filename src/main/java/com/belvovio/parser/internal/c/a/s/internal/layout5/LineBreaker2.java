/*
 * Breaks paragraphs of layout nodes into line segments, measures each segment against the slots of
 * a DocumentRecordStream, and passes the results to subclass hooks. breakLines drives the work:
 * buildLines calls layoutLines, which fetches nodes, closes them into a LineSegment and appends it
 * to the shared lines list. Each candidate is then measured. If records remain, layoutSlots lays
 * the slots out and restartAt rebuilds lines from a wrapper Restart position; otherwise
 * emitSegment receives the segment. The lines list exists only during breakLines, and layoutLines
 * adds to it, so line building depends on that call. For style break class 162, buildSegment first
 * spreads slot adjustments over glue and word boxes.
 */
package com.belvovio.parser.internal.c.a.s.internal.layout5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.linebreak2.ListUtils;
import com.belvovio.parser.internal.rendering.ListCursor;
import com.belvovio.parser.internal.c.a.s.internal.rendering.ListItem;
import com.belvovio.parser.internal.rendering.ListIterator2;
import com.belvovio.parser.internal.rendering.ListNavigator;
import com.belvovio.parser.internal.c.a.s.internal.table.LineBounds;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * Breakup Nodes into Lines.
 */
public abstract class LineBreaker2 {
    /**
     * List of resulting lines.
     */
    private List<LineSegment> lines;

    /**
     * True while we run the first pass.
     */
    private boolean firstPass = true;

    /**
     * Describe line segment width.
     */
    protected int lineWidth;

    /**
     * Line width of last line.
     */
    private int lastLineWidth;

    /**
     * Current leading space.
     */
    protected LineBounds leadingSpace = LineBounds.EMPTY;

    /**
     * Current trailing space.
     */
    protected LineBounds trailingSpace = LineBounds.EMPTY;

    /**
     * Describe break class.
     */
    public static String describeBreakClass(int breakClass) {
        // Maps a numeric break class to a readable label; the same constants (28, 44, 100, 104, 8)
        // are the ones layoutLines and layoutSlots switch on.
        switch (breakClass) {
            case 5:
                return "ALL";
            case 8:
                return "ANY";
            case 9:
                return "AUTO";
            case 28:
                return "COLUMN";
            case 44:
                return "EVEN PAGE";
            case 75:
                return "LINE";
            case 95:
                return "NONE";
            case 100:
                return "ODD PAGE";
            case 104:
                return "PAGE";
            default:
                // Any value not listed falls through to this case, so 7 yields "??? (7)".
                return StringHelper.concat(new String[]{"??? (", Int32.toString(breakClass), ")"});
        }
    }

    /**
     * Return the style's break class.
     */
    protected abstract int getBreakClass();

    /**
     * True if we have more paragraphs to break.
     */
    protected abstract boolean hasNext();

    /**
     * Initialize that for breaking lines of next paragraph.
     */
    protected abstract void prepare(ListNavigator<Position2> listNavigator, LayoutContext tabsEnumerator);


    /**
     * Get us a start node.
     */
    protected abstract Element2 getStartNode();


    /**
     * Return end node if any.
     */
    protected abstract Element2 getEndNode();


    /**
     * Flag if break is first on page.
     */
    protected boolean isFirstOnPage() {
        // The default reports every break as first on page; breakLines passes this value into each
        // DocumentRecordStream it creates.
        return true;
    }


    /**
     * Flag if break is trailing in master layout.
     */
    protected boolean isTrailingBreak() {
        // The default is false; breakLines reads it both for the last-line width and for the
        // record stream, and LineSegment.finish reads it through its owner.
        return false;
    }


    /**
     * Return break info if any.
     */
    protected BreakInfo getBreakInfo() {
        // The default supplies no break info to the record streams that breakLines creates.
        return null;
    }


    /**
     * Return hyphenator if any.
     */
    protected Hyphenator getHyphenator() {
        // The default supplies no hyphenator to the record streams that breakLines creates.
        return null;
    }


    /**
     * Fetch next line's nodes for breaking.
     */
    protected abstract List<ListItem> fetchNodes(LayoutContext state,
                                                 int lineWidth);


    /**
     * Fetch next line's nodes for breaking.
     */
    protected List<ListItem> fetchNodes(LayoutContext state,
                                        int lineWidth,
                                        Position2 initialPosition,
                                        Element2 endNode) {
        // layoutLines calls this overload whenever restartAt passes a non-null start position, so
        // a subclass that can restart must override it; the base version throws.
        throw new NotSupportedException("TODO: implement acceptable fallback");
    }


    /**
     * Gets a value indicating whether we run the first pass.
     */
    public final boolean isFirstPass() {
        {
            // It stays true only while every paragraph broken so far has produced no lines;
            // breakLines clears it after the first paragraph that yields one.
            return this.firstPass;
        }
    }


    /**
     * Begin laying out a segment with the given break class.
     */
    protected void beginSegment(LineSegment segment, int breakClass) {
    }


    /**
     * Called when a slot has no content to lay out.
     */
    protected void onOverflow() {
    }


    /**
     * Place a slot.
     */
    protected abstract void placeSlot(DocumentRecordStream recordStream, LineSlot
            lineSlot);


    /**
     * Create a break state for linebreaking
     */
    protected LayoutContext createBreakState() {
        // breakLines creates one context per call and shares it across all paragraphs and restarts
        // in that call.
        return new LayoutContext(0);
    }

    /**
     * Reset the break state before nodes are fetched.
     */
    protected void resetContext(LayoutContext state) {
    }

    /**
     * Emit a segment whose slots fit.
     */
    protected abstract void emitSegment(DocumentRecordStream recordStream, int slotCount,
                                        LineSegment segment,
                                        LineSegment finishedSegment);


    /**
     * Start line breaking at given offset.
     */
    public final void breakLines(int startClass, boolean isLastParagraph) {
        LayoutContext breakState = createBreakState();
        breakState.setBounds(LineBounds.of(startClass));

        // Picks the line width from the style break class: 162 and 163 give 70, and everything
        // else gives 135.
        if (this.getBreakClass() == 162)
            lineWidth = 70;
        else if (this.getBreakClass() == 163)
            lineWidth = 70;
        else
            lineWidth = 135;

        // The last line is wide by default. It narrows only for a trailing break on a narrow
        // style, so class 163 with isTrailingBreak true gives 70 and 70, and without it gives 70
        // and 135.
        lastLineWidth = 135;

        if (this.isTrailingBreak() && lineWidth == 70)
            lastLineWidth = 70;

        breakState.setLineWidth(lineWidth);
        lines = new List<LineSegment>();

        // The first paragraph starts with class 8 (ANY). Each buildLines call returns the class
        // that the next paragraph starts with.
        int breakClass = 8;
        while (hasNext()) {
            // The list is reused per paragraph and cleared, so only this paragraph's candidates
            // are measured.
            lines.clear();
            breakClass = buildLines(breakState, breakClass);

            // firstPass latches false once any paragraph has produced at least one line.
            firstPass = (firstPass && lines.size() == 0);

            // An index loop is used because a restart replaces the contents of lines mid-scan and
            // rewinds i.
            int i = 0;
            while (i < lines.size()) {
                LineSegment candidateSegment = lines.get_Item(i);

                // A fresh record stream is built for each candidate from the current hook values,
                // so leadingSpace or trailingSpace changed by a subclass between candidates takes
                // effect.
                DocumentRecordStream documentRecords = new DocumentRecordStream(
                        getStartNode(), getBreakInfo(), getHyphenator(), lineWidth, lastLineWidth,
                        leadingSpace, trailingSpace, isFirstOnPage(), isLastParagraph,
                        isTrailingBreak());

                //Align justify and hyphenate line piece
                LineSegment finishedSegment = null;
                // Only style class 162 rebuilds the candidate through buildSegment. Note that
                // startClass is passed as its slotCount argument, and buildSegment uses it as the
                // stream index.
                if (this.getBreakClass() == 162) {
                    finishedSegment = buildSegment(candidateSegment, documentRecords, startClass);
                } else {
                    finishedSegment = candidateSegment;
                }

                //Measure if smaller pieces complete line piece fits
                documentRecords.setIndex(startClass);
                // measure returns the number of slots that the finished segment fills, which later
                // bounds layoutSlots.
                int slotCount = documentRecords.measure(finishedSegment, 1.0, true, 0);

                // A non-zero record count means the measured slots are laid out now and breaking
                // resumes through restartAt. A zero count sends the candidate to emitSegment
                // unchanged.
                if (documentRecords.getCount() != 0) {
                    addLineSegment(documentRecords, slotCount, candidateSegment,
                            finishedSegment);
                    lines.clear();
                    breakClass = restartAt(breakState, documentRecords, finishedSegment);
                    // Setting i to -1 makes the increment below restart the scan at index 0 of the
                    // lines that restartAt just rebuilt.
                    i = -1;
                } else {
                    emitSegment(documentRecords, slotCount, candidateSegment, finishedSegment);
                }

                i++;
            }

        }

        // The list is released, so layoutLines cannot append to it outside a breakLines call.
        lines = null;
    }

    /**
     * Walks the next chain recursively until it finds a non-null, non-empty node, and returns
     * false when the chain ends first. The position passed in must itself be non-null.
     */
    private boolean hasContentFrom(Position2 position) {
        Element2 node = position.getNode();
        if ((node != null) && !node.isEmpty())
            return true;

        position = position.getNext();
        if (position != null)
            return hasContentFrom(position);

        return false;
    }


    /**
     * Lay out all measured slots of a segment.
     */
    protected final void addLineSegment(DocumentRecordStream recordStream, int slotCount
            , LineSegment segment, LineSegment finishedSegment) {
        // Always lays out the measured range from slot 0, so the first slot picks up the segment's
        // start class and leading count.
        layoutSlots(recordStream, 0, slotCount, segment, finishedSegment);
    }


    /**
     * Initialize the given range of slots.
     * The Break state is set up based on the break class and
     * all leaf Nodes are wrapped.
     */
    protected final void layoutSlots(DocumentRecordStream recordStream, int i0, int slotCount,
                                     LineSegment segment, LineSegment finishedSegment) {
        // offset is the first node index after the previous slot, lastPos is the previous slot's
        // last laid-out node, and lastTabOffset is -1 until one slot has been placed.
        int offset = 0;
        int lastPos = 0;
        int lastTabOffset = -1;
        for (int i = i0; i < i0 + slotCount; i++) {
            LineSlot slot = (LineSlot) recordStream.getSlots().get_Item(i);

            int breakClass;
            // The first slot uses the segment's start class. A later slot uses the class of the
            // glue ending the previous slot, or 28 if that node is not glue. The test is against
            // 0, not i0.
            if (i == 0) {
                breakClass = finishedSegment.getStartClass();
            } else {
                LayoutNode node = finishedSegment.elementAt(lastPos);
                if (node.isGlue()) {
                    breakClass = ((LineBreak) node).getBreakClass();
                } else {
                    breakClass = 28;
                }
            }

            int endIndex = slot.endIndex();
            // Leading nodes are skipped only for the slot starting at offset 0. With leadingCount
            // 2, the first slot starts at 2, while a slot whose offset is 10 starts at 10.
            int startIndex = offset + ((offset == 0) ? finishedSegment.leadingCount : 0);

            beginSegment(finishedSegment, breakClass);

            int styleClass = getBreakClass();

            // The slot reaching the segment's last index excludes the closing nodes. With size 20,
            // trailingCount 3 and endIndex 19, lastPos is 16.
            lastPos = endIndex -
                    ((endIndex == segment.size() - 1) ? finishedSegment.trailingCount : 0);

            // A box at lastPos is also excluded, one step back.
            if (((LayoutElement) finishedSegment.get_Item(lastPos)).isBox())
                lastPos--;

            // Skip leading non-leaf nodes
            ListIterator2 nodes = new ListCursor<>(finishedSegment, startIndex);
            // startIndex counts only the skipped non-leaf nodes, so it stops on the first leaf. If
            // no leaf is found, it passes lastPos and the slot is treated as overflow.
            while (nodes.hasNext() && !((LayoutElement) nodes.next()).isLeaf())
                startIndex++;

            if (startIndex <= lastPos) {
                LayoutContext tabBreakState = new LayoutContext(0);
                // Every laid-out slot gets a fresh context carrying the slot's stretch as its
                // ratio.
                tabBreakState.setRatio(slot.stretch);

                // Adjustment handling depends on style class: 23 indents by half (adjustment 30
                // gives indent 15), 3 indents by all of it, and 163 spreads it as spacing on every
                // slot but the last.
                if ((slot.adjustment != 0) && (styleClass == 23))
                    tabBreakState.setIndent(slot.adjustment / 2);
                else if ((slot.adjustment != 0) && (styleClass == 3))
                    tabBreakState.setIndent(slot.adjustment);
                else if ((slot.adjustment != 0) && (styleClass == 163) &&
                        (i < slotCount - 1))
                    // Justify the line, don't justify the last segment.
                {
                    // Counts leaves of positive width from startIndex through lastPos inclusive.
                    // With 4 such leaves and adjustment 30, spacing is 30 / 3 = 10, and integer
                    // division drops any remainder.
                    int numSpaces = 0;
                    ListIterator2 en = new ListCursor<ListItem>(finishedSegment, startIndex);
                    while (en.nextIndex() <= lastPos) {
                        LayoutElement ve = (LayoutElement) ((ListItem) en.next()).getSelf();
                        if (ve.isLeaf() && (ve.getWidth() > 0))
                            numSpaces++;
                    }

                    // Don't justify lines with fewer than two spaces.
                    if (numSpaces >= 2)
                        tabBreakState.setSpacing(slot.adjustment / (numSpaces - 1));
                }

                // For style class 162, a non-zero width from measureContours replaces the bounds
                // of the context.
                if (styleClass == 162) {
                    int innerWidth = measureContours(finishedSegment, startIndex, lastPos);
                    if (innerWidth != 0)
                        tabBreakState.setBounds(LineBounds.of(innerWidth));
                }

                // The previous slot's lastPos is passed as lastTabOffset, which is -1 for the
                // first slot.
                ElementWrapper.wrap(finishedSegment, startIndex, endIndex, lastTabOffset);

                // The enumerator receives lastPos + 1 as its bound, so the nodes up to lastPos go
                // to prepare with the slot's context.
                this.prepare(new LayoutEnumerator2(finishedSegment, startIndex, lastPos + 1), tabBreakState);
            } else {
                // Overflow
                onOverflow();
            }


            // Every slot is placed, including those that went through onOverflow.
            placeSlot(recordStream, slot);

            // Both values carry over to the next slot: its break class is read at lastPos, and its
            // default start is offset.
            lastTabOffset = lastPos;
            offset = slot.endIndex() + 1;
        }
    }


    /**
     * Allow to update the break index provided by the caller.
     */
    protected int adjustBreakIndex(LayoutContext state, int breakClass) {
        // The default passes the class through unchanged; layoutLines calls it once per invocation
        // that returns early or builds a segment.
        return breakClass;
    }


    /**
     * Build lines starting at slot and append them to segment.
     */
    protected int buildLines(LayoutContext state, int breakClass) {
        // No start position, end node or preset nodes are given, so layoutLines uses the
        // two-argument fetchNodes.
        return layoutLines(state, breakClass, null, null, null);
    }


    /**
     * Add given nodes, append to last line or add new segments.
     */
    protected int layoutLines(LayoutContext state,
                              int breakClass,
                              Position2 initialPosition,
                              Element2 endNode,
                              List<ListItem> nodes) {
        // The context is reset and put in mode 0 before any nodes are fetched.
        resetContext(state);

        state.setMode(0);

        // Nodes come from one of three sources: a plain fetch, the preset list with its tail
        // trimmed, or a fetch from initialPosition up to endNode with the preset list placed in
        // front.
        List<ListItem> elements = null;
        if (nodes == null)
            elements = fetchNodes(state, lineWidth);
        else if (initialPosition == null) {
            elements = nodes;
            // Drop the three trailing closing nodes
            ListIterator2 trailer = new ListCursor<ListItem>(elements, elements.size());
            for (int i = 0; i < 3; i++) {
                trailer.previous();
                trailer.remove();
            }
        } else {
            elements = fetchNodes(state, lineWidth, initialPosition, endNode);
            // Preset nodes go first, so the context carried over from a restart precedes newly
            // fetched content.
            elements.insertRange(0, nodes);
        }

        if (elements != null) {
            // An empty fetch adds no line but still passes the class through adjustBreakIndex.
            if (elements.size() == 0)
                return adjustBreakIndex(state, breakClass);

            // The segment records the incoming class as its start and the style class as its end,
            // before the class is adjusted for the next call.
            LineSegment line = new LineSegment(breakClass, getBreakClass(), this);
            breakClass = adjustBreakIndex(state, breakClass);

            Position2 startParent = null;
            // When LineUtils.endsRightToLeft holds, the last element is removed as a LineBreak and
            // its parent becomes the finished line's end position. Its class picks the next class:
            // 28, 44 and 100 pass through, 104 becomes 8, and any other value throws.
            if (LineUtils.endsRightToLeft(elements)) {
                LineBreak lb = (LineBreak) ListUtils.removeLast(elements);
                startParent = lb.getParent();
                switch (lb.getBreakClass()) {
                    case 28:
                        breakClass = 28;
                        break;
                    case 44:
                        breakClass = 44;
                        break;
                    case 100:
                        breakClass = 100;
                        break;
                    case 104:
                        breakClass = 8;
                        break;
                    default:
                        throw new InvalidOperationException(StringHelper.concat(new String[]{
                                "Invalid break class: ", Int32.toString(lb.getBreakClass())}));
                }
            }

            line.addRange(elements);

            // finishCopy returns null when no leaf remains beyond the leading nodes, so such
            // segments are never added to lines.
            LineSegment finishedLine = line.finishCopy(startParent);

            if (finishedLine != null) {
                lines.addItem(finishedLine);
            }
        }

        return breakClass;
    }

    private int restartAt(LayoutContext breakState, DocumentRecordStream recordStream, LineSegment segment) {
        // The stream cursor's index locates the element where breaking must resume. Its parent
        // must be a Restart wrapper, or the method throws.
        int index = recordStream.getCursor().index;
        Position2 position = recordStream.getElementAt(index).getParent();
        if (!ObjectCasts.isInstanceOf(position, ElementWrapper.Restart.class))
            throw new NotSupportedException("Don't know how to restart at position " + position);

        Position2 startPosition = position.getNext();
        Element2 endNode = null;
        List<ListItem> initialContext = new List<>();
        // When content follows the restart, nodes after index are collected as carry-over context.
        // Non-leaf nodes before the first leaf are dropped, and later ones are kept. Collection
        // stops once the last node's parent has no content ahead.
        if (hasContentFrom(startPosition)) {
            if (recordStream.getCount() > 0)
                CharReader.create(getEndNode().getDocument().getPage().isRightToLeft()).read(this);

            initialContext = new List<>();
            boolean content = false;
            ListNavigator nodes = new ListCursor<>(segment, (index + 1));
            position = null;
            while (nodes.hasNext() && ((position == null) || hasContentFrom(position))) {
                index++;
                LayoutElement node = (LayoutElement) nodes.next();
                position = node.getParent();
                if (node.isLeaf()) {
                    content = true;
                    initialContext.addItem(node);
                } else if (content)
                    initialContext.addItem(node);
            }

            // If collection ended on another Restart wrapper, breaking resumes after it; otherwise
            // no start position is passed on.
            if (ObjectCasts.isInstanceOf(position, ElementWrapper.Restart.class))
                startPosition = position.getNext();
            else
                startPosition = null;
        }

        // For a start position whose index is -1, the scan moves forward from the advanced index
        // past nodes with null or Filler parents, and past Restart parents whose next position
        // also has index -1.
        if ((startPosition != null) && (startPosition.getIndex() == -1)) {
            ListNavigator nodes = new ListCursor<>(segment, (index + 1));
            do
                position = ((LayoutElement) nodes.next()).getParent();
            while ((position == null) || ObjectCasts.isInstanceOf(position, ElementWrapper.Filler.class) ||
                    (ObjectCasts.isInstanceOf(position, ElementWrapper.Restart.class) &&
                            (position.getNext().getIndex() == -1)));
            Element2 startElement = startPosition.getNode();
            // That parent chain is then walked to the start node, and the node after it becomes
            // the end node handed to fetchNodes.
            while (position.getNode() != startElement)
                position = position.getNext();
            endNode = position.getNext().getNode();
        }

        // Breaking resumes with class 28 (COLUMN), whatever class the interrupted segment had.
        return layoutLines(breakState, 28, startPosition, endNode, initialContext);
    }


    /**
     * Measure contours of given segment.
     */
    private static int measureContours(LayoutGroup segment, int first, int last) {
        // Returns the mean width of the positive-width contours, raised to the largest left inset.
        // Widths 10, 20 and 0 with insets 5, 40 and 0 give 30 / 2 = 15, raised to 40. Without a
        // positive width, the result is 0 whatever the insets.
        int minWidth = 0;
        int maxWidth = 0;
        int innerWidth = 0;

        ListIterator2 enumerator = new ListCursor<>(segment, first);
        while (enumerator.nextIndex() <= last) {
            LayoutElement node = (LayoutElement) enumerator.next();

            Contour contour =
                    ObjectCasts.castTo(node, Contour.class);
            if (contour != null) {
                if (contour.getWidth() > 0) {
                    minWidth++;
                    maxWidth += contour.getWidth();
                }

                if (contour.getInsets().getLeft() > innerWidth)
                    innerWidth = contour.getInsets().getLeft();
            }
        }

        int width = 0;
        if (maxWidth > 0 && minWidth > 0) {
            width = maxWidth / minWidth;

            if (width < innerWidth)
                width = innerWidth;
        }

        return width;
    }

    private LineSegment buildSegment(LineSegment segment, DocumentRecordStream recordStream, int slotCount) {
        // The stream index is set before the slots are read, and the slots are cleared at the end,
        // so measure in breakLines works on a fresh slot set.
        recordStream.setIndex(slotCount);

        ListIterator2 nodes = new ListCursor<>(segment);
        ListIterator2 slots = new ListCursor<>(recordStream.getSlots());
        LayoutElement node = null;
        // Nodes and slots are walked in step, with each slot consuming the nodes up to its
        // endIndex.
        while (slots.hasNext()) {
            LineSlot slot = (LineSlot) slots.next();

            int width = 0;
            while (nodes.hasNext()) {
                LayoutElement element = (LayoutElement) ((ListItem) nodes.next()).getSelf();

                // Boxes before the first leaf of the slot are registered with their content's
                // palette but take no part in distribution.
                if (element.isLeaf())
                    break;
                else if (element.isBox())
                    ((ColorPalette2) element.getContent()).register((LayoutVisitor) element);
            }
            // Steps back one so that the node which stopped the scan is read again by the slot
            // loop below.
            nodes.previous();

            LineBounds prospectGlue = LineBounds.EMPTY;
            LineBounds prospectWord = LineBounds.EMPTY;
            List<LayoutVisitor> glueBoxes = new List<>();
            List<LayoutVisitor> wordBoxes = new List<>();
            List<LayoutVisitor> markerBoxes = new List<>();

            boolean isFirst = true;
            while (nodes.hasNext() && nodes.nextIndex() <= slot.endIndex()) {
                node = (LayoutElement) nodes.next();

                if (node.isBox()) {
                    LayoutVisitor box = (LayoutVisitor) node;
                    LayoutRecordBase type = box.getType();
                    // Open and close boxes wait as markers. Glue widths and stretch add into
                    // prospectGlue. On each leaf after the first, pending markers move into
                    // wordBoxes and prospectWord.
                    if (type.equals(LayoutRecordBase.OPEN)
                            ||
                            type.equals(LayoutRecordBase.CLOSE))
                        markerBoxes.addItem(box);
                    else if (type.equals(LayoutRecordBase.GLUE)) {
                        prospectGlue = prospectGlue.addWidth(node.getNaturalWidth
                                ()).addStretch(node.getStretch());
                        glueBoxes.addItem(box);
                    } else if (type.equals(LayoutRecordBase.KERN)) {
                    }
                } else if (node.isLeaf()) {
                    if (isFirst) {
                        isFirst = false;
                    } else {
                        while (markerBoxes.size() != 0) {
                            LayoutVisitor oBox = markerBoxes.get_Item(0);
                            markerBoxes.removeAt(0);
                            prospectWord = prospectWord.addWidth(oBox.getNaturalWidth()).addStretch(oBox.getStretch());
                            wordBoxes.addItem(oBox);
                        }
                    }
                }
            }

            // node is the last node read for this slot, so only glue at the slot's end has its
            // positive width distributed.
            if (node.isGlue()) {
                if (node.getWidth() > 0) {
                    ((ColorPalette2) node.getContent()).distribute(node.getWidth(), (LayoutElement) node);
                }
            }

            // By Java precedence this test is (stretch non-zero and 0 < adjustment <= word
            // stretch) or (adjustment < 0 and adjustment >= word shrink). When it passes, word
            // boxes take the whole adjustment.
            if ((slot.stretch != 0.0) && (slot.adjustment > 0) &&
                    (slot.adjustment <= prospectWord.getStretch()) ||
                    (slot.adjustment < 0) && (slot.adjustment >= prospectWord.getShrink())) {
                width += distributeStretch(wordBoxes, slot.adjustment, (slot.adjustment > 0) ?
                        prospectWord.getStretch() : -prospectWord.getShrink());
            } else if (slot.stretch != 0.0) {
                // Otherwise, with non-zero stretch, glue boxes take their share first, and the
                // rest goes to the word boxes.
                int glueCorrection = distributeShrink(glueBoxes, slot.adjustment, (slot.adjustment > 0) ?
                        prospectGlue.getStretch() : -prospectGlue.getShrink());
                width += glueCorrection;
                width += distributeStretch(wordBoxes, slot.adjustment - glueCorrection,
                        ((slot.adjustment - glueCorrection) > 0) ? prospectWord.getStretch() : -prospectWord.getShrink());
            }
        }

        LineSegment result = new LineSegment(segment.getStartClass(), segment.getEndClass(), this);
        // The result is rebuilt from the end node's layoutChildren over the segment without its
        // closing nodes, and close then appends fresh ones.
        result.addRange(getEndNode().layoutChildren(segment.getRange(0, segment.size() - segment
                .trailingCount), 0));
        result.close();
        recordStream.getSlots().clear();
        return result;
    }

    /**
     * Distributes the correction cumulatively. The target after each box is its running weight
     * times correction / total, where the weight is natural width for positive corrections and
     * stretch otherwise. Each box is asked for the target minus what was already applied, so
     * rounding does not accumulate.
     */
    private static int distributeStretch(List<LayoutVisitor> elements, int correction,
                                         int totalStretch) {
        ListIterator2 setter = new ListCursor<>(elements);
        int corrected = 0;
        int offset = 0;
        while (setter.hasNext()) {
            LayoutVisitor oBox = (LayoutVisitor) setter.next();
            offset += (correction > 0) ? oBox.getNaturalWidth() : oBox.getStretch();
            // For widths 10 and 30 with correction 20 and total 40, the targets are 5 and 20, so
            // the second box is asked for 15.
            float frac = (float) offset * correction / totalStretch;
            corrected += ((ColorPalette2) oBox.getContent()).distribute(ObjectCasts.toInt32(frac, 13) - corrected, oBox);
        }
        return corrected;
    }

    private static int distributeShrink(List<LayoutVisitor> elements, int correction,
                                        int totalShrink) {
        // Uses the same cumulative scheme as distributeStretch, applied to glue boxes. It returns
        // the sum of what distribute actually applied.
        ListIterator2 setter = new ListCursor<>(elements);
        int corrected = 0;
        int offset = 0;
        while (setter.hasNext()) {
            LayoutVisitor oBox = (LayoutVisitor) setter.next();
            offset += (correction > 0) ? oBox.getNaturalWidth() : oBox.getStretch();
            float frac = (float) offset * correction / totalShrink;
            corrected += ((ColorPalette2) oBox.getContent()).distribute(ObjectCasts.toInt32(frac, 13) - corrected, oBox);
        }
        return corrected;
    }

    /**
     * A line's nodes, bracketed by leadingCount front nodes and trailingCount closing nodes, with
     * start and end classes and the owning breaker, which finish consults.
     */
    public static class LineSegment
            extends ElementList {
        public int leadingCount = 0;
        public int trailingCount = 0;

        public LineSegment(int startBreakClass, int endBreakClass, LineBreaker2 breaker) {
            this.startClass = startBreakClass;
            this.endClass = endBreakClass;
            this.owner = breaker;
        }

        private int startClass;

        public final int getStartClass() {
            return startClass;
        }

        private int endClass;

        public final int getEndClass() {
            return endClass;
        }

        private LineBreaker2 owner;

        @Override
        public LayoutGroup close() {
            return finish(null);
        }

        /**
         * Strip trailing non-leaf nodes and append the closing penalties.
         */
        public final LayoutGroup finish(Position2 endPosition) {
            // Trailing non-leaf nodes are removed, but never into the leading nodes.
            while (this.size() > this.leadingCount && !((LayoutElement) ListUtils.getLast
                    (this)).isLeaf())
                ListUtils.removeLast(this);

            if (this.size() > this.leadingCount) {
                // When the end class is 163 and the owner reports a trailing break, a single
                // LineBreak carrying the end position closes the line.
                if (this.getEndClass() == 163 && this.owner.isTrailingBreak()) {
                    this.addItem(new
                            LineBreak(0, -1000, false, endPosition, false));

                    this.trailingCount = 1;
                } else {
                    // Otherwise three nodes close it: a LineBreak without a position, a
                    // LayoutVisitor whose second argument is 10,000,000, and a LineBreak carrying
                    // the end position. layoutSlots and buildSegment exclude these through
                    // trailingCount.
                    this.addItem(new
                            LineBreak(0, 1000, false,
                            null, false));

                    this.addItem(new
                            LayoutVisitor(0, 1000000 * 10, 0, null,
                            false));

                    this.addItem(new
                            LineBreak(0, -1000, false,
                            endPosition, false));

                    this.trailingCount = 3;
                }

                return this;
            } else {
                // A line with nothing beyond its leading nodes is emptied, and null is returned.
                this.clear();
                return null;
            }
        }

        public final LineSegment finishCopy(Position2 newEndParent) {
            // This segment is finished in place and its nodes are copied into a new segment, along
            // with trailingCount.
            LayoutGroup ml = this.finish(newEndParent);
            if (ml != null) {
                LineSegment line = new LineSegment(this.getStartClass(), this.getEndClass(), this
                        .owner);

                line.addRange(ml);
                line.trailingCount = this.trailingCount;

                return line;
            } else
                return null;
        }
    }

    /**
     * Per-slot measurement. The constructor stores adjust in stretch, correction in adjustment,
     * top in spaceBefore and penalty in breakPenalty. layoutSlots and buildSegment read stretch
     * and adjustment.
     */
    public static class LineSlot
            extends LayoutSlot {
        public double stretch;
        public int adjustment;
        public int minWidth;
        public int maxWidth;
        public int spaceBefore;
        public int breakPenalty;
        public int breakClass;
        public int flags;

        public LineSlot(Element2 node, int endIndex, int min, int max, int top,
                        int penalty, int breakClass, int flags, double adjust, int correction) {
            super(node, endIndex);

            this.stretch = adjust;
            this.adjustment = correction;
            this.minWidth = min;
            this.maxWidth = max;
            this.spaceBefore = top;
            this.breakPenalty = penalty;
            this.breakClass = breakClass;
            this.flags = flags;
        }
    }
}
