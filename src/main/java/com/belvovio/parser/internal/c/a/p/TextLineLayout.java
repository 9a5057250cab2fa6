/*
 * Rewraps a text fragment after its text has changed. It gathers the segments around the
 * fragment's segment at index 1 into a group, then takes one of two paths: it breaks that single
 * segment across lines inside the free area next to it, or it moves the group's segments and whole
 * words between neighbouring lines. The constructor does the gathering and fills segmentBoxes,
 * which createClampedRectangle, hasAdjacentRectangle and overlapsOtherRow read later, so layout
 * must run on a constructed instance. Table cell rectangles are detected once per page and cached
 * in the engine document, and a per-thread rectangle carries the search area from one replacement
 * to the next until resetThreadState clears both per-thread values. Flags in the fragment's
 * replace options decide whether words may move and whether leftover width is spread over blanks,
 * while fitTextToWidth cuts a string to a width and may narrow the horizontal scaling for a last
 * letter that slightly overflows.
 */
package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.internal.paths.lt;
import com.belvovio.parser.internal.globalization.lh;
import com.belvovio.parser.internal.c.a.p.internal.l69p.l1j;
import com.belvovio.parser.internal.text.justify.lc;
import com.belvovio.parser.internal.text.justify.ld;
import com.belvovio.parser.internal.c.a.p.internal.l89k.lb;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0k;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0t;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.lf;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.ly;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.l10l;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.l13p;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.l1y;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.l8t;
import com.belvovio.parser.internal.c.a.p.operators.Re;

/**
 *     Computes line wrapping for a text fragment whose text changed.
 *     The layout collects the neighbouring text segments of the fragment,
 *     groups them into lines, optionally moves whole words between lines,
 *     optionally distributes the leftover space between words and
 *     repositions the segments.
 */
class TextLineLayout {
    private static final double LINE_SPACING_RATIO = 0.62;
    /**
     *     Tolerance used when comparing the top of a line with the boxes of other segments.
     */
    private static final double OVERLAP_TOLERANCE = 0.3;
    private TextFragment fragment;
    /**
     * Taken in the constructor from lu() of the fragment's segment at index 1; the constructor,
     * layout and shiftSegments compare segments with it by reference.
     */
    private ld anchorSegment;
    /**
     * The width passed to the constructor; layout counts the anchor with it when folding right
     * ends into paragraphRight, and collectLineSegments sets the anchor's box to it.
     */
    private double maxWidth;
    /**
     * Filled lazily by createClampedRectangle, or in splitOverflow from the first segment whose
     * l0p().l0n() is a Page; while it stays null, logSegmentMove writes nothing.
     */
    private Page page;
    /**
     * The group returned by collectLineSegments; layout groups it into lines and also scans it for
     * a segment's page.
     */
    private l0t<ld> segments;
    /**
     * Boxes of all candidate segments keyed by segment, built before the group is filtered, so the
     * map can hold segments that are not in segments; the anchor's entry is set to maxWidth.
     */
    private lf<ld, Rectangle> segmentBoxes;
    /**
     * True only when the group is exactly the anchor, which sends layout to breakSegmentIntoLines.
     */
    private boolean singleSegment;
    /**
     *     Holds state between text fragment replacements to find a cell, in case when text placed next after another.
     */
    private static ThreadLocal<Rectangle> activeRectangle = new ThreadLocal<>();
    /**
     * Page number whose table rectangles were stored last; findTableCell compares it with the
     * current page to decide whether the cache in the engine document still applies.
     */
    private static ThreadLocal<Integer> activePageNumber = new ThreadLocal<>();
    private l0t<Integer> pendingIndexes = new l0t<Integer>();

    /**
     * Both values are static per-thread state shared by every instance on the thread; without this
     * call a rectangle kept from an earlier replacement keeps steering clipToActiveRectangle for
     * the next fragment.
     */
    public static void resetThreadState() {
        activeRectangle.remove();
        activePageNumber.remove();
    }

    private static Rectangle getActiveRectangle() {
        return activeRectangle.get();
    }

    private static void setActiveRectangle(Rectangle rectangle) {
        if (rectangle == null) {
            activeRectangle.remove();
        }
        activeRectangle.set(rectangle);
    }

    /**
     * Keyed by the fragment's page, so all segments of one fragment are tested against the same
     * cell list.
     */
    private static Rectangle[] getFragmentRectangles(TextFragment fragment) {
        return getPageRectangles(fragment.getPage());
    }

    /**
     *     Reads the table cell rectangles cached for the page in the engine document.
     */
    private static Rectangle[] getPageRectangles(Page page) {
        // The key is the boxed page number, the same key setPageRectangles writes, so the stored
        // array is tied to that page number.
        return (Rectangle[]) page.getDocument().getEngineDoc().lf().l6p().lj().l0y().lI()
                .lI(Integer.valueOf(page.getNumber()));
    }

    private static void setPageRectangles(Page page, Rectangle[] rectangles) {
        page.getDocument().getEngineDoc().lf().l6p().lj().l0y().lI()
                .lf(Integer.valueOf(page.getNumber()), rectangles);
    }

    private static int getActivePageNumber() {
        Integer pageNumber = activePageNumber.get();
        // Integer.MIN_VALUE stands for no page yet, so on the first call of a thread findTableCell
        // sees a mismatch and detects the tables.
        return pageNumber == null ? Integer.MIN_VALUE : pageNumber.intValue();
    }

    private static void setActivePageNumber(int pageNumber) {
        activePageNumber.set(pageNumber);
    }

    /**
     *     Stores the fragment and finds the anchor text segment together with
     *     the surrounding segments that may need to move with it.
     */
    TextLineLayout(TextFragment textFragment, double width) {
        maxWidth = width;
        fragment = textFragment;
        // Index 1 is read, so the fragment needs at least two segments; collectLineSegments and
        // breakSegmentIntoLines read the same index, so all of them work on the same segment.
        anchorSegment = fragment.getSegments().get_Item(1).lu();
        // collectLineSegments reads this.fragment and fills segmentBoxes, so fragment must be
        // assigned before this call; the call may also set the per-thread active rectangle and the
        // cached table cells.
        segments = collectLineSegments(fragment, maxWidth);
        // Compared by reference: a group of one segment that is not the anchor still goes through
        // the line path.
        singleSegment = segments.size() == 1 && segments.get_Item(0) == anchorSegment;
    }

    /**
     *     Splits the anchor text segment if it is not related to any other text segment on the line,
     *     otherwise it's treated as a group of segments.
     */
    void layout() {
        // The value breakSegmentIntoLines returns when text runs out of room is not used here.
        if (singleSegment) {
            breakSegmentIntoLines(anchorSegment);
            return;
        }

        l0t lineSegments = segments;
        double width = maxWidth;
        boolean hyphenation = false;
        if (fragment.getReplaceOptions() != null) {
            // Bit test on the adjustment action: with null options words never move between lines,
            // and when the action holds WholeWordsHyphenation together with other flags the AND
            // still yields that flag's value, so the test passes.
            hyphenation = (fragment.getReplaceOptions().getReplaceAdjustmentAction().getValue()
                    & TextReplaceOptions.ReplaceAdjustment.WholeWordsHyphenation.getValue())
                    == TextReplaceOptions.ReplaceAdjustment.WholeWordsHyphenation.getValue();
        }

        // width2 keeps the anchor's lj(false) as it is before any shift, while width keeps
        // maxWidth; their difference drives shiftSegments and distributeSpaces below.
        double width2 = anchorSegment.lj(false);
        double paragraphRight = 0;
        // Each segment's right end, lj(0) plus lj(false), with maxWidth standing in for the
        // anchor's lj(false), is folded into paragraphRight through l13p.lj.
        for (Object segmentObject : lineSegments) {
            ld segment = (ld) segmentObject;
            double w = (segment == anchorSegment) ? width : segment.lj(false);
            double pos = segment.lj(0) + w;
            paragraphRight = l13p.lj(paragraphRight, pos);

            // Without cached cells on the page a segment only contributes its right end.
            if (getFragmentRectangles(fragment) == null || getFragmentRectangles(fragment).length <= 0) {
                continue;
            }

            for (Rectangle rectangle : getFragmentRectangles(fragment)) {
                // The cell test uses the segment's right end and its lf(0, 0) coordinate, and only
                // the first matching cell counts for that segment.
                if (!rectangle.contains(new Point(pos, segment.lf(0, 0)))) {
                    continue;
                }

                // Inside a cell, paragraphRight is replaced, not folded, by the cell's right side
                // less half of l0p().lu(); a cell ending at 300 with a value of 10 gives 295. A
                // cell lower than twice that value, 20 here, switches word moving off.
                paragraphRight = rectangle.getURX() - segment.l0p().lu() * 0.5;
                if (rectangle.getHeight() < segment.l0p().lu() * 2.0F) {
                    hyphenation = false;
                }
                break;
            }
        }

        com.belvovio.parser.internal.c.a.p.internal.l7l.lj grouper = new com.belvovio.parser.internal.c.a.p.internal.l7l.lj();
        grouper.lI(lineSegments);
        // The array is walked in order: lines[lineIndex - 1] is treated as the previous line and
        // lines[lineIndex + 1] as the next one.
        com.belvovio.parser.internal.c.a.p.internal.l7l.lf[] lines = grouper.lI();
        // Runs carried between passes: first the line holding the anchor, later the next line's
        // runs as splitOverflow returns them, to be placed on the following pass.
        l0t pending = null;
        // Switched on at the anchor's line and never reset, so lines before the anchor's line are
        // left alone.
        boolean anchorFitsParagraph = false;
        // Words pushed past the usable width of the last line; while it is not empty the do-while
        // below repeats the last line so they are placed again.
        l0t splitLine = new l0t();

        for (int lineIndex = 0; lineIndex < lines.length; lineIndex++) {
            // For every line but the last the body runs once; on the last line it repeats as long
            // as the overflow step at the end filled splitLine.
            do {
                com.belvovio.parser.internal.c.a.p.internal.l7l.lf line = lines[lineIndex];

                l0t runs = line.ld();
                l0t spaceLine = null;

                // When this holds, the anchor is put into this line's runs before the first run
                // whose lj(0) is not less than the anchor's, with no such run it goes last; for
                // runs at 10, 60 and 120 and the anchor at 80 it lands at index 2.
                if (l10l.lb(anchorSegment.l0l().lf(), l10l.lI)
                        && l13p.lI(anchorSegment.lt(0) - line.lj()) < line.lf()) {
                    int insertIndex = runs.size();
                    double positionX = anchorSegment.lj(0);

                    boolean found = false;
                    for (int i = 0; i < runs.size() && !found; i++) {
                        if (((ld) runs.get_Item(i)).lj(0) >= positionX) {
                            insertIndex = i;
                            found = true;
                        }
                    }
                    runs.insertItem(insertIndex, anchorSegment);
                }

                if (runs.size() != 0) {
                    ld lastRun = (ld) runs.get_Item(runs.size() - 1);
                    double runRight = lastRun.lj(0) + lastRun.lj(false);
                    boolean containsAnchor = runs.containsItem(anchorSegment);
                    if (containsAnchor) {
                        anchorFitsParagraph = true;
                        // Old width minus requested width: an anchor that was 80 wide and is given
                        // 100 yields -20, which shiftSegments adds to lj(0) of every run after the
                        // anchor.
                        double delta = width2 - width;
                        spaceLine = runs;
                        pending = runs;
                        // On the first line, or when words may not move, positions are only
                        // shifted; otherwise the justified runs' own spacing drives the shift and
                        // the room left at the end of the previous line is offered to this line's
                        // first words.
                        if (lineIndex <= 0 || !hyphenation) {
                            shiftSegments(runs, delta, false);
                        } else {
                            l0t moved = new l0t(runs);
                            moved.removeItem(anchorSegment);
                            sortSegments(moved);
                            shiftSegments(runs, delta, true);

                            l0t previous = lines[lineIndex - 1].ld();
                            if (previous.size() > 0) {
                                ld prevLast = (ld) previous.get_Item(previous.size() - 1);
                                double prevRight = prevLast.lj(0) + prevLast.lj(false);
                                // A positive value is free room on the previous line, which makes
                                // splitOverflow pull words back from the start of this line; with
                                // paragraphRight 500 and the previous line ending at 430, 70 units
                                // are offered.
                                double available = paragraphRight - prevRight;
                                // One-element arrays act as out-parameters, because splitOverflow
                                // hands back new lists instead of changing the ones passed in.
                                Object[] previousRef = new Object[] { previous };
                                Object[] movedRef = new Object[] { pending };
                                splitOverflow(previousRef, movedRef, available);
                                previous = (l0t) previousRef[0];
                                pending = (l0t) movedRef[0];
                            }
                        }
                    }

                    if (anchorFitsParagraph) {
                        double spaceDelta = 0;
                        double hyphenDelta = 0;

                        if (containsAnchor) {
                            // The opposite of delta; without word moving, this is what
                            // distributeSpaces spreads over the blanks of the anchor's line.
                            hyphenDelta = width - width2;
                        }

                        if (hyphenation) {
                            if (!containsAnchor && pending.size() > 0) {
                                // On lines after the anchor's line the carried runs are packed
                                // left to right, starting at the x the first run had before
                                // sorting, each next one starting where the previous ends and
                                // keeping its own lt(0).
                                double x = ((ld) pending.get_Item(0)).lj(0);
                                sortSegments(pending);

                                for (Object runObject : pending) {
                                    ld pendingRun = (ld) runObject;
                                    if (l8t.lI(pendingRun) == lb.lI(com.belvovio.parser.internal.c.a.p.internal.l6n.lI.class)) {
                                        ((com.belvovio.parser.internal.c.a.p.internal.l6n.lI) pendingRun).lj();
                                    }

                                    pendingRun.lI(lb.lh(Double.valueOf(x), 14),
                                            lb.lh(Double.valueOf(pendingRun.lt(0)), 14), 1);
                                    x += pendingRun.lj(false);
                                }
                            }

                            if (lineIndex < lines.length) {
                                int nextIndex = lineIndex + 1;
                                // The last line has no successor, so an empty list receives
                                // whatever still overflows it.
                                l0t nextRuns = (nextIndex != lines.length) ? lines[nextIndex].ld() : new l0t();

                                // With nothing carried there is nothing to wrap, and the return
                                // ends layout for all remaining lines.
                                if (pending.size() == 0) {
                                    return;
                                }

                                lastRun = (ld) pending.get_Item(pending.size() - 1);
                                // A negative gap means the carried runs overflow and words are
                                // pushed to the next line, a positive one pulls words back from
                                // it; a last run ending at 530 against paragraphRight 500 gives
                                // -30.
                                spaceDelta = paragraphRight - (lastRun.lj(0) + lastRun.lj(false));

                                Object[] pendingRef = new Object[] { pending };
                                Object[] nextRunsRef = new Object[] { nextRuns };

                                splitOverflow(pendingRef, nextRunsRef, spaceDelta);
                                // The trimmed line becomes the line to stretch, and the next line,
                                // now holding the moved words, becomes the carried runs for the
                                // next pass.
                                spaceLine = (l0t) pendingRef[0];
                                pending = (l0t) nextRunsRef[0];

                                lastRun = (ld) spaceLine.get_Item(spaceLine.size() - 1);
                                // Room left after the move; if the line now ends at 470 with
                                // paragraphRight 500, 30 units go to distributeSpaces.
                                hyphenDelta = paragraphRight - (lastRun.lj(0) + lastRun.lj(false));
                            }
                        }

                        boolean adjustSpaces = false;
                        if (fragment.getReplaceOptions() != null) {
                            // Same bit test as for WholeWordsHyphenation, here for
                            // AdjustSpaceWidth.
                            adjustSpaces = (fragment.getReplaceOptions().getReplaceAdjustmentAction().getValue()
                                    & TextReplaceOptions.ReplaceAdjustment.AdjustSpaceWidth.getValue())
                                    == TextReplaceOptions.ReplaceAdjustment.AdjustSpaceWidth.getValue();
                        }

                        if (adjustSpaces) {
                            // distributeSpaces only stretches, so a zero or negative gap leaves
                            // the blanks as they are.
                            distributeSpaces(spaceLine, hyphenDelta);
                        }

                        // A paragraph of one line has no next line to take carried runs from, so
                        // its own runs are used for the checks below.
                        if (lines.length == 1) {
                            pending = runs;
                        }

                        // Words pushed off the last line on the previous pass are appended to the
                        // carried runs and placed again on this pass.
                        if (splitLine.size() > 0) {
                            pending.addRange(splitLine);
                        }

                        splitLine.clear();
                        int runsCount = pending.size();

                        if (hyphenation) {
                            // Only on the last line is the end measured against the page instead
                            // of paragraphRight, since no later line exists to take overflow.
                            if (runsCount > 0 && lineIndex + 1 >= lines.length) {
                                lastRun = (ld) pending.get_Item(runsCount - 1);
                                runRight = lastRun.lj(0) + lastRun.lj(false);
                                double firstX = ((ld) pending.get_Item(0)).lj(0);
                                Page containingPage = null;

                                // containingPage ends as the Page found for the first segment of
                                // the group that yields one; once it is set the rest are skipped.
                                for (Object segment : segments) {
                                    ld contentContext = (ld) segment;
                                    if (containingPage != null) {
                                        continue;
                                    }
                                    containingPage = lb.lI(contentContext.l0p().l0n(), Page.class);
                                }

                                if (containingPage != null) {
                                    double availableWidth = containingPage.ly().getWidth();
                                    // With a single run, firstX is also taken off the width of
                                    // containingPage.ly() before the run's right end is
                                    // subtracted.
                                    if (pending.size() == 1) {
                                        availableWidth -= firstX;
                                    }

                                    hyphenDelta = availableWidth - runRight;
                                } else {
                                    double[] pageWidthRef = { 0 };
                                    double[] pageHeightRef = { 0 };
                                    // Without a page this call fills the two out-arrays, and only
                                    // the first value serves as the width.
                                    com.belvovio.parser.internal.c.a.p.internal.l10l.l0t.lI(4, pageWidthRef, pageHeightRef);
                                    double pageWidth = pageWidthRef[0];
                                    double pageHeight = pageHeightRef[0];
                                    hyphenDelta = pageWidth - runRight;
                                }

                                ld firstRun = (ld) pending.get_Item(0);
                                // Words are pushed only when the end overflows and no segment
                                // outside the group has a box top within OVERLAP_TOLERANCE of the
                                // first run's lt(0); the pushed words land in splitLine, which
                                // makes the do-while run the last line once more.
                                if (!overlapsOtherRow(lineSegments, firstRun.lt(0)) && hyphenDelta < 0) {
                                    l0t[] pendingRef = new l0t[] { pending };
                                    l0t[] splitLineRef = new l0t[] { splitLine };
                                    splitOverflow(pendingRef, splitLineRef, hyphenDelta);
                                    pending = pendingRef[0];
                                    splitLine = splitLineRef[0];
                                }
                            }
                        }
                    }
                }

            } while (lineIndex == lines.length - 1 && splitLine.size() > 0);
        }
    }

    /**
     *     Moves the segments of a line after the anchor segment changed its width.
     *     Justified segments report a shift (from their own spacing when
     *     <paramref name="forward" />
     *     is true, otherwise from
     *     <paramref name="adjustment" />
     *     ) that moves the following segments to the left; the segments after
     *     the anchor are additionally moved by
     *     <paramref name="adjustment" />
     *     .
     */
    void shiftSegments(l0t<ld> segments, double adjustment, boolean forward)
    {
        // Fewer than two segments, or an adjustment under 0.05 in size, leave every position
        // unchanged.
        if ((segments.size() < 2) || (l13p.lI(adjustment) < 0.05))
            return;

        double shift = 0;
        boolean adjustmentStart = false;
        boolean afterAnchor = false;
        for (Object segment : segments)
        {
            ld line = (ld) segment;
            // prevShift is read before this run's own contribution is added, so a justified run
            // moves only the segments after it; a first run adding 3 stays in place and the next
            // segment moves 3 to the left.
            double prevShift = shift;
            if (l8t.lI(line) == lb.lI(com.belvovio.parser.internal.c.a.p.internal.l6n.lI.class))
            {
                // With forward the run's current spacing is added; otherwise the run is asked for
                // the shift matching adjustment.
                if (forward)
                {
                    shift += ((com.belvovio.parser.internal.c.a.p.internal.l6n.lI) line).lj();
                }
                else
                {
                    shift += ((com.belvovio.parser.internal.c.a.p.internal.l6n.lI) line).lI(adjustment);
                }
            }

            if (l13p.lI(prevShift) > 0.05)
            {
                line.lI(lb.lh(Double.valueOf(line.lj(0) - prevShift), 14), lb.lh(Double.valueOf(line.lt(0)), 14), 1);
            }

            // afterAnchor is true from the first segment after the anchor onward, so for the list
            // A, anchor, B, C and adjustment 5 only B and C gain 5; the list order decides which
            // segments count as after.
            if (line == anchorSegment)
            {
                adjustmentStart = true;
            }
            else if (adjustmentStart)
            {
                afterAnchor = true;
            }

            if (afterAnchor)
            {
                line.lI(lb.lh(Double.valueOf(line.lj(0) + adjustment), 14), lb.lh(Double.valueOf(line.lt(0)), 14), 1);
            }
        }
    }

    /**
     *     Distributes
     *     <paramref name="adjustment" />
     *     evenly between the spaces and tabs of
     *     <paramref name="segments" />
     *     . The trailing blanks of the last segment are ignored.
     */
    private static void distributeSpaces(l0t<ld> segments, double adjustment)
    {
        if (adjustment <= 0)
            return;

        double shiftBy = 0;
        ld segment;
        // The list must not be empty, since its last item is read before any size check.
        ld lastSegment = segments.get_Item(segments.size() - 1);

        int whiteSpacesCount = 0;

        // count spaces and tabs
        for (Object segmentObject : segments)
        {
            segment = (ld) segmentObject;
            // Only the last segment's text goes through l10l.lb; indexing the unchanged text with
            // the same i matches because dropping trailing characters keeps the earlier positions.
            String segmentText = segment == lastSegment ? l10l.lb(segment.l0l().lI(), new char[0]) : segment.l0l().lI();

            for (int i = 0; i < segmentText.length(); i++)
            {
                if (isSpaceOrTab(segment.l0l().lI().charAt(i)))
                {
                    whiteSpacesCount++;
                }
            }
        }

        // Every counted blank gets the same share, for example 30 over 6 blanks gives 5 each.
        double spaceWidth = adjustment / whiteSpacesCount;

        for (Object segmentObject : segments)
        {
            segment = (ld) segmentObject;

            // Each segment first moves right by the widths given to blanks in the segments before
            // it; two blanks widened by 5 in the first segment move the second by 10.
            segment.lI(lb.lh(Double.valueOf(segment.lj(0) + shiftBy), 14), lb.lh(Double.valueOf(segment.lt(0)), 14), 1);
            // Only segments of the l6n.lI class record widths per character; any other segment is
            // just moved.
            if (l8t.lI(segment) != lb.lI(com.belvovio.parser.internal.c.a.p.internal.l6n.lI.class))
                continue;

            com.belvovio.parser.internal.c.a.p.internal.l6n.lI justifiedLine = (com.belvovio.parser.internal.c.a.p.internal.l6n.lI) segment;
            String segmentText = segment == lastSegment ? l10l.lb(segment.l0l().lI(), new char[0]) : segment.l0l().lI();
            for (int i = 0; i < segmentText.length(); i++)
            {
                // Blanks that already have an entry keep it and add nothing to shiftBy, so later
                // segments move only by newly assigned widths.
                if (isSpaceOrTab(segment.l0l().lI().charAt(i)) && !justifiedLine.lI().containsKey(i))
                {
                    shiftBy += spaceWidth;
                    justifiedLine.lI(i, spaceWidth);
                }
            }
        }
    }

    /**
     *     Moves words between a line and the following one. A negative
     *     <paramref name="maximum" />
     *     moves words from the end of
     *     <paramref name="segments" />
     *     to the start of
     *     <paramref name="hyphenateSegments" />
     *     ; a positive one moves words from the start of
     *     <paramref name="hyphenateSegments" />
     *     back to the end of
     *     <paramref name="segments" />
     *     . Both arrays receive the updated lines.
     *
     * @return the total width shift of the moved words
     */
    @SuppressWarnings("unchecked")
    private double splitOverflow(Object[] segments, Object[] hyphenateSegments, double maximum)
    {
        // A requested move under one unit in size changes nothing.
        if (l13p.lI(maximum) < 1)
        {
            return 0;
        }

        double totalLineShift = 0;

        double lineMaximum = maximum;
        // segments[0] is the current line and hyphenateSegments[0] the line after it; the current
        // line must hold at least one segment, because its last one is read below.
        l0t hyphenateLines = (l0t) hyphenateSegments[0];
        l0t splitLines = (l0t) segments[0];
        ld firstHyphenatedLine = hyphenateLines.size() != 0 ? ((ld) hyphenateLines.get_Item(0)) : null;

        ld lastLine = (ld) splitLines.get_Item(splitLines.size() - 1);
        // Right end of the current line, where words pulled back from the next line are appended.
        double offsetX = lastLine.lj(0) + lastLine.lj(false);
        double offsetY = lastLine.lt(0);
        // Where pushed words land: the start of the next line, or the start of the current line
        // when the next line is empty.
        double hyphenOffsetX = firstHyphenatedLine != null ? firstHyphenatedLine.lj(0) : ((ld) splitLines.get_Item(0)).lj(0);
        // For an empty next line the landing y is the last segment's lt(0) less l0p().lu() times
        // the size of l0p().ly().lt() times AdjustmentNewLineSpacing; with 10, 1 and 1.2 it is 12
        // less.
        double hyphenOffsetY = firstHyphenatedLine != null ? firstHyphenatedLine.lt(0)
                : lastLine.lt(0) - lastLine.l0p().lu() * l13p.lI(lastLine.l0p().ly().lt())
                * fragment.getReplaceOptions().getAdjustmentNewLineSpacing();

        // Working copies: the lists passed in keep their contents, and the results come back
        // through the two arrays.
        l0t _splitLines = new l0t(splitLines);
        l0t _hyphenateLines = new l0t(hyphenateLines);

        // The limit is an x position: a negative maximum puts it inside the current line, for
        // example 530 - 30 = 500, and a positive one inside the next line, for example 50 + 70 =
        // 120.
        double requestedMaximum = offsetX + maximum;

        if (maximum > 0)
            requestedMaximum = hyphenOffsetX + maximum;

        // A limit outside the span from the next line's start to the current line's end moves
        // nothing.
        if (requestedMaximum < hyphenOffsetX || requestedMaximum > offsetX)
        {
            return 0;
        }

        if (lineMaximum < 0)
        {
            // Per segment, Integer.MAX_VALUE means the whole segment moves; any other value is the
            // index of the blank where it is split.
            lf<ld, Integer> moveMap = new lf<>();
            boolean anchorInMovedSegments = false;
            for (Object segmentObject : splitLines)
            {
                ld segment = (ld) segmentObject;
                if (page == null && lb.lf(segment.l0p().l0n(), Page.class))
                {
                    page = lb.lI(segment.l0p().l0n(), Page.class);
                }
                double segmentX = segment.lj(0);
                double segmentLeftX = segmentX + segment.lj(false);

                // A segment starting at or after the limit moves as a whole.
                if (segmentX >= requestedMaximum)
                {
                    moveMap.addItem(segment, Integer.MAX_VALUE);
                    continue;
                }

                if (!startsWithWhitespace(segment))
                {
                    moveMap.addItem(segment, Integer.MAX_VALUE);
                    continue;
                }

                String startsWithWhiteSpaceText = segment.l0l().lf();
                // If even the text up to its last blank ends past the limit, no break inside the
                // segment fits.
                if (segmentX + segment.lI(0, lastWhitespaceIndex(startsWithWhiteSpaceText), false) > requestedMaximum)
                {
                    // the segment cannot be broken before the limit
                    moveMap.addItem(segment, Integer.MAX_VALUE);
                    continue;
                }

                // The default break is the first blank; when the segment crosses the limit, the
                // last blank whose prefix still ends before it is taken, so for "ab cd ef" with
                // the limit just after "ab cd" index 5 is chosen.
                int indexWS = firstWhitespaceIndex(startsWithWhiteSpaceText);
                if (segmentLeftX > requestedMaximum)
                {
                    for (int i = 0; i < startsWithWhiteSpaceText.length(); i++)
                    {
                        if (isSpaceOrTab(startsWithWhiteSpaceText.charAt(i)) &&
                            segmentX + segment.lI(0, i, false) < requestedMaximum)
                        {
                            indexWS = i;
                        }
                    }
                }

                moveMap.addItem(segment, indexWS);
                // Set once any segment gets a break index; if none does, the call returns 0 and
                // even whole segments stay where they are.
                anchorInMovedSegments = true;
            }

            if (!anchorInMovedSegments)
            {
                return 0;
            }

            // iterate from the end so removed items keep the indexes of the rest
            for (int i = splitLines.size() - 1; i >= 0; i--)
            {
                // Whole segments move one at a time until one is split, which ends the walk.
                ld segment = (ld) splitLines.get_Item(i);
                double segmentWidth = segment.lj(false);
                int segmentStringLength = segment.l0l().lf().length() - 1;
                int whitespaceIndex = moveMap.get_Item(segment);

                // A break at the last character leaves nothing after the blank to move, so the
                // walk stops there.
                if (whitespaceIndex == segmentStringLength)
                {
                    break;
                }

                if (whitespaceIndex >= segmentStringLength)
                {
                    // separate the moved word from the first word of the next line
                    if (lb.lf(firstHyphenatedLine, lc.class) &&
                            !firstHyphenatedLine.l2p() && !endsWithWhitespace(firstHyphenatedLine) &&
                            !containsWhitespace(segment) &&
                            !hasAdjacentRectangle(segment, this.segments))
                    {
                        segment.lI(new com.belvovio.parser.internal.c.a.p.internal.l5n.lI(l10l.lI(new String[] { segment.l0l().lf(), " " })));
                        segmentWidth = segment.lj(false);
                    }

                    // move the whole segment to the next line
                    totalLineShift -= segmentWidth;
                    lineMaximum += segmentWidth;

                    // The moved segment takes the place of the next line's first segment, at
                    // hyphenOffsetX and hyphenOffsetY.
                    segment.lI(lb.lh(Double.valueOf(hyphenOffsetX), 14), lb.lh(Double.valueOf(hyphenOffsetY), 14), 1);
                    segment.le(true);

                    // Clipping paths are handled through the current line's first segment unless
                    // its mode is KeepIntact.
                    if (((ld) splitLines.get_Item(0)).l0if().ld() !=
                            TextEditOptions.ClippingPathsProcessingMode.KeepIntact)
                    {
                        transferClippingPaths(segment, (ld) splitLines.get_Item(0));
                    }

                    // The moved segment is now first on the next line, so the spacing check for
                    // the segment moved after it compares against this one.
                    firstHyphenatedLine = segment;

                    // The copy is shifted before the moved segment is put in front of it, so only
                    // segments already on the next line make room, each by the moved width.
                    for (Object hyphenatedObject : _hyphenateLines)
                    {
                        ld s = (ld) hyphenatedObject;
                        s.lI(lb.lh(Double.valueOf(s.lj(0) + segmentWidth), 14),
                                lb.lh(Double.valueOf(s.lt(0)), 14), 1);
                    }

                    _splitLines.removeAt(i);
                    _hyphenateLines.insertItem(0, segment);
                    continue;
                }
                else
                {
                    // the segment is split in two pieces
                    ld hyphendSegment = null;

                    int segmentLen = segment.l0l().lf().length();
                    ld[] extractedSplitLine = {hyphendSegment};
                    // The part returned in the array goes to the next line, while segment stays on
                    // the current line with the leading part.
                    segment.lI(0, whitespaceIndex, extractedSplitLine);
                    hyphendSegment = extractedSplitLine[0];
                    // segmentLen is read before the split, so the record passed on keeps the
                    // length of the text as it was.
                    replaceSegmentReferences(new l12y(segment, hyphendSegment, segmentLen));

                    if (lb.lf(firstHyphenatedLine, lc.class) && !firstHyphenatedLine.l2p()
                            && !endsWithWhitespace(firstHyphenatedLine) && !containsWhitespace(hyphendSegment))
                    {
                        hyphendSegment.lI(new com.belvovio.parser.internal.c.a.p.internal.l5n.lI(l10l.lI(new String[] { hyphendSegment.l0l().lf(), " " })));
                    }

                    logSegmentMove(hyphendSegment, true);
                    segmentWidth = hyphendSegment.lj(false);
                    totalLineShift -= segmentWidth;

                    hyphendSegment.lI(lb.lh(Double.valueOf(hyphenOffsetX), 14), lb.lh(Double.valueOf(hyphenOffsetY), 14), 1);
                    hyphendSegment.le(true);
                    if (((ld) splitLines.get_Item(0)).l0if().ld() != TextEditOptions.ClippingPathsProcessingMode.KeepIntact)
                    {
                        transferClippingPaths(hyphendSegment, (ld) splitLines.get_Item(0));
                    }

                    for (Object hyphenatedObject : _hyphenateLines)
                    {
                        ld s = (ld) hyphenatedObject;
                        s.lI(lb.lh(Double.valueOf(s.lj(0) + segmentWidth), 14),
                                lb.lh(Double.valueOf(s.lt(0)), 14), 1);
                    }

                    _hyphenateLines.insertItem(0, hyphendSegment);
                }
                // Only one segment is split per call; everything before it stays on the current
                // line.
                break;
            }

            segments[0] = _splitLines;
            hyphenateSegments[0] = _hyphenateLines;
            return totalLineShift;
        }

        // Pull-back branch: the walk below starts at the front of the next line, and each value is
        // Integer.MAX_VALUE for a whole move, -1 for a stop, or the index of the break blank.
        lf<ld, Integer> moveMap = new lf<>();
        lf<Double, ld> segmentsToMove = new lf<>();

        for (Object segmentObject : hyphenateLines)
        {
            ld segment = (ld) segmentObject;
            if (page == null && lb.lf(segment.l0p().l0n(), Page.class))
            {
                page = lb.lI(segment.l0p().l0n(), Page.class);
            }

            double segmentX = segment.lj(0);

            if (segmentX >= requestedMaximum || !startsWithWhitespace(segment))
            {
                continue;
            }

            String startsWithWhiteSpaceText = segment.l0l().lf();
            for (int i = 0; i < startsWithWhiteSpaceText.length(); i++)
            {
                if (isSpaceOrTab(startsWithWhiteSpaceText.charAt(i)))
                {
                    // Break candidates are keyed by the x where the text before each blank ends; a
                    // second blank ending at the same x is ignored.
                    double right = segmentX + segment.lI(0, i, false);
                    if (right < requestedMaximum && !segmentsToMove.containsKey(right))
                        segmentsToMove.addItem(right, segment);
                }
            }
        }

        // With no blank ending before the limit, nothing can be pulled back.
        if (segmentsToMove.size() == 0)
        {
            return 0;
        }

        ly<Double, ld> closestFromSplit = new ly<Double, ld>(Double.valueOf(0.0), null);
        for (Object pairObject : segmentsToMove)
        {
            ly pair = (ly) pairObject;
            if ((Double) pair.lI() > (Double) closestFromSplit.lI())
                pair.lI(closestFromSplit);
        }

        for (Object segmentObject : hyphenateLines)
        {
            ld segment = (ld) segmentObject;
            double segmentX = segment.lj(0);
            double width = segment.lj(false);

            // A segment ending at or before the limit fits on the previous line whole.
            if (segmentX + width <= requestedMaximum)
            {
                moveMap.addItem(segment, Integer.MAX_VALUE);
                continue;
            }

            if (!startsWithWhitespace(segment))
            {
                // A segment with no break point gets -1 and, once reached, stops the walk, so
                // every segment after it stays in place.
                moveMap.addItem(segment, -1);
                continue;
            }

            String startsWithWhiteSpaceText = segment.l0l().lf();
            if (segmentX + segment.lI(0, lastWhitespaceIndex(startsWithWhiteSpaceText), false) > requestedMaximum)
            {
                // the segment cannot be broken before the limit
                moveMap.addItem(segment, -1);
                continue;
            }

            int indexWS = -1;
            if (segmentX + width > requestedMaximum)
            {
                for (int i = 0; i < startsWithWhiteSpaceText.length(); i++)
                {
                    if (isSpaceOrTab(startsWithWhiteSpaceText.charAt(i)) && (segmentX + segment.lI(0, i, false)) < requestedMaximum)
                        indexWS = i;
                }
            }

            moveMap.addItem(segment, indexWS);
        }

        for (int i = 0; i < hyphenateLines.size(); i++)
        {
            ld segment = (ld) hyphenateLines.get_Item(i);
            double segmentWidth = segment.lj(false);
            int segmentStringLength = segment.l0l().lf().length() - 1;
            int whitespaceIndex = moveMap.get_Item(segment);

            // Words are taken only from the front of the next line and in order; the first segment
            // that may not move ends the walk.
            if (whitespaceIndex == -1 || whitespaceIndex == segmentStringLength)
                break;

            if (whitespaceIndex >= segmentStringLength)
            {
                // Example: with the previous line ending at 430 and a 40-wide segment, the segment
                // is placed at 430, the rest of the next line moves 40 left, and offsetX becomes
                // 470 for the following one.
                totalLineShift += segmentWidth;

                // the segment goes to the end of the previous line
                segment.lI(lb.lh(Double.valueOf(offsetX), 14), lb.lh(Double.valueOf(offsetY), 14), 1);
                // At this point the moved segment is the first item of the copy, because each
                // earlier moved segment was taken off its front.
                if (_hyphenateLines.size() < 2)
                {
                    _hyphenateLines.clear();
                }
                else
                {
                    _hyphenateLines.removeAt(0);
                }
                _splitLines.addItem(segment);

                for (Object hyphenatedObject : _hyphenateLines)
                {
                    ld s = (ld) hyphenatedObject;
                    s.lI(lb.lh(Double.valueOf(s.lj(0) - segmentWidth), 14),
                            lb.lh(Double.valueOf(s.lt(0)), 14), 1);
                }

                ld closestFromRemaining = segment;
                offsetX = closestFromRemaining.lj(0) + closestFromRemaining.lj(false);
                offsetY = closestFromRemaining.lt(0);
                lineMaximum -= segmentWidth;
            }
            else
            {
                double newPositionX = 0;

                ld hyphendSegment = null;
                int segmentLen = segment.l0l().lf().length();
                ld[] extractedSplitLine = {hyphendSegment};
                segment.lI(0, whitespaceIndex, extractedSplitLine);
                hyphendSegment = extractedSplitLine[0];
                replaceSegmentReferences(new l12y(segment, hyphendSegment, segmentLen));

                // segment now holds only the leading part, so its new width is what the previous
                // line gains and what the next line's segments move left.
                segmentWidth = segment.lj(false);
                totalLineShift += segmentWidth;
                segment.lI(lb.lh(Double.valueOf(offsetX), 14) + lb.lh(Double.valueOf(newPositionX), 14),
                        lb.lh(Double.valueOf(offsetY), 14), 1);

                logSegmentMove(segment, false);

                // the leading piece goes to the previous line, the rest stays first on this line
                _hyphenateLines.removeAt(0);
                _splitLines.addItem(segment);
                _hyphenateLines.insertItem(0, hyphendSegment);

                for (Object hyphenatedObject : _hyphenateLines)
                {
                    ld s = (ld) hyphenatedObject;
                    s.lI(lb.lh(Double.valueOf(s.lj(0) - segmentWidth), 14),
                            lb.lh(Double.valueOf(s.lt(0)), 14), 1);
                }

                // Only one segment is split per call.
                break;
            }
        }
        segments[0] = _splitLines;
        hyphenateSegments[0] = _hyphenateLines;
        return totalLineShift;
    }

    /**
     *     Checks whether another segment of
     *     <paramref name="splitLines" />
     *     starts right where
     *     <paramref name="lineFragment" />
     *     ends, on the same bottom line.
     */
    private boolean hasAdjacentRectangle(ld lineFragment, l0t<ld> splitLines)
    {
        if (segmentBoxes != null && segmentBoxes.containsKey(lineFragment))
        {
            if (splitLines != null && splitLines.size() != 0)
            {
                // A segment with no box in segmentBoxes, or a null or empty list, gives false.
                Rectangle smallestBox = segmentBoxes.get_Item(lineFragment);
                for (Object segmentObject : splitLines)
                {
                    ld segment = (ld) segmentObject;
                    if (segment == lineFragment || !segmentBoxes.containsKey(segment))
                        continue;
                    Rectangle box = segmentBoxes.get_Item(segment);
                    // Two comparisons go through l10l.l0t.lI: the bottoms with 0.5, and this box's
                    // right side against the other's left side with 0.2 times l0p().lu().
                    if (com.belvovio.parser.internal.c.a.p.internal.l10l.l0t.lI(smallestBox.getLLY(), box.getLLY(), 0.5) &&
                            com.belvovio.parser.internal.c.a.p.internal.l10l.l0t.lI(smallestBox.getURX(), box.getLLX(),
                                    lineFragment.l0p().lu() * 0.2))
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     *     Breaks a single segment into several lines that fit the free area around it.
     *
     * @return the line height when the text runs out of the area, otherwise 0
     */
    private double breakSegmentIntoLines(ld anchor)
    {
        double segmentWidth = anchor.lj(false);
        double fontSize = anchor.l0j();
        // Text width times font size stands for the area the text needs, for example 200 × 10 =
        // 2000; adjustRectangleForPage never trims the box below it.
        double area = segmentWidth * fontSize;
        double left = anchor.lj(0);

        Rectangle startBox = adjustRectangleForPage(createClampedRectangle(left, anchor.lf(0, 0), fontSize), area, fontSize);

        // The box width bounds each line, and its height is a budget spent one line at a time.
        double requestedMaximum = startBox.getWidth();
        double height = startBox.getHeight();

        ld splitFromSegment = anchor;
        l1j extractionRange = new l1j();
        l1j temporary = new l1j();

        // Text and character boxes come from the fragment's segment at index 1, and charAt(i)
        // relies on the text being at least as long as the character list.
        String anchorSegmentText = fragment.getSegments().get_Item(1).getText();
        CharInfo[] chars = new CharInfo[fragment.getSegments().get_Item(1).getCharacters().size()];
        fragment.getSegments().get_Item(1).getCharacters().copyTo(chars, 0);
        double width2 = 0;
        double accumulatedWidth = 0;
        int extractedFrom = 0;

        // temporary holds the word in progress with its width in accumulatedWidth, and
        // extractionRange holds what is committed to the current line with its width in width2.
        for (int i = 0; i < chars.length; i++)
        {
            char letter = anchorSegmentText.charAt(i);
            CharInfo charInfo = chars[i];
            temporary.lI(letter);
            accumulatedWidth += charInfo.getRectangle().getWidth();
            // The first character is only accumulated, so no split can happen before it.
            if (i == 0)
                continue;

            // While the line still has room, a break character commits the word in progress,
            // including that character, to the line.
            if (width2 + accumulatedWidth <= requestedMaximum)
            {
                if (com.belvovio.parser.internal.c.a.p.internal.l10l.l0t.lk(letter))
                {
                    extractionRange.lI(temporary.toString());
                    width2 += accumulatedWidth;
                    temporary = new l1j();
                    accumulatedWidth = 0;
                }
                continue;
            }

            // a break character: the line can be split here
            if (com.belvovio.parser.internal.c.a.p.internal.l10l.l0t.lk(letter))
            {
                extractionRange.lI(temporary.toString());
                width2 += accumulatedWidth;
                temporary = new l1j();
                accumulatedWidth = 0;
                continue;
            }

            if (width2 == 0)
            {
                // a single word is wider than the line: move its last letter to the next line
                temporary.lf(temporary.lj() - 1, 1);
                // For a word since the last break that overflows at its eighth letter, the first
                // seven stay on this line and the eighth starts the word on the next one.
                extractionRange.lI(temporary.toString());

                temporary = new l1j();
                temporary.lI(letter);
                accumulatedWidth = charInfo.getRectangle().getWidth();
            }

            // textLen is read before the split, so the reference record keeps the original length.
            int textLen = splitFromSegment.l0l().lf().length();
            ld extractedSegment = null;
            ld[] extractedSegmentRef = {extractedSegment};
            // The split point is one less than the committed length; the rest comes back as
            // extractedSegment and is the text for the next line.
            splitFromSegment.lI(0, extractionRange.lj() - 1, extractedSegmentRef);
            extractedSegment = extractedSegmentRef[0];
            extractedFrom += extractionRange.lj();
            // Each new line costs fontSize × AdjustmentNewLineSpacing of height, for example 10 ×
            // 1.2 = 12.
            height -= fontSize * fragment.getReplaceOptions().getAdjustmentNewLineSpacing();

            if (height < fontSize)
            {
                // no room for another line
                double lineHeight = extractedSegment.l1u();
                // The remainder is not placed: its l1u() value is read before l1p() is called and
                // returned to the caller.
                extractedSegment.l1p();
                return lineHeight;
            }

            // The new line starts at the anchor's left x, one line spacing below the segment it
            // was split from.
            extractedSegment.lI((float) left, (float) (splitFromSegment.lt(0) - fontSize * fragment.getReplaceOptions().getAdjustmentNewLineSpacing()), 1);

            replaceSegmentReferences(new l12y(splitFromSegment, extractedSegment, textLen));
            // The remainder becomes the segment to split next, while temporary and
            // accumulatedWidth carry over, so the word in progress starts the new line.
            splitFromSegment = extractedSegment;
            extractionRange = new l1j();
            width2 = 0;
        }
        return 0;
    }

    /**
     *     Creates a rectangle from the given position to the page edges that is
     *     clipped so that it does not overlap the boxes of other text segments.
     */
    private Rectangle createClampedRectangle(double width, double top, double fontSize)
    {
        if (page == null)
        {
            page = fragment.getPage();
        }

        // The parameter named width is used as the left x: the rectangle runs from it to the URX
        // of page.ly(), and from that box's LLY up to top plus fontSize.
        Rectangle rectangle = new Rectangle(width, page.ly().getLLY(), page.ly().getURX(), top + fontSize);

        double overlap = 1.0;
        for (Object boxObject : segmentBoxes.getValues())
        {
            Rectangle otherBox = (Rectangle) boxObject;
            // Boxes lying left of the rectangle, starting above its top, or not intersecting it
            // are skipped, each with 1 unit of slack, and so is a box the first pair of checks
            // matches with the starting point.
            if (com.belvovio.parser.internal.c.a.p.internal.l10l.l0t.lI(otherBox.getLLX(), width, overlap)
                    && com.belvovio.parser.internal.c.a.p.internal.l10l.l0t.lI(otherBox.getLLY(), top, overlap)
                    || otherBox.getLLX() + overlap < rectangle.getLLX()
                    || otherBox.getLLY() + overlap > rectangle.getURY()
                    || !rectangle.isIntersect(otherBox))
            {
                continue;
            }

            // A box is handled on the nearer side: if its left offset is not bigger than its top
            // offset the bottom is raised above it, otherwise the right side is cut before it;
            // with offsets 200 and 50 the right side becomes the box's LLX less its height plus 1.
            if (l13p.lI(rectangle.getLLX() - otherBox.getLLX()) <=
                    l13p.lI(rectangle.getURY() - otherBox.getURY()))
            {
                rectangle.setLLY(otherBox.getURY() - overlap);
                continue;
            }
            rectangle.setURX(otherBox.getLLX() - otherBox.getHeight() + overlap);
        }
        return rectangle;
    }

    private Rectangle adjustRectangleForPage(Rectangle table, double shapeArea, double quality)
    {
        // 72 units are an inch in PDF user space, so borderWidth / 2 is the half inch the comments
        // below refer to.
        double borderWidth = 72.0;
        // Works on a deep copy, so the rectangle passed in keeps its corners.
        Rectangle rectangle = (Rectangle) table.deepClone();
        double area = rectangle.getWidth() * rectangle.getHeight();
        // A box at most 10% above the needed area is kept as is; with 2000 needed, 2200 still
        // passes.
        if (area <= shapeArea * 1.1)
        {
            return rectangle;
        }

        double left = rectangle.getLLX();
        double freeSpace = page.ly().getURX() - rectangle.getURX();

        // Each trim below is applied only if the area left still exceeds shapeArea, so the box
        // never gets smaller than the text needs.
        if (freeSpace < borderWidth / 2)
        {
            double newArea = area - (borderWidth / 2 - freeSpace) * rectangle.getHeight();
            if (newArea > shapeArea)
            {
                // less than half an inch is left to the right page border
                rectangle.setURX(page.ly().getURX() - borderWidth / 2);
                area = newArea;
            }

            // A second half-inch trim on the right applies when the left side lies at x 72 or more
            // and within the first third of the width of page.ly().
            if (left >= borderWidth && left < page.ly().getLLX() + page.ly().getWidth() / 3)
            {
                newArea = area - (borderWidth / 2 - freeSpace) * rectangle.getHeight();
                if (newArea > shapeArea)
                {
                    rectangle.setURX(rectangle.getURX() - borderWidth / 2);
                    area = newArea;
                }
            }
        }

        freeSpace = page.ly().getURX() - rectangle.getURX();
        // Example: a left x of 90 and 40 free on the right cut 50 from the right side, leaving 90
        // on both sides.
        if (left > freeSpace && left < page.ly().getLLX() + page.ly().getWidth() / 3)
        {
            double newArea = area - (left - freeSpace) * rectangle.getHeight();
            if (newArea > shapeArea)
            {
                // keep the right margin equal to the left one
                rectangle.setURX(rectangle.getURX() - (left - freeSpace));
                area = newArea;
            }
        }

        freeSpace = page.ly().getURY() - rectangle.getURY();
        double freeSpaceBelow = rectangle.getLLY() - page.ly().getLLY();

        if (freeSpaceBelow < borderWidth / 2)
        {
            double newArea = area - (borderWidth / 2 - freeSpaceBelow) * rectangle.getWidth();
            if (newArea > shapeArea)
            {
                // less than half an inch is left to the bottom page border
                rectangle.setLLY(page.ly().getLLY() + borderWidth / 2);
                area = newArea;
            }
        }

        return rectangle;
    }

    /**
     *     Checks whether a segment outside
     *     <paramref name="splitLines" />
     *     has its top at the given height.
     */
    private boolean overlapsOtherRow(l0t<ld> splitLines, double lineWidth)
    {
        for (Object entryObject : segmentBoxes)
        {
            ly otherKv = (ly) entryObject;
            if (!((l0t) splitLines).containsItem(otherKv.lI()))
            {
                // Only segments outside the list count; the caller passes a run's lt(0), which is
                // compared with the URY of each box.
                if (l13p.lI(lineWidth - ((Rectangle) otherKv.lf()).getURY()) < OVERLAP_TOLERANCE)
                    return true;
            }
        }
        return false;
    }

    /**
     *     Writes a message about a word moved to the next or to the previous line to the page log.
     */
    private void logSegmentMove(ld segment, boolean using)
    {
        if (page == null)
        {
            return;
        }

        String message = "The word(s) '{0}' is(are) moved to the next line because text reached paragraph right border near {{X={1:N1}, Y={2:N1}{3}.";
        // using picks the wording: true for words pushed to the next line, false for words pulled
        // back to the previous one.
        if (!using)
        {
            message = "The word(s) '{0}' is(are) moved to previous line because it has free space near {{X={1:N1}, Y={2:N1}{3}.";
        }

        double posX = segment.lj(0);
        double posY = segment.lf(0, 0);

        // The position comes from lj(0) and lf(0, 0) of the moved piece; the template writes its
        // opening brace as {{ and gets the closing one as argument {3}.
        message = l10l.lI(lh.lt(), message, new Object[] {segment.l0l().lI(),
            lb.lI(Double.valueOf(posX)), lb.lI(Double.valueOf(posY)), "}"});
        page.lj(message);
    }

    /**
     *     Collects the text segments around
     *     <paramref name="fragment" />
     *     that belong to the same paragraph so that they can be repositioned together.
     */
    private l0t<ld> collectLineSegments(TextFragment fragment, double width)
    {
        ld physicalSegment = fragment.getSegments().get_Item(1).lu();
        double rotation = 0;
        if (physicalSegment.l0p() != null)
        {
            // Only candidates with the same rotation, within 0.01, may join the group.
            rotation = Matrix.lI(Matrix.lI(physicalSegment.l0p().l0f()));
        }

        l0t lineElements = new l0t();

        // Candidates come from l0u().lI() when that list has more than two items, otherwise from
        // lk().lh().
        l0t selectedSegments = (physicalSegment.l0u() != null && physicalSegment.l0u().lI().size() > 2) ?
                physicalSegment.l0u().lI().getRange(0, physicalSegment.l0u().lI().size()) :
                physicalSegment.lk().lh();

        // the segment itself may be missing from the candidates
        if (!selectedSegments.containsItem(physicalSegment))
        {
            // Adding the anchor makes the box lookup below find it.
            selectedSegments.addItem(physicalSegment);
        }

        // The same product gives the box height in buildSegmentRectangles; here it sets the
        // margins of the search area.
        double scale = physicalSegment.l0p().lu() * physicalSegment.l0p().ly().lt() *
                physicalSegment.l0p().l0if().lt();

        boolean firstSegment = true;

        segmentBoxes = buildSegmentRectangles(selectedSegments);
        Rectangle segmentBox = segmentBoxes.get_Item(physicalSegment);
        // Changing the right side changes the box stored in segmentBoxes, so later lookups of the
        // anchor's box see maxWidth.
        segmentBox.setURX(segmentBox.getLLX() + width);

        // If the anchor's box starts inside the rectangle kept from an earlier replacement, that
        // rectangle becomes the starting area.
        Rectangle wordRectangle = clipToActiveRectangle(segmentBox);
        // The search area adds 0.65 × scale on the left, bottom and top and 0.6 × scale on the
        // right; with scale 10 that is 6.5 and 6.
        Rectangle unionExtended = new Rectangle(wordRectangle.getLLX() - 0.65 * scale,
                wordRectangle.getLLY() - 0.65 * scale,
                wordRectangle.getURX() + 0.6 * scale,
                wordRectangle.getURY() + 0.65 * scale);

        Rectangle[] rect = {null};
        boolean inTable = false;

        if (fragment.getPage() != null)
        {
            // rect[0] receives the smallest table cell holding the word, which later bounds the
            // search area.
            inTable = findTableCell(fragment.getPage(), wordRectangle, rect);
        }

        lineElements.addItem(physicalSegment);
        l0t nextLineElements = new l0t(selectedSegments);

        // the anchor segment is already collected
        nextLineElements.removeItem(physicalSegment);
        boolean more;

        // Each pass adds every candidate touching the current area, and the area is rebuilt around
        // each added word, so passes repeat until one adds nothing; segments reachable only
        // through other segments are caught this way.
        do
        {
            more = false;
            l0t nextLineRemainingElements = new l0t(nextLineElements);
            for (Object nextLineElement : nextLineElements)
            {
                ld textBlock = (ld) nextLineElement;
                if (com.belvovio.parser.internal.c.a.p.internal.l10l.l0t.lI(
                        rotation,
                        Matrix.lI(Matrix.lI(textBlock.l0p().l0f())),
                        0.01))
                {
                    Rectangle box = segmentBoxes.get_Item(textBlock);
                    if (!unionExtended.isIntersect(box))
                    {
                        continue;
                    }

                    more = true;
                    nextLineRemainingElements.removeItem(textBlock);
                    lineElements.addItem(textBlock);
                    // Single-space segments, and any segment found while an active rectangle
                    // exists, join the group without changing the area.
                    if (!" ".equals(textBlock.l0l().lf()) && getActiveRectangle() == null)
                    {
                        wordRectangle.setLLX(l13p.lt(wordRectangle.getLLX(), box.getLLX()));
                        wordRectangle.setLLY(l13p.lt(wordRectangle.getLLY(), box.getLLY()));
                        wordRectangle.setURX(l13p.lj(wordRectangle.getURX(), box.getURX()));
                        wordRectangle.setURY(l13p.lj(wordRectangle.getURY(), box.getURY()));
                        if (firstSegment)
                        {
                            firstSegment = false;
                            scale = textBlock.l0p().lu() * textBlock.l0p().ly().lt() *
                                    textBlock.l0p().l0if().lt();
                        }
                        else
                        {
                            scale = l13p.lt(scale, textBlock.l0p().lu() * textBlock.l0p().ly().lt() *
                                    textBlock.l0p().l0if().lt());
                        }

                        unionExtended = new Rectangle(
                                wordRectangle.getLLX() - 0.62 * scale,
                                wordRectangle.getLLY() - 0.62 * scale,
                                wordRectangle.getURX() + 0.62 * scale,
                                wordRectangle.getURY() + 0.62 * scale);

                        // Inside a table cell each side of the search area is combined with the
                        // matching side of rect[0], so the search stays tied to that cell.
                        if (inTable)
                        {
                            if (rect[0] != null)
                            {
                                unionExtended.setLLX(l13p.lj(unionExtended.getLLX(), rect[0].getLLX()));
                                unionExtended.setLLY(l13p.lj(unionExtended.getLLY(), rect[0].getLLY()));
                                unionExtended.setURX(l13p.lt(unionExtended.getURX(), rect[0].getURX()));
                                unionExtended.setURY(l13p.lt(unionExtended.getURY(), rect[0].getURY()));
                            }
                        }
                    }
                }
            }

            nextLineElements = new l0t(nextLineRemainingElements);
        } while (more);

        // The combined area is stored for the thread, so the next replacement that starts inside
        // it reuses it through clipToActiveRectangle.
        if (getActiveRectangle() == null)
            setActiveRectangle(wordRectangle);

        // When the area is about one text line high, within 0.5 of scale, and l0u() is null, the
        // fragment's lI lookup at the anchor box's corner is tried and used if it finds more
        // segments.
        if (l13p.lI(wordRectangle.getHeight() - scale) < 0.5 &&
                physicalSegment.l0u() == null)
        {
            l0t otherElements = this.fragment.lI(segmentBoxes.get_Item(physicalSegment).getLLX(),
                    segmentBoxes.get_Item(physicalSegment).getLLY(),
                    rotation);
            if (otherElements.size() > lineElements.size())
                return otherElements;
        }

        return selectLineSegments(lineElements, segmentBoxes);
    }

    /**
     *     Builds the bounding rectangle of each text segment.
     */
    private static lf<ld, Rectangle> buildSegmentRectangles(l0t<ld> selectedSegments)
    {
        lf<ld, Rectangle> segmentRectangles = new lf<>();
        for (Object nextLineElement : selectedSegments)
        {
            ld segment = (ld) nextLineElement;
            double top = segment.lf(0, 0);
            double left = segment.lj(0);
            double width = segment.lj(false);
            double scale = segment.l0p().lu() * segment.l0p().ly().lt() *
                    segment.l0p().l0if().lt();
            // Each box runs from lj(0) to lj(0) plus lj(false) across, and from lf(0, 0) up by
            // scale.
            segmentRectangles.addItem(segment, new Rectangle(left, top, left + width, top + scale));
        }
        return segmentRectangles;
    }

    /**
     *     Returns the active rectangle when the given rectangle starts inside it;
     *     otherwise clears the active rectangle and returns the given one.
     */
    private static Rectangle clipToActiveRectangle(Rectangle rectangle)
    {
        Rectangle wordRectangle = rectangle;
        if (getActiveRectangle() != null)
        {
            // Only the lower-left corner is tested, inclusive at the low sides and exclusive at
            // the high ones.
            if (rectangle.getLLX() >= getActiveRectangle().getLLX() && rectangle.getLLX() < getActiveRectangle().getURX() &&
                    rectangle.getLLY() >= getActiveRectangle().getLLY() && rectangle.getLLY() < getActiveRectangle().getURY())
            {
                wordRectangle = getActiveRectangle();
            }
            else
            {
                setActiveRectangle((Rectangle) null);
            }
        }
        return wordRectangle;
    }

    private static boolean findTableCell(Page page, Rectangle wordRectangle, Rectangle[] rect)
    {
        boolean inTable = false;
        // Tables are detected again whenever the cache is missing or was filled for another page,
        // and the page number is recorded for the next call.
        if (getPageRectangles(page) == null || getActivePageNumber() != page.getNumber())
        {
            setPageRectangles(page, new TableAbsorber().lI(page));
            setActivePageNumber(page.getNumber());
        }

        if (getPageRectangles(page).length > 0)
        {
            l0t<Rectangle> candidates = new l0t<>();
            for (Rectangle table : getPageRectangles(page))
            {
                if (table.isInclude(wordRectangle, 0.0))
                {
                    rect[0] = table;
                    candidates.addItem(table);
                }
            }

            // the smallest cell containing the rectangle wins
            double area = Double.MAX_VALUE;
            for (Object tableObject : candidates)
            {
                Rectangle table = (Rectangle) tableObject;
                double availableSpace = table.getWidth() * table.getHeight();
                // Example: candidates with areas 5000 and 1200 leave the 1200 one; of two with
                // equal area the later wins, since only a larger area is skipped.
                if (availableSpace > area)
                {
                    continue;
                }

                area = availableSpace;
                rect[0] = table;
                inTable = true;
            }
        }

        return inTable;
    }

    /**
     *     Selects from
     *     <paramref name="candidates" />
     *     the segments of the rows around the anchor segment, leaving out rows
     *     that start noticeably further to the right.
     */
    private l0t<ld> selectLineSegments(l0t<ld> candidates, lf<ld, Rectangle> fragmentBoxes)
    {
        l0k<Double, Double> records = groupByBaseline(candidates, fragmentBoxes);
        l0k excludedItems = new l0k<>();
        Object[] excludedRef = {excludedItems};
        // With fewer than two indented rows every candidate is kept.
        boolean fewIndentedRows = markTallSegments(records, excludedRef) < 2;
        excludedItems = (l0k) excludedRef[0];
        if (fewIndentedRows)
        {
            return candidates;
        }

        double anchorY = anchorSegment.lf(0, 0);
        boolean anchorRowSeen = false;
        // Keys are copied in the map's own order, and the walk below runs from the last key to the
        // first.
        Double[] keys = new Double[excludedItems.size()];
        excludedItems.lj().lf(keys, 0);
        double lower = keys[0];
        double upper = keys[keys.length - 1];
        for (int i = excludedItems.size() - 1; i >= 0; i--)
        {
            double key = keys[i];
            boolean isIndented = (Boolean) excludedItems.get_Item(key);
            // The walk stops once the anchor's row has been passed and an indented row follows a
            // non-indented one; at the last key anchorRowSeen is still false, so keys[i + 1] is
            // never read past the end.
            if (isIndented && anchorRowSeen && !(Boolean) excludedItems.get_Item(keys[i + 1]))
            {
                break;
            }
            if (l13p.lI(key - anchorY) < 0.5)
            {
                anchorRowSeen = true;
            }
            // upper ends at the last indented key walked and lower at the last key walked,
            // bounding the rows kept.
            if (isIndented)
            {
                upper = key;
            }
            lower = key;
        }

        // Raising upper to anchorY keeps the anchor's own row inside the range.
        if (upper < anchorY)
        {
            upper = anchorY;
        }
        return removeWhitespaceSegments(selectSegmentsInRange(candidates, lower, upper));
    }

    /**
     *     Selects all segments whose vertical position lies between
     *     <paramref name="lower" />
     *     and
     *     <paramref name="upper" />
     *     with a tolerance of half a point.
     */
    private static l0t<ld> selectSegmentsInRange(l0t<ld> candidates, double lower, double upper)
    {
        l0t selectedElements = new l0t<>();
        for (Object candidateObject : candidates)
        {
            ld candidate = (ld) candidateObject;
            double top = candidate.lf(0, 0);
            if (top >= lower - 0.5 && top <= upper + 0.5)
                selectedElements.addItem(candidate);
        }
        return selectedElements;
    }

    /**
     *     Removes whitespace-only segments that have no other segment on their row.
     */
    private static l0t<ld> removeWhitespaceSegments(l0t<ld> elements)
    {
        l0t resultSegments = new l0t<>(elements);
        for (Object segmentObject : elements)
        {
            ld segment = (ld) segmentObject;
            // Text with no characters passes isWhitespaceOnly too, so empty segments are handled
            // like blanks here.
            if (!isWhitespaceOnly(segment.l0l().lI()))
            {
                continue;
            }

            double Y = segment.lf(0, 0);
            boolean isAlone = true;

            for (Object segmentObject2 : elements)
            {
                ld otherSegment = (ld) segmentObject2;
                // A blank segment is dropped unless the check with 1.0 pairs its lf(0, 0) with
                // that of another segment in the list.
                if (otherSegment != segment && com.belvovio.parser.internal.c.a.p.internal.l10l.l0t.lI(Y, otherSegment.lf(0, 0), 1.0))
                {
                    isAlone = false;
                    break;
                }
            }

            if (isAlone)
            {
                resultSegments.removeItem(segment);
            }
        }
        return resultSegments;
    }

    /**
     *     Marks the rows whose left edge lies further right than the leftmost row
     *     by more than a tolerance.
     *
     * @return the number of marked rows
     */
    private int markTallSegments(l0k<Double, Double> records,
            Object[] excludedItems)
    {
        // recordMaximum ends as the smallest left x over all rows.
        double recordMaximum = Double.MAX_VALUE;
        for (Object pairObject : records)
        {
            ly pair = (ly) pairObject;
            if ((Double) pair.lf() < recordMaximum)
            {
                recordMaximum = (Double) pair.lf();
            }
        }

        // The tolerance is twice anchorSegment.ld(130 × l0p().lu() / 1000); for a value of 10 the
        // argument is 1.3.
        double tolerance = 2.0 * anchorSegment.ld(130.0 * anchorSegment.l0p().lu() / 1000.0);
        int pos = 0;

        for (Object pairObject : records)
        {
            ly pair = (ly) pairObject;
            // A row is flagged when its left x exceeds the smallest by more than the tolerance,
            // and each row goes into excludedItems[0] with its flag.
            boolean isSuperscript = (Double) pair.lf() > recordMaximum + tolerance;
            ((l0k) excludedItems[0]).addItem(pair.lI(), Boolean.valueOf(isSuperscript));

            if (isSuperscript)
                pos++;
        }
        return pos;
    }

    /**
     *     Groups the segments by their rounded bottom coordinate and keeps the
     *     smallest left coordinate of each row.
     */
    private static l0k<Double, Double> groupByBaseline(l0t<ld> orderedSegments, lf<ld, Rectangle> fragmentRectangles)
    {
        l0k<Double, Double> records = new l0k<>();
        for (Object elementObject : orderedSegments)
        {
            ld element = (ld) elementObject;
            Rectangle box = fragmentRectangles.get_Item(element);
            double y = l13p.lI(box.getLLY(), 1);
            double x = box.getLLX();

            // The first segment of a row sets its x; a later one with a smaller x replaces it only
            // if its text is not all blank, so a word at 50 followed by a blank at 40 keeps 50,
            // while a blank at 40 followed by a word at 30 gives 30.
            if (!records.containsKey(y))
            {
                records.addItem(y, x);
            }
            else if (x < records.get_Item(y))
            {
                if (!isWhitespaceOnly(element.l0l().lI()))
                {
                    records.set_Item(y, x);
                }
            }
        }

        return records;
    }

    /**
     *     Tests whether a string consists of whitespace characters only.
     */
    private static boolean isWhitespaceOnly(String text)
    {
        // Empty text has no character to fail the test, so it counts as whitespace-only.
        for (int i = 0; i < text.length(); i++)
        {
            if (!l1y.l0v(text.charAt(i)))
                return false;
        }
        return true;
    }

    private Point findContainingPoint(double position, l0t<Point> gaps)
    {
        if (gaps.size() == 0) return null;

        for (Object spanObject : gaps)
        {
            Point span = (Point) spanObject;
            if (span.getX() <= position && position <= span.getY())
            {
                return span;
            }
        }

        return null;
    }

    /**
     *     Notifies the text segments that refer to a split segment.
     */
    private void replaceSegmentReferences(l12y replacement)
    {
        ld original = replacement.lI();
        // Every fragment from fragment.ly() is searched, and each TextSegment whose lu() is the
        // split original, by reference, receives the record.
        for (TextFragment f : fragment.ly())
        {
            TextSegment[] segments = new TextSegment[f.getSegments().size()];
            f.getSegments().copyTo(segments, 0);

            for (TextSegment segment : segments)
            {
                if (segment.lu() != null && segment.lu() == original)
                {
                    segment.lI(replacement);
                }
            }
        }
    }

    private static boolean startsWithWhitespace(ld segment)
    {
        String text = segment.l0l().lf();
        return l10l.lh(text, " ") || l10l.lh(text, "\t");
    }

    private static boolean endsWithWhitespace(ld segment)
    {
        String text = segment.l0l().lf();
        return l10l.lf(text, " ") || l10l.lf(text, "\t");
    }

    private static boolean containsWhitespace(ld segment)
    {
        String text = segment.l0l().lf();
        return l10l.lj(text, " ") || l10l.lj(text, "\t");
    }

    private static boolean isSpaceOrTab(char symbol)
    {
        // Only space and tab count; other Unicode blanks are never break points here.
        return symbol == ' ' || symbol == '\t';
    }

    private static int lastWhitespaceIndex(String text)
    {
        int pos = l10l.lt(text, '\t');
        // With a tab present, the last tab and last space positions are combined through l13p.lt;
        // without one, only the space position is returned.
        if (pos >= 0)
        {
            pos = l13p.lt(l10l.lt(text, ' '), pos);
        }
        else
        {
            pos = l10l.lt(text, ' ');
        }
        return pos;
    }

    private static int firstWhitespaceIndex(String text)
    {
        int firstSpace = l10l.lj(text, ' ');
        int firstTab = l10l.lj(text, '\t');
        return l13p.lf(firstSpace, firstTab);
    }

    /**
     *     Expands or removes the clipping paths of the line segment so that the moved segment stays visible.
     */
    private void transferClippingPaths(ld src, ld hyphendSegment)
    {
        // Callers pass the moved piece as src and the current line's first segment as
        // hyphendSegment, whose mode decides what happens below.
        for (Object pathObject : hyphendSegment.lk().lt())
        {
            com.belvovio.parser.internal.c.a.p.internal.l5n.lj subpath = ((lt) pathObject).lI(hyphendSegment);
            if (subpath == null)
                continue;

            if (hyphendSegment.l0if().ld() == TextEditOptions.ClippingPathsProcessingMode.Expand)
            {
                // Expand: the bounds of src's whole text, from index 0 to its last character, go
                // to the subpath, and a non-null result replaces the subpath's first operator with
                // a new Re built from its four values.
                double[] bounds = src.lf(0, src.l0l().lf().length() - 1, false);
                double[] newClip = subpath.lI(new Rectangle(bounds[0], bounds[1], bounds[2], bounds[3]));
                if (newClip != null)
                {
                    Re re = new Re(newClip[0], newClip[1], newClip[2], newClip[3]);
                    l0t operatorRefs = subpath.lb();
                    com.belvovio.parser.internal.c.a.p.internal.l6n.l0if.lf operatorRef = hyphendSegment.lk()
                            .lf(InternalHelper.lI((com.belvovio.parser.internal.c.a.p.internal.l6n.l0if.lf) operatorRefs.get_Item(0)), re);

                    hyphendSegment.lk().lt((com.belvovio.parser.internal.c.a.p.internal.l6n.l0if.lf) operatorRefs.get_Item(0));
                    subpath.lf(operatorRef);
                }
            }
            else if (hyphendSegment.l0if().ld() == TextEditOptions.ClippingPathsProcessingMode.Remove)
            {
                // Remove: the subpath is taken off hyphendSegment.
                hyphendSegment.lf(subpath);
            }
        }
    }

    /**
     *     Sorts the segments in place by their position.
     */
    private static void sortSegments(l0t<ld> splitLines)
    {
        // An empty list returns before ld.lt is called.
        if (splitLines.size() == 0)
        {
            return;
        }

        ld.lt(splitLines);
    }

    /**
     *     Returns the leading part of
     *     <paramref name="input" />
     *     that fits into
     *     <paramref name="targetWidth" />
     *     and leaves the rest of the text in
     *     <paramref name="input" />
     *     ; returns an empty string when no text fits.
     */
    static String fitTextToWidth(double targetWidth, TextState fontState, String[] input)
    {
        // input[0] is read and replaced in place, and the caller reads what is left from it
        // afterwards.
        double width = 0;
        // Overflow up to 20% of the font size may be absorbed by scaling, for example 2.4 for size
        // 12.
        double tolerance = l13p.lI(fontState.getFontSize()) * 0.2;
        l1j truncated = new l1j();

        int previousBreakIndex = -1;
        for (int i = 0; i < input[0].length(); i++)
        {
            Font[] fontRef = new Font[] { null };
            // When the check fails, the font it returns replaces the state's font and stays set
            // for the rest of the text and for the caller.
            boolean isAlternatedFont = !com.belvovio.parser.internal.c.a.p.internal.l6h.lI.lI(l1y.l0j(input[0].charAt(i)), fontState.getFont(), fontRef);
            Font newFont = fontRef[0];

            if (isAlternatedFont)
                fontState.setFont(newFont);
            // Widths are summed one character at a time.
            width += fontState.measureString(l1y.l0j(input[0].charAt(i)));
            if (width > targetWidth)
            {
                // Overflow on a space: the space is not added, so the result ends with the word
                // before it.
                if (input[0].charAt(i) == ' ')
                {
                    // the word before the space fits completely
                    input[0] = l10l.lI(input[0], 0, i + 1);
                    return truncated.toString();
                }

                // the last character of a word may be squeezed in by scaling the text
                if ((i == input[0].length() - 1 || input[0].charAt(i + 1) == ' ')
                        && width - targetWidth < tolerance)
                {
                    truncated.lI(input[0].charAt(i));
                    fontState.setHorizontalScaling((float) (100.0 * targetWidth / width));
                    input[0] = l10l.lI(input[0], 0, i + 1);
                    return truncated.toString();
                }

                // previousBreakIndex must be above 0, so a space at index 0 is never a cut point;
                // for "hello world" overflowing at index 8, the space at 5 cuts characters 5 to 7
                // and the result is "hello".
                if (previousBreakIndex > 0)
                {
                    // cut the output at the last space
                    truncated.lf(previousBreakIndex, i - previousBreakIndex);
                    input[0] = l10l.lI(input[0], 0, previousBreakIndex + 1);
                    return truncated.toString();
                }
                return l10l.lI;
            }

            truncated.lI(input[0].charAt(i));
            if (input[0].charAt(i) == ' ')
            {
                // Only the space character is recorded as a cut point, not a tab.
                previousBreakIndex = i;
            }
        }
        input[0] = l10l.lI;
        return truncated.toString();
    }
}
